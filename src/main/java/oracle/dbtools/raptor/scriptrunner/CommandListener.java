/*
 * Callbacks CommandRegistry calls per connection: handleEvent until one returns true, beginEvent
 * and endEvent per command, and no-op beginScript and endScript per script.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.sql.Connection;

public abstract class CommandListener {
	public CommandListener() {}

	public abstract boolean handleEvent(Connection conn,
			ScriptRunnerContext ctx, SQLCommand cmd);
	
	public abstract void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd);
	public abstract void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd);
	
	public void beginScript(Connection conn, ScriptRunnerContext ctx, SQLCommand[] cmds) {};
	public void endScript(Connection conn, ScriptRunnerContext ctx, SQLCommand[] cmds) {};

}
