package oracle.dbtools.logging;

import java.util.logging.LogRecord;

/**
 * A page that shows java.util.logging records; LogPaneHandler forwards the
 * records it publishes to the page set with LogPaneHandler.setLogPage.
 */
public interface ILoggingPage {
	void log(LogRecord record);
}
