package oracle.dbtools.raptor.queryBuilder;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import oracle.bali.dbUI.constraint.DCComparisonExpression;
import oracle.bali.dbUI.constraint.DCConstant;
import oracle.bali.dbUI.constraint.DCVariable;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.util.jdbc.JDBCDatabase;
import oracle.bali.dbUI.util.jdbc.JDBCSchema;
import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.bali.dbUI.viewBuilder.ViewBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The popup query builder's job: two tables dropped into the view builder are joined on their
 * foreign key, ticked columns and a WHERE condition become the SQL of the project's SQLGenerator.
 */
public class SQLGeneratorTest
{
  private static Connection conn;

  @BeforeClass
  public static void createTables() throws Exception
  {
    conn = DriverManager.getConnection("jdbc:h2:mem:qbgen;MODE=Oracle", "sa", "");
    Statement s = conn.createStatement();
    s.execute("create table DEPT (DEPTNO number(2) primary key, DNAME varchar2(14))");
    s.execute("create table EMP (EMPNO number(4) primary key, ENAME varchar2(10), SAL number(7,2), " +
              "DEPTNO number(2) constraint EMP_DEPT_FK references DEPT(DEPTNO))");
    s.close();
  }

  @AfterClass
  public static void close() throws Exception
  {
    conn.close();
  }

  private static Column column(Table t, String name)
  {
    for (int i = 0; i < t.getColumnCount(); i++)
      if (t.getColumn(i).getName().equals(name))
        return t.getColumn(i);
    throw new AssertionError("no column " + name);
  }

  @Test
  public void joinedTablesWithConditionGiveSelect()
  {
    JDBCDatabase db = new JDBCDatabase(conn);
    JDBCSchema schema = new JDBCSchema(conn, db, "PUBLIC");
    QBTable emp = new QBTable(new JDBCTable(conn, schema, "EMP"));
    QBTable dept = new QBTable(new JDBCTable(conn, schema, "DEPT"));

    ViewBuilder vb = new ViewBuilder();
    vb.addTable(emp, true);
    vb.addTable(dept, true);
    assertEquals("join from the foreign key", 1, vb.getIncludedRelationships().length);
    vb.setColumnSelected(column(emp, "ENAME"), true);
    vb.setColumnSelected(column(dept, "DNAME"), true);

    DCComparisonExpression salOver1000 =
      new DCComparisonExpression(1, new DCVariable(column(emp, "SAL")), new DCConstant(Double.valueOf(1000)));
    String sql = SQLGenerator.getSQLGenerator().getSQLString(vb.getSelectedColumns(), salOver1000,
                                                             vb.getIncludedRelationships(), vb.getOuterJoins());
    assertEquals("SELECT \"PUBLIC\".\"EMP\".\"ENAME\", \"PUBLIC\".\"DEPT\".\"DNAME\" " +
                 "FROM \"PUBLIC\".\"EMP\", \"PUBLIC\".\"DEPT\" " +
                 "WHERE ( \"PUBLIC\".\"EMP\".\"DEPTNO\" = \"PUBLIC\".\"DEPT\".\"DEPTNO\" ) " +
                 "AND ( \"PUBLIC\".\"EMP\".\"SAL\" > 1000 )", sql);
  }
}
