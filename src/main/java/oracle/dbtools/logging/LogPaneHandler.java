package oracle.dbtools.logging;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.LogManager;

/**
 * java.util.logging Handler that forwards the records it is given to the
 * logging page. Records published before a page is set are dropped.
 */
public class LogPaneHandler extends Handler {

	private static volatile ILoggingPage s_page;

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

	@Override
	public void publish(LogRecord record) {
		ILoggingPage page = s_page;
		if (page != null && isLoggable(record)) {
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
