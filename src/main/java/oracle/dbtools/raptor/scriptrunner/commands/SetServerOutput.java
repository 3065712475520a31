/*
 * Registered under the name "serveroutput". doHandle turns the session's DBMS_OUTPUT buffer on or
 * off from the command's third word. After a command on an OracleConnection, doEnd reads the
 * buffered text through DBUtil.getDBMSOUTPUT and writes it to script output.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.jdbc.driver.OracleConnection;

public class SetServerOutput extends AbstractSetCommand {

    public SetServerOutput() {
        super("serveroutput");
    }

    @Override
    public void doBegin(Connection connection, ScriptRunnerContext context, SQLCommand command) {}

    @Override
    public void doEnd(Connection connection, ScriptRunnerContext context, SQLCommand command ) {
        if (connection instanceof OracleConnection) {
            String b = DBUtil.getInstance().getDBMSOUTPUT(connection);
            // A result that is a lone newline counts as no output and is not written.
            if (! b.equals("\n")) {            
                try {
                    context.getOutputStream().write(b.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }    
    }

	@Override
	public void doHandle(Connection conn, ScriptRunnerContext ctx,
			SQLCommand cmd) {
		// the session buffers DBMS_OUTPUT only while it is enabled
		boolean on = cmd.getSql().trim().toLowerCase().split(" ")[2].equals("on");
		CallableStatement cs = null;
		try {
			// Passing null to dbms_output.enable asks for an unlimited buffer size.
			cs = conn.prepareCall(on ? "begin dbms_output.enable(null); end;" : "begin dbms_output.disable; end;");
			cs.execute();
		} catch (SQLException e) {
			try {
				// A database error is written to script output, and the statement is closed in the
				// finally block either way.
				ctx.getOutputStream().write(("Error calling dbms_output:" + e.getMessage()).getBytes());
			} catch (IOException ignore) {
			}
		} finally {
			if (cs != null) {
				try {
					cs.close();
				} catch (SQLException ignore) {
				}
			}
		}
	}

}
