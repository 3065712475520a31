/*
 * Turns "set feed..." lines into the context's feedback setting. "off" stores -2, "on" stores -1,
 * and any other last word is parsed as an integer row count. Every matching line returns true.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.IOException;
import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class SetFeedBack extends CommandListener {

    /**
     * This prefix also matches the longer form, so "set feedback 5" is handled here and stores 5.
     */
    private static final String FEED = "set feed";

    public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        if (cmd.getSql().trim().toLowerCase().startsWith(FEED)) {
            String val = cmd.getSql().trim().substring(cmd.getSql().trim().lastIndexOf(" ")).trim();
            if (val.toLowerCase().equals("off")) {
                ctx.setFeedback(-2);
            } else if (val.toLowerCase().equals("on")) {
                ctx.setFeedback(-1);
            } else {
                try {
                    // A word that is not a number throws here, for example "set feed many", and
                    // leaves the setting unchanged.
                    ctx.setFeedback(Integer.parseInt(val));
                } catch (Exception e) {
                    try {
                        // The exception's message is written without a trailing newline.
                        ctx.getOutputStream().write(e.getLocalizedMessage().getBytes());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }
}
