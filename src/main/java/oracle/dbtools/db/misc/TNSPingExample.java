/*
 * Runs two checks against the database named by one connect descriptor, each on its own thread.
 * One thread runs a timestamp query ten times through a single prepared statement on a thin JDBC
 * connection. The other opens and closes a raw network session twenty times and prints each
 * round-trip time in milliseconds. main starts both threads, so their output interleaves on the
 * shared stream.
 */
package oracle.dbtools.db.misc;

import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.driver.OracleDriver;
import oracle.net.ns.NSProtocol;
import oracle.net.ns.NetException;

/**
 * Java Port for checking listener status. Similar to tnsping.
 * 
 * Note: This does not faithfully replicate a general purpose language patterns, it is code to verify specific cases and reproduce scenarios.
 * 
 *
 */
public class TNSPingExample {


			private static PrintStream out = System.out;

	/**
	 * The same descriptor serves as the suffix of the JDBC URL and as the address for NSProtocol.
	 */
	private static String tns = "(description = " + 
	"(address = (protocol = tcp)(host = dbhost.example)(port = 1521))" + 
	"(connect_data =" + 
	" (service_name = orcl)))";
	
	public static void testThread(){
		try{
			DriverManager.registerDriver(new OracleDriver());
			Connection con = DriverManager.getConnection("jdbc:oracle:thin:@"+tns,"jdoe","<password>");
			con.setAutoCommit(false);
			// Declared final so the anonymous thread can reuse it. Each loop pass closes its
			// result set before the next execution.
			final PreparedStatement stmt = con.prepareStatement("select systimestamp from dual");
		
		Thread t = new Thread() { public void run() {
			ResultSet rs;
			try {
				for ( int i = 0; i < 10; i++) {
					rs = stmt.executeQuery();
					rs.next();
					out.println(rs.getString(1));
					rs.close();
				}
					
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}};
		t.start();
		
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void testPingThread() {
		Thread t = new Thread() { public void run() {
			NSProtocol   nsp = new NSProtocol();
			for (int i = 0; i < 20; i++) {
				try {
					// The measured time covers both connect and disconnect.
					long start = System.currentTimeMillis();
					nsp.connect(tns, new Properties());
					nsp.disconnect();
					out.println("Response:" + (System.currentTimeMillis() - start) + " ms");
				} catch (NetException e) {
					String msg = e.getMessage();
					out.println(msg);
					// Messages that contain an ORA- or TNS- code are printed as they are. Any
					// other failure is printed and followed by a no-listener line.
					if (msg.indexOf("ORA-")!=-1 || msg.indexOf("TNS-")!=-1) {
						
					} else {
						out.println("TNS-12541: TNS:no listener");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}};
		
		t.start();
	}

	public static void main(String[] args) {
		testThread();
		testPingThread();
	}
	

}
