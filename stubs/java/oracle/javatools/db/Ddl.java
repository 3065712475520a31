// Stand-in for Oracle javatools' Ddl: generated DDL, a list of statements with optional PROMPT lines.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.List;

public class Ddl
{
  private static final class Entry
  {
    final String prompt;
    final String statement;
    final boolean plsql;

    Entry(String prompt, String statement, boolean plsql)
    {
      this.prompt = prompt;
      this.statement = statement;
      this.plsql = plsql;
    }
  }

  private final List<Entry> m_entries = new ArrayList<Entry>();

  public Ddl()
  {
  }

  /** Adds a statement (without terminator); PL/SQL units end with a "/" line in the text. */
  public void addStatement(String prompt, String statement, boolean plsql)
  {
    m_entries.add(new Entry(prompt, statement, plsql));
  }

  /** The same statements without PROMPT lines. */
  public Ddl stripPrompts()
  {
    Ddl d = new Ddl();
    for (Entry e : m_entries)
      d.m_entries.add(new Entry(null, e.statement, e.plsql));
    return d;
  }

  /** The statements, each ready to execute. */
  public List<String> getStatements()
  {
    List<String> l = new ArrayList<String>();
    for (Entry e : m_entries)
      l.add(e.statement);
    return l;
  }

  /** The script text: statements ended with ";" (PL/SQL with a "/" line), PROMPT lines before them. */
  public String getDdl()
  {
    StringBuilder sb = new StringBuilder();
    for (Entry e : m_entries)
    {
      if (sb.length() > 0)
        sb.append('\n');
      if (e.prompt != null)
        sb.append("PROMPT ").append(e.prompt).append('\n');
      sb.append(e.statement);
      sb.append(e.plsql ? "\n/\n" : ";\n");
    }
    return sb.toString();
  }

  @Override
  public String toString()
  {
    return getDdl();
  }
}
