/*
 * Runs the operating-system command written after a leading host keyword and copies its printed
 * output into the script context's output stream; only handleEvent does work.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.BufferedInputStream;
import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class Host extends CommandListener {

    private static final String HOST = "host";
    
    private long start;

    public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        if (cmd.getSql().trim().toLowerCase().startsWith(HOST)) {
            // Keeps the text from the first space on, so "host ls  -l" becomes the arguments ls
            // and -l once it is split on runs of whitespace.
            String sql = cmd.getSql().substring(cmd.getSql().indexOf(" "));
            try {
                // the command's errors come with its output, so that neither pipe fills up unread
                Process p = new ProcessBuilder(sql.trim().split("\\s+")).redirectErrorStream(true).start();
                // Nothing is sent to the command, so its input is closed at once.
                p.getOutputStream().close();
                int BUFFER_SIZE = 4096;
                BufferedInputStream bis = new BufferedInputStream(p.getInputStream(), BUFFER_SIZE);
                byte [] buffer = new byte[BUFFER_SIZE];
                int readcount;
                // Copies up to 4096 bytes per pass until the output reaches end of stream.
                while ((readcount = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    ctx.getOutputStream().write(buffer, 0,readcount);                
                }
                bis.close();
                p.waitFor();
            } catch (Exception e) {
            	e.printStackTrace();
            }
            // Reports the command as handled even when running it threw.
            return true;
        } 
        return false;
    }
}
