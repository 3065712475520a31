/*
 * Base for listeners that keep a per-context on/off switch set by a "set <name> on|off" command,
 * and run subclass hooks around later statements while the switch is on. handleEvent stores the
 * switch in the context under a key belonging to this instance, then calls doHandle. beginEvent
 * and endEvent call doBegin and doEnd only when the stored value is Boolean.TRUE.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public abstract class AbstractSetCommand extends CommandListener {

	/**
	 * Key built from a fresh Object's default toString (class name plus hash code), so separate
	 * instances normally keep separate flags.
	 */
	private String SET_OBJECT = new Object().toString();
	private String _cmd;
	
	private AbstractSetCommand() {}
	public AbstractSetCommand(String cmd) {
		_cmd = cmd;
	}
	
	public abstract void doHandle(Connection conn, ScriptRunnerContext ctx, SQLCommand sql);
	public abstract void doBegin(Connection conn, ScriptRunnerContext ctx, SQLCommand sql);
	public abstract void doEnd(Connection conn, ScriptRunnerContext ctx, SQLCommand sql);
	
	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sql) {
		String[] w = sql.getSql().trim().toLowerCase().split(" ");
		boolean didStuff = false;
		// Splits on single spaces, so "set  foo on" with two spaces gives an empty second word and
		// does not match. A third word other than on or off leaves the flag as it was, but
		// doHandle still runs.
		if (w.length > 2 && w[0].equals("set") && w[1].equals(_cmd.toLowerCase())) {
			String v = w[2];
			if (v.toLowerCase().equals("on"))
				ctx.putProperty(SET_OBJECT, Boolean.TRUE);
			else if (v.toLowerCase().equals("off"))
				ctx.putProperty(SET_OBJECT, Boolean.FALSE);
			
			doHandle(conn, ctx, sql);
			didStuff = true;
		}
		return didStuff;
	}

	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sql) {
		if (ctx.getProperty(SET_OBJECT) == Boolean.TRUE)
			doBegin(conn,ctx,sql);
	}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sql) {
		if (ctx.getProperty(SET_OBJECT) == Boolean.TRUE) {
			doEnd(conn, ctx, sql);
		}
	}

}
