/*
 * Runs one parsed SQL*Plus command of a script. run() joins continued lines, takes the first word
 * (abbreviations allowed) and passes the rest to a handler. The handlers share state through the
 * ScriptRunnerContext: substitution values in getMap, bind variables in getVarMap, and WHENEVER
 * directives and settings as properties or setters. CONNECT replaces the runner's conn. The @, @@
 * and START commands resolve a file to a URL and run it with a nested ScriptRunner on the same
 * context, then restore the caller's position state and take back the child's connection.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.awt.GraphicsEnvironment;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Runs the SQL*Plus commands of a script: CONNECT, @, @@ and START, DEFINE, UNDEFINE, ACCEPT,
 * PROMPT, VARIABLE, PRINT, EXECUTE, WHENEVER, EXIT and QUIT, SET and SHOW of the settings the
 * runner keeps. Any other command is reported as skipped.
 */
public class SQLPLUS extends SQLCommandRunner {
  /**
   * A letter followed by letters, digits, '_', '$' or '#'. DEFINE, ACCEPT and VARIABLE names must
   * match it whole.
   */
  private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*");
  /**
   * Must match the whole type text, in any case. Sized forms may hold blanks, as in "varchar2 ( 20
   * char )", but a bare VARCHAR2 or NVARCHAR2 with no size is rejected.
   */
  private static final Pattern VAR_TYPE =
    Pattern.compile("(?i)NUMBER|CHAR|NCHAR|CLOB|NCLOB|REFCURSOR|BINARY_FLOAT|BINARY_DOUBLE" +
                    "|(CHAR|VARCHAR2)\\s*\\(\\s*\\d+(\\s+(CHAR|BYTE))?\\s*\\)|(NCHAR|NVARCHAR2)\\s*\\(\\s*\\d+\\s*\\)");
  /**
   * Needs a blank before AS and is anchored at the end, which is why connect() matches it against
   * the text with a blank put in front.
   */
  private static final Pattern AS_ROLE = Pattern.compile("(?i)\\s+as\\s+(sysdba|sysoper)\\s*$");

  /**
   * Passed on to nested runners and searched by resolve() for script files. When null it is left
   * out of the search.
   */
  private String directory = null;

  public SQLPLUS(SQLCommand cmd, BufferedOutputStream out) {
    super(cmd, out);
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  public String getDirectory() {
    return directory;
  }

  @Override
  public void run() {
    // a trailing '-' continues a command on the next line
    String text = cmd.getSql().replaceAll("\\s*-[ \t]*\\r?\\n\\s*", " ").trim();
    // Blank text, a lone "/" or "." terminator, and comments do nothing here.
    if (text.length() == 0 || text.equals("/") || text.equals(".") || text.startsWith("--") || text.startsWith("/*")) {
      return;
    }
    // Checked before the text is split into words, because the file name follows the '@' with no
    // blank, as in "@setup".
    if (text.startsWith("@")) {
      runFile(stripSemicolon(text));
      return;
    }
    // Only the command word is lower-cased. rest keeps its case for values, names and passwords.
    String first = text.split("\\s+")[0];
    String rest = text.substring(first.length()).trim();
    String word = stripSemicolon(first).toLowerCase();
    // PROMPT prints rest before semicolons are stripped, so "prompt done;" prints "done;".
    if (is(word, "pro", "prompt")) {
      report(rest);
      return;
    }
    // Every other command loses its trailing semicolons: "define x = 1;" gives "x = 1".
    rest = stripSemicolon(rest);
    if (is(word, "rem", "remark")) {
      return;
    } else if (is(word, "conn", "connect")) {
      connect(rest);
    } else if (is(word, "sta", "start")) {
      runFile(rest);
    } else if (is(word, "def", "define")) {
      define(rest);
    } else if (is(word, "undef", "undefine")) {
      undefine(rest);
    } else if (is(word, "acc", "accept")) {
      accept(rest);
    } else if (is(word, "var", "variable")) {
      variable(rest);
    } else if (is(word, "pri", "print")) {
      print(rest);
    } else if (is(word, "exec", "execute")) {
      execute(rest);
    } else if (word.equals("whenever")) {
      whenever(rest);
    } else if (word.equals("exit") || word.equals("quit")) {
      exit(stripSemicolon(text).split("\\s+"), 1, true);
    } else if (word.equals("set")) {
      set(rest);
    } else if (is(word, "sho", "show")) {
      show(rest);
    } else {
      skipped();
    }
  }

  /** True if word is the command name or an abbreviation of it no shorter than abbrev. */
  private static boolean is(String word, String abbrev, String full) {
    // The word must start with the shortest allowed form and be a prefix of the full name. For
    // abbrev "def" and full "define": "def" and "defi" pass, "de" fails the first test, and
    // "defines" fails the second.
    return word.startsWith(abbrev) && full.startsWith(word);
  }

  private static String stripSemicolon(String s) {
    s = s.trim();
    // Repeats so that several semicolons, even with blanks between them, all go: "x ; ;" becomes
    // "x".
    while (s.endsWith(";")) {
      s = s.substring(0, s.length() - 1).trim();
    }
    return s;
  }

  private static String unquote(String s) {
    // Only a matching pair of outer quotes is removed. "'a\"" and inner quotes are left as they
    // are.
    if (s.length() >= 2 && ((s.startsWith("'") && s.endsWith("'")) || (s.startsWith("\"") && s.endsWith("\"")))) {
      return s.substring(1, s.length() - 1);
    }
    return s;
  }

  /** Splits on blanks; a quoted part ('..' or "..") is one word, without its quotes. */
  private static List<String> words(String s) {
    List<String> words = new ArrayList<String>();
    // Example: "x prompt 'Your name' hide" gives [x, prompt, Your name, hide]. An empty pair ''
    // gives an empty word, because group 1 is then "" and not null.
    Matcher m = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)").matcher(s);
    while (m.find()) {
      words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
    }
    return words;
  }

  private Integer line() {
    return new Integer(cmd.getStartLine() + 1);
  }

  private void error(String msg) {
    report(ScriptRunnerDbArb.format(ScriptRunnerDbArb.LINE_COMMAND_ERR, line(), cmd.getSQLOrig(), msg));
  }

  private void skipped() {
    report(ScriptRunnerDbArb.format(ScriptRunnerDbArb.SQLPLUS_COMMAND_SKIPPED, line(), cmd.getSQLOrig()));
  }

  // ---- DEFINE, UNDEFINE, ACCEPT

  private void define(String rest) {
    // This map holds the substitution values. runFile() also writes its positional arguments into
    // it.
    Map map = getScriptRunnerContext().getMap();
    if (rest.length() == 0) {
      // DEFINE with no arguments lists every value in name order, through a sorted copy of the
      // map.
      for (Object o : new TreeMap(map).entrySet()) {
        Map.Entry e = (Map.Entry)o;
        report(defineLine((String)e.getKey(), e.getValue()));
      }
      return;
    }
    int eq = rest.indexOf('=');
    // Without '=', only the first word is taken, so "define x" shows X. Names are upper-cased, so
    // x and X are the same symbol.
    String name = (eq < 0 ? rest.split("\\s+")[0] : rest.substring(0, eq).trim()).toUpperCase();
    // All-digit names such as 1 are allowed, so the positional arguments set by runFile() can be
    // defined or shown.
    if (!NAME.matcher(name).matches() && !name.matches("\\d+")) {
      error(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.INVALID_SUBSTITUTION));
      return;
    }
    if (eq < 0) {
      Object value = map.get(name);
      report(value == null ? ScriptRunnerDbArb.format(ScriptRunnerDbArb.UNDEFINED_SYMBOL, name) : defineLine(name, value));
      return;
    }
    // Everything after the first '=' is the value, so "define a = x=y" stores "x=y" and "define a
    // = 'b c'" stores "b c".
    String value = rest.substring(eq + 1).trim();
    if (value.length() == 0) {
      error(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.DEFINE_REQUIRES_VALUE));
      return;
    }
    map.put(name, unquote(value));
  }

  private static String defineLine(String name, Object value) {
    return "DEFINE " + name + " = \"" + value + "\" (CHAR)";
  }

  private void undefine(String rest) {
    // Names are split on blanks and upper-cased. Names not in the map are ignored.
    for (String name : rest.split("\\s+")) {
      getScriptRunnerContext().getMap().remove(name.toUpperCase());
    }
  }

  /** ACCEPT variable [NUM[BER]|CHAR|DATE] [FOR[MAT] f] [DEF[AULT] d] [PROMPT text|NOPR[OMPT]] [HIDE] */
  private void accept(String rest) {
    List<String> w = words(rest);
    if (w.isEmpty() || !NAME.matcher(w.get(0)).matches()) {
      error(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.ACCEPT_STATEMENT_MUST_SPECIFY));
      return;
    }
    String name = w.get(0).toUpperCase();
    String prompt = null;
    String dflt = null;
    boolean hide = false;
    // FORMAT only skips its argument. Type words such as NUMBER or DATE, and any other unknown
    // word, are ignored. DEFAULT with nothing after it is ignored, and only the full word PROMPT
    // is accepted.
    for (int i = 1; i < w.size(); i++) {
      String opt = w.get(i).toLowerCase();
      if (is(opt, "for", "format")) {
        i++;
      } else if (is(opt, "def", "default") && i + 1 < w.size()) {
        dflt = w.get(++i);
      } else if (opt.equals("prompt")) {
        if (i + 1 >= w.size()) {
          error(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.PROMPT_STRING_NOT_FOUND));
          return;
        }
        prompt = w.get(++i);
      } else if (is(opt, "nopr", "noprompt")) {
        prompt = "";
      } else if (opt.equals("hide")) {
        hide = true;
      }
    }
    // With no PROMPT the prompt is the name plus ':'. NOPROMPT makes it empty.
    String value = ask(prompt != null ? prompt : name + ":", ScriptRunnerDbArb.getString(ScriptRunnerDbArb.ENTER_VALUE), hide);
    // A cancel, an empty answer or nobody to ask gives the default, or "" when there is none, so
    // the variable is always set.
    if (value == null || value.length() == 0) {
      value = dflt != null ? dflt : "";
    }
    getScriptRunnerContext().getMap().put(name, value);
  }

  /**
   * Asks the user for a value: on the console when the script writes to System.out, else in a
   * dialog. Null if nobody can be asked or the user cancels.
   */
  private String ask(final String prompt, final String title, final boolean hide) {
    // The SYSTEM_OUT property selects console input. Without it the dialog path below is used.
    if (Boolean.TRUE.equals(getScriptRunnerContext().getProperty(ScriptRunnerContext.SYSTEM_OUT))) {
      System.out.print(prompt + " ");
      System.out.flush();
      return readConsoleLine();
    }
    // With no display and no console the answer is null, which accept() and connect() treat as a
    // cancel.
    if (GraphicsEnvironment.isHeadless()) {
      return null;
    }
    // The one-element array lets the anonymous Runnable hand its answer back to this thread.
    final String[] answer = new String[1];
    Runnable r = new Runnable() {
      public void run() {
        if (hide) {
          JPasswordField field = new JPasswordField(20);
          int ok = JOptionPane.showConfirmDialog(null, new Object[] { prompt, field }, title, JOptionPane.OK_CANCEL_OPTION,
                                                 JOptionPane.PLAIN_MESSAGE);
          answer[0] = ok == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
        } else {
          answer[0] = (String)JOptionPane.showInputDialog(null, prompt, title, JOptionPane.PLAIN_MESSAGE, null, null, "");
        }
      }
    };
    try {
      // invokeAndWait cannot be called from the event dispatch thread itself, so the dialog runs
      // directly there.
      if (SwingUtilities.isEventDispatchThread()) {
        r.run();
      } else {
        SwingUtilities.invokeAndWait(r);
      }
    } catch (InterruptedException e) {
      return null;
    } catch (InvocationTargetException e) {
      return null;
    }
    return answer[0];
  }

  /** One line from standard input, read byte by byte so nothing after it is taken from others. */
  public static String readConsoleLine() {
    StringBuilder sb = new StringBuilder();
    try {
      int c;
      // Each byte becomes one char, so a multi-byte character typed at the console comes out as
      // several chars. The '\r' of a "\r\n" ending is dropped.
      while ((c = System.in.read()) != -1 && c != '\n') {
        if (c != '\r') {
          sb.append((char)c);
        }
      }
      // End of input before any byte gives null, while end of input after part of a line returns
      // that part. An empty line gives "".
      if (c == -1 && sb.length() == 0) {
        return null;
      }
    } catch (IOException e) {
      return null;
    }
    return sb.toString();
  }

  // ---- VARIABLE, PRINT, EXECUTE

  private void variable(String rest) {
    // Keys are the names as declared, with their case kept, unlike DEFINE.
    Map varMap = getScriptRunnerContext().getVarMap();
    if (rest.length() == 0) {
      // VARIABLE with no arguments describes every Bind in name order.
      for (Object o : new TreeMap(varMap).values()) {
        if (o instanceof Bind) {
          describeVariable((Bind)o);
        }
      }
      return;
    }
    String name = rest.split("\\s+")[0];
    String type = rest.substring(name.length()).trim();
    if (!NAME.matcher(name).matches()) {
      error(ScriptRunnerDbArb.format(ScriptRunnerDbArb.ILLEGAL_VARIABLE, name));
      return;
    }
    // A name with no type describes that variable, or reports it as undeclared.
    if (type.length() == 0) {
      Object var = varMap.get(name);
      if (var instanceof Bind) {
        describeVariable((Bind)var);
      } else {
        error(ScriptRunnerDbArb.format(ScriptRunnerDbArb.UNDECLARED_VARIABLE, name));
      }
      return;
    }
    // A bad type is reported as illegal usage without the line-numbered error format.
    if (!VAR_TYPE.matcher(type).matches()) {
      report(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.ILLEGAL_USAGE));
      return;
    }
    // Example: "varchar2 ( 20 char )" becomes "VARCHAR2 ( 20 CHAR )", then "VARCHAR2(20 CHAR )",
    // then "VARCHAR2(20 CHAR)".
    type = type.toUpperCase().replaceAll("\\s*\\(\\s*", "(").replaceAll("\\s*\\)", ")");
    // A new declaration replaces any earlier entry under the same name.
    varMap.put(name, new Bind(name, type, name, null, name));
  }

  private void describeVariable(Bind bind) {
    report("variable   " + bind.getName());
    report("datatype   " + bind.getType());
    report("");
  }

  private void print(String rest) {
    Map varMap = getScriptRunnerContext().getVarMap();
    List<String> names = new ArrayList<String>();
    if (rest.length() == 0) {
      names.addAll(new TreeMap(varMap).keySet());
    } else {
      // Names are split on blanks or commas, and a leading ':' is dropped, so "print :a, b" prints
      // a and b.
      for (String n : rest.split("[\\s,]+")) {
        names.add(n.startsWith(":") ? n.substring(1) : n);
      }
    }
    for (String name : names) {
      // findVariable tries an exact match first, then the first key equal ignoring case. It
      // returns the stored key, so the heading shows the declared spelling.
      String key = findVariable(varMap, name);
      if (key == null) {
        error(ScriptRunnerDbArb.format(ScriptRunnerDbArb.UNDECLARED_VARIABLE, name));
        continue;
      }
      Object var = varMap.get(key);
      // A Bind gives its value and other entries give toString(). A null prints as an empty line.
      String value = var instanceof Bind ? ((Bind)var).getValue() : var == null ? null : var.toString();
      printValue(key, value);
    }
  }

  private static String findVariable(Map varMap, String name) {
    if (varMap.containsKey(name)) {
      return name;
    }
    for (Iterator it = varMap.keySet().iterator(); it.hasNext(); ) {
      String key = (String)it.next();
      if (key.equalsIgnoreCase(name)) {
        return key;
      }
    }
    return null;
  }

  private void printValue(String name, String value) {
    String v = value == null ? "" : value;
    StringBuilder dashes = new StringBuilder();
    // The dashes are as long as the longer of the name and the value: name "X" with value "123"
    // gets three.
    for (int i = Math.max(name.length(), v.length()); i > 0; i--) {
      dashes.append('-');
    }
    report(name);
    report(dashes.toString());
    report(v);
    report("");
  }

  /** EXECUTE statement: runs BEGIN statement; END; as a PL/SQL block. */
  private void execute(String rest) {
    if (rest.length() == 0) {
      error(ScriptRunnerDbArb.format(ScriptRunnerDbArb.MALFORMED_EXECUTE_CONTENT, cmd.getSQLOrig()));
      return;
    }
    // Example: "exec p(1)" becomes "BEGIN p(1); END;". The semicolons were stripped in run(), so
    // none are doubled.
    SQLCommand block = new SQLCommand("BEGIN " + rest + "; END;");
    block.setSQLOrig(cmd.getSQLOrig());
    // In the statement tables, class "3" is PL/SQL and id "36" is EXECUTE. The original text and
    // lines are copied so that messages point at the EXEC command.
    block.setStmtClass("3");
    block.setStmtId("36");
    block.setRunnable("Y");
    block.setStartLine(cmd.getStartLine());
    block.setEndLine(cmd.getEndLine());
    PLSQL plsql = new PLSQL(block, out);
    plsql.setScriptRunnerContext(getScriptRunnerContext());
    plsql.setConn(conn);
    plsql.run();
  }

  // ---- WHENEVER, SET, SHOW

  /** WHENEVER {SQLERROR|OSERROR} {EXIT [code] [COMMIT|ROLLBACK] | CONTINUE [COMMIT|ROLLBACK|NONE]} */
  private void whenever(String rest) {
    // Rules: the kind is SQLERROR or OSERROR. EXIT may have up to two more words, which are not
    // checked here. CONTINUE may have one of COMMIT, ROLLBACK or NONE.
    String[] w = rest.split("\\s+");
    String kind = w[0].toUpperCase();
    boolean valid = w.length >= 2 && (kind.equals("SQLERROR") || kind.equals("OSERROR"));
    if (valid) {
      String action = w[1].toUpperCase();
      if (action.equals("EXIT")) {
        valid = w.length <= 4;
      } else if (action.equals("CONTINUE")) {
        valid = w.length == 2 || (w.length == 3 && w[2].toUpperCase().matches("COMMIT|ROLLBACK|NONE"));
      } else {
        valid = false;
      }
    }
    if (!valid) {
      error(ScriptRunnerDbArb.format(ScriptRunnerDbArb.INVALID_NAME_COMMAND, "WHENEVER"));
      return;
    }
    String key = kind.equals("SQLERROR") ? WHENEVER_SQLERROR : WHENEVER_OSERROR;
    String directive = rest.substring(w[0].length()).trim();
    // CONTINUE and CONTINUE NONE clear the directive. Anything else is stored as the text after
    // the kind, such as "EXIT 2 ROLLBACK" or "CONTINUE COMMIT".
    if (directive.equalsIgnoreCase("CONTINUE") || directive.toUpperCase().matches("CONTINUE\\s+NONE")) {
      getScriptRunnerContext().putProperty(key, null);
    } else {
      getScriptRunnerContext().putProperty(key, directive);
    }
  }

  private void set(String rest) {
    ScriptRunnerContext ctx = getScriptRunnerContext();
    // The value is cut from rest at the length of the lower-cased name, so the value keeps its
    // case.
    String name = rest.split("\\s+")[0].toLowerCase();
    String value = unquote(rest.substring(name.length()).trim());
    String v = value.toLowerCase();
    // ON or OFF switches substitution. A single character, as in "set define ^", sets the
    // character and turns substitution on.
    if (is(name, "def", "define")) {
      if (v.equals("on") || v.equals("off")) {
        ctx.setSubstitutionOn(v.equals("on"));
      } else if (value.length() == 1) {
        ctx.setSubstitutionChar(value.charAt(0));
        ctx.setSubstitutionOn(true);
      } else {
        error(ScriptRunnerDbArb.format(ScriptRunnerDbArb.INVALID_NAME_COMMAND, "SET DEFINE"));
      }
    } else if (is(name, "sca", "scan") && (v.equals("on") || v.equals("off"))) {
      ctx.setScanOn(v.equals("on"));
    } else if (is(name, "con", "concat")) {
      // ON means '.', and OFF stores '\0', which show() prints as OFF.
      if (v.equals("on")) {
        ctx.setTerminateChar('.');
      } else if (v.equals("off")) {
        ctx.setTerminateChar('\0');
      } else if (value.length() == 1) {
        ctx.setTerminateChar(value.charAt(0));
      } else {
        error(ScriptRunnerDbArb.format(ScriptRunnerDbArb.INVALID_NAME_COMMAND, "SET CONCAT"));
      }
    } else if (is(name, "esc", "escape") && v.equals("off")) {
      ctx.setEscape(false); // the SET ESCAPE listener has seen it already
    } else {
      skipped();
    }
  }

  private void show(String rest) {
    ScriptRunnerContext ctx = getScriptRunnerContext();
    // The whole rest must be one setting name, so "show define x" is skipped.
    String name = rest.toLowerCase();
    if (is(name, "def", "define")) {
      report(ctx.getSubstitutionOn() ? "define \"" + ctx.getSubstitutionChar() + "\"" : "define OFF");
    } else if (is(name, "sca", "scan")) {
      report("scan " + onOff(ctx.getScanOn()));
    } else if (is(name, "esc", "escape")) {
      report(ctx.getEscape() ? "escape \"" + ctx.getEscapeChar() + "\"" : "escape OFF");
    } else if (is(name, "con", "concat")) {
      report(ctx.getTerminateChar() == '\0' ? "concat OFF" : "concat \"" + ctx.getTerminateChar() + "\"");
    } else if (is(name, "feed", "feedback")) {
      int f = ctx.getFeedback();
      // The ON and OFF constants are shown as words. Any other feedback value is shown as its
      // number.
      report("feedback " + (f == ScriptRunnerContext.FEEDBACK_ON ? "ON" : f == ScriptRunnerContext.FEEDBACK_OFF ? "OFF" : String.valueOf(f)));
    } else if (is(name, "ver", "verify")) {
      report("verify " + onOff(ctx.getVerify() == ScriptRunnerContext.VERIFY_ON));
    } else if (is(name, "autop", "autoprint")) {
      report("autoprint " + onOff(ctx.get_autoprint() == ScriptRunnerContext.AUTOPRINT_ON));
    } else if (name.equals("sqlcode")) {
      report("sqlcode " + ctx.getSqlError());
    } else {
      skipped();
    }
  }

  private static String onOff(boolean on) {
    return on ? "ON" : "OFF";
  }

  // ---- CONNECT

  /** CONNECT [user[/password][@database] [AS SYSDBA|SYSOPER]]; what is not given is asked for. */
  private void connect(String rest) {
    String spec = rest;
    String role = null;
    // The blank in front lets "as sysdba" alone match, leaving an empty spec. m.start() counts in
    // that blank-prefixed text, so the cut uses the same text.
    Matcher m = AS_ROLE.matcher(" " + spec);
    if (m.find()) {
      role = m.group(1).toLowerCase();
      spec = (" " + spec).substring(0, m.start()).trim();
    }
    String user = spec;
    String password = null;
    String db = null;
    // The last '@' separates the database and the first '/' the password. "u/p@ss@db" gives db
    // "db", user "u" and password "p@ss".
    int at = spec.lastIndexOf('@');
    if (at >= 0) {
      db = spec.substring(at + 1).trim();
      user = spec.substring(0, at);
    }
    int slash = user.indexOf('/');
    if (slash >= 0) {
      password = user.substring(slash + 1);
      user = user.substring(0, slash);
    }
    // asked records whether anything was prompted for. When everything came from the command, a
    // failure does not retry.
    boolean asked = false;
    // Up to three tries. After a failed try that involved prompting, both user and password are
    // cleared and asked for again.
    for (int attempt = 0; attempt < 3; attempt++) {
      if (user == null || user.trim().length() == 0) {
        user = ask(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.ENTER_NAME), ScriptRunnerDbArb.getString(ScriptRunnerDbArb.NAME_ENTRY), false);
        asked = true;
      }
      if (user != null && password == null) {
        password = ask(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.ENTER_PASSWORD), ScriptRunnerDbArb.getString(ScriptRunnerDbArb.PASSWORD_ENTRY), true);
        asked = true;
      }
      // A null here means the user cancelled or nobody could be asked. An empty answer is not null
      // and is still tried.
      if (user == null || password == null) {
        break;
      }
      try {
        Connection c = open(url(db), user.trim(), password, role);
        switchTo(c);
        report(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.CONNECTED));
        return;
      } catch (SQLException e) {
        report(ScriptRunnerDbArb.format(ScriptRunnerDbArb.FAILED, e.getMessage()));
        if (!asked) {
          break;
        }
        report(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.FAILURE_RETRY));
        user = null;
        password = null;
      }
    }
    report(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.CONNECTION_FAILED));
    doWhenever(true);
  }

  /** The JDBC URL of a database given as host:port:sid, //host:port/service, a TNS alias or nothing (the current one). */
  private String url(String db) throws SQLException {
    // With no database given, the current connection's URL is reused, so "connect scott/tiger"
    // reconnects to the same database. With no connection the SQLException becomes a reported
    // failure in connect().
    if (db == null || db.length() == 0) {
      if (conn == null) {
        throw new SQLException(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.DATABASE_ENTRY));
      }
      return conn.getMetaData().getURL();
    }
    if (db.startsWith("jdbc:")) {
      return db;
    }
    // Example: "host:1521:orcl" or "//host:1521/svc" gets "jdbc:oracle:thin:@" put in front.
    if (db.indexOf(':') >= 0 || db.startsWith("//")) {
      return "jdbc:oracle:thin:@" + db;
    }
    // Otherwise the text is looked up as a TNS alias. The result is used only when it is a jdbc
    // URL.
    String url = Connections.getInstance().resovleTNS2JDBCURL(db);
    if (url != null && url.startsWith("jdbc:")) {
      return url;
    }
    return "jdbc:oracle:thin:@127.0.0.1:1521:" + db; // a SID on this machine, as ScriptRunner.main reads it
  }

  private static Connection open(String url, String user, String password, String role) throws SQLException {
    try {
      Class.forName("oracle.jdbc.driver.OracleDriver");
    } catch (ClassNotFoundException e) {
      // DriverManager reports that no driver takes the URL
    }
    Properties props = new Properties();
    props.put("user", user);
    props.put("password", password);
    if (role != null) {
      // internal_logon is the Oracle JDBC property that carries SYSDBA or SYSOPER.
      props.put("internal_logon", role);
    }
    Connection c = DriverManager.getConnection(url, props);
    // Auto-commit is off, so the script's changes wait for COMMIT or ROLLBACK. switchTo() commits
    // before it closes a connection.
    c.setAutoCommit(false);
    return c;
  }

  /** Makes c the script's connection; a connection an earlier CONNECT of the script opened is committed and closed. */
  private void switchTo(Connection c) {
    ScriptRunnerContext ctx = getScriptRunnerContext();
    // Only a connection opened by an earlier CONNECT, as marked by the close flag, is closed. The
    // caller's base connection stays open.
    if (ctx.getCloseConnection() && conn != null && conn != ctx.getBaseConnection()) {
      try {
        conn.commit();
        conn.close();
      } catch (SQLException e) {
        report(e.getMessage());
      }
    }
    conn = c;
    ctx.setCloseConnection(true);
  }

  // ---- @, @@, START

  /** Runs a script file: "@file args", "@@file args" (relative to the running script) or "file args" (START). */
  private void runFile(String text) {
    // "@@" is tested before "@", which would also match it.
    boolean nested = text.startsWith("@@");
    String spec = nested ? text.substring(2) : text.startsWith("@") ? text.substring(1) : text;
    List<String> w = words(spec.trim());
    // The first word is the file. The others become positional values under the keys "1", "2" and
    // so on: "@load emp 10" sets 1=emp and 2=10.
    URL url = w.isEmpty() ? null : resolve(w.get(0), nested);
    if (url == null) {
      error(ScriptRunnerDbArb.format(ScriptRunnerDbArb.UNABLE_TO_OPEN_FILE, w.isEmpty() ? "" : w.get(0)));
      doWhenever(false);
      return;
    }
    ScriptRunnerContext ctx = getScriptRunnerContext();
    for (int i = 1; i < w.size(); i++) {
      ctx.getMap().put(String.valueOf(i), w.get(i));
    }
    // The nested runner overwrites these context values, so they are saved here and put back in
    // the finally block, even when the child throws.
    boolean topLevel = ctx.getTopLevel();
    URL lastUrl = ctx.getLastUrl();
    Object baseUrl = ctx.getProperty(ScriptRunnerContext.BASE_URL);
    Object total = ctx.getProperty(ScriptRunnerContext.TOTAL_CMD_COUNT);
    Object current = ctx.getProperty(ScriptRunnerContext.CURRENT_CMD_COUNT);
    Object errors = ctx.getProperty(ScriptRunnerContext.ERR_ENCOUNTERED);
    ctx.setTopLevel(false);
    ScriptRunner runner = new ScriptRunner(url, conn);
    try {
      runner.setScriptRunnerContext(ctx);
      runner.setOut(out);
      runner.setDirectory(directory);
      runner.run();
    } finally {
      ctx.setTopLevel(topLevel);
      ctx.setLastUrl(lastUrl);
      ctx.putProperty(ScriptRunnerContext.BASE_URL, baseUrl);
      ctx.putProperty(ScriptRunnerContext.TOTAL_CMD_COUNT, total);
      ctx.putProperty(ScriptRunnerContext.CURRENT_CMD_COUNT, current);
      // The error flag is restored only when it was already set. If the child set it, it stays
      // set, so the caller still sees the failure.
      if (Boolean.TRUE.equals(errors)) {
        ctx.putProperty(ScriptRunnerContext.ERR_ENCOUNTERED, Boolean.TRUE);
      }
      // A CONNECT inside the child changes the connection, and the caller carries on with the
      // child's connection.
      conn = runner.getConn();
    }
  }

  /**
   * The script a name refers to: a URL, or a file (".sql" added when the name has no extension)
   * looked for in the running script's folder (first for @@), the runner's directory, the
   * working folder and the folders of SQLPATH.
   */
  private URL resolve(String name, boolean nested) {
    ScriptRunnerContext ctx = getScriptRunnerContext();
    URL last = ctx.getLastUrl();
    // Only the last path part is checked for a '.': "dir.v1/load" becomes "dir.v1/load.sql", while
    // "load.txt" is left as is.
    String fname = new File(name).getName().indexOf('.') < 0 ? name + ".sql" : name;
    try {
      // A name holding "://" after its first character is taken as a URL as it is.
      if (name.indexOf("://") > 0) {
        return new URL(name);
      }
      // @@ inside a script loaded from a non-file URL resolves against that URL.
      if (nested && last != null && !"file".equals(last.getProtocol())) {
        return new URL(last, fname);
      }
    } catch (MalformedURLException e) {
      return null;
    }
    List<File> candidates = new ArrayList<File>();
    File f = new File(fname);
    // An absolute path is tried with the added ".sql" first, then as written.
    if (f.isAbsolute()) {
      candidates.add(f);
      candidates.add(new File(name));
    } else {
      List<String> dirs = new ArrayList<String>();
      String scriptDir = null;
      try {
        scriptDir = last != null ? ctx.getLastDirName() : null;
      } catch (IOException e) {
        scriptDir = null;
      }
      // Search order: the script's folder (only for @@), then directory, then the working folder,
      // then the script's folder for @ and START, then each SQLPATH entry.
      if (nested && scriptDir != null) {
        dirs.add(scriptDir);
      }
      if (directory != null) {
        dirs.add(directory);
      }
      dirs.add(System.getProperty("user.dir"));
      if (!nested && scriptDir != null) {
        dirs.add(scriptDir);
      }
      String sqlpath = System.getenv("SQLPATH");
      if (sqlpath != null) {
        for (String p : sqlpath.split(File.pathSeparator)) {
          dirs.add(p);
        }
      }
      // Each folder tries the ".sql" name before the name as written. The first regular file found
      // wins.
      for (String d : dirs) {
        candidates.add(new File(d, fname));
        candidates.add(new File(d, name));
      }
    }
    for (File c : candidates) {
      if (c.isFile()) {
        try {
          return c.toURI().toURL();
        } catch (MalformedURLException e) {
          return null;
        }
      }
    }
    return null;
  }
}
