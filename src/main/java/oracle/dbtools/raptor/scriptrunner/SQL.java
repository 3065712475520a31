/*
 * Runs one parsed SQL command on a connection it first locks and always unlocks, choosing a path
 * from the command's results type and statement id: DML with a row count, a query printed through
 * a formatter, commit or rollback, or a plain execute. Outcomes and errors are written through
 * report(), and the feedback setting from the script runner context decides which messages appear.
 * A feedback of -2 hides success messages, -1 shows every count, and any other value is a minimum
 * row count. SQL and IO failures are reported with the command's line and text, and then
 * doWhenever is called.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetFormatter;
import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.dbtools.raptor.format.IResultFormatter;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.oerr.Oerr;
import oracle.dbtools.raptor.utils.oerr.OerrException;
import oracle.dbtools.util.Debug;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.jdbc.OracleConnection;

public class SQL extends SQLCommandRunner
{

  public SQL(SQLCommand cmd, BufferedOutputStream out) {
    super(cmd, out);
  }

  @Override
  public void run() {
    // If the lock is refused, the command is skipped with no message; the return comes before the
    // try, so unlock is reached only after a successful lock.
    if(!Connections.getInstance().lock(conn))
      return;
    try {
      Debug.debug(cmd);
      // The null check must come first, because the later equals calls on the results type would
      // otherwise throw. Statement ids are tested only after the "2" and "1" results types have
      // been ruled out.
      if(cmd.getResultsType() == null)          // unknown
        execute(true);
      else if(cmd.getResultsType().equals("2")) // INSERT, UPDATE, DELETE
        reportDML(cmd.getStmtId(),processDML());
      else if(cmd.getResultsType().equals("1")) // SELECT
        executeQuery();
      else if(cmd.getStmtId().equals("21")) {   // COMMIT
        conn.commit();
        if (getScriptRunnerContext().getFeedback() != -2)
          report(Translate.translate("commited"));
      }
      else if(cmd.getStmtId().equals("68")) {   // ROLLBACK
        conn.rollback();
        if (getScriptRunnerContext().getFeedback() != -2)
          report(Translate.translate("rolledback"));
      }
      else if(cmd.getResultsType().equals("3")) {
         execute(false);
         reportThreeWord();
      } else {
        Debug.error("else in SQL was reached with " + cmd);
        execute(true);
      }
    } catch (SQLException e) {
      boolean needfull = true;
      StringBuffer caretText = new StringBuffer();
      // For queries and a fixed set of statement ids, and not for DESC commands, the error offset
      // is looked up so the report can point at a line and column.
      if (((cmd.getResultsType() != null && cmd.getResultsType().equals("1")) ||
            cmd.getStmtId().equals("48") || cmd.getStmtId().equals("26") ||
            cmd.getStmtId().equals("48") || cmd.getStmtId().equals("88") ||
            cmd.getStmtId().equals("31") || cmd.getStmtId().equals("72") ||
            cmd.getStmtId().equals("51") || cmd.getStmtId().equals("92")) &&
            !cmd.getSQLOrig().toUpperCase().startsWith("DESC")) {
        int offpos = DBUtil.getInstance().getErrorOffset(conn, cmd.getSql());
        if (offpos >= 0) {
          // The limit of -1 keeps a trailing empty string, so an offset just after a newline gives
          // column 0 on the next line. For example, "select x\nfrom t" with offset 12 gives the
          // lines "select x" and "fro", so col is 3 and line is 2.
          String[] lines = cmd.getSql().substring(0, offpos).split("\n", -1);
          int col = lines[lines.length - 1].length();
          int line = lines.length;
          String errmsg = e.getMessage();
          if (conn instanceof OracleConnection) {
            Oerr oerr = new Oerr();
            try {
              errmsg = errmsg + oerr.oerr(errmsg);
            } catch (OerrException oe) {
            }
          }
          // startLine is given a +1 for the command's own line, and line counts from 1, so
          // startLine + line is the line where the error falls.
          report(ScriptRunnerDbArb.format(ScriptRunnerDbArb.LINE_COL_COMMAND_ERR, new Object[] {
                new Integer(cmd.getStartLine() + 1),
                cmd.getSql(), new Integer(cmd.getStartLine() + line),
                new Integer(col),
                ScriptRunnerDbArb.format(ScriptRunnerDbArb.SQL_ERROR, errmsg)}));
          // This stops the generic report below from repeating the error that was just reported
          // with its position.
          needfull = false;
        }
      }
      if (needfull) {
        Oerr oerr = new Oerr();
        String errmsg = e.getMessage();
        try {
          errmsg = errmsg + oerr.oerr(errmsg);
        } catch (OerrException oe) {
        }
        report(ScriptRunnerDbArb.format(ScriptRunnerDbArb.LINE_COMMAND_ERR, new Integer(cmd.getStartLine() + 1),
            cmd.getSQLOrig(),
            ScriptRunnerDbArb.format(ScriptRunnerDbArb.SQL_ERROR, errmsg)));
      }
      // SQL errors pass true and IO errors pass false; the method then returns, with unlock still
      // done in finally.
      doWhenever(true);
      return;
    } catch (IOException e) {
      report(ScriptRunnerDbArb.format(ScriptRunnerDbArb.LINE_COMMAND_ERR, new Integer(cmd.getStartLine() + 1),
          cmd.getSQLOrig(),
          ScriptRunnerDbArb.format(ScriptRunnerDbArb.IO_ERROR, e.getMessage())));
      doWhenever(false);
      return;
    } finally {
      Connections.getInstance().unlock(conn);
    }
  }
  
  public void reportDML(String stmtId, int rows) throws IOException
  {
    String word = null;
    int feedbackSetting = getScriptRunnerContext().getFeedback();
    // For example, with feedback 5, an update of 3 rows prints nothing and an update of 5 rows
    // prints a message.
    if (feedbackSetting == -2 ||
        (feedbackSetting != -1 && feedbackSetting > rows))
      return;

    if(stmtId.equals("48"))
      word = Translate.translate("inserted");
    else if(stmtId.equals("88"))
      word = Translate.translate("updated");
    else if(stmtId.equals("31"))
      word = Translate.translate("deleted");
    else if(stmtId.equals("51"))
      word = Translate.translate("merged");
    report(rows + " " + Translate.translate("rows") + " " + word);
  }

  public int processDML() throws SQLException
  {
    int rows = 0;
    try {
      stmt = conn.prepareStatement(cmd.getSql());
      // Escape processing is off so that JDBC brace escape syntax reaches the database unchanged.
      stmt.setEscapeProcessing(false);
      ArrayList<Object> obs = cmd.getBinds();
      if(obs != null && obs.size() > 0) {
        // When setBinds returns false, the statement is not run and rows stays 0.
        if (setBinds(stmt, obs)) {
          rows = stmt.executeUpdate();
        }
      } else // no input binds but the statement may have some
        rows = stmt.executeUpdate();
    } catch (SQLException e) {
      if (stmt != null)
        stmt.close();
      throw (e);
    } finally {
      if (stmt != null)
        stmt.close();
    }
    return rows;
  }

  public void executeQuery() throws SQLException, IOException {
    ResultSet rs = null;
    boolean go = true;
    try {
      stmt = conn.prepareStatement(cmd.getSql());
      stmt.setEscapeProcessing(false);
      // Unlike processDML, the binds are parsed from the SQL text here rather than taken from
      // cmd.getBinds().
      List binds = DBUtil.getBinds(cmd.getSql(), true);
      if (binds != null && binds.size() > 0) {
        if (!setBinds(stmt, binds))
          go = false;
      }
      if (go) {
        rs = stmt.executeQuery();
        ResultSetFormatter rsf = new ResultSetFormatter();
        int ll = 0;
        //set fetch size
        String connName = Connections.getInstance().getConnectioName(conn);
        Integer fetchsize = connName == null ? null : ObjectFactory.getFactory(connName, conn).getConnectionTypeDescriptor().getImpl().getPreferredFetchSize(); // connection types are known for named connections only
        if(fetchsize!=null){
          rs.setFetchSize(fetchsize);
        }
        // With output suppressed, rows are still fetched so that the count in the feedback message
        // is right.
        if (getScriptRunnerContext().isOutputSupressed()) {
          while (rs.next())
            ll++;
        } else {
          List options = FormatRegistry.getTypes();
          boolean found = false;
          for (Object o : options) {
            if (cmd.getSql().indexOf("/*" + (String)o + "*/") > 0) {
              IResultFormatter ft = FormatRegistry.getFormatter((String)o);
              ft.setResultSet(rs);
              ft.setRSHeaders(rs);
              ft.setEncode("UTF8");
              ft.setOutputStream(out);
              ll = ft.print();
              found = true;
            }
          }
          // The built-in html, csv and xml markers are tried only when no registered format
          // matched; otherwise the output is in SQL*Plus style.
          if (!found) {
                if (cmd.getSql().indexOf("/*html*/") > 0) {
                  ll = rsf.rset2html(rs, out);
                } else if (cmd.getSql().indexOf("/*csv*/") > 0) {
                  ll = rsf.rset2csv(rs, out);
                } else if (cmd.getSql().indexOf("/*xml*/") > 0) {
                  ll = rsf.rset2xml(rs, out);
                } else {
                  ll = rsf.rset2sqlplus(rs, conn, out);
                  
                }
            }
        }
        int feedbackSetting = getScriptRunnerContext().getFeedback();
        // For example, with feedback 10, fetching 12 rows prints "12 rows selected" and fetching 3
        // prints nothing.
        if (feedbackSetting == -1 ||
              (feedbackSetting <= ll && feedbackSetting != -2))
          report("\n" + ll + " " + Translate.translate("rows_selected") + "\n");
        rs.close();
      }
      // The statement is closed here and not in a finally block, so on an IOException it stays
      // open.
      stmt.close();
    } catch(SQLException e) {
      if (stmt != null)
        stmt.close();
      if (rs != null)
        rs.close();
      throw e;
    }
    return;
  }

  private String firstTwo(String x) {
    // The text is split on single whitespace characters, so runs of spaces produce empty tokens.
    String[] sa = x.trim().split("[ \t\n\r]");
    String s = "";
    if(sa != null)
      if(sa.length > 0)
        s = sa[0];
      if(sa.length > 1) {
        // For example, "create or replace procedure p" gives "create or replace procedure",
        // "create database link x" gives "create database link", and "drop table t" gives "drop
        // table".
        if (sa[1].equalsIgnoreCase("or") && sa[2].equalsIgnoreCase("replace")) {
          s = s + " " + sa[1] + " " + sa[2] +  " " + sa[3];
        } else if (sa.length > 2 && sa[0].equalsIgnoreCase("create") && sa[1].equalsIgnoreCase("database") && sa[2].equalsIgnoreCase("link")) {
          s = s + " " + sa[1] + " " + sa[2];
        } else {
          s = s + " "+ sa[1];
        }
      }
    return s;
  }

  public void execute(boolean report) throws SQLException, IOException {
    try {
      st = conn.createStatement();
      st.setEscapeProcessing(false);
      st.execute(cmd.getSql().trim());
      // A match must come after the first character, so for example "alter session set
      // nls_date_format=..." refreshes the cached NLS settings for the connection's database.
      if (cmd.getSql().toLowerCase().indexOf(" set nls") > 0) {
        NLSUtils.populateNLS((OracleDatabase)Connections.getInstance().getDatabase(conn));
      }
      SQLWarning w = st.getWarnings();
      // Success is reported only when there are no warnings and the caller asked for it; warnings
      // are always reported.
      if(w == null && report) {
        if (getScriptRunnerContext().getFeedback() != -2)
          report(ScriptRunnerDbArb.format(ScriptRunnerDbArb.SUCCEEDED, firstTwo(cmd.getSql())));
      } else if (w != null) {
        String head = ScriptRunnerDbArb.format(ScriptRunnerDbArb.SQL_COMMAND, firstTwo(cmd.getSql()));
        String errmsg = w.getMessage();
        if (conn instanceof OracleConnection) {
          Oerr oerr = new Oerr();
          try {
            errmsg = errmsg + oerr.oerr(errmsg);
          } catch (OerrException oe) {
          }
        }
        // One FAILED line is added to the header for each warning in the chain.
        while(w != null) {
          head = head + "\n" + ScriptRunnerDbArb.format(ScriptRunnerDbArb.FAILED, errmsg);
          w = w.getNextWarning();
        }
        report(ScriptRunnerDbArb.format(ScriptRunnerDbArb.LINE_COMMAND_ERR, new Integer(cmd.getStartLine() + 1),
            cmd.getSQLOrig(), head));
      }
    } catch (SQLException e) {
      if (st != null)
        st.close();
      throw (e);
    } finally {
      if (st != null)
        st.close();
    }
  }

  public void reportObjectAction() {
  }

  public void reportThreeWord() {
    String[] words = null;
    // For example, "grant select on t to u" reports "grant select on"; the command is expected to
    // have at least three tokens.
    words = cmd.getSql().split("[ \n\r\t]");
    if (getScriptRunnerContext().getFeedback() != -2)
      report(ScriptRunnerDbArb.format(ScriptRunnerDbArb.SUCCEEDED, words[0] + " " + words[1] + " " + words[2]));
  }


}
