/*
 * Preferences panel for the column delimiter used by export. It holds a single text field inside a
 * titled box. onEntry loads the EXPORT_DELIMITER value from the context's DBConfig into the field,
 * and onExit writes the field text back. The default delimiter set by the DBConfig constructor is
 * ",".
 */
package oracle.dbtools.raptor.config;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class ExportPreferences extends DefaultTraversablePanel {
    
    private JTextField delimiterField;

  private static final long serialVersionUID = -2739487292165944123L;

  public ExportPreferences() {
    super();
    setHelpID("f1_dbworksheetExportparam_html"); //$NON-NLS-1$
       try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }   
  
  /**
   * panel1 sits in row 0 with the label and field. The empty panel2 in row 1 has vertical weight
   * 10 against panel1's 1, so it takes most of the spare height and keeps the field near the top.
   */
  private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
      
      JPanel panel1 = new JPanel();
      panel1.setLayout(new GridBagLayout());
      panel1.setBorder(new TitledBorder(null, "Column Delimiter", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, null, null));
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridx = 0;
      this.add(panel1, gridBagConstraints);
      JLabel label = new JLabel();
      label.setText("Custom Export Delimiter"); //$NON-NLS-1$
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints1.weightx = 0.0D;
      gridBagConstraints1.weighty = 1.0;
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.gridx = 0;
      panel1.add(label, gridBagConstraints1);
      delimiterField = new JTextField();
      // Fixing both preferred and minimum size to 40 by 20 keeps the field narrow; a delimiter is
      // usually a short string.
      delimiterField.setPreferredSize( new Dimension( 40, 20 ) );
      delimiterField.setMinimumSize( new Dimension( 40, 20 ) );
      GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
      gridBagConstraints_2.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints_2.weightx = 1.0D;
      gridBagConstraints_2.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints_2.gridy = 0;
      gridBagConstraints_2.gridx = 1;
      panel1.add(delimiterField, gridBagConstraints_2);
      JPanel panel2 = new JPanel();
      GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
      gridBagConstraints_1.weighty = 10.0D;
      gridBagConstraints_1.weightx = 1.0D;
      gridBagConstraints_1.fill = GridBagConstraints.BOTH;
      gridBagConstraints_1.gridy = 1;
      gridBagConstraints_1.gridx = 0;
      this.add(panel2, gridBagConstraints_1);
    }



  @Override
  public void onEntry(TraversableContext context) {
      // The context must hold a DBConfig under "DBConfig"; without one the call throws
      // NullPointerException.
      DBConfig opt = (DBConfig)context.find("DBConfig");
      delimiterField.setText(opt.getString(DBConfig.EXPORT_DELIMITER));
  }

  @Override
  public void onExit(TraversableContext context) throws TraversalException {
      DBConfig opt = (DBConfig)context.find("DBConfig");
      // Any text is stored as typed, including an empty string or several characters, with no
      // checks.
      opt.setParameter(DBConfig.EXPORT_DELIMITER, delimiterField.getText());
  }
}
