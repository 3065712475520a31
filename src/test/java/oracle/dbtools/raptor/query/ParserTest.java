/*
 * Checks that Parser.getBindNames skips colon names inside comments, string literals and quoted
 * identifiers. The one-argument form lists NAME once, while passing true keeps repeats in order of
 * appearance.
 */
package oracle.dbtools.raptor.query;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ParserTest
{
  @Test
  public void findsBindsOutsideCommentsAndLiterals()
  {
    String sql = "select * from emp /* :ignored */ where ename = :NAME -- :alsoIgnored\n"
               + " and job = ':notABind' and \"COL:X\" = 1 and deptno = :DEPT and mgr = :NAME";
    assertEquals(Arrays.asList("NAME", "DEPT"), Parser.getInstance().getBindNames(sql));
    assertEquals(Arrays.asList("NAME", "DEPT", "NAME"), Parser.getInstance().getBindNames(sql, true));
  }
}
