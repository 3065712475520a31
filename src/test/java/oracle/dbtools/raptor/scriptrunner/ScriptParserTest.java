package oracle.dbtools.raptor.scriptrunner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * How a script splits into commands (ScriptParser with the SQLStatementTypes tables): SQL ends at
 * ';' outside literals, a PL/SQL unit or block at '/', SQL*Plus commands at the end of the line,
 * comments stand alone; CREATE and SET are told apart as SQL, PL/SQL or SQL*Plus.
 */
public class ScriptParserTest
{
  @Test
  public void scriptSplitsIntoClassifiedCommands()
  {
    // The ';' inside 'a;b' does not end the insert. The trailing '-' after prompt carries that
    // command onto the next line, and the blank line after it ends nothing.
    String script = "-- a comment\n"
                    + "create table t (id number,\n"
                    + "  name varchar2(10));\n"
                    + "insert into t values (1, 'a;b');\n"
                    + "/* block\n"
                    + "   comment */\n"
                    + "create or replace procedure p is\n"
                    + "begin\n"
                    + "  null;\n"
                    + "end;\n"
                    + "/\n"
                    + "set serveroutput on\n"
                    + "prompt done -\n"
                    + "now\n"
                    + "\n"
                    + "begin\n"
                    + "  p;\n"
                    + "end;\n"
                    + "/\n"
                    + "select * from t;\n"
                    + "set transaction read only;\n"
                    + "spool out.txt\n"
                    + " ----------------------------\n" // an indented comment (Export DDL's banners) ends with its line
                    + "  drop table t;\n";
    ScriptParser parser = new ScriptParser(script);
    parser.parse();
    SQLCommand[] c = parser.getSqlStatements();

    // SQL keeps no ';' or '/' terminator, while PL/SQL keeps its own 'end;'.
    String[][] expected = {
      // class, id, results type, text
      { "5", "20", null, "-- a comment" },
      { "2", "26", null, "create table t (id number,\n  name varchar2(10))" },
      { "2", "48", "2", "insert into t values (1, 'a;b')" },
      { "7", "22", null, "/* block\n   comment */" },
      { "3", "27", null, "create or replace procedure p is\nbegin\n  null;\nend;" },
      { "4", "73", null, "set serveroutput on" },
      { "4", "61", null, "prompt done -\nnow" },
      { "3", "12", null, "begin\n  p;\nend;" },
      { "2", "72", "1", "select * from t" },
      { "2", "74", null, "set transaction read only" },
      { "4", "1", null, "spool out.txt" },
      { "5", "20", null, "----------------------------" },
      { "2", "35", "3", "drop table t" },
    };
    assertEquals(expected.length, c.length);
    for (int i = 0; i < c.length; i++)
    {
      String what = "command " + i + ": " + c[i].getSql();
      assertEquals(what, expected[i][0], c[i].getStmtClass());
      assertEquals(what, expected[i][1], c[i].getStmtId());
      assertEquals(what, expected[i][2], c[i].getResultsType());
      // Trimmed, so the leading spaces of the indented lines do not matter.
      assertEquals(what, expected[i][3], c[i].getSql().trim());
    }
    // lines are counted from 0: the procedure starts on the 7th line, the select on the 20th
    assertEquals(6, c[4].getStartLine());
    assertEquals(19, c[8].getStartLine());
  }
}
