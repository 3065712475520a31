/*
 * Sets the context's suppress-output flag from "set term" lines: "off" stores TRUE and "on" stores
 * FALSE. Other words leave the flag unchanged, and every matching line reports handled. The prefix
 * also matches longer forms such as "set termout off".
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class SetTerm extends CommandListener {

    private static final String TERM = "set term";

    public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        if (cmd.getSql().trim().toLowerCase().startsWith(TERM)) {
            // The setting is the last space-separated word, so "set termout off" gives "off".
            String val = cmd.getSql().trim().substring(cmd.getSql().trim().lastIndexOf(" ")).trim();
            if (val.toLowerCase().equals("off")) {
                ctx.setSupressOutput(Boolean.TRUE);
            } else if (val.toLowerCase().equals("on")) {
            	ctx.setSupressOutput(Boolean.FALSE);
            }
            return true;
        } 
        return false;
    }
}
