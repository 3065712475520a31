package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Bind;

/**
 * Base of the runners of one script command (SQL, PL/SQL, SQL*Plus): the command, the
 * connection and context it runs on, the output, the bind values and the WHENEVER handling.
 */
public abstract class SQLCommandRunner {
  /** Context property holding the WHENEVER SQLERROR directive, e.g. "EXIT FAILURE ROLLBACK". */
  public static final String WHENEVER_SQLERROR = "sqldev.whenever.sqlerror";
  /** Context property holding the WHENEVER OSERROR directive. */
  public static final String WHENEVER_OSERROR = "sqldev.whenever.oserror";

  private static final String ENCODING = "UTF-8";

  protected SQLCommand cmd;
  protected BufferedOutputStream out;
  protected Connection conn;
  protected PreparedStatement stmt;
  protected Statement st;
  protected Statement cstmt;
  protected CallableStatement callStmt;
  protected DBUtil dbUtil = DBUtil.getInstance();

  private ScriptRunnerContext scriptRunnerContext;

  public SQLCommandRunner(SQLCommand cmd, BufferedOutputStream out) {
    this.cmd = cmd;
    this.out = out;
  }

  public abstract void run();

  public Connection getConn() {
    return conn;
  }

  public void setConn(Connection conn) {
    this.conn = conn;
  }

  public ScriptRunnerContext getScriptRunnerContext() {
    return scriptRunnerContext;
  }

  public void setScriptRunnerContext(ScriptRunnerContext scriptRunnerContext) {
    this.scriptRunnerContext = scriptRunnerContext;
  }

  /** Writes one line of output. */
  protected void report(String areport) {
    if (out != null) {
      try {
        // Output is written as UTF-8 bytes, with a single '\n' after each line whatever the
        // platform.
        out.write(areport.getBytes(ENCODING));
        out.write('\n');
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /** Cancels the statement that is running. */
  public void interrupt() {
    // Any of the four statement fields may hold the running statement. Each one is cancelled, and
    // nulls are skipped.
    cancel(stmt);
    cancel(st);
    cancel(cstmt);
    cancel(callStmt);
  }

  private void cancel(Statement s) {
    if (s != null) {
      try {
        s.cancel();
      } catch (SQLException e) {
        // already closed or not running
      }
    }
  }

  /**
   * Binds the statement's parameters in order. The list holds either the command's own values
   * ({@link SQLCommand#getBinds()}, e.g. the names DESCRIBE looks up) or the bind names of the
   * statement; a name takes the value of the VARIABLE of that name, else the command's value at
   * that position. A name with neither is reported as not declared and nothing runs.
   *
   * @return false if the statement must not run
   */
  protected boolean setBinds(PreparedStatement ps, List binds) throws SQLException {
    List values = cmd.getBinds();
    // The two kinds of list are told apart by identity, not equality: only the command's own list
    // object is bound by value.
    boolean byValue = binds == values;
    Map varMap = getScriptRunnerContext() != null ? getScriptRunnerContext().getVarMap() : null;
    for (int i = 0; i < binds.size(); i++) {
      if (byValue) {
        setValue(ps, i + 1, binds.get(i), null);
        continue;
      }
      String name = (String)binds.get(i);
      Object var = varMap != null ? varMap.get(name) : null;
      if (var instanceof Bind) {
        Bind bind = (Bind)var;
        setValue(ps, i + 1, bind.getValue(), bind.getType());
      } else if (var != null) {
        setValue(ps, i + 1, var, null);
      } else if (values != null && i < values.size()) {
        setValue(ps, i + 1, values.get(i), null);
      } else {
        report(ScriptRunnerDbArb.format(ScriptRunnerDbArb.LINE_COMMAND_ERR, new Integer(cmd.getStartLine() + 1), cmd.getSQLOrig(),
                                        ScriptRunnerDbArb.format(ScriptRunnerDbArb.UNDECLARED_VARIABLE, name)));
        return false;
      }
    }
    return true;
  }

  private void setValue(PreparedStatement ps, int index, Object value, String type) throws SQLException {
    // A null type becomes "", so untyped values fall through to the value-based branches below.
    String t = type == null ? "" : type.toUpperCase();
    if (t.equals("REFCURSOR")) {
      // REFCURSOR parameters get no value bound here.
      return; // only ever read back
    }
    if (value == null) {
      // A null is bound as NUMERIC only for NUMBER; every other type, BINARY_ ones included, binds
      // VARCHAR.
      ps.setNull(index, t.equals("NUMBER") ? Types.NUMERIC : Types.VARCHAR);
    } else if (t.equals("NUMBER") || t.startsWith("BINARY_")) {
      try {
        // The text is trimmed before parsing, so " 42 " binds as 42. Text that is not a number is
        // bound as a string instead.
        ps.setBigDecimal(index, new BigDecimal(value.toString().trim()));
      } catch (NumberFormatException e) {
        ps.setString(index, value.toString());
      }
    } else if (value instanceof String) {
      ps.setString(index, (String)value);
    } else {
      ps.setObject(index, value);
    }
  }

  /**
   * Acts on an error as the script's WHENEVER SQLERROR (sqlErr) or OSERROR directive says:
   * CONTINUE [COMMIT|ROLLBACK|NONE] or EXIT [SUCCESS|FAILURE|WARNING|n|variable] [COMMIT|ROLLBACK].
   */
  protected void doWhenever(boolean sqlErr) {
    ScriptRunnerContext ctx = getScriptRunnerContext();
    if (ctx == null) {
      return;
    }
    if (sqlErr) {
      // The error is recorded before the directive is read, so it is noted even when no WHENEVER
      // is set.
      ctx.putProperty(ScriptRunnerContext.ERR_ENCOUNTERED, Boolean.TRUE);
    }
    String directive = (String)ctx.getProperty(sqlErr ? WHENEVER_SQLERROR : WHENEVER_OSERROR);
    if (directive == null) {
      return;
    }
    String[] words = directive.trim().split("\\s+");
    if (words[0].equalsIgnoreCase("EXIT")) {
      exit(words, 1, sqlErr);
    } else {
      // For CONTINUE the last word is the transaction action. "CONTINUE" alone means NONE, which
      // endTransaction ignores.
      endTransaction(words.length > 1 ? words[words.length - 1] : "NONE");
    }
  }

  /**
   * Ends the script as EXIT does: words[from..] are the exit code and COMMIT or ROLLBACK
   * (COMMIT if none). The code is kept as the context's SQL (or OS) error.
   */
  protected void exit(String[] words, int from, boolean sqlErr) {
    ScriptRunnerContext ctx = getScriptRunnerContext();
    String txn = "COMMIT";
    int last = words.length;
    // Example: "EXIT 3 ROLLBACK" read from index 1 gives txn ROLLBACK and code 3. A bare "EXIT"
    // gives code 0 with COMMIT.
    if (last > from && (words[last - 1].equalsIgnoreCase("COMMIT") || words[last - 1].equalsIgnoreCase("ROLLBACK"))) {
      txn = words[last - 1];
      last--;
    }
    int code = last > from ? exitCode(words[from]) : 0;
    // The transaction is ended before the error code and the exited flag are set.
    endTransaction(txn);
    if (sqlErr) {
      ctx.setSqlError(code);
    } else {
      ctx.setOsError(code);
    }
    ctx.setExited(true);
  }

  private int exitCode(String word) {
    String w = word.toUpperCase();
    if (w.equals("SUCCESS")) {
      return 0;
    } else if (w.equals("FAILURE")) {
      return 1;
    } else if (w.equals("WARNING")) {
      return 2;
    }
    try {
      return Integer.parseInt(word);
    } catch (NumberFormatException e) {
      // a variable: substitution variable or :bind variable holding the code
    }
    Object value = null;
    ScriptRunnerContext ctx = getScriptRunnerContext();
    if (word.startsWith(":")) {
      // ":x" looks up bind variable x by its name as written. Any other word looks up the
      // upper-cased substitution variable.
      value = ctx.getVarMap().get(word.substring(1));
      if (value instanceof Bind) {
        value = ((Bind)value).getValue();
      }
    } else {
      value = ctx.getMap().get(w);
    }
    try {
      // A missing variable becomes "null", which fails to parse and gives exit code 1.
      return Integer.parseInt(String.valueOf(value).trim());
    } catch (NumberFormatException e) {
      return 1; // SQL.SQLCODE, OSCODE or a variable without a number: a failure
    }
  }

  private void endTransaction(String txn) {
    if (conn == null) {
      return;
    }
    try {
      // Under autocommit there is no open transaction to commit or roll back.
      if (conn.getAutoCommit()) {
        return;
      }
      if (txn.equalsIgnoreCase("COMMIT")) {
        conn.commit();
      } else if (txn.equalsIgnoreCase("ROLLBACK")) {
        conn.rollback();
      }
    } catch (SQLException e) {
      report(e.getMessage());
    }
  }
}
