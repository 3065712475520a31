/*
 * Worker thread that reads UTF-8 text lines from a pipe and copies them in batches into a Swing
 * Document and/or a MessagePage log. When a ProgressPanel is set, it also posts each batch's start
 * as the progress message. A line reading "force_print" ends a batch early and is not copied. When
 * the pipe ends or throws, the buffered text is flushed, the caret is moved to the end and the
 * editor is made read-only again.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.ide.log.MessagePage;
import oracle.javatools.dialogs.progress.ProgressPanel;
import oracle.javatools.editor.BasicEditorPane;

public class OutputRedirector extends Thread {
	private Logger logger = Logger.getLogger(OutputRedirector.class.getName());
	private PipedInputStream _in;
	private Document _text;
	private String _line="";
	private BufferedReader _reader;
	/**
	 * The batch loop runs i from 0 to 50 inclusive, so one batch holds up to 51 lines.
	 */
	private final int DISPLAY_NUMBER_OF_LINES = 50; // number of lines to display
	private BasicEditorPane _editor;
	private MessagePage _logPage;
	private ProgressPanel _progress;

	public OutputRedirector(PipedInputStream in, MessagePage logPage) {
		this(in, null, null, logPage);
	}
	
	public OutputRedirector(PipedInputStream in, Document text, BasicEditorPane editor) {
		this(in,  text, editor, null);
	}
	public OutputRedirector(PipedInputStream in, Document text, BasicEditorPane editor, MessagePage logPage) {
		_in = in;
		_text = text;
		_editor = editor;
		_logPage = logPage;
		
		try {
			// If the reader cannot be built, _reader stays null and the first readLine in run
			// throws, which goes straight to the catch and finally blocks.
			_reader = new BufferedReader(new InputStreamReader(_in,"UTF-8"));
		} catch (Exception e) {
			// just in case UTF-8 is not valid we will let things be
			e.printStackTrace();
		}
	}
	
	public void run() {
		StringBuffer sb = new StringBuffer();
		boolean isBare = false;
		if (_editor != null) {
			_editor.setEditable(true);
		}
		try {
			// A null from readLine ends the batch, and this check then stops the thread after that
			// last batch is flushed.
			while ( (_line != null)) {
				for (int i=0;i<=DISPLAY_NUMBER_OF_LINES && !isBare;i++) {			
					_line = _reader.readLine();
					if (_line == null) {
						break;
					}
					// The marker sets isBare, which ends the inner loop so the lines gathered so
					// far are written at once.
					if (_line.equals("force_print")) {
						_line = "";
						isBare = true;
					}
					if (!isBare) {
						sb.append(_line+"\n");
					}
				}			
				if (_text != null) {
					_text.insertString(_text.getLength(),sb.toString(),null);
				}
				// Example: if "force_print" is the first line of a batch, sb is empty and isBare
				// is set, so nothing is logged; a normal empty batch still logs a newline.
				if (_logPage!=null && (!isBare || sb.length()>0)) {
					_logPage.log(sb.toString()+"\n");
				}
				if (_progress!=null) {
					final String msg = sb.toString();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// A progress message is at most 40 characters, and an empty batch
							// leaves the old message in place; invokeLater keeps the panel update
							// on the Swing event thread.
							if (msg.length()>0 && msg.length()>40) {
								_progress.setMessage(msg.substring(0,40));
							} else if (msg.length()>0) {
								_progress.setMessage(msg);	
							}
						}
					});
				}
				sb = null;
				sb = new StringBuffer();
				moveToLastRow();
				isBare = false;
			}
		} catch (Exception e) {

			// Any exception, such as a closed pipe or a BadLocationException, ends the thread; the
			// finally block still runs.
			logger.info("Output Pipe finished");
			return;
		} finally {

			// After a normal end sb was just reset, so this inserts nothing and logs a bare
			// newline; after an exception it writes the partial batch.
			try {
				if (_text != null) {
					_text.insertString(_text.getLength(),sb.toString(),null);
				}
				if (_logPage != null) {
					_logPage.log(sb.toString()+"\n");
				}

			} catch (BadLocationException e) {
				logger.log(Level.SEVERE, "run", e);
			}
			moveToLastRow();
			if (_editor != null) {
				_editor.setEditable(false);
			}
			
		}
	}
	/**
	 * Centres the view on the document's last position so new output stays visible.
	 */
	public void moveToLastRow() {
		if (_editor != null) {
			_editor.setCaretPositionCenter(_editor.getDocument().getLength()); 
		}
	}
	public void setProgressPanel(ProgressPanel pp) {
		_progress = pp;
	}
}
