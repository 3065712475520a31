/*
 * Registered under the name "getpage". After a command with statement class "3" or "2", doEnd
 * fetches the page buffered by the database's OWA toolkit through one PL/SQL block and writes it
 * to script output. It then resets the session's package state with DBMS_SESSION.reset_package.
 * doBegin and doHandle do nothing.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class SetGetPage extends AbstractSetCommand {
    
    /**
     * Bind 1 sets the maximum number of lines requested, and OWA.GET_PAGE overwrites nlns with the
     * number actually returned. The lines are joined into one VARCHAR2 of at most 32767 characters
     * and returned through bind 2, with the count through bind 3. A count below 1 returns null
     * text.
     */
    public final static String GET_PAGE = 
        "declare nlns number;\n"
      + " buf_t varchar2(32767);\n"
      + " lines htp.htbuf_arr;\n"
      + "begin\n"
      + "  nlns := ?;\n"
      + "  OWA.GET_PAGE(lines, nlns);\n"
      + "  if (nlns < 1) then\n"
      + "   buf_t := null;\n"
      + "  else \n"
      + "   for i in 1..nlns loop\n"
      + "     buf_t:=buf_t||lines(i);\n"
      + "   end loop;\n"
      + "  end if;\n"
      + "  ? := buf_t; ? := nlns;\n"
      + "end;"
      ;

    /**
     * DBMS_SESSION.reset_package clears the state of every package in the session, not only OWA's.
     */
    public final static String RESET =
        "begin " +
        " DBMS_SESSION.reset_package; " +
        " end;";
    
    public SetGetPage() {
        super("getpage");
    }

    @Override
    public void doBegin(Connection connection, ScriptRunnerContext context, SQLCommand command) {}

    @Override
    public void doEnd(Connection connection, ScriptRunnerContext context, SQLCommand command ) {
        if (command.getStmtClass() == "3"
            || command.getStmtClass() == "2") {
          try {
            // The page is read before the reset, since the reset clears the package state the page
            // is read from.
            context.getOutputStream().write(getDataBlock(connection).getBytes());
            if (command.getStmtClass() == "3"
                || command.getStmtClass() == "2") {
               CallableStatement reset_package = null;
               try {
                  reset_package = connection.prepareCall(RESET);
                  reset_package.execute();
                  reset_package.close();
               } catch (SQLException e) {
                 // A failed execute leaves the statement open, so it is closed here before the
                 // error text is written to script output.
                 if (reset_package != null) {
                     try {
                         reset_package.close();
                        } catch (SQLException ignoreclose) {}
                     }    
                  try {
                     context.getOutputStream().write(("Error calling DBMS_SESSION.reset_package;:"+e.getMessage()).getBytes());
                  } catch (IOException ignoreclose) {}
               }
            }
          } catch (IOException e) {
            e.printStackTrace();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        }
    }

    @Override
    public void doHandle(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {}
    
    private String getDataBlock( Connection conn ) throws SQLException {

        CallableStatement get_page = null;
        try {
            // At most 128 lines are requested in one call.
            final int s = 128; 
            int nlns = s;
            get_page = conn.prepareCall(GET_PAGE);
            get_page.setInt( 1, nlns);
            get_page.registerOutParameter( 2, Types.VARCHAR);
            get_page.registerOutParameter( 3, Types.BIGINT);
            get_page.execute();

            
            int n = get_page.getInt(3);
            // Any positive line count returns the joined text. Zero or less returns an empty
            // string, so nothing visible is written.
            if (n>=s||n>0) {
                return get_page.getString(2);
            } else {
                return "";
            }
        } finally {
            // Closing happens whether execute succeeds or throws, and any error from close is
            // ignored.
            if (get_page != null) {
                try {
                    get_page.close();
                } catch (Exception e) {}
            }   
        }
    }

}
