/*
 * Runs the copyschema script command in a ScriptRunner on SCOTT's connection, copying into BOB's
 * tables on the same database. Both users first get DEPT and EMP with the same columns, and only
 * SCOTT's tables have rows. The first run filters to DEPT and checks the runner's output, BOB's
 * DEPT rows including nulls, and that EMP stays empty. The second run adds -types TABLE with the
 * filter EMP and checks that EMP's row arrives.
 */
package oracle.dbtools.raptor.export.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/**
 * The script command copyschema (DataMover) on the stand-in database: the rows it copies from the
 * worksheet's connection into the tables of another connection.
 */
public class DataMoverTest
{
  @Test
  public void copyschemaCopiesTheRowsOfTheFilteredTables() throws Exception
  {
    TestConnections.startHost();
    TestConnections.loadNavigator();

    String url = TestDatabase.get().newUrl();
    Statement st = TestDatabase.connect(url, "SCOTT", "tiger").createStatement();
    st.execute("CREATE TABLE DEPT (DEPTNO NUMBER(2) PRIMARY KEY, DNAME VARCHAR2(14), FOUNDED DATE)");
    st.execute("INSERT INTO DEPT VALUES (10, 'ACCOUNTING', DATE '1990-05-01')");
    // A row of nulls checks that nulls come across as nulls.
    st.execute("INSERT INTO DEPT VALUES (20, NULL, NULL)");
    st.execute("CREATE TABLE EMP (EMPNO NUMBER(4))");
    st.execute("INSERT INTO EMP VALUES (7369)");
    st.execute("CREATE USER BOB IDENTIFIED BY bob");
    Statement bob = TestDatabase.connect(url, "BOB", "bob").createStatement();
    // BOB's tables have the same columns as SCOTT's and start empty.
    bob.execute("CREATE TABLE DEPT (DEPTNO NUMBER(2) PRIMARY KEY, DNAME VARCHAR2(14), FOUNDED DATE)");
    bob.execute("CREATE TABLE EMP (EMPNO NUMBER(4))");
    TestConnections.register("copyfrom", url, "SCOTT", "tiger");
    // Two registered names, one for each user, so the command can name its target with -to.
    TestConnections.register("copyto", url, "BOB", "bob");

    // run in the worksheet of copyfrom
    Connection from = Connections.getInstance().getConnection("copyfrom");
    // The command is a one-line script; -filter DEPT limits the copy to DEPT.
    ScriptRunner runner = new ScriptRunner("copyschema -to copyto -filter DEPT\n", from);
    runner.setScriptRunnerContext(new ScriptRunnerContext());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    runner.setOut(new BufferedOutputStream(out));
    runner.run();
    // The runner's output must report the two DEPT rows.
    assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("inserted 2 rows into DEPT"));

    ResultSet rs = bob.executeQuery("SELECT DEPTNO, DNAME, FOUNDED FROM DEPT ORDER BY DEPTNO");
    List<String> rows = new ArrayList<String>();
    while (rs.next())
      rows.add(rs.getInt(1) + "," + rs.getString(2) + "," + rs.getDate(3));
    // The date comes back as the same day, and DNAME and FOUNDED stay null.
    assertEquals(Arrays.asList("10,ACCOUNTING,1990-05-01", "20,null,null"), rows);
    // the filter leaves EMP alone
    rs = bob.executeQuery("SELECT COUNT(*) FROM EMP");
    rs.next();
    assertEquals(0, rs.getInt(1));

    // two options: the filter and the object types
    runner = new ScriptRunner("copyschema -to copyto -filter EMP -types TABLE\n", from);
    runner.setScriptRunnerContext(new ScriptRunnerContext());
    runner.setOut(new BufferedOutputStream(new ByteArrayOutputStream()));
    runner.run();
    rs = bob.executeQuery("SELECT COUNT(*) FROM EMP");
    rs.next();
    assertEquals(1, rs.getInt(1));
  }
}
