/*
 * Parses an XML folder definition with the Oracle DOMParser, hands its queries element to
 * ObjectQueries, and selects a Query by database version, then checks that query's SQL, binds,
 * columns, optional binds and hidden columns. Another test checks DBUtil.checkVersion against a
 * live connection. A third checks how QueryUtils.expandQuery substitutes #NAME# markers from a
 * map.
 */
package oracle.dbtools.raptor.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.xml.ObjectQueries;
import oracle.javatools.util.Version;
import oracle.jdbc.standin.TestDatabase;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLNode;

import org.junit.Test;

/** The navigator's folder queries, read from their XML through ObjectQueries and Query. */
public class QueryUtilsTest
{
  /**
   * Two queries: the first is limited to minversion 10.1, the second has no version attributes and
   * is the one chosen for older databases. <queries> must be the first element under <folder>.
   */
  private static final String XML =
    "<folder>\n" +
    " <queries>\n" +
    "  <query minversion=\"10.1\">\n" +
    "   <sql constrained=\"true\">\n" +
    "    <![CDATA[select object_name, status from sys.all_objects where owner = :SCHEMA and object_type = 'TABLE']]>\n" +
    "   </sql>\n" +
    "   <binds><bind id=\"SCHEMA\"><type>VARCHAR2</type><prompt>Owner</prompt><value>SCOTT</value></bind></binds>\n" +
    "   <columns>\n" +
    "    <column id=\"NAME\" filterable=\"true\" sortable=\"true\"><colName>OBJECT_NAME</colName><type>VARCHAR2</type></column>\n" +
    "    <column filterable=\"false\"><colName>STATUS</colName></column>\n" +
    "   </columns>\n" +
    "   <optionalBinds><bind id=\"LAST_DDL_TIME\" filterable=\"true\"><type>DATE</type></bind></optionalBinds>\n" +
    "   <nodisplay>STATUS,OWNER</nodisplay>\n" +
    "  </query>\n" +
    "  <query><sql><![CDATA[select object_name from sys.all_objects]]></sql></query>\n" +
    " </queries>\n" +
    "</folder>";

  @Test
  public void readsSqlBindsAndColumns() throws Exception
  {
    DOMParser parser = new DOMParser();
    // Without whitespace text nodes, getFirstChild of <folder> is the <queries> element rather
    // than the newline before it.
    parser.setPreserveWhitespace(false);
    parser.parse(new ByteArrayInputStream(XML.getBytes("UTF-8")));
    XMLNode queriesNode = (XMLNode)parser.getDocument().getDocumentElement().getFirstChild();

    ObjectQueries queries = new ObjectQueries(queriesNode);
    // 10.2.0.1.0 meets minversion 10.1, so the first query is chosen.
    Query q = queries.getQuery(new Version("10.2.0.1.0"));
    // The whitespace around the CDATA section is not part of the SQL.
    assertEquals("select object_name, status from sys.all_objects where owner = :SCHEMA and object_type = 'TABLE'",
                 q.getSql());
    assertTrue(q.isConstrained());
    // The comma-separated nodisplay text becomes a list in its written order.
    assertEquals(Arrays.asList("STATUS", "OWNER"), q.getSkipCols());

    List<Bind> binds = q.getBinds();
    assertEquals(1, binds.size());
    assertEquals("SCHEMA", binds.get(0).getName());
    assertEquals("VARCHAR2", binds.get(0).getType());
    assertEquals("Owner", binds.get(0).getPrompt());
    // The bind's <value> is keyed by the bind id in getBindValues.
    assertEquals("SCOTT", q.getBindValues().get("SCHEMA"));

    // a column's id names the value, its colName the result column; either stands for the other
    List<Column> cols = q.getCols();
    assertEquals(2, cols.size());
    assertEquals("NAME", cols.get(0).getID());
    assertEquals("OBJECT_NAME", cols.get(0).getName());
    assertTrue(cols.get(0).isFilterable() && cols.get(0).isSortable());
    assertEquals("STATUS", cols.get(1).getID());
    assertFalse(cols.get(1).isFilterable());
    // A column without a <type> element has a null type.
    assertNull(cols.get(1).getType());

    // an optional bind has no value: it binds as null
    Bind opt = q.getOptionalBinds().get(0);
    assertEquals("LAST_DDL_TIME", opt.getName());
    assertEquals("DATE", opt.getType());
    assertTrue(opt.isFilterable());
    assertEquals("NULL_VALUE", opt.getValue());

    // before 10.1 only the query without versions fits
    assertEquals("select object_name from sys.all_objects", queries.getQuery(new Version("9.2")).getSql());
    // The fallback query has no <columns>, giving an empty list rather than null.
    assertTrue(queries.getQuery(new Version("9.2")).getCols().isEmpty());
  }

  /** The stand-in database is 10.2: within 10.1 to 11.1, below a minimum of 11.1, above a maximum of 10.1. */
  @Test
  public void checkVersionPassesADatabaseBetweenMinAndMax() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    // A null version leaves that side unbounded; 10.2 fails only when the bound that is given
    // excludes it.
    assertTrue(DBUtil.checkVersion(conn, new Version("10.1"), new Version("11.1")));
    assertFalse(DBUtil.checkVersion(conn, new Version("11.1"), null));
    assertFalse(DBUtil.checkVersion(conn, null, new Version("10.1")));
    conn.close();
  }

  @Test
  public void expandsNamedValuesIntoTheText()
  {
    Map<String, Object> binds = new HashMap<String, Object>();
    binds.put("OWNER", "SCOTT");
    binds.put("TABLE", "EMP");
    binds.put("NONE", DBUtil.NULL_VALUE);
    // Worked case: #OWNER# and #TABLE# become SCOTT and EMP, the :OWNER bind is left alone, #NONE#
    // mapped to NULL_VALUE becomes empty, #OTHER# (absent from the map) stays as written, and '#x'
    // without a closing # is untouched.
    assertEquals("select '#x' from SCOTT.EMP where a = :OWNER and b = '' and c = #OTHER#",
                 QueryUtils.expandQuery("select '#x' from #OWNER#.#TABLE# where a = :OWNER and b = '#NONE#' and c = #OTHER#", binds));
  }
}
