/*
 * Exports the same two EMP rows through several FormatRegistry formatters and checks the text each
 * one writes. The rows hold a quote, an ampersand, a CDATA end marker, a fraction, a time of day
 * and nulls, so each format's quoting and null handling shows. The export helper sets the table
 * name, result set, encoding and output stream before calling print. One test formats from a
 * ResultSetTable grid instead of a result set, and the INSERT test runs its output back into a
 * copy of the table.
 */
package oracle.dbtools.raptor.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.jdbc.standin.TestDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Data export: each format of FormatRegistry writes the rows of a query by its rules.
 */
public class ResultsFormatterTest
{
  /**
   * Opened once by createTable, shared by all tests and closed by close.
   */
  private static Connection conn;

  @BeforeClass
  public static void createTable() throws Exception
  {
    conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    Statement s = conn.createStatement();
    s.execute("create table EMP (EMPNO number(4), ENAME varchar2(20), SAL number(7,2), HIREDATE date)");
    // A quote, an ampersand, a fractional salary and a date with a time of day.
    s.execute("insert into EMP values (7369, 'O''Brien & Co', 800.5, to_date('1980-12-17 10:30:00','YYYY-MM-DD HH24:MI:SS'))");
    // A CDATA end marker in the name, and null SAL and HIREDATE.
    s.execute("insert into EMP values (7499, 'a]]>b', null, null)");
    s.close();
  }

  @AfterClass
  public static void close() throws Exception
  {
    conn.close();
  }

  /** The rows of EMP written in the format; the table name is given for the formats that ask for one. */
  private static String export(String type, String tableName) throws Exception
  {
    IResultFormatter f = FormatRegistry.getFormatter(type);
    // It is null for the formats that do not use a table name.
    f.setTableName(tableName);
    f.setResultSet(conn.prepareStatement("select * from EMP order by EMPNO").executeQuery());
    f.setEncode("UTF-8");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    f.setOutputStream(out);
    // print returns the number of rows written.
    assertEquals(2, f.print());
    return out.toString("UTF-8");
  }

  @Test
  public void textQuotesEveryValueAndSeparatesWithTabs() throws Exception
  {
    // Splitting on \r?\n accepts either kind of line ending.
    String[] lines = export("TEXT", null).split("\r?\n");
    assertEquals("\"EMPNO\"\t\"ENAME\"\t\"SAL\"\t\"HIREDATE\"", lines[0]);
    assertTrue(lines[1], lines[1].startsWith("\"7369\"\t\"O'Brien & Co\"\t\"800.5\"\t\"1980-12-17 10:30:00"));
    // Nulls are written as empty quoted values.
    assertEquals("\"7499\"\t\"a]]>b\"\t\"\"\t\"\"", lines[2]);
  }

  @Test
  public void xmlPutsEachValueInCdata() throws Exception
  {
    String xml = export("XML", null);
    // The exact spacing of the XML declaration is checked.
    assertTrue(xml, xml.startsWith("<?xml version='1.0'  encoding='UTF-8' ?>"));
    assertTrue(xml, xml.contains("\t\t<ENAME><![CDATA[O'Brien & Co]]></ENAME>"));
    // a CDATA end inside the value is split over two sections; null is an empty section
    assertTrue(xml, xml.contains("<ENAME><![CDATA[a]]]]><![CDATA[>b]]></ENAME>"));
    assertTrue(xml, xml.contains("<SAL><![CDATA[]]></SAL>"));
    assertTrue(xml, xml.trim().endsWith("</row>\n</results>"));
  }

  @Test
  public void sqlPlusPadsColumnsToTheirHeaderWidth() throws Exception
  {
    String[] lines = export("SqlPlus", null).split("\n");
    // name width, a date 25 wide
    assertEquals("EMPNO|ENAME|SAL|HIREDATE                 |", lines[0]);
    // The second line has one dash for each character of the header, bars included.
    assertEquals(lines[0].replaceAll(".", "-"), lines[1]);
    assertTrue(lines[2], lines[2].startsWith("7369  O'Brien & Co 800.5 1980-12-17 10:30:00"));
    // Each column is padded to its header width and followed by one space: EMPNO gives "7499  ",
    // ENAME gives "a]]>b ", null SAL gives 3 + 1 spaces and null HIREDATE gives 25 + 1.
    assertEquals("7499  a]]>b " + "    " + String.format("%26s", ""), lines[3]);
  }

  /** From a result grid (its model has the row-number column), each value starts under its header. */
  @Test
  public void sqlPlusFromAGridAlignsTheColumns() throws Exception
  {
    ResultSetTableModel model = new ResultSetTableModel();
    // Unthreaded, so open reads the rows before it returns.
    model.setThreaded(false);
    model.setConn(conn);
    model.setSql("select EMPNO, ENAME, SAL from EMP order by EMPNO");
    model.open();
    ResultSetTable grid = new ResultSetTable(false);
    grid.setSuperModel(model);
    ResultsFormatter f = (ResultsFormatter) FormatRegistry.getFormatter("SqlPlus");
    // The rows come from the grid, not from a result set.
    f.setJTable(grid);
    f.setEncode("UTF-8");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    f.setOutputStream(out);
    assertEquals(2, f.print());
    String[] lines = out.toString("UTF-8").split("\n");
    // ename and sal are the positions just after the first and second bars of the header.
    int ename = lines[0].indexOf('|') + 1, sal = lines[0].indexOf('|', ename) + 1;
    // If the first segment is longer than "EMPNO|", something stands before EMPNO's heading.
    assertTrue(lines[0], ename > "EMPNO|".length());
    // Each value starts at the position where its header starts.
    assertEquals(lines[1], "O'Brien & Co", lines[2].substring(ename, sal).trim());
    assertEquals(lines[2], "800.5", lines[2].substring(sal).trim());
  }

  @Test
  public void loaderWritesAControlFileWithTheRowsAsData() throws Exception
  {
    String[] lines = export("LOADER", "EMP_COPY").split("\r?\n");
    assertEquals("LOAD DATA", lines[0]);
    assertEquals("INTO TABLE \"EMP_COPY\"", lines[3]);
    assertEquals("FIELDS TERMINATED BY ',' OPTIONALLY ENCLOSED BY '\"'", lines[4]);
    assertEquals("(EMPNO,", lines[6]);
    assertEquals("HIREDATE)", lines[9]);
    assertEquals("begindata", lines[10]);
    assertTrue(lines[11], lines[11].startsWith("\"7369\",\"O'Brien & Co\",\"800.5\",\"1980-12-17 10:30:00"));
    // Nulls are written as empty quoted fields.
    assertEquals("\"7499\",\"a]]>b\",\"\",\"\"", lines[12]);
  }

  @Test
  public void insertWritesLiteralsThatLoadTheSameRows() throws Exception
  {
    String script = export("INSERT", "EMP_COPY");
    assertTrue(script, script.startsWith("REM INSERTING into EMP_COPY\nSET DEFINE OFF;\n"));
    assertTrue(script, script.contains("Insert into EMP_COPY (EMPNO,ENAME,SAL,HIREDATE) values "
                                       + "(7369,'O''Brien & Co',800.5,to_date('1980-12-17 10:30:00','YYYY-MM-DD HH24:MI:SS'));"));
    // Nulls become the literal null.
    assertTrue(script, script.contains("values (7499,'a]]>b',null,null);"));

    Statement s = conn.createStatement();
    // where 1=2 copies the columns without any rows.
    s.execute("create table EMP_COPY as select * from EMP where 1=2");
    for (String line : script.split("\n"))
      if (line.startsWith("Insert into "))
        s.execute(line.substring(0, line.length() - 1));
    // Each Insert line was run without its closing semicolon. An empty MINUS together with a count
    // of 2 shows the copy holds the same rows.
    ResultSet rs = s.executeQuery("select count(*) from (select * from EMP minus select * from EMP_COPY)");
    rs.next();
    assertEquals(0, rs.getInt(1));
    rs = s.executeQuery("select count(*) from EMP_COPY");
    rs.next();
    assertEquals(2, rs.getInt(1));
    s.close();
  }
}
