/*
 * Handles SHOW USER by writing the connection's user name, taken from its JDBC metadata, and a
 * newline to the runner's output stream. Any failure is reported on standard error, and the
 * command is claimed either way.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class ShowUser extends CommandListener {
	
	private final static String CMD = "show user";
	
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }
	
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		if (cmd.getSql().trim().toLowerCase().startsWith(CMD)) {
			// print the name
			try {
				// getBytes encodes the name with the platform default charset.
				ctx.getOutputStream().write(conn.getMetaData().getUserName().getBytes());
				ctx.getOutputStream().write("\n".getBytes());
			} catch (Exception e) {
				System.err.println("Could not print user.");
			}
			return true;
		} else {
			return false;
		}
	}

    public void beginScript(Connection conn, ScriptRunnerContext ctx,
            SQLCommand cmd) {
    }

    public void endScript(Connection conn, ScriptRunnerContext ctx,
            SQLCommand cmd) {
    }

}
