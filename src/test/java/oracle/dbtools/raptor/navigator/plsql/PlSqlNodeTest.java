package oracle.dbtools.raptor.navigator.plsql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Compile errors come back with lines the database counts from the unit's type keyword (a
 * trigger's from its body); offset() maps them onto the lines of the submitted source.
 */
public class PlSqlNodeTest
{
  @Test
  public void errorLinesCountFromTheUnit()
  {
    String pkg = "-- header comment: package body of PKG\n" +
                 "CREATE OR REPLACE\n" +
                 "PACKAGE BODY pkg AS\n" +
                 "  PROCEDURE p IS BEGIN NULL; END;\n" +
                 "END;\n";
    assertEquals(2, PlSqlNode.offset(pkg, "PACKAGE BODY"));

    String trg = "CREATE OR REPLACE TRIGGER trg /* not the begin */\n" +
                 "  BEFORE INSERT ON emp\n" +
                 "  FOR EACH ROW WHEN (new.ename = 'BEGIN')\n" +
                 "BEGIN\n" +
                 "  :new.id := 1;\n" +
                 "END;\n";
    assertEquals(3, PlSqlNode.offset(trg, "TRIGGER"));

    assertEquals(0, PlSqlNode.offset("create or replace function f return number is begin return 1; end;", "FUNCTION"));
  }
}
