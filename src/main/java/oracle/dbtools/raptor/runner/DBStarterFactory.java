/*
 * Lets the IDE run or debug a runnable PL/SQL source node against the connection named in its URL.
 * canStart checks the process and node kinds, resolves the node's run target and asks the process
 * whether it can run on that database, and createStarter wraps that target in a PlSqlStarter. The
 * starter opens its own connection and shows a dialog to get the PL/SQL text. On a worker thread
 * it runs any helper-supplied setup commands, then the block, then any follow-up commands, and
 * echoes DBMS_OUTPUT to the run log. Completion is handed back to the Swing thread, where the
 * connection is closed.
 */
package oracle.dbtools.raptor.runner;

import java.io.File;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;

import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.log.StyledMessage;
import oracle.ide.model.DefaultDisplayable;
import oracle.ide.model.Displayable;
import oracle.ide.model.Node;
import oracle.ide.runner.AbstractStarterFactory;
import oracle.ide.runner.RunProcess;
import oracle.ide.runner.Starter;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.jdeveloper.runner.DatabaseRunHelper;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.JStarter;
import oracle.jdeveloper.runner.JStarterFactory;
import oracle.jdevimpl.runner.RunMgrArb;
import oracle.jdevimpl.runner.debug.DebuggingProcess;

/**
 * StarterFactory for DB Run.
 */

public class DBStarterFactory extends AbstractStarterFactory implements JStarterFactory
{
    private Logger logger = Logger.getLogger(DBStarterFactory.class.getName());

    public String getName()
    {
        return null;
    }

    public Object canStart(RunProcess process, Node node, List errors)
    {
        // Any other process or node kind returns null without adding an error.
        if (    process instanceof JRunProcess
            &&  node instanceof RunnableSourceNode)
        {
            // findBaseTarget records in errors why a node cannot run; the object it returns is
            // what createStarter later receives as baseTarget.
            Object baseTarget = findBaseTarget(node, errors);
            if (null != baseTarget)
            {
                try
                {
                    // A DBException from looking up the database is reported as an error message
                    // instead of propagating.
                    if (process.canRun("Database", getDatabase(node), node, errors))
                    {
                        return baseTarget;
                    }
                }
                catch (DBException dbe)
                {
                    errors.add(dbe.getLocalizedMessage());
                }
            }
        }
        return null;
    }

    public Starter createStarter(RunProcess process, Node node, Object baseTarget)
    {
        // The cast holds because canStart only returns the node's run target, which is a
        // RunnableSourceNode.
        RunnableSourceNode rsn = (RunnableSourceNode) baseTarget;
        return new PlSqlStarter((JRunProcess) process, rsn);
    }

    public boolean enableRunDebugActions(Context context)
    {
        Node actNode = RunProcess.getContextNodeForRun(context);
        // Enabled only when the RUNNABLE property is the string "true", ignoring case; a missing
        // property parses as false.
        if (    actNode instanceof RunnableSourceNode
            &&  Boolean.parseBoolean((String) ((RunnableSourceNode) actNode).getProperty("RUNNABLE")))
        {
            return true; // anonymous block is always runnable
        }
        return false;
    }

    public Displayable getDisplayable(RunProcess process, Context context, Node runNode, Object runTarget)
    {
        // Label and icon come from resource lookups and are the same whatever process, context or
        // target is passed.
        Displayable d = new DefaultDisplayable()
        {
            public String getShortLabel() { return RunMgrArb.getString(86); }
            public Icon getIcon() { return ConnectionArb.getIcon(269);}
        };

        return d;
    }

    private static Object findBaseTarget(Node node, List errors)
    {
        // Check "DB" object type and that we can run it
        if (DBURLFormatHelper.isDBURL(node.getURL()))
        {
            // Each failing branch adds exactly one message to errors and falls through to return
            // null.
            if (node instanceof RunnableSourceNode)
            {
                RunnableSourceNode rtn = ((RunnableSourceNode) node).getRunTarget ();
                if (null != rtn)
                {
                    return rtn;
                }
                else
                    errors.add ("Source does not have a runnable target.");
            }
            else
                errors.add ("Not a runnable DB source");
        }
        else
            errors.add(RunMgrArb.format(87, node.getShortLabel ()));
        return null;
    }

    private static Database getDatabase(Node node) throws DBException
    {
        String cName = DBURLFormatHelper.getConnectionName(node.getURL ());
        // Unlike PlSqlStarter.getDatabase, this lookup opens no separate execution connection.
        return Connections.getInstance().getDatabase(cName, true);
    }

    // Implements the actual runner for a PL/SQL session...
    class PlSqlStarter extends JStarter
    {
        // the PL/SQL block
        private TextBuffer buf;

        // the target
        private RunnableSourceNode target;

        /**
         * Set by getDatabase after a successful connect and cleared by disconnect; a non-null
         * value is what start and disconnect take to mean the execution connection is open.
         */
        private Database database;

        // the actual connection used to execute code
        private Connection executionConnection;

        /** Flag, has database tried to connect? */
        private boolean connectHappened;

        /** Flag, does DB support {call ...} syntax? */
        private boolean dbSupportsCall;

        /**
         * Used with withParens false because its two placeholders are bound as OUT parameters in
         * logDbmsOutput.
         */
        private static final String DBMS_OUTPUT_GET_LINE = "DBMS_OUTPUT.GET_LINE( ?, ? )";

        PlSqlStarter(JRunProcess process, RunnableSourceNode target)
        {
            // No starter target is passed to JStarter; the process is kept in jrunProcess, which
            // logging and finishing use.
            super(process, null);
            this.jrunProcess = process;
            this.target = target;
        }

        private Database getDatabase()
        {
            // connectHappened is set only after both connection calls return, so a failed attempt
            // leaves it false and a later call tries again; after success the non-null database
            // already skips this block.
            if (database == null && !connectHappened)  // If we already tried, don't bother again...
            {
                URL url = target.getURL();
                if (url != null)
                {
                    String cName = DBURLFormatHelper.getConnectionName(url);
                    if (cName != null)
                    {
                        try
                        {
                            jrunProcess.getLogPage().
                                    log(RunMgrArb.format(90, cName));
                            // All statements of the run go through this connection, obtained
                            // separately from the Database object; disconnect closes it.
                            executionConnection = Connections.getInstance().getUniqueConnection(cName);
                            database = Connections.getInstance().getDatabase(cName);
                            connectHappened = true;
                            // A database that is not an OracleDatabase counts as type 0.
                            // dbSupportsCall is true only for types other than 0 and 1, and makes
                            // getSQL build the {call} form instead of BEGIN ... END blocks.
                            int dbType = (database instanceof OracleDatabase)
                                ? (((OracleDatabase) database).getOracleDatabaseType())
                                : 0;
                            dbSupportsCall = ((0 != dbType) && (1 != dbType));
                        }
                        catch (DBException dbe)
                        {
                            // Either exception leaves database null, so start returns false
                            // without running anything.
                            dbe.printStackTrace();
                        }
                        catch (CMException cme)
                        {
                            // no connection was made; the database stays unset
                        }
                    }
                }
            }
            return database;
        }

        private void disconnect()
        {
            // Repeat calls do nothing because database is cleared; a close error is ignored so it
            // is still cleared.
            if (null != database)
            {
                jrunProcess.getLogPage().log(RunMgrArb.format(91, database.getConnectionName()));
                try
                {
                    executionConnection.close();
                }
                catch (SQLException e)
                {
                }
                database = null;
            }
        }

        public File getStartDirectory()
        {
            return null;
        }

        public String[] getStartCommand()
        {
            return null;
        }

        /**
         * Always allowed; a missing connection is detected in start instead.
         */
        public boolean canStart(List errorList)
        {
            return true;
        }

        public boolean start()
        {
            if (getDatabase() != null)
            {
                // Debug mode is inferred from the process type and passed to the dialog.
                boolean isDebugging = jrunProcess instanceof DebuggingProcess;

                buf = PlSqlRunnerPanel.runDialog(target, isDebugging, false);
                // A null buffer from the dialog ends the run before any SQL is sent and closes the
                // connection just opened.
                if (buf == null)
                {
                    disconnect();
                    return false;
                }
                // The helper is optional; without one no extra commands run and the block executes
                // without waiting.
                DatabaseRunHelper hdlr = (DatabaseRunHelper) jrunProcess.getValue(
                        "Database",
                        database, "DatabaseRunHelper");
                final DatabaseRunHelper databaseRunHelper = hdlr;        // Must be final for passing to thread
                // Row 0 holds commands run before the block and row 1 commands run after it;
                // missing rows are skipped.
                final String[][] dbCommands = (databaseRunHelper != null ?
                        databaseRunHelper.getDatabaseCommands(database) :
                        (String[][]) null);

                //
                // The runnable task - we want this to run in a worker thread because now we might wait for other sessions.
                // Be careful about threading bugs. Do not trigger updates of the UI in this thread.
                //
                Thread thread = new Thread("PL/SQL Starter Thread")
                {
                    public void run()
                    {
                        boolean errors = false;
                        // If cannot enable DBMS Output, that's OK, continue running anyway.
                        enableDbmsOutput();

                        if (    dbCommands != null
                            && dbCommands.length >= 1
                            && dbCommands[0] != null)
                        {
                            int len = dbCommands[0].length;
                            int errorCode;
                            for (int i = 0; i < len; i++)
                            {
                                // The first failing setup command is reported to the helper with
                                // its row, index and error code and stops the loop; errors then
                                // keeps the block and follow-up commands from running.
                                if (0 != (errorCode = executeSQL(dbCommands[0][i], true)))
                                {
                                    if (databaseRunHelper != null)
                                    {
                                        databaseRunHelper.handleDatabaseError(dbCommands, 0, i, errorCode);
                                    }
                                    errors = true;
                                    break;
                                }
                            }
                        }

                        // A helper whose waitForDatabase returns false also skips the block, but
                        // the run is still finished below.
                        if (    errors == false
                            &&  (databaseRunHelper == null || databaseRunHelper.waitForDatabase()))
                        {
                            // Failures are already logged by executePlSqlNode; only the vendor
                            // code comes back, or 0.
                            int plSqlErrorCode = executePlSqlNode();

                            // for these error codes the DBMS output is not logged
                            boolean dontLogMessage = (    (database instanceof OracleDatabase)
                                                        && (    (plSqlErrorCode == 6543)
                                                             || (plSqlErrorCode == 30687)));

                            if (dbCommands != null  // post-run commands
                                    && dbCommands.length >= 2
                                    && dbCommands[1] != null)
                            {
                                int len = dbCommands[1].length;
                                int errorCode;
                                // Unlike the setup loop, every follow-up command is attempted even
                                // after one fails, and each failure goes to the helper.
                                for (int i = 0; i < len; i++)
                                {
                                    errorCode = executeSQL(dbCommands[1][i], true);
                                    if (errorCode != 0 && databaseRunHelper != null)
                                    {
                                        databaseRunHelper.handleDatabaseError(dbCommands, 1, i, errorCode);
                                    }
                                }
                            }
                            // Output is read only after the follow-up commands have run, through
                            // the same connection as the block.
                            if (dontLogMessage == false)
                            {
                                logDbmsOutput();
                            }
                        }

                        // Once this thread ends, finish the run on the UI thread
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                // Runs on the Swing thread so the worker never touches the UI; the
                                // process is told first, then finished() closes the connection.
                                jrunProcess.finished();
                                finished();
                            }
                        });
                    }
                };
                // start returns as soon as the worker is launched; completion is signalled only
                // through the invokeLater above.
                thread.start();
                return true; // Running!
            }

            // Reached only when no database could be obtained.
            disconnect();
            return false;
        }

        private void logMsg(String msg)
        {
            logMsg(msg, null);
        }

        private void logMsg(String msg, AttributeSet as)
        {
            if (null != msg)
            {
                // A newline is added only when missing, so each message ends in exactly one; null
                // messages, such as the last empty DBMS_OUTPUT fetch, are dropped.
                if (!msg.endsWith("\n"))
                    msg += "\n";

                if (as == null)
                {
                    jrunProcess.log(msg);
                }
                else
                {
                    jrunProcess.log(new StyledMessage(as, msg));
                }
            }
        }

        /**
        * Returns the error code or 0 if none.
        */
        private int executeSQL(String sqlToExecute, boolean logSQL)
        {
            // Stays 0; a non-zero result comes only from handleError.
            int rc = 0;
            if (logSQL)
            {
                boolean first = true;
                // Each line of a multi-line statement is logged separately: the first after the
                // resource prompt, the rest after blanks of the same length so they line up, so
                // with a five-character prompt a three-line statement shows its second and third
                // lines after five spaces.
                StringBuffer prior = new StringBuffer(RunMgrArb.getString(92));
                String prompt = prior.toString();
                for (StringTokenizer st = new StringTokenizer(sqlToExecute, "\n"); st.hasMoreTokens(); )
                {
                    String sql = st.nextToken();
                    logMsg(prompt + sql + "\n");
                    if (first)
                    {
                        for (int i = prior.length() - 1; i >= 0; --i)
                            prior.setCharAt(i, ' ');
                        prompt = prior.toString();
                        first = false;
                    }
                }
            }
            Statement stmt
                    = null;
            try
            {
                stmt = executionConnection.createStatement();
                stmt.execute(sqlToExecute);
            }
            catch (SQLException se)
            {
                // The error is logged only when the statement was, so setup calls made with false
                // fail silently.
                return handleError(se, logSQL);
            }
            finally
            {
                // The statement is closed whether execution succeeded or failed; a close error is
                // ignored.
                if (null != stmt)
                {
                    try
                    {
                        stmt.close();
                    }
                    catch (Exception e)
                    {

                    }
                    stmt = null;
                }
            }
            return rc;
        }

        private int handleError(SQLException se, boolean logError)
        {
            // The vendor error code is what callers compare with 0 and with specific codes.
            int rc = se.getErrorCode();
            String msg = se.getMessage();

            if (logError)
            {
                logMsg(msg, RunProcess.getSystemErrAttributeSet());
            }

            return rc;
        }

        private int executePlSqlNode()
        {
            int rc = 0;

            if (null != buf)
            {
                // The whole dialog buffer is sent as one statement.
                String sqlToExecute = buf.getString(0, buf.getLength());
                Statement stmt = null;
                try
                {
                    stmt =
                            executionConnection.createStatement();

                    stmt.setEscapeProcessing(false); // keep JDBC escape syntax such as '{...}' as written
                    stmt.execute(sqlToExecute);
                }
                catch (SQLException se)
                {
                    rc = handleError(se, true);
                }
                finally
                {
                    if (null != stmt)
                    {
                        try
                        {
                            stmt.close();
                        }
                        catch (Exception e)
                        {

                        }
                        stmt = null;
                    }
                }
            }

            return rc;
        }

        private String getSQL(String packageName, boolean withParens)
        {
            // Uses the form chosen when connecting, so it is only meaningful after getDatabase has
            // succeeded.
            return getSQL(packageName, dbSupportsCall, withParens);
        }

        private String getSQL(String packageName,
                boolean dbSupportsCall,
                boolean withParens)
        {
            StringBuffer sql = new StringBuffer(100);
            // For "DBMS_OUTPUT.ENABLE" with parens this yields "{ CALL DBMS_OUTPUT.ENABLE()}", or
            // "BEGIN DBMS_OUTPUT.ENABLE; END;" without call support, where withParens has no
            // effect.
            if (dbSupportsCall)
                sql.append("{ CALL ");
            else
                sql.append("BEGIN ");
            sql.append(packageName);  // "DBMS_OUTPUT.ENABLE"
            if (dbSupportsCall)
            {
                if (withParens)
                    sql.append("()");
                sql.append("}");
            }
            else
                sql.append("; END;");
            return sql.toString();
        }

        private void enableDbmsOutput()
        {
            // Errors are neither logged nor acted on, so the run goes ahead even if DBMS_OUTPUT
            // cannot be enabled.
            executeSQL(getSQL("DBMS_OUTPUT.DISABLE", true), false);
            executeSQL(getSQL("DBMS_OUTPUT.ENABLE", true), false);
        }

        private void logDbmsOutput()
        {
            // One line is fetched per call until the status says none remain or a call fails.
            while (true)
            {
                CallableStatement stmt =
                        null;

                try
                {
                    String sql = getSQL(DBMS_OUTPUT_GET_LINE, false);
                    stmt =
                            executionConnection.prepareCall(sql);

                    // Parameter 1 receives the line and parameter 2 the status.
                    stmt.registerOutParameter(1, Types.VARCHAR);
                    stmt.registerOutParameter(2, Types.INTEGER);

                    stmt.execute();

                    String line = stmt.getString(1);
                    int status = stmt.getInt(2);

                    // The line is logged before the status check; when none is left it is null and
                    // logMsg skips it.
                    logMsg(line, RunProcess.getSystemOutAttributeSet());

                    // a positive status means there are no more lines
                    if (status > 0)
                    {
                        break;
                    }
                }
                catch (Exception e)
                {
                    // Any failure stops reading so the loop cannot spin, and goes to the logger
                    // rather than the run log.
                    logger.log(Level.SEVERE, "logDbmsOutput", e);
                    break;
                }
                finally
                {
                    if (stmt != null)
                    {
                        try
                        {
                            stmt.close();
                        }
                        catch (Exception f)
                        {

                        }
                        stmt = null;
                    }
                }
            }
        }

        public boolean canTerminate()
        {
            // Runs cannot be stopped from the IDE; terminate does nothing.
            return false;
        }

        public void terminate()
        { }

        public void finished()
        {
            // The execution connection is closed before the base class finishes the run.
            disconnect();
            super.finished();
        }
    }            // end of inner class PlSqlStarter
}
