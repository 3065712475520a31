// Stand-in for Oracle globalization library's OraSQLUtil: SQL identifier checks in a database character set.
package oracle.i18n.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;

public class OraSQLUtil
{
  /** Oracle character set name -> Java charset name. */
  private static final String[][] CHARSETS = {
    { "AL32UTF8", "UTF-8" }, { "UTF8", "UTF-8" }, { "AL16UTF16", "UTF-16BE" }, { "US7ASCII", "US-ASCII" },
    { "WE8ISO8859P1", "ISO-8859-1" }, { "WE8ISO8859P15", "ISO-8859-15" }, { "WE8MSWIN1252", "windows-1252" },
    { "EE8ISO8859P2", "ISO-8859-2" }, { "EE8MSWIN1250", "windows-1250" }, { "CL8ISO8859P5", "ISO-8859-5" },
    { "CL8MSWIN1251", "windows-1251" }, { "CL8KOI8R", "KOI8-R" }, { "EL8ISO8859P7", "ISO-8859-7" },
    { "EL8MSWIN1253", "windows-1253" }, { "WE8ISO8859P9", "ISO-8859-9" }, { "TR8MSWIN1254", "windows-1254" },
    { "IW8ISO8859P8", "ISO-8859-8" }, { "IW8MSWIN1255", "windows-1255" }, { "AR8ISO8859P6", "ISO-8859-6" },
    { "AR8MSWIN1256", "windows-1256" }, { "BLT8MSWIN1257", "windows-1257" }, { "JA16SJIS", "Shift_JIS" },
    { "JA16SJISTILDE", "Shift_JIS" }, { "JA16EUC", "EUC-JP" }, { "JA16EUCTILDE", "EUC-JP" },
    { "KO16MSWIN949", "x-windows-949" }, { "KO16KSC5601", "EUC-KR" }, { "ZHS16GBK", "GBK" },
    { "ZHS32GB18030", "GB18030" }, { "ZHT16BIG5", "Big5" }, { "ZHT16MSWIN950", "x-windows-950" },
    { "ZHT16HKSCS", "Big5-HKSCS" }, { "TH8TISASCII", "TIS-620" }, { "VN8MSWIN1258", "windows-1258" },
  };

  private OraSQLUtil()
  {
  }

  /**
   * @param identifier the name to check
   * @param oraCharset the database character set (NLS_CHARACTERSET); null means AL32UTF8
   * @return true when the identifier is not empty and every character of it
   *         exists in the character set
   * @throws UnsupportedEncodingException for a character set this method does not know
   */
  public static boolean isValidIdentifier(String identifier, String oraCharset) throws UnsupportedEncodingException
  {
    String javaName = "UTF-8";
    if (oraCharset != null)
    {
      javaName = null;
      String n = oraCharset.trim().toUpperCase(Locale.US);
      for (String[] r : CHARSETS)
      {
        if (r[0].equals(n))
        {
          javaName = r[1];
        }
      }
      if (javaName == null || !Charset.isSupported(javaName))
      {
        throw new UnsupportedEncodingException(oraCharset);
      }
    }
    return identifier != null && identifier.length() > 0 && Charset.forName(javaName).newEncoder().canEncode(identifier);
  }
}
