/*
 * Provides a preferences page that edits five DBConfig entries: array fetch size, null display
 * text, null color, open-on-single-click and automatic search wildcard. onEntry copies the values
 * from the DBConfig stored in the traversal context into the controls, and onExit writes the
 * control values back under the same keys. The constructor builds the two-column grid once through
 * jbInit. If that fails, the stack trace is printed and the panel stays partly built.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class AdvancedInfo extends DefaultTraversablePanel {

	private static final long serialVersionUID = 1L;
	private JTextField m_arraySize = new JTextField();
	private JTextField m_nullDisplay = new JTextField();
	private JComboBox m_nullColor = new JComboBox();
	private JCheckBox m_singleClick = new JCheckBox();
	private JCheckBox m_autoSearchWild = new JCheckBox();
	/**
	 * These are the choices for the null color combo. onEntry installs them in a new model on
	 * every entry, so the first item, NONE, is selected until setSelectedItem replaces it.
	 */
	private static String[] _colors = { "NONE", "BLUE", "GRAY", "LIGHT_GRAY",
			"BLACK", "RED", "PINK", "ORANGE", "YELLOW", "GREEN" };

	public AdvancedInfo() {
		super();
		setHelpID("f1_cdbdprefdatabaseconnections_html");
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEntry(TraversableContext context) {
		// Both onEntry and onExit look up the shared DBConfig under the key "DBConfig", so the key
		// string must match in both places.
		DBConfig config = (DBConfig) context.find("DBConfig");

		// The fetch size is shown and saved as raw text, and onExit stores whatever string the
		// field holds.
		m_arraySize.setText(config.getString("ARRAYFETCHSIZE"));
		m_nullDisplay.setText(config.getString("NULLDISPLAY"));
		// A non-editable JComboBox ignores setSelectedItem for a value that is not in the list. A
		// stored color outside _colors therefore leaves NONE selected.
		m_nullColor.setModel(new DefaultComboBoxModel(_colors));
		m_nullColor.setSelectedItem(config.getParameter("NULLCOLOR"));
		m_singleClick.setSelected(config.getBoolean("OPEN_ON_SINGLE_CLICK"));
		m_autoSearchWild.setSelected(config
				.getBoolean("SEARCH_AUTO_WILDCARD"));

	}

	public void onExit(TraversableContext context) throws TraversalException {
		DBConfig config = (DBConfig) context.find("DBConfig");

		config.setParameter("ARRAYFETCHSIZE", m_arraySize.getText());
		config.setParameter("NULLDISPLAY", m_nullDisplay.getText());
		// The selected item is stored as the Object taken from _colors, with no conversion.
		config.setParameter("NULLCOLOR", m_nullColor.getSelectedItem());
		// The isSelected results are autoboxed to Boolean, which is the form the getBoolean reads
		// in onEntry expect.
		config.setParameter("OPEN_ON_SINGLE_CLICK", m_singleClick
				.isSelected());
		config.setParameter("SEARCH_AUTO_WILDCARD", m_autoSearchWild
				.isSelected());
	}

	private void jbInit() throws Exception {
		// Labels go in column 0 with weightx 0 and no fill. Editors go in column 1 with weightx 1
		// and fill BOTH, so only the editors widen. Rows 0 to 4 each have a 10 px top inset.
		setLayout(new GridBagLayout());

		add(new JLabel(PreferencesArb.getString(PreferencesArb.ARRAYFETCHSIZE)),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

		add(m_arraySize, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(10, 5, 0, 0), 0, 0));

		add(new JLabel(PreferencesArb.getString(PreferencesArb.NULLDISPLAY)), new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 5, 0, 0), 0, 0));
		add(m_nullDisplay, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(10, 5, 0, 0), 0, 0));

		add(new JLabel(PreferencesArb.getString(PreferencesArb.NULLCOLOR)), new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 5, 0, 0), 0, 0));
		add(m_nullColor, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(10, 5, 0, 0), 0, 0));

		add(new JLabel(PreferencesArb.getString(PreferencesArb.SINGLE_CLICK_TREE)),
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 5, 0, 0), 0, 0));
		add(m_singleClick, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(10, 5, 0, 0), 0, 0));

		add(new JLabel(PreferencesArb.getString(PreferencesArb.SEARCH_AUTO_WILDCARD)),
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 5, 0,
								0), 0, 0));
		add(m_autoSearchWild, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(10, 5, 0, 0), 0, 0));

		// The glue sits at row 7, spans both columns and has weighty 1.0. It takes all extra
		// vertical space, which keeps rows 0 to 4 packed at the top.
		add(Box.createGlue(), new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
		// This empty label at column 2, row 7 has weightx 1, so it shares extra horizontal space
		// with column 1.
		JLabel fillTextFields = new JLabel();
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.gridy = 7;
		c.gridx = 2;
		add(fillTextFields, c);
	}
}
