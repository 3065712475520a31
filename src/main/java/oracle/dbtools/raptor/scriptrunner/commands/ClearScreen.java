/*
 * Handles "clear screen" by emptying the output pane when the script runner's output component is
 * a BasicEditorPane.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.BufferedOutputStream;
import java.sql.Connection;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.javatools.editor.BasicEditorPane;

public class ClearScreen extends CommandListener {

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
        if (sql.getSql().trim().toLowerCase().indexOf("clear screen")==0) {
        	BufferedOutputStream stream = ctx.getOutputStream();
        	// With any other output component the command is not claimed, and false is returned so
        	// other listeners may handle it.
        	if (ctx.getOutputComponent() instanceof BasicEditorPane) {
        		final BasicEditorPane pane = (BasicEditorPane)ctx.getOutputComponent();
        		// The document is edited on the Swing event thread; the method returns true before
        		// the clearing has actually run.
        		SwingUtilities.invokeLater(new Runnable() {
        			public void run() {
        				try {
            				pane.getDocument().remove(0, pane.getDocument().getLength());
            				pane.setText("");
							pane.getDocument().insertString(pane.getDocument().getLength(), "", null);
        				} catch (BadLocationException e) {
							e.printStackTrace();
						}
        			}
        		});
        		return true;
        	}
        }
		return false;
	}

}
