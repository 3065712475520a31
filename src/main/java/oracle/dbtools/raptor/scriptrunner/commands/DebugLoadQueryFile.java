/*
 * Handles "loadqueryfile <path>" by passing the text after the first space, along with the
 * context's output stream, to QueryUtils.loadFile.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;
import java.util.logging.Logger;

import oracle.dbtools.raptor.query.QueryUtils;
import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class DebugLoadQueryFile extends CommandListener {

	private static final String CMD = "loadqueryfile";
	private Logger logger= Logger.getLogger(this.getClass().getName());
	
	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand sql) {
	}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand sql) {
	}

	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand sql) {
		if (sql.getSql().trim().toLowerCase().startsWith(CMD)) {
    		// The argument passed keeps the leading space, since substring starts at the space
    		// itself; the command needs a space before its argument.
    		QueryUtils.loadFile(sql.getSql().substring(sql.getSql().indexOf(" ")), ctx.getOutputStream());
			return true;
		}
		return false;
	}

}
