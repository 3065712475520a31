/*
 * Wraps the result-set cell editor's text field in a BorderLayout panel, forwarding key bindings
 * and focus requests to that field so keystrokes on the panel reach it.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class RSTableEditorJPanel extends JPanel {
	
    RSTableEditorTextField _fld = null;
    boolean firstEdit = true;
	
	public RSTableEditorJPanel(RSTableEditorTextField fld) {
		super(new BorderLayout());
		_fld = fld;
		this.add(fld, BorderLayout.CENTER);
	}

	/**
	 * Once the field handles any binding, firstEdit stays false for good, and that call and every
	 * later one move the caret to the end of the text.
	 */
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed){
		boolean b = _fld.processKeyBinding(ks, e, condition, pressed);
		if(b==true){
			firstEdit = false;
		}
		if(firstEdit!=true){
			_fld.setCaretPosition(_fld.getText().length());
		}
		return b;
	}	
	
	public JTextField getTextField(){
		return _fld;
	}


	@Override
	public void requestFocus() {
		_fld.requestFocus();
	}
}
