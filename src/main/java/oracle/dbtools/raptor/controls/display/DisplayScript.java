/*
 * Runs a report's SQL as a script and streams its output into a read-only PL/SQL editor with line
 * numbers and current-line highlighting. init builds the editor and scroll pane once and is called
 * by getUI, refresh and addActions. refresh clears the document, starts a ScriptRunner whose
 * output goes through a pipe to an OutputRedirector thread that writes into the document.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.scriptrunner.OutputRedirector;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controller.ContextMenu;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class DisplayScript extends DisplayAdapter {
	private BasicEditorPane _codeArea;
	private JScrollPane _spSql;

	public DisplayScript() {
		super();
	}

	public void init() {
		if (_codeArea == null) {

			_codeArea = EditorFactory.createIdeEditorPane();
			_codeArea.setText("");

			// The document name gives the pane a PL/SQL-named document.
			_codeArea.setDocument(new BasicDocument("foo.plsql"));

			// install support for highlighting the current line
			_codeArea.installPlugin(new LineHighlightPlugin());

			_codeArea.setText("");

			_codeArea.setEditable(false);

			// add line numbers to the editor
			LineGutterPlugin lineNumbers = new LineGutterPlugin();

			// install the plugin which displays line numbers
			_codeArea.installPlugin(lineNumbers);

			_spSql = new JScrollPane(_codeArea,
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			// The row header must be the gutter itself for line numbers to sit beside the text.
			_spSql.setRowHeaderView(lineNumbers);
		}
	}

	@Override
	public JComponent getUI() {
		init();
		return _spSql;
	}

	@Override
	public void refresh(boolean force) {
		init();
		// Holding the connection's monitor keeps other code that synchronizes on the same
		// connection from using it while the runner is set up and started.
		synchronized(getConnection()){
			try {

				// Removes all text so each run starts from an empty document.
				_codeArea.getDocument().remove(0, _codeArea.getDocument().getLength());
				ScriptRunner sr = new ScriptRunner(getQuery().getSql(),
						getConnection());
				// Made editable while the runner and redirector are set up, then read-only again
				// after they start.
				_codeArea.setEditable(true);
				sr.setScriptRunnerContext(new ScriptRunnerContext());
				PipedInputStream in = new PipedInputStream();
				@SuppressWarnings("unused")
				PipedOutputStream out0 = null;
				// Everything the runner writes goes into the pipe whose reading end is handed to
				// the redirector below.
				sr.setOut(new BufferedOutputStream(new PipedOutputStream(in)));
				sr.start();
				OutputRedirector redirector = new OutputRedirector(in,
						_codeArea.getDocument(), _codeArea);
				redirector.setName("Report output reader");
				redirector.start();
				_codeArea.setEditable(false);
				_codeArea.getText();

			} catch (Exception ex) {
				ExceptionHandler.handleException(ex);
			}
		}
	}

	@Override
	public void addActions(final ArrayList<ObjectAction> actions) {
		if (actions != null) {
			MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mousePressed(java.awt.event.MouseEvent event) {
					// Only the right mouse button opens the menu; a new menu is built on each
					// press.
					if (event.getButton() == MouseEvent.BUTTON3) {

						ContextMenu menu = new ContextMenu();
						for (ObjectAction a : actions) {
							menu.add(a.getMenuItem());
						}
						Context context = new Context();
						context.setEvent(event);
						menu.show(context);
					}
				}
			};
			init();
			_codeArea.addMouseListener(mouseAdapter);
		}
	}

	@Override
	public void clear() {
		_codeArea.setText("");
	}

	@Override
	public BasicEditorPane getCodeEditor() {
		return _codeArea;
	}

}
