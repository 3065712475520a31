package oracle.dbtools.raptor.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.DatabaseFactory;
import oracle.jdbc.standin.TestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Compile (PlSqlTranslator) hands a unit's source to OraPls: it reads type, owner and name from
 * the CREATE header, submits CREATE OR REPLACE (owner-qualified when the unit is not the user's)
 * and reads ALL_ERRORS for that type, owner and name.
 */
public class OraPlsTest
{
  private static Connection s_conn;
  /**
   * Filled by the proxies from asOracle: each CREATE OR REPLACE text the statement was asked to
   * execute. Static because the anonymous handlers write to it. submit clears it, so tests that
   * use it must not run in parallel.
   */
  private static final List<String> s_submitted = new ArrayList<String>();
  /**
   * The setString values bound on the ALL_ERRORS statement, in bind order. For one submit that is
   * the name, then the type, then the owner.
   */
  private static final List<String> s_errorBinds = new ArrayList<String>();

  @BeforeClass
  public static void connect() throws Exception
  {
    s_conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
  }

  /** What OraPls sent for the source: the DDL, then the name, type and owner it read ALL_ERRORS for. */
  private static List<String> submit(String owner, String source) throws Exception
  {
    // Cleared first, so the returned list holds only what this submit sent.
    s_submitted.clear();
    s_errorBinds.clear();
    // The CREATE is recorded and never run, so nothing is compiled. This uses a different database
    // name from the "orapls" one that compiledUnitOrItsErrors opens over the plain connection.
    OraPls pls = new OraPls(DatabaseFactory.findOrCreateDatabase("orapls-oracle", asOracle(s_conn)));
    OraSubmitResults results = pls.PlsSubmit(owner, source);
    // The message argument is the first error's text, so a failing submit shows why. The
    // ALL_ERRORS query still runs on the real connection, but nothing was created, so zero errors
    // are expected.
    assertEquals(results.getErrorCount() > 0 ? results.getErrorList().get(0).getErrorMessage() : "", 0, results.getErrorCount());
    // Order of the result: the DDL first, then the binds.
    List<String> sent = new ArrayList<String>(s_submitted);
    sent.addAll(s_errorBinds);
    return sent;
  }

  @Test
  public void headerGivesTypeOwnerAndName() throws Exception
  {
    String body = "PACKAGE BODY emp_pkg AS\n  PROCEDURE p IS BEGIN NULL; END;\nEND;";
    // The header has no CREATE OR REPLACE, so it is added. The owner HR differs from the user, so
    // the name becomes HR.emp_pkg. Because the name is unquoted, it is bound upper-cased as
    // EMP_PKG.
    assertEquals(Arrays.asList("CREATE OR REPLACE PACKAGE BODY HR.emp_pkg AS\n  PROCEDURE p IS BEGIN NULL; END;\nEND;",
                               "EMP_PKG", "PACKAGE BODY", "HR"),
                 submit("HR", body));

    // The quoted names keep their case. The header's owner "Net" wins over the SCOTT passed in.
    // The source, including the leading comment, is sent as written.
    String fn = "-- net pay\ncreate or replace function \"Net\".\"Pay\"(p number) return number is begin return p; end;";
    assertEquals(Arrays.asList(fn, "Pay", "FUNCTION", "Net"), submit("SCOTT", fn));

    // The owner is the connected user, so no owner prefix is added.
    String trg = "CREATE OR REPLACE TRIGGER emp_trg BEFORE INSERT ON emp FOR EACH ROW BEGIN NULL; END;";
    assertEquals(Arrays.asList(trg, "EMP_TRG", "TRIGGER", "SCOTT"), submit("SCOTT", trg));
  }

  /** A unit compiles into the database; one with a mistake (a procedure, a trigger) compiles with its error, at its line in the editor's text. */
  @Test
  public void compiledUnitOrItsErrors() throws Exception
  {
    // The plain connection, so the CREATE really runs and ALL_ERRORS has real rows.
    OraPls pls = new OraPls(DatabaseFactory.findOrCreateDatabase("orapls", s_conn));
    OraSubmitResults results = pls.PlsSubmit("SCOTT", "PROCEDURE p(n IN NUMBER) IS\nBEGIN\n  NULL;\nEND;");
    assertEquals(0, results.getErrorCount());
    // The unquoted p is stored as P.
    ResultSet rs = s_conn.createStatement().executeQuery("SELECT STATUS FROM SYS.ALL_OBJECTS WHERE OBJECT_NAME = 'P'");
    assertTrue(rs.next());
    assertEquals("VALID", rs.getString(1));

    results = pls.PlsSubmit("SCOTT", "-- fails\nPROCEDURE q IS\nBEGIN\n  NULL\nEND;");
    assertEquals(1, results.getErrorCount());
    PlSqlErrorInfo error = results.getErrorList().get(0);
    assertEquals(5, error.getLineNumber());
    assertEquals(1, error.getColumn());
    assertTrue(error.getErrorMessage(), error.getErrorMessage().startsWith("PLS-00103: Encountered the symbol \"END\""));

    // the database counts a trigger's lines from its BEGIN; the editor's line is the same
    s_conn.createStatement().execute("CREATE TABLE DEPT (DEPTNO NUMBER, DNAME VARCHAR2(14))");
    results = pls.PlsSubmit("SCOTT", "CREATE OR REPLACE TRIGGER dept_bu\nBEFORE UPDATE ON dept\nFOR EACH ROW\nBEGIN\n  NULL\nEND;");
    assertEquals(1, results.getErrorCount());
    assertEquals(6, results.getErrorList().get(0).getLineNumber());
  }

  /**
   * The connection as Oracle would answer OraPls: a CREATE is accepted (recorded, not run), the
   * binds of the ALL_ERRORS query are recorded; everything else goes to the stand-in.
   */
  private static Connection asOracle(final Connection conn)
  {
    return proxy(Connection.class, conn, new InvocationHandler()
    {
      public Object invoke(Object p, Method m, Object[] args) throws Throwable
      {
        // A no-argument method arrives with args null, so this matches only createStatement(). Its
        // overloads pass through to conn.
        if (m.getName().equals("createStatement") && args == null)
        {
          return proxy(Statement.class, conn.createStatement(), new InvocationHandler()
          {
            public Object invoke(Object p, Method m, Object[] args) throws Throwable
            {
              // Only a one-argument execute of a CREATE OR REPLACE is swallowed. FALSE is
              // execute's answer for "no result set".
              if (m.getName().equals("execute") && args.length == 1 && args[0].toString().toUpperCase().contains("CREATE OR REPLACE"))
              {
                s_submitted.add(args[0].toString());
                return Boolean.FALSE;
              }
              // null makes proxy run the call on the real statement.
              return null;
            }
          });
        }
        // Only statements whose SQL mentions ALL_ERRORS are wrapped; any other prepareStatement
        // passes through.
        if (m.getName().equals("prepareStatement") && args[0].toString().contains("ALL_ERRORS"))
        {
          return proxy(PreparedStatement.class, conn.prepareStatement(args[0].toString()), new InvocationHandler()
          {
            public Object invoke(Object p, Method m, Object[] args) throws Throwable
            {
              if (m.getName().equals("setString"))
              {
                // args[1] is the value; args[0] is the parameter index. Returning null still
                // applies the bind on the real statement.
                s_errorBinds.add((String)args[1]);
              }
              return null;
            }
          });
        }
        // Every other Connection call goes to conn.
        return null;
      }
    });
  }

  /** A proxy of the target: the handler's answer, or (when it gives null) the target's. */
  private static <T> T proxy(Class<T> type, final T target, final InvocationHandler handler)
  {
    // The proxy implements only the given interface. A handler cannot make a method answer null,
    // so void calls always reach the target as well.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler()
    {
      public Object invoke(Object p, Method m, Object[] args) throws Throwable
      {
        Object answer = handler.invoke(p, m, args);
        if (answer != null)
        {
          return answer;
        }
        try
        {
          return m.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
          // Rethrows the target's own exception, such as a SQLException. Throwing the checked
          // wrapper would surface as UndeclaredThrowableException.
          throw e.getCause();
        }
      }
    }));
  }
}
