package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import oracle.dbtools.raptor.format.FormatRegistry;

/*
 * Class: JComboPanel is a very thin wrapper to encapsulate universal listener processing
 * so that user code does not need to refer directly to the Combo
 * 
 */


public class JComboPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JComboBox _types;
	private List<ActionListener> _listeners;
	public JComboPanel() {
		super(new BorderLayout());
		process();
	} 

	/**
	 * Fills the combo with the format types from FormatRegistry, in the order of their list.
	 */
	public void process() {
		List<String> types = FormatRegistry.getTypes();
		_types = new JComboBox();
		Iterator<String> iterator = types.iterator();
		while (iterator.hasNext()) {
			_types.addItem(iterator.next());
		}
		// One internal listener forwards combo events to every registered listener, so listeners
		// added at any time receive them.
		_types.addActionListener(_listener);
		add(_types);

	}

	public void setSelectedValue(String format) {
		_types.setSelectedItem(format);
	}
	
	public String getSelectedValue() {
		return (String) _types.getSelectedItem();
	}

	/**
	 * Duplicates are kept, so a listener added twice is called twice.
	 */
	public void addActionListener(ActionListener listener) {
		if(_listeners == null) {
			_listeners = new ArrayList<ActionListener>();
		}
		_listeners.add(listener);
	}

	private ActionListener _listener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// pass the combo event on to all registered listeners
			for (int i = 0; _listeners != null && i < _listeners.size(); i++) {
				_listeners.get(i).actionPerformed(e);
			}
		}
	};
}
