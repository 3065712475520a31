package oracle.dbtools.raptor.utils.oerr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks up the cause and action of an Oracle error (ORA-nnnnn, PLS-nnnnn, ...) the way the oerr
 * tool does: in the message file of the facility under ORACLE_HOME (e.g. rdbms/mesg/oraus.msg).
 * The text found (the message line and its "//" comment lines) is returned to be appended to the
 * error message; with no message file or no entry an OerrException is thrown and callers show the
 * message as it is.
 */
public class Oerr {
  private static final Pattern CODE = Pattern.compile("\\b([A-Z]{2,5})-(\\d{1,5})\\b");

  /** Facility prefix and the message file (under ORACLE_HOME) of its English texts. */
  private static final String[][] FACILITIES = {
    {"ORA", "rdbms/mesg/oraus.msg"},
    {"PLS", "plsql/mesg/plsus.msg"},
    {"TNS", "network/mesg/tnsus.msg"},
    {"SP2", "sqlplus/mesg/sp2us.msg"},
    {"EXP", "rdbms/mesg/expus.msg"},
    {"IMP", "rdbms/mesg/impus.msg"},
  };

  private final String oracleHome;

  public Oerr() {
    this(System.getenv("ORACLE_HOME"));
  }

  public Oerr(String oracleHome) {
    this.oracleHome = oracleHome;
  }

  /**
   * The cause and action text of the first error code in msg, starting with a new line.
   *
   * @throws OerrException if msg holds no error code or its text can't be found
   */
  public CharSequence oerr(String msg) throws OerrException {
    Matcher m = CODE.matcher(msg == null ? "" : msg);
    while (m.find()) {
      File file = messageFile(m.group(1));
      if (file != null) {
        String text = lookup(file, Integer.parseInt(m.group(2)));
        if (text != null) {
          return "\n" + text;
        }
        throw new OerrException(m.group(0));
      }
    }
    throw new OerrException(msg);
  }

  private File messageFile(String facility) {
    if (oracleHome == null) {
      return null;
    }
    for (String[] f : FACILITIES) {
      if (f[0].equals(facility)) {
        File file = new File(oracleHome, f[1]);
        return file.isFile() ? file : null;
      }
    }
    return null;
  }

  /** The entry "nnnnn, nnnnn, "text"" of the code and the comment lines that follow it. */
  private static String lookup(File file, int code) throws OerrException {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
      StringBuilder sb = null;
      String line;
      while ((line = in.readLine()) != null) {
        if (sb == null) {
          int comma = line.indexOf(',');
          if (comma > 0 && Character.isDigit(line.charAt(0)) && isCode(line.substring(0, comma), code)) {
            sb = new StringBuilder(line);
          }
        } else if (line.startsWith("//")) {
          sb.append('\n').append(line);
        } else {
          break;
        }
      }
      return sb == null ? null : sb.toString();
    } catch (IOException e) {
      throw new OerrException(e.getMessage());
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          // read already
        }
      }
    }
  }

  private static boolean isCode(String s, int code) {
    try {
      return Integer.parseInt(s.trim()) == code;
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
