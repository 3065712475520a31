package oracle.dbtools.logging;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.LogManager;

/**
 * java.util.logging Handler that forwards the records it is given to the
 * logging page, each once. Records published before a page is set are dropped.
 */
public class LogPaneHandler extends Handler {

	private static volatile ILoggingPage s_page;
	/** The record last forwarded to the page. */
	private static LogRecord s_last;

	/**
	 * Makes the page the target of all LogPaneHandlers, puts it into the log
	 * window and hangs a LogPaneHandler on the root logger if it has none.
	 */
	public static synchronized void setLogPage(ILoggingPage page) {
		s_page = page;
		if (page instanceof AbstractLogPage) {
			LogManager.getLogManager().addPage((AbstractLogPage) page);
		}
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers()) {
			if (h instanceof LogPaneHandler)
				return;
		}
		root.addHandler(new LogPaneHandler());
	}

	/**
	 * A record goes up the logger tree, so it reaches every LogPaneHandler on
	 * the way (setloglevel hangs one on the logger it changes): the page gets
	 * it once.
	 */
	@Override
	public void publish(LogRecord record) {
		ILoggingPage page = s_page;
		if (page != null && isLoggable(record)) {
			synchronized (LogPaneHandler.class) {
				if (record == s_last)
					return;
				s_last = record;
			}
			page.log(record);
		}
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
