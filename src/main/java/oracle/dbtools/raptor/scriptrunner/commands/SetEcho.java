/*
 * Implements echo. handleEvent stores Boolean.TRUE or Boolean.FALSE under the property key "set
 * echo" in the context. beginEvent runs before each command and, while that property is TRUE,
 * writes the command's original text followed by a blank line.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.IOException;
import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class SetEcho extends CommandListener {

    private static final String ECHO = "set echo";
    
    private long start;

    public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        // The identity test with Boolean.TRUE matches what handleEvent stores. Any other value,
        // including none, leaves echo off.
        if (ctx.getProperty(ECHO) == Boolean.TRUE) {
            try {
                ctx.getOutputStream().write(cmd.getSQLOrig().getBytes());
                ctx.getOutputStream().write("\n\n".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
    }

    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        if (cmd.getSql().trim().toLowerCase().startsWith(ECHO)) {
            // The last word decides the setting. A word other than "on" or "off" changes nothing,
            // though the line is still reported as handled.
            String val = cmd.getSql().trim().substring(cmd.getSql().trim().lastIndexOf(" ")).trim();
            if (val.toLowerCase().equals("on")) {
                ctx.putProperty(ECHO, Boolean.TRUE);
            } else if (val.toLowerCase().equals("off")) {
                ctx.putProperty(ECHO, Boolean.FALSE);                
            }
            return true;
        } 
        return false;
    }
   
}
