package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.IOException;
import java.sql.Connection;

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
		// nothing

	}

}
