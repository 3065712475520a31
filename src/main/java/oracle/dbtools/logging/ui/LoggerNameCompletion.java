/*
 * Supplies completion for a text field by offering the names of loggers registered with the
 * java.util.logging LogManager. The popup calls getInsightData with the text up to the marker to
 * get matching names. completeInsight then replaces the whole field with the chosen name. Every
 * typed character may open the popup and every position is accepted, so suggestions follow each
 * keystroke.
 */
package oracle.dbtools.logging.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.javatools.controls.completionfield.FieldInsightProvider;

/**
 * Completion for existing logger names
 */
public class LoggerNameCompletion implements FieldInsightProvider {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Created on first request and then reused for every list.
	 */
	private DefaultListCellRenderer _renderer;

	/*
	 * (non-Javadoc)
	 * @see
	 * oracle.javatools.controls.completionfield.FieldInsightProvider#completeInsight(javax.swing.text.Document, int,
	 * java.lang.Object)
	 */
	@Override
	public void completeInsight(Document document, int lastMarker, Object insight) {
		try {
			// The chosen name replaces the whole document rather than being inserted at the
			// marker, so the field ends up holding exactly one logger name.
			document.remove(0, document.getLength());
			document.insertString(0, (String)insight, null);
		} catch (BadLocationException e) {
			logger.log(Level.SEVERE, "Could not Complete",e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.javatools.controls.completionfield.FieldInsightProvider#getCellRenderer()
	 */
	@Override
	public ListCellRenderer getCellRenderer() {
		if (_renderer==null) {
			_renderer = new DefaultListCellRenderer();
		}
		return _renderer;
	}

	/* (non-Javadoc)
	 * @see oracle.javatools.controls.completionfield.FieldInsightProvider#getInsightData(javax.swing.text.Document, int)
	 */
	@Override
	public Object[] getInsightData(Document document, int lastMarker) {
		// Matches keep the order in which the LogManager enumerates names; they are not sorted.
		ArrayList l = new ArrayList();
		Enumeration<String> names = LogManager.getLogManager().getLoggerNames();
		String text = null;
		try {
			// Only the text before lastMarker is used as the prefix; for example "oracle.db"
			// matches "oracle.dbtools.logging.ui.LoggingController" but not "javax.swing".
			text = document.getText(0, lastMarker);
		} catch (BadLocationException e) {
			logger.log(Level.SEVERE, "Could get Complete",e);
		}
		
		while (names.hasMoreElements()) {
			String next = names.nextElement();
			if (next.startsWith(text))
				l.add(next);
		}
		return l.toArray();

	}

	/* (non-Javadoc)
	 * @see oracle.javatools.controls.completionfield.FieldInsightProvider#handlesInsight(javax.swing.text.Document, int)
	 */
	@Override
	public boolean handlesInsight(Document document, int lastMarker) {
		// Accepted for every document and position.
		return true;
	}

	/* (non-Javadoc)
	 * @see oracle.javatools.controls.completionfield.FieldInsightProvider#isAutoPopupChar(char)
	 */
	@Override
	public boolean isAutoPopupChar(char typedChar) {
		return true;
	}
}
