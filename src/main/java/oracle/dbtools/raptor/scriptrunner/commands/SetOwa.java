/*
 * Registered under the name "owacgienv". Before each command with statement class "3" or "2",
 * doBegin runs a PL/SQL block that sets up the OWA CGI environment with one name/value pair. A
 * database error is reported to script output and does not stop the command.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class SetOwa extends AbstractSetCommand {

	/**
	 * Passes a count of 1 with matching name and value arrays, defining WEB_AUTHENT_PREFIX as
	 * 'WEB$'.
	 */
	public final static String OWA_INIT = "declare "
			+ " nm     owa.vc_arr;   " + " vl     owa.vc_arr;   "
			+ " begin  " + " nm(1) := 'WEB_AUTHENT_PREFIX'; "
			+ " vl(1) := 'WEB$'; " + " owa.init_cgi_env( 1, nm, vl ); "
			+ " end;";

	public SetOwa() {
		super("owacgienv");
	}

	@Override
	public void doBegin(Connection connection, ScriptRunnerContext context,
			SQLCommand command) {
		if (command.getStmtClass() == "3"
				|| command.getStmtClass() == "2") {
			CallableStatement owa_init = null;
			try {
				owa_init = connection.prepareCall(OWA_INIT);
				owa_init.execute();
				owa_init.close();
			} catch (SQLException e) {
				// A failed execute leaves the statement open, so it is closed before the message
				// is written. The message has no trailing newline.
				if (owa_init != null) {
					try {
						owa_init.close();
					} catch (SQLException ignoreclose) {
					}
				}
				try {
					context.getOutputStream().write(
							("Error calling owa.init_cgi_env:" + e
									.getMessage()).getBytes());
				} catch (IOException ignoreclose) {
				}
			}
		}
	}

	@Override
	public void doEnd(Connection connection, ScriptRunnerContext context,
			SQLCommand command) {
	}

	@Override
	public void doHandle(Connection conn, ScriptRunnerContext ctx,
			SQLCommand cmd) {
	}

}
