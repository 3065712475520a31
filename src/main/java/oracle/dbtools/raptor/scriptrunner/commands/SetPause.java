/*
 * Steps through a script one command at a time. handleEvent stores Boolean.TRUE or Boolean.FALSE
 * under the key "set pause" from "set pause on/off". While it is TRUE, beginEvent shows a confirm
 * dialog before each command with its position in the script, and declining sets the context's
 * exited flag.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.ide.Ide;
import oracle.ide.dialogs.MessageDialog;

public class SetPause extends CommandListener {

    private static final String PAUSE = "set pause";
    
    public void beginScript(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public void endScript(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }
    
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sqlCmd) {
      if (ctx.getProperty(PAUSE) == Boolean.TRUE) {
          // When pause is on, the context must hold an Integer under "current_cmd_count". A null
          // value would throw on intValue.
          Integer in = (Integer)ctx.getProperty("current_cmd_count");
              // The count is treated as zero-based, so a stored 0 shows "command 1 of N", where N
              // is whatever "total_cmd_count" holds.
              if (! MessageDialog.confirm(Ide.getMainWindow(), "Currrently on command " + 
                      (in.intValue() +1) + " of " + ctx.getProperty("total_cmd_count"), "Continue?", "f1_setpuasenextcommand_html")) {
                  ctx.setExited(true);
              }
      }
    }
    
    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sqlCmd) {
    }

    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        if (cmd.getSql().trim().toLowerCase().startsWith(PAUSE)) {
            // The last word decides the setting, and any word other than "on" or "off" is ignored
            // while the line still counts as handled.
            String val = cmd.getSql().trim().substring(cmd.getSql().trim().lastIndexOf(" ")).trim();
            if (val.toLowerCase().equals("on")) {
              ctx.putProperty(PAUSE, Boolean.TRUE);
            } else if (val.toLowerCase().equals("off")) {
                ctx.putProperty(PAUSE, Boolean.FALSE);
            }
            return true;
        } 
        return false;
    }
}
