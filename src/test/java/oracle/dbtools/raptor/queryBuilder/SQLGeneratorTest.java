/*
 * Shares one connection, opened in createTables, across all tests: DEPT and EMP joined by a
 * foreign key, five employees, and a session timestamp format that NLSUtils reads. The first test
 * wraps JDBC tables in QBTable, builds a ViewBuilder selection and constraint tree, gets SQL from
 * SQLGenerator, then runs it and checks the rows. The other tests drive QueryBuilderUI: SQL text
 * goes into the diagram through updateDiagram, and ticking a column in the diagram rewrites the
 * text, which the Data tab's DisplayPanel also holds. The synonym test creates EMPS on the shared
 * connection, so it stays for the rest of the class.
 */
package oracle.dbtools.raptor.queryBuilder;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;

import oracle.bali.dbUI.constraint.DCBooleanExpression;
import oracle.bali.dbUI.constraint.DCComparisonExpression;
import oracle.bali.dbUI.constraint.DCConstant;
import oracle.bali.dbUI.constraint.DCVariable;
import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.util.jdbc.JDBCDatabase;
import oracle.bali.dbUI.util.jdbc.JDBCSchema;
import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.bali.dbUI.viewBuilder.ViewBuilder;
import oracle.dbtools.raptor.controls.display.DisplayPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.jdbc.standin.TestConnections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The query builder's jobs on the stand-in database. The popup builder: two tables dropped into
 * the view builder are joined on their foreign key, ticked columns and a WHERE condition (a number
 * and a date) become the SQL of the project's SQLGenerator, the date written in the timestamp
 * format of the editor's connection, and the statement runs. The query builder editor: SQL text
 * goes into the diagram and back, and its Data tab runs the new text.
 */
public class SQLGeneratorTest
{
  /**
   * Name openNew registers; setConnName and Connections.getDatabase look the connection up by it.
   */
  private static final String CONN = "qb-test";
  private static Connection conn;

  @BeforeClass
  public static void createTables() throws Exception
  {
    TestConnections.startHost();
    TestConnections.loadNavigator();
    // Opens the connection and registers it under CONN, so later lookups by name reach the session
    // where the NLS format is set.
    conn = TestConnections.openNew(CONN, "SCOTT", "tiger");

    Statement s = conn.createStatement();
    s.execute("create table DEPT (DEPTNO number(2) primary key, DNAME varchar2(14))");
    s.execute("create table EMP (EMPNO number(4) primary key, ENAME varchar2(10), HIREDATE date, SAL number(7,2), " +
              "DEPTNO number(2) constraint EMP_DEPT_FK references DEPT(DEPTNO))");
    s.execute("insert into DEPT values (10, 'ACCOUNTING')");
    s.execute("insert into DEPT values (20, 'RESEARCH')");
    // Worked case for the first test's condition, salary over 1000 and hired after 2021-03-01:
    // CLARK (2450, June 2021) and JONES (2975, April 2021) pass; SMITH and ALLEN were hired too
    // early; ADAMS earns only 900.
    s.execute("insert into EMP values (1, 'SMITH', date '2020-12-17', 800, 20)");
    s.execute("insert into EMP values (2, 'JONES', date '2021-04-02', 2975, 20)");
    s.execute("insert into EMP values (3, 'CLARK', date '2021-06-09', 2450, 10)");
    s.execute("insert into EMP values (4, 'ALLEN', date '2021-02-20', 1600, 20)");
    s.execute("insert into EMP values (5, 'ADAMS', date '2022-07-13', 900, 20)");
    // the session's timestamp format is the one the generator writes dates in
    s.execute("alter session set NLS_TIMESTAMP_FORMAT = 'DD.MM.YYYY HH24:MI:SS'");
    s.close();
    conn.commit();
    // Must follow the ALTER SESSION so the format it reads is the one just set.
    NLSUtils.populateNLS(conn);
  }

  /**
   * Linear search by exact name; an AssertionError with the name fails the test clearly instead of
   * a later null dereference.
   */
  private static Column column(Table t, String name)
  {
    for (int i = 0; i < t.getColumnCount(); i++)
      if (t.getColumn(i).getName().equals(name))
        return t.getColumn(i);
    throw new AssertionError("no column " + name);
  }

  @Test
  public void joinedTablesWithConditionGiveSelectThatRuns() throws Exception
  {
    JDBCDatabase db = new JDBCDatabase(conn);
    JDBCSchema schema = new JDBCSchema(conn, db, "SCOTT");
    QBTable emp = new QBTable(new JDBCTable(conn, schema, "EMP"));
    QBTable dept = new QBTable(new JDBCTable(conn, schema, "DEPT"));

    ViewBuilder vb = new ViewBuilder();
    vb.addTable(emp, true);
    vb.addTable(dept, true);
    // The relationship comes from EMP_DEPT_FK and becomes the join condition at the start of the
    // WHERE clause.
    assertEquals("join from the foreign key", 1, vb.getIncludedRelationships().length);
    vb.setColumnSelected(column(emp, "ENAME"), true);
    vb.setColumnSelected(column(dept, "DNAME"), true);

    DataConstraint salOver1000 =
      new DCComparisonExpression(1, new DCVariable(column(emp, "SAL")), new DCConstant(Double.valueOf(1000)));
    // Worked case: the literal 2021-03-01 00:00:00 is written as to_timestamp('01.03.2021
    // 00:00:00', ...) in the session's DD.MM.YYYY HH24:MI:SS format.
    DataConstraint hiredAfter =
      new DCComparisonExpression(1, new DCVariable(column(emp, "HIREDATE")), new DCConstant(Timestamp.valueOf("2021-03-01 00:00:00")));
    SQLGenerator generator = SQLGenerator.getSQLGenerator();
    // Ties the generator to CONN, whose session format the date literal uses.
    generator.setConnName(CONN);
    // The join from the relationships and the constraint tree are combined with AND in one WHERE
    // clause.
    String sql = generator.getSQLString(vb.getSelectedColumns(),
                                        new DCBooleanExpression(1, new DataConstraint[] { salOver1000, hiredAfter }),
                                        vb.getIncludedRelationships(), vb.getOuterJoins());
    assertEquals("SELECT \"SCOTT\".\"EMP\".\"ENAME\", \"SCOTT\".\"DEPT\".\"DNAME\" " +
                 "FROM \"SCOTT\".\"EMP\", \"SCOTT\".\"DEPT\" " +
                 "WHERE ( \"SCOTT\".\"EMP\".\"DEPTNO\" = \"SCOTT\".\"DEPT\".\"DEPTNO\" ) " +
                 "AND ( ( \"SCOTT\".\"EMP\".\"SAL\" > 1000 ) AND " +
                 "( \"SCOTT\".\"EMP\".\"HIREDATE\" > to_timestamp('01.03.2021 00:00:00','DD.MM.YYYY HH24:MI:SS') ) )", sql);

    List<String> rows = new ArrayList<String>();
    Statement s = conn.createStatement();
    // ORDER BY 1 sorts by ENAME, which makes the expected order CLARK before JONES.
    ResultSet rs = s.executeQuery(sql + " ORDER BY 1");
    while (rs.next())
      rows.add(rs.getString(1) + " " + rs.getString(2));
    s.close();
    assertEquals(Arrays.asList("CLARK ACCOUNTING", "JONES RESEARCH"), rows);
  }

  /**
   * Depth-first search of the component tree; returns the first DisplayPanel found, or null when
   * there is none.
   */
  private static DisplayPanel displayPanel(Component c)
  {
    if (c instanceof DisplayPanel)
      return (DisplayPanel)c;
    if (c instanceof Container)
      for (Component k : ((Container)c).getComponents())
        if (displayPanel(k) != null)
          return displayPanel(k);
    return null;
  }

  @Test
  public void editorSqlTextGoesIntoDiagramAndBack() throws Exception
  {
    QueryBuilderUI ui = new QueryBuilderUI(Connections.getInstance().getDatabase(CONN));
    ui.getSqlTextArea().setText("select EMP.ENAME, EMP.SAL from EMP");
    // Parses the text into the diagram; the top component is a scroll pane whose view is the
    // ViewBuilder.
    ui.updateDiagram();
    ViewBuilder vb = (ViewBuilder)((JScrollPane)ui.getTopComponent()).getViewport().getView();
    assertEquals(1, vb.getTables().length);
    assertEquals("EMP", vb.getTables()[0].getName());
    Column[] ticked = vb.getSelectedColumns();
    // Ticked columns come back in select-list order.
    assertEquals(2, ticked.length);
    assertEquals("ENAME", ticked[0].getName());
    assertEquals("SAL", ticked[1].getName());

    // Ticking a column in the diagram regenerates the SQL text, adding HIREDATE as the third
    // select item in the generator's tab-and-newline layout.
    vb.setColumnSelected(column(vb.getTables()[0], "HIREDATE"), true);
    String sql = ui.getSqlTextArea().getText();
    assertEquals("select \tEMP.ENAME,\n\tEMP.SAL,\n\tEMP.HIREDATE\nfrom\tEMP", sql);
    // the Data tab runs what the SQL tab shows
    assertEquals(sql, displayPanel(ui.getBottomComponent()).getMainUI().getQuery().getSql());
  }

  /** A synonym in the FROM clause puts the table it stands for into the diagram. */
  @Test
  public void aSynonymInTheSqlShowsItsTable() throws Exception
  {
    Statement s = conn.createStatement();
    // Created on the shared connection, so EMPS stays for every test that runs after this one.
    s.execute("create synonym EMPS for EMP");
    s.close();
    QueryBuilderUI ui = new QueryBuilderUI(Connections.getInstance().getDatabase(CONN));
    ui.getSqlTextArea().setText("select * from EMPS");
    ui.updateDiagram();
    ViewBuilder vb = (ViewBuilder)((JScrollPane)ui.getTopComponent()).getViewport().getView();
    assertEquals(1, vb.getTables().length);
    // The diagram shows the table EMP, not the synonym name EMPS.
    assertEquals("EMP", vb.getTables()[0].getName());
  }
}
