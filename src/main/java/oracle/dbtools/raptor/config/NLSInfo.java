/*
 * Shows one field per NLS setting and copies values between the panel and DBConfig. onEntry loads
 * every field from the config; onExit checks the decimal and group separators and only then writes
 * every field back. The layout is a two-column grid built by addRow, with labels on the left,
 * fields on the right and glue below that keeps the rows at the top.
 */
package oracle.dbtools.raptor.config;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * Preference page of the NLS settings applied to each Oracle connection
 * when it opens (NLSUtils.setNlsFromPrefs) and when the preferences change.
 */
public class NLSInfo extends DefaultTraversablePanel {

	private static final long serialVersionUID = 1L;
	private JTextField m_lang = new JTextField();
	private JTextField m_terr = new JTextField();
	private JTextField m_sort = new JTextField();
	/**
	 * Fixed choices for NLS_COMP. A stored value not in the list leaves the current selection as
	 * it is, since a non-editable JComboBox ignores items it does not contain.
	 */
	private JComboBox m_comp = new JComboBox(new String[] { "BINARY", "LINGUISTIC", "ANSI" });
	private JTextField m_dateLang = new JTextField();
	private JTextField m_dateForm = new JTextField();
	private JTextField m_tsForm = new JTextField();
	private JTextField m_tsTzForm = new JTextField();
	private JTextField m_decSep = new JTextField();
	private JTextField m_grpSep = new JTextField();
	private JTextField m_curr = new JTextField();
	private JTextField m_isoCurr = new JTextField();
	private JComboBox m_length = new JComboBox(new String[] { "BYTE", "CHAR" });

	public NLSInfo() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every field is overwritten on each entry, so the page always starts from the stored values
	 * rather than from what it showed last.
	 */
	public void onEntry(TraversableContext context) {
		DBConfig config = (DBConfig) context.find("DBConfig");

		m_lang.setText(config.getString(DBConfig.NLS_LANG));
		m_terr.setText(config.getString(DBConfig.NLS_TERR));
		m_sort.setText(config.getString(DBConfig.NLS_SORT));
		m_comp.setSelectedItem(config.getString(DBConfig.NLS_COMP));
		m_dateLang.setText(config.getString(DBConfig.NLS_DATE_LANG));
		m_dateForm.setText(config.getString(DBConfig.NLS_DATE_FORM));
		m_tsForm.setText(config.getString(DBConfig.NLS_TS_FORM));
		m_tsTzForm.setText(config.getString(DBConfig.NLS_TS_TZ_FORM));
		m_decSep.setText(config.getString(DBConfig.NLS_DEC_SEP));
		m_grpSep.setText(config.getString(DBConfig.NLS_GRP_SEP));
		m_curr.setText(config.getString(DBConfig.NLS_CURR));
		m_isoCurr.setText(config.getString(DBConfig.NLS_ISO_CURR));
		m_length.setSelectedItem(config.getString(DBConfig.NLS_LENGTH));
	}

	public void onExit(TraversableContext context) throws TraversalException {
		DBConfig config = (DBConfig) context.find("DBConfig");

		// NLS_NUMERIC_CHARACTERS takes two different characters (or neither)
		String dec = m_decSep.getText();
		String grp = m_grpSep.getText();
		// Examples: "," with "." passes, and both empty passes. "," with an empty group separator
		// fails, as do "." twice and ".." with ",".
		if ((dec.length() > 0 || grp.length() > 0)
				&& (dec.length() != 1 || grp.length() != 1 || dec.equals(grp))) {
			// Thrown before any setParameter call, so a rejected exit stores none of the fields.
			throw new TraversalException(PreferencesArb.getString(PreferencesArb.NLS_SEP_ERROR),
					PreferencesArb.getString(PreferencesArb.NLS_INFO));
		}

		// Language, territory, sort, date language and ISO currency are trimmed and upper-cased.
		// The date and timestamp formats and the currency symbol are stored exactly as typed.
		config.setParameter(DBConfig.NLS_LANG, m_lang.getText().trim().toUpperCase());
		config.setParameter(DBConfig.NLS_TERR, m_terr.getText().trim().toUpperCase());
		config.setParameter(DBConfig.NLS_SORT, m_sort.getText().trim().toUpperCase());
		config.setParameter(DBConfig.NLS_COMP, m_comp.getSelectedItem());
		config.setParameter(DBConfig.NLS_DATE_LANG, m_dateLang.getText().trim().toUpperCase());
		config.setParameter(DBConfig.NLS_DATE_FORM, m_dateForm.getText());
		config.setParameter(DBConfig.NLS_TS_FORM, m_tsForm.getText());
		config.setParameter(DBConfig.NLS_TS_TZ_FORM, m_tsTzForm.getText());
		// The separators are stored untrimmed; the check above already limits them to one
		// character each, or both empty.
		config.setParameter(DBConfig.NLS_DEC_SEP, dec);
		config.setParameter(DBConfig.NLS_GRP_SEP, grp);
		config.setParameter(DBConfig.NLS_CURR, m_curr.getText());
		config.setParameter(DBConfig.NLS_ISO_CURR, m_isoCurr.getText().trim().toUpperCase());
		config.setParameter(DBConfig.NLS_LENGTH, m_length.getSelectedItem());
	}

	/**
	 * Puts the PreferencesArb label in column 0 at its natural size and the field in column 1. The
	 * field takes all extra width (weightx 1.0) and stretches to fill its cell. Each row has 10
	 * pixels of space above it.
	 */
	private void addRow(int row, int label, Component field) {
		add(new JLabel(PreferencesArb.getString(label)), new GridBagConstraints(0, row, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 5, 0, 0), 0, 0));
		add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(10, 5, 0, 5), 0, 0));
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());

		addRow(0, PreferencesArb.NLS_LANG, m_lang);
		addRow(1, PreferencesArb.NLS_TERR, m_terr);
		addRow(2, PreferencesArb.NLS_SORT, m_sort);
		addRow(3, PreferencesArb.NLS_COMP, m_comp);
		addRow(4, PreferencesArb.NLS_DATE_LANG, m_dateLang);
		addRow(5, PreferencesArb.NLS_DATE_FORM, m_dateForm);
		addRow(6, PreferencesArb.NLS_TS_FORM, m_tsForm);
		addRow(7, PreferencesArb.NLS_TS_TZ_FORM, m_tsTzForm);
		addRow(8, PreferencesArb.NLS_DEC_SEP, m_decSep);
		addRow(9, PreferencesArb.NLS_GRP_SEP, m_grpSep);
		addRow(10, PreferencesArb.NLS_CURR, m_curr);
		addRow(11, PreferencesArb.NLS_ISO_CURR, m_isoCurr);
		addRow(12, PreferencesArb.NLS_LENGTH, m_length);

		// Glue in row 13 spans both columns and takes all extra height (weighty 1.0), so rows 0 to
		// 12 stay packed at the top when the page is taller than they need.
		add(Box.createGlue(), new GridBagConstraints(0, 13, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
	}
}
