/*
 * Times each command. handleEvent stores Boolean.TRUE or Boolean.FALSE under "set timing". While
 * it is TRUE, beginEvent records the wall-clock start in a field and endEvent writes the elapsed
 * milliseconds to script output. Because start is one field per listener instance, begin and end
 * calls for different commands must not interleave.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.IOException;
import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class SetTiming extends CommandListener {

    private static final String TIMING = "set timing";
    
    /**
     * Start time in milliseconds from the latest beginEvent. It is only refreshed while timing is
     * on.
     */
    private long start;

    public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        if (ctx.getProperty(TIMING) == Boolean.TRUE) {
            start = System.currentTimeMillis();
        }
    }

    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    	// The "set timing" line itself is skipped. For "set timing on", beginEvent ran while
    	// timing was still off and left start stale, so printing would give a wrong figure.
    	if (ctx.getProperty(TIMING) == Boolean.TRUE && !cmd.getSql().trim().toLowerCase().startsWith(TIMING)) {
            long end = System.currentTimeMillis();
            // MessageFormat groups the digits of the long, so 1234 ms prints as "1,234ms elapsed"
            // in an English locale.
            String msg = MessageFormat.format("{0}ms elapsed\n", (end-start));
           
            try {
                ctx.getOutputStream().write(msg.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            
        }
    }

    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        if (cmd.getSql().trim().toLowerCase().startsWith(TIMING)) {
            String val = cmd.getSql().trim().substring(cmd.getSql().trim().lastIndexOf(" ")).trim();
            if (val.toLowerCase().equals("on")) {
                ctx.putProperty(TIMING, Boolean.TRUE);
            } else if (val.toLowerCase().equals("off")) {
                ctx.putProperty(TIMING, Boolean.FALSE);                
            }
            return true;
        } 
        return false;
    }
}
