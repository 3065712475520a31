/*
 * Lets a script change java.util.logging levels with a "setloglevel" command. With two arguments
 * the named logger is set; with one, the root logger is set. The changed logger then gets a
 * LogPaneHandler unless it already has one.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.logging.LogPaneHandler;
import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class ChangeLoggerLevel extends CommandListener {

	private static final String CMD = "setloglevel";
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand sql) {
	}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand sql) {
	}

	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand sql) {
		if (sql.getSql().trim().toLowerCase().startsWith(CMD)) {
			// Splits the original text on runs of whitespace. "setloglevel com.x FINE" gives three
			// parts and sets logger com.x; "setloglevel WARNING" gives two and sets the root
			// logger.
			String [] args= sql.getSQLOrig().split("\\s+");
			
			Logger l = null;
		    if (args.length==3) {
				logger.info("Setting " + args[1] + " to " + args[2]);
				l = Logger.getLogger(args[1]);
				// Level.parse accepts level names or integer values and throws
				// IllegalArgumentException for anything else.
				l.setLevel(Level.parse(args[2]));
			} else if (args.length==2) {
				logger.info("Setting " + "root" + " to " + args[1]);
				l = Logger.getLogger("");
				l.setLevel(Level.parse(args[1]));
			}
		    // add a LogPaneHandler if the logger has none yet
		    if (l!=null) {
		    	// Starts true and turns false once an attached LogPaneHandler is found, so a
		    	// handler is added only when none is present.
		    	boolean foundLogPaneHandler = true;
		    	Handler[] handlers = l.getHandlers();
				for (Handler h: handlers) {
					if (h instanceof LogPaneHandler)
						foundLogPaneHandler = false;
				}
				if (foundLogPaneHandler)
					l.addHandler(new LogPaneHandler());
		    }
			// Returns true for any command with this prefix, even when the argument count matched
			// neither case and nothing changed.
			return true;
		}
		return false;
	}

}
