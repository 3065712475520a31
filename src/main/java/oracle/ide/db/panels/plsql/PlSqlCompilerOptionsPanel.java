/*
 * Edits the shared PL/SQL compiler options: whether debug info is generated and the warning value
 * for the ALL, INFORMATIONAL, SEVERE and PERFORMANCE categories. onEntry copies the options found
 * through the context's property storage into the controls and onExit writes the controls back, so
 * edits reach the options only when the page is left. Each category has its own ValueModel
 * offering a blank entry followed by every WarningValue, and one ValueRenderer draws all four
 * combos.
 */
package oracle.ide.db.panels.plsql;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListDataListener;

import oracle.ide.db.UIArb;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.GlobalSettings;
import oracle.javatools.db.plsql.PlSqlCompilerOptions;
import oracle.javatools.db.plsql.PlSqlCompilerOptions.WarningCategory;
import oracle.javatools.db.plsql.PlSqlCompilerOptions.WarningValue;

public class PlSqlCompilerOptionsPanel extends DefaultTraversablePanel {
  private JCheckBox m_chkDebug;
  /**
   * One model per category, so each combo keeps its own selection.
   */
  private ComboBoxModel m_allModel;
  private ComboBoxModel m_infoModel;
  private ComboBoxModel m_sevModel;
  private ComboBoxModel m_perfModel;
  private JComboBox m_allCombo;
  private JComboBox m_infoCombo;
  private JComboBox m_sevCombo;
  private JComboBox m_perfCombo;
  /**
   * Shared by all four combos.
   */
  private ListCellRenderer m_valRenderer;

  private void initFields() {
    m_chkDebug = new JCheckBox();
    m_allModel = new ValueModel();
    m_infoModel = new ValueModel();
    m_sevModel = new ValueModel();
    m_perfModel = new ValueModel();
    m_allCombo = new JComboBox();
    m_infoCombo = new JComboBox();
    m_sevCombo = new JComboBox();
    m_perfCombo = new JComboBox();
    m_valRenderer = new ValueRenderer();
  }

  /**
   * An exception from jbInit is printed and swallowed, so construction still succeeds with
   * whatever layout was built.
   */
  public PlSqlCompilerOptionsPanel() {
    super();
    
    initFields();
    
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each warning value becomes the selection as returned; a null matches the blank first entry of
   * the model.
   */
  public void onEntry(TraversableContext context) {
    PlSqlCompilerOptions opt = findCompilerOptions(context);

    m_chkDebug.setSelected(opt.isGeneratePlSqlDebugInfo());
    m_allModel.setSelectedItem(opt.getWarningValue(WarningCategory.ALL));
    m_infoModel.setSelectedItem(opt.getWarningValue(WarningCategory.INFORMATIONAL));
    m_sevModel.setSelectedItem(opt.getWarningValue(WarningCategory.SEVERE));
    m_perfModel.setSelectedItem(opt.getWarningValue(WarningCategory.PERFORMANCE));
  }
  
  /**
   * Selections are cast back to WarningValue; a blank selection passes null to setWarningValue.
   */
  public void onExit(TraversableContext context) throws TraversalException {
    PlSqlCompilerOptions opt = findCompilerOptions(context);

    opt.setGeneratePlSqlDebugInfo(m_chkDebug.isSelected());
    opt.setWarningValue(WarningCategory.ALL, (WarningValue) m_allModel.getSelectedItem());
    opt.setWarningValue(WarningCategory.INFORMATIONAL, (WarningValue) m_infoModel.getSelectedItem());
    opt.setWarningValue(WarningCategory.SEVERE, (WarningValue) m_sevModel.getSelectedItem());
    opt.setWarningValue(WarningCategory.PERFORMANCE, (WarningValue) m_perfModel.getSelectedItem());
  }

  /**
   * Builds a new GlobalSettings from the context's property storage on each call, so onEntry and
   * onExit each look the options up afresh.
   */
  private static PlSqlCompilerOptions findCompilerOptions(TraversableContext context) {
    return GlobalSettings.createGlobalSettings(context.getPropertyStorage())
      .getPlSqlCompilerOptions();
  }
  
  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());

    int currRow;
    JLabel lblAll = new JLabel();
    JLabel lblInfo = new JLabel();
    JLabel lblSev = new JLabel();
    JLabel lblPerf = new JLabel();

    ResourceUtils.resButton(m_chkDebug, UIArb.getString(725));

    ResourceUtils.resLabel(lblAll, m_allCombo, UIArb.getString(721));
    ResourceUtils.resLabel(lblInfo, m_infoCombo, UIArb.getString(722));
    ResourceUtils.resLabel(lblSev, m_sevCombo, UIArb.getString(723));
    ResourceUtils.resLabel(lblPerf, m_perfCombo, UIArb.getString(724));

    // These overwrite the text resLabel just set with the enum constant names; the ALL label keeps
    // its resource text.
    lblInfo.setText(WarningCategory.INFORMATIONAL.name());
    lblSev.setText(WarningCategory.SEVERE.name());
    lblPerf.setText(WarningCategory.PERFORMANCE.name());
    
    m_allCombo.setModel(m_allModel);
    m_allCombo.setRenderer(m_valRenderer);
    m_infoCombo.setModel(m_infoModel);
    m_infoCombo.setRenderer(m_valRenderer);
    m_sevCombo.setModel(m_sevModel);
    m_sevCombo.setRenderer(m_valRenderer);
    m_perfCombo.setModel(m_perfModel);
    m_perfCombo.setRenderer(m_valRenderer);

    // Rows: checkbox on 0, then ALL, INFORMATIONAL, SEVERE and PERFORMANCE on rows 1 to 4 with
    // labels in column 0 and combos in column 1; the glue takes row 5. The checkbox's bottom inset
    // of 15 separates it from the combos.
    currRow = 0;
    this.add(m_chkDebug,
             new GridBagConstraints(0, currRow++, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 15, 0), 0, 0));
    this.add(lblAll,
             new GridBagConstraints(0, currRow, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 0, 0, 0), 0, 0));
    this.add(m_allCombo,
             new GridBagConstraints(1, currRow++, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(lblInfo,
             new GridBagConstraints(0, currRow, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 0, 0, 0), 0, 0));
    this.add(m_infoCombo,
             new GridBagConstraints(1, currRow++, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(lblSev,
             new GridBagConstraints(0, currRow, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 0, 0, 0), 0, 0));
    this.add(m_sevCombo,
             new GridBagConstraints(1, currRow++, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(lblPerf,
             new GridBagConstraints(0, currRow, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 0, 0, 0), 0, 0));
    this.add(m_perfCombo,
             new GridBagConstraints(1, currRow++, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 0), 0, 0));

    // The only component with nonzero weights, spanning both columns, so it absorbs spare space
    // and keeps the controls packed at the top left.
    Component horizontalStrut = Box.createGlue();

    this.add(horizontalStrut,
             new GridBagConstraints(0, currRow++, 2, 1, 1.0, 1.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));


  }

  /**
   * A fixed list whose contents never change, so listener registration is ignored. The selection
   * is held in m_selObj, and setSelectedItem accepts only a WarningValue or null; any other object
   * fails the cast.
   */
  private static class ValueModel implements ComboBoxModel {
    private WarningValue m_selObj;

    private ValueModel() {
      super();
    }

    public void setSelectedItem(Object obj) {
      m_selObj = (WarningValue) obj;
    }

    public Object getSelectedItem() {
      return m_selObj;
    }

    public int getSize() {
      // One extra slot for the blank entry: with n constants the size is n + 1, index 0 maps to
      // null and index i to values()[i - 1].
      return WarningValue.values().length + 1;
    }

    public Object getElementAt(int index) {
      return (index == 0) ? (null) : (WarningValue.values()[index-1]);
    }

    public void addListDataListener(ListDataListener l) {
    }

    public void removeListDataListener(ListDataListener l) {
    }
  }

  private static class ValueRenderer extends DefaultListCellRenderer {
    private ValueRenderer() {
      super();
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index, 
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      // A null value is drawn as a single space rather than empty text, so the blank row gets a
      // text height like the others.
      if (value == null) {
        value = " ";
      }
      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }
}
