package oracle.dbtools.raptor.controls.celleditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits a long text value (CLOB, LONG, VARCHAR2, RAW shown as text) in a
 * multi-line text area; read-only when the value cannot be changed.
 */
public class LongCharEditPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextArea _text;

	public LongCharEditPanel(Object value, boolean canChange) {
		super(new BorderLayout());
		_text = new JTextArea(value == null ? "" : value.toString());
		_text.setEditable(canChange);
		_text.setCaretPosition(0);
		JScrollPane sp = new JScrollPane(_text);
		sp.setPreferredSize(new Dimension(400, 250));
		add(sp, BorderLayout.CENTER);
	}

	protected Component getDefaultComponent() {
		return _text;
	}

	public void setText(String text) {
		_text.setText(text);
		_text.setCaretPosition(0);
	}

	public String getText() {
		return _text.getText();
	}

	/**
	 * Lets go of the text once the dialog is done with it.
	 */
	public void close() {
		_text.setText("");
	}
}
