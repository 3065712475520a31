/*
 * Measures how long it takes to open and close an Oracle Net session to the address of each saved
 * connection. ping returns the elapsed milliseconds, or DOWN when the connect fails. As a
 * script-runner listener, the class handles the "pingall" command by writing one padded line per
 * connection to the script output.
 */
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.sql.Connection;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.net.ns.NSProtocol;

public class TNSPing extends CommandListener {
	/**
	 * Starting value of a ping result, before the connect attempt sets it.
	 */
	public static long UNKNOWN = -2;

	public static long DOWN = -1;
	public static Logger LOGGER = Logger.getLogger(TNSPing.class.getName());
	
	/**
	 * Results are discarded, so the only effect is the per-connection log line written by ping.
	 */
	public static void updateAll() {
		String [] connNames = Connections.getInstance().getConnNames();
		for(String connName : connNames) {
			ping(connName);
		}
	}

    /**
     * Return the ping time of an entry.
     * @param name connection name
     * @return long ping time (or status of the ping)
     */
	public static long ping(String name) {
		NSProtocol p = new NSProtocol();
		long res = UNKNOWN;
		long startTime = System.currentTimeMillis();
        Properties connProperties = new Properties();
        // Limits the connect attempt to 2000 ms, so an unreachable host gives DOWN in about that
        // time.
        connProperties.put("oracle.net.CONNECT_TIMEOUT", "2000");
        String user = null;
		ConnectionDescriptor conn = Connections.getInstance().getConnectionInfo(name);
		String url = conn.getURL();
		// A non-empty URL that does not start with "jdbc" is treated as a TNS name and resolved.
		// Anything else is built from the descriptor, for example "dbhost:1521:ORCL".
		if (ModelUtil.hasLength(url) && url.indexOf("jdbc") != 0) {
			// convert TNS to URL
			url = Connections.getInstance().resovleTNS2JDBCURL(conn.getURL());
		} else {
			// Connection info stored as Host:Port:SID
			url = conn.getHostname()+":"+conn.getJdbcPort()+":"+conn.getSid();
		}
		try {
		    p.connect(url, connProperties);
		    p.disconnect();
		    long endTime = System.currentTimeMillis();
		    // The measured time covers both connect and disconnect.
		    res = endTime - startTime;
		} catch (Exception e){
			res = DOWN;
			LOGGER.finest(e.getMessage());
		}
		LOGGER.fine(name+":"+res+"ms\n");
		return res;
	}

	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {}
	
	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {}
	
	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,	SQLCommand cmd) {
		boolean handled = false;
		// The command is matched exactly and case-sensitively.
		if(cmd.getSql().equals("pingall")) {

			String dots = "                                                                                 ";
			long ping;
			handled = true;
			for(String tns:Connections.getInstance().getConnNames()) {
				ping = ping(tns);
				try {
					ctx.getOutputStream().write(tns.getBytes());
					// The name is padded with spaces to 50 columns: a 10-character name gets 40
					// spaces, and names of 50 or more characters get none. A failed ping prints as
					// "-1ms". Write errors are ignored, and the loop goes on to the next
					// connection.
					ctx.getOutputStream().write((dots.substring(0, Math.max(0, 50-tns.length()))+ping+"ms\n").getBytes());
					ctx.getOutputStream().flush();
				} catch (IOException e) {
				}
			}
				
		} 
		return handled;
	}
}
