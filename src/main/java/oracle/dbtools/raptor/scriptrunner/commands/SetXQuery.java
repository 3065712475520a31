/*
 * Stores "set xquery" options in the runner context, where XQuery.beginEvent reads them back to
 * build declare clauses for later xquery commands. handleEvent claims any command starting with
 * "set xquery" and files the value under one of four property names chosen by the third word.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class SetXQuery extends CommandListener {
	
	private final static String XQUERY = "set xquery";
	public final static String XQUERY_BASEURI = "xquery.baseuri";
    public final static String XQUERY_ORDERING = "xquery.ordering";
    public final static String XQUERY_NODE = "xquery.node";
    public final static String XQUERY_CONTEXT = "xquery.context";
	
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }
	
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		if (cmd.getSql().trim().toLowerCase().startsWith(XQUERY)) {
			// The limit of four parts keeps any spaces inside the value, so "set xquery baseuri a
			// b" yields option "baseuri" and value "a b".
			String[] linedef = cmd.getSql().trim().split(" ", 4);
			if (linedef[2].toLowerCase().equals("baseuri")) {
				ctx.putProperty(XQUERY_BASEURI, linedef[3]);
			} else if (linedef[2].toLowerCase().equals("ordering")) {
				ctx.putProperty(XQUERY_ORDERING, linedef[3]);
			} else if (linedef[2].toLowerCase().equals("node")) {
				ctx.putProperty(XQUERY_NODE, linedef[3]);
			} else if (linedef[2].toLowerCase().equals("context")) {
				ctx.putProperty(XQUERY_CONTEXT, linedef[3]);
			}

            // An option word other than the four known ones stores nothing, yet the command is
            // still claimed.
            return true;
		} else {
			return false;
		}
	}

}
