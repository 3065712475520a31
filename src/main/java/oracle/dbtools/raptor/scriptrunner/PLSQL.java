/*
 * Runs one PL/SQL unit from a script, either an anonymous block or a CREATE statement for a stored
 * unit. run first takes the connection lock and then waits on the class-wide running flag, so only
 * one PL/SQL runner executes at a time. When bind scanning is on, registerOutParameters and
 * fetchOutputParameterValues work on the same parsed bind list, so OUT values flow back into the
 * context's variable map. After execution, run reads the unit type and name from the SQL text,
 * which it uses for warning properties, the "Compiled." message and the error listing.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.scriptrunner.commands.ShowErrors;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.oerr.Oerr;
import oracle.dbtools.raptor.utils.oerr.OerrException;
import oracle.dbtools.util.Debug;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleTypes;

public class PLSQL extends SQLCommandRunner
{
	/**
	 * Class-wide flag shared by every PLSQL instance; run sets it with toggleRunning before
	 * executing and flips it back in finally, and other runners poll it while it is true.
	 */
	public static boolean running = false;

	public PLSQL(SQLCommand cmd, BufferedOutputStream out) {
		super(cmd, out);
	}

	@Override
	public void run() {
		// If the connection lock cannot be taken, nothing is executed or reported.
		if(!Connections.getInstance().lock(conn))
			return;
		Debug.debug("PLSQL:" + cmd.getSql());

		String typ = "anon";
		String nam = null;

		try {
			// wait until no other PL/SQL block is running
			while (isRunning()) {
				// Prints a waiting message to standard output on each 500 ms poll, so a long block
				// produces one line per half second of waiting.
				System.out.println(ScriptRunnerDbArb.format(ScriptRunnerDbArb.LINE_COMMAND_ERR, new Integer(cmd
						.getStartLine() + 1), cmd.getSQLOrig(), ScriptRunnerDbArb.getString(ScriptRunnerDbArb.WAITING_FOR_THREAD)));
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
			// Must follow the wait loop; the matching toggle in finally restores the flag even
			// when execution throws.
			toggleRunning();
			// Statement id "27" runs through a plain Statement with escape processing off and no
			// bind handling; cstmt is also where the warnings are read later.
			if(cmd.getStmtId().equals("27")) {
				cstmt = conn.createStatement();
				cstmt.setEscapeProcessing(false);
				cstmt.executeUpdate(cmd.getSql());
			} else if (getScriptRunnerContext().getScanOn()) {
				// always use callStmt and we must scan for bind variables
				callStmt = conn.prepareCall(dbUtil.prepareNonOracleSql(cmd.getSql()));
                callStmt.setEscapeProcessing(true); 
				// Bind names parsed from the SQL; when there are none, the call runs without
				// registering any OUT parameters.
				List binds = DBUtil.getBinds(cmd.getSql(), true);
				if (binds != null && binds.size() > 0)
				{
					// If setBinds returns false, the block is not executed, but control still
					// reaches the completion report below.
					if (setBinds(callStmt, binds))
					{
						registerOutParameters ();
						int paramCount = callStmt.getParameterMetaData().getParameterCount();
						callStmt.execute();
						fetchOutputParameterValues();
					}
				} else
					callStmt.execute();
			} else {
				callStmt = conn.prepareCall(cmd.getSql());
				callStmt.execute();
			}
			Debug.debug("PLSQL Complete:");
			// Splits on space, CR, LF and '(' so that "create or replace procedure foo(x number)"
			// gives words[3] = "procedure" and words[4] = "foo", which set typ and nam; a text
			// that does not start with "create" keeps typ "anon".
			String[] words = cmd.getSql().split("[ \n\r(]");
			if(words[0].toLowerCase().equals("create")) {
				if(words[1].toLowerCase().equals("or"))
					if(words[3].toLowerCase().equals("package") && words[4].toLowerCase().equals("body"))  {
						typ = words[3] + " " + words[4];
						nam = words[5];
					} else {
					  typ = words[3]; nam = words[4];
					}
				else
					if(words[1].toLowerCase().equals("package") && words[2].toLowerCase().equals("body")) {
						typ = words[1] + " " + words[2];
						nam = words[3];
					} else {
					  typ = words[1]; nam = words[2];
					}
			}
			SQLWarning sqlw = null;
			if(cmd.getStmtId().equals("27"))
				sqlw = cstmt.getWarnings();
			else
				sqlw = callStmt.getWarnings();
			if(sqlw != null)
				if(sqlw.getMessage() != null)
				{
					// Stores the unit type and name as context properties before reporting the
					// warning text.
					if(words[2].toLowerCase().equals("body"))
						getScriptRunnerContext().putProperty("sqldev.last.err.type",typ + " BODY");
					else
						getScriptRunnerContext().putProperty("sqldev.last.err.type",typ);
					getScriptRunnerContext().putProperty("sqldev.last.err.name",nam);
					report(sqlw.getMessage());
				}
			// A feedback setting of -2 suppresses both completion messages and the error listing.
			if(typ.equals("anon")){
				if (getScriptRunnerContext().getFeedback() != -2)
					report(Translate.translate("anonymous_block_completed"));
			} else {
				if (getScriptRunnerContext().getFeedback() != -2) {
					report(typ + " " + nam + " Compiled.");
					reportErrors(typ, nam);
				}
			}
		} catch (SQLException e) {
			getScriptRunnerContext().putProperty("sqldev.error",true);
			doWhenever(true);
			String msg = e.getMessage();
			// The Oerr explanation is appended only on Oracle connections; an OerrException leaves
			// the driver message unchanged.
			if (conn instanceof OracleConnection) {
				Oerr oerr = new Oerr();
				try {
					msg = msg + oerr.oerr(msg);
				} catch (OerrException oe) {
				}
			}

			report(ScriptRunnerDbArb.format(ScriptRunnerDbArb.LINE_COMMAND_ERR, new Integer(cmd
					.getStartLine() + 1), cmd.getSQLOrig(), msg));
		} finally {
			if (cstmt != null) {
				try {
					cstmt.close();
				} catch (SQLException e) {
					// NOOP
				}
			}
			if (callStmt != null) {
				try {
					callStmt.close();
				} catch (SQLException e) {
					// NOOP
				}
			}

			// Runs whether or not execution succeeded, releasing both the connection lock and the
			// shared running flag.
			Connections.getInstance().unlock(conn);
			toggleRunning();
		}
	}

	/**
	 * Lists compile errors for the named unit through ShowErrors; beginEvent is called first with
	 * the current command.
	 */
	public void reportErrors(String typ, String nam) {
		ShowErrors showErrors = new ShowErrors();
		showErrors.beginEvent(conn, getScriptRunnerContext(), cmd); // the unit's source, for SET ERRORSWITHLINES ON
		showErrors.listErrors(conn, getScriptRunnerContext(), nam, typ);
	}

	/**
	 * Synchronized so that two threads flipping the flag do not lose an update; isRunning reads it
	 * without locking.
	 */
	public synchronized static void toggleRunning() {
		running = !running;
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * Copies OUT parameter values into the context's Bind objects after execution, converting each
	 * value by its declared type.
	 */
	private void fetchOutputParameterValues() throws SQLException
	{
		int i = 1;
		Map varMap = this.getScriptRunnerContext().getVarMap();
		List binds = DBUtil.getBinds(cmd.getSql(), true);
		String bindName;
		Bind bind;
		int bindVarsSize = binds.size();
		int cnt = bindVarsSize;
		// x and cnt fall together, so list entry x reads parameter x+1; with three binds, x=2
		// reads parameter 3 and x=0 reads parameter 1. A type that matches no branch keeps its old
		// value but is still put back into the map.
		for (int x = binds.size() - 1; x >= 0; x--) {
			if (cnt > 0)
			{
				bindName = (String)binds.get(x);
				bind = (Bind)varMap.get(bindName);
				String type = bind.getType();
				if (type.toUpperCase().indexOf("CHAR") > -1)
					bind.setValue(callStmt.getString(cnt));
				else if (type.toUpperCase().equals("NUMBER"))
					bind.setValue(callStmt.getObject(cnt) == null ? null : callStmt.getObject(cnt).toString());
				else if (type.toUpperCase().indexOf("CLOB") > -1)
					bind.setValue(DataTypesUtil.stringValue(callStmt.getObject(cnt), conn));
				else if (type.toUpperCase().equals("REFCURSOR"))
					bind.setValue(DataTypesUtil.stringValue(callStmt.getObject(cnt), conn));
				else if (type.toUpperCase().indexOf("BINARY_") > -1)
					bind.setValue(DataTypesUtil.stringValue(callStmt.getObject(cnt), conn));
				varMap.put(bindName, bind);
				cnt--;
			}
		}
	}

  /**
   * Registers an OUT parameter for each parsed bind that is defined in the variable map; i
   * advances only for those, so an undefined name takes no parameter position.
   */
  private void registerOutParameters () throws SQLException {
		int i = 1;
		List binds = DBUtil.getBinds(cmd.getSql(), true);
		String bindName;
		Map varMap = this.getScriptRunnerContext().getVarMap();
		Bind bind = null;
		for (int x = 0; x < binds.size(); x++) {
			bindName = (String)binds.get(x);
			if (varMap.containsKey(bindName)) {
				bind = (Bind)varMap.get(bindName);
				String type = bind.getType();
				//Handle nchar difference...
				if (type.toUpperCase().indexOf("NCHAR") > -1  || type.toUpperCase().indexOf("NVARCHAR") > -1  || type.toUpperCase().indexOf("NCLOB") > -1) {
					((OracleCallableStatement)callStmt).setFormOfUse(i, OraclePreparedStatement.FORM_NCHAR);
				}
				// NCHAR and NVARCHAR also contain "CHAR", so they register as VARCHAR after the
				// NCHAR form-of-use call, while NCLOB falls through to the CLOB branch.
				if (type.toUpperCase().indexOf("CHAR") > -1)
					callStmt.registerOutParameter(i, Types.VARCHAR);
				else if (type.toUpperCase().equals("NUMBER"))
					callStmt.registerOutParameter(i, Types.NUMERIC);
				else if (type.toUpperCase().indexOf("CLOB") > -1)
					callStmt.registerOutParameter(i, Types.CLOB);
				else if (type.toUpperCase().equals("REFCURSOR"))
					callStmt.registerOutParameter(i, OracleTypes.CURSOR);
				else if (type.toUpperCase().equals("BINARY_DOUBLE"))
					callStmt.registerOutParameter(i, OracleTypes.BINARY_DOUBLE);
				else if (type.toUpperCase().equals("BINARY_FLOAT"))
					callStmt.registerOutParameter(i, OracleTypes.BINARY_FLOAT);
				i++;
			}
		}
	}
}
