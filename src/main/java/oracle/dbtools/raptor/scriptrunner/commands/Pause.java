/*
 * Handles script lines that begin with "pause" by showing a modal confirm dialog over the IDE main
 * window. Any text after the first space is shown above "Paused". Declining the dialog sets the
 * context's exited flag, and the begin, end and script hooks do nothing.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.ide.Ide;
import oracle.ide.dialogs.MessageDialog;

public class Pause extends CommandListener {

	private static final String PAUSE = "pause";

	public void beginEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand cmd) {
	}

	public void endEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand cmd) {
	}

	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand cmd) {

		if (cmd.getSql().trim().toLowerCase().startsWith(PAUSE)) {
			// The limit of 2 keeps spaces inside the message: "pause check logs" gives ["pause",
			// "check logs"]. A bare "pause" gives one element, so no message line is shown.
			String[] msgs = cmd.getSql().split(" ",2);
			
			Integer in = (Integer)ctx.getProperty("current_cmd_count");
			if (! MessageDialog.confirm(Ide.getMainWindow(), (msgs.length>1?msgs[1]+"\n":"")+"Paused", "Continue?", "f1_puasenextcommand_html")) {
				// Declining only sets the exited flag on the shared context; the line is reported
				// as handled whichever answer is given.
				ctx.setExited(true);
			}
			return true;
		}

		return false;
	}

	public void beginScript(Connection conn, ScriptRunnerContext ctx,
			SQLCommand cmd) {
	}

	public void endScript(Connection conn, ScriptRunnerContext ctx,
			SQLCommand cmd) {
	}

}
