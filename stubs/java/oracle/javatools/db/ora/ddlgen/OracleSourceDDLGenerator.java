// Stand-in for Oracle javatools' OracleSourceDDLGenerator: source skeletons for PL/SQL units (a body for a spec).
package oracle.javatools.db.ora.ddlgen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.GlobalSettings;
import oracle.javatools.db.SpecPlSql;
import oracle.javatools.db.datatypes.ObjectType;

public class OracleSourceDDLGenerator
{
  private static final Pattern SUBPROGRAM = Pattern.compile(
    "\\b((?:(?:MAP|ORDER)\\s+)?(?:(?:MEMBER|STATIC|CONSTRUCTOR)\\s+)?)(PROCEDURE|FUNCTION)\\s+",
    Pattern.CASE_INSENSITIVE);

  private OracleSourceDDLGenerator()
  {
  }

  /**
   * A CREATE OR REPLACE ... BODY for the spec: one stub per procedure or
   * function the spec's source declares (a function stub returns NULL).
   */
  public static String defaultBodyForSpec(SpecPlSql spec, String name)
  {
    boolean lower = GlobalSettings.getInstance().isNewPlSqlLowerCase();
    boolean type = spec instanceof ObjectType;
    String unit = type ? "TYPE BODY " : "PACKAGE BODY ";
    if (name == null)
      name = spec.getName();
    StringBuilder sb = new StringBuilder(kw("CREATE OR REPLACE " + unit, lower)).append(name)
      .append(kw(" AS\n", lower));
    for (String decl : declarations(spec.getSource(), type))
    {
      boolean function = decl.toUpperCase(Locale.ENGLISH).matches("(?s).*\\bFUNCTION\\b.*");
      sb.append('\n').append("  ").append(decl).append(kw(" AS\n  BEGIN\n", lower))
        .append("    /* TODO implementation required */\n    ")
        .append(kw(function ? "RETURN NULL;" : "NULL;", lower))
        .append(kw("\n  END ", lower)).append(subprogramName(decl)).append(";\n");
    }
    sb.append('\n').append(kw("END ", lower)).append(name).append(';');
    return sb.toString();
  }

  private static String kw(String s, boolean lower)
  {
    return lower ? s.toLowerCase(Locale.ENGLISH) : s;
  }

  private static String subprogramName(String decl)
  {
    Matcher m = Pattern.compile("(?:PROCEDURE|FUNCTION)\\s+(\"[^\"]+\"|[\\w$#]+)", Pattern.CASE_INSENSITIVE)
      .matcher(decl);
    return m.find() ? m.group(1) : "";
  }

  /** The subprogram headers declared in a spec's source. */
  static List<String> declarations(String source, boolean type)
  {
    List<String> l = new ArrayList<String>();
    if (source == null)
      return l;
    String s = blankComments(source);
    // skip the unit's own header: "CREATE ... PACKAGE name AS|IS" / "TYPE name AS OBJECT ("
    Matcher head = Pattern.compile("\\b(AS|IS)\\b", Pattern.CASE_INSENSITIVE).matcher(s);
    int start = head.find() ? head.end() : 0;
    Matcher m = SUBPROGRAM.matcher(s);
    int from = start;
    while (m.find(from))
    {
      int depth = 0, i = m.end();
      boolean quoted = false;
      for (; i < s.length(); i++)
      {
        char c = s.charAt(i);
        if (c == '\'')
          quoted = !quoted;
        if (quoted)
          continue;
        if (c == '(')
          depth++;
        else if (c == ')')
        {
          if (depth == 0)
            break;
          depth--;
        }
        else if (depth == 0 && (c == ';' || (type && c == ',')))
          break;
      }
      String decl = source.substring(m.start(), Math.min(i, source.length())).trim();
      decl = decl.replaceAll("(?i)\\s+(DETERMINISTIC|PIPELINED|PARALLEL_ENABLE|RESULT_CACHE)\\b.*$", "");
      l.add(decl.replaceAll("\\s+", " "));
      from = Math.max(i, m.end());
    }
    return l;
  }

  /** The text with comments blanked (same length, so offsets still match). */
  private static String blankComments(String s)
  {
    StringBuilder sb = new StringBuilder(s);
    int i = 0;
    while (i < sb.length())
    {
      if (sb.charAt(i) == '-' && i + 1 < sb.length() && sb.charAt(i + 1) == '-')
        while (i < sb.length() && sb.charAt(i) != '\n')
          sb.setCharAt(i++, ' ');
      else if (sb.charAt(i) == '/' && i + 1 < sb.length() && sb.charAt(i + 1) == '*')
      {
        int e = sb.indexOf("*/", i + 2);
        e = e < 0 ? sb.length() : e + 2;
        while (i < e)
          sb.setCharAt(i++, ' ');
      }
      else if (sb.charAt(i) == '\'')
      {
        i++;
        while (i < sb.length() && sb.charAt(i) != '\'')
          i++;
        i++;
      }
      else
        i++;
    }
    return sb.toString();
  }
}
