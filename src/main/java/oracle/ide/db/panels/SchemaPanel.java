/*
 * Wizard page that edits the name of a new schema. On entry it reads the provider and the schema
 * from the traversal context, shows the schema's name in external form, enables the wizard buttons
 * and focuses the text field. On exit it checks the typed name with the provider and, when valid,
 * stores it back on the schema in internal form.
 */
package oracle.ide.db.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.db.UIArb;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

public class SchemaPanel extends BaseInfoPanel implements ItemListener {

  private void initFields() {
    layCenter = new GridBagLayout();
    m_lblSchemaName = new JLabel();
    m_txtSchemaName = new JTextField();
    renderer = new DBObjectRenderer();
  }

  public SchemaPanel() {
    initFields();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(layCenter);
    ResourceUtils.resLabel(m_lblSchemaName, m_txtSchemaName,
                             UIArb.getString(380));
    // Grid indices are spaced by ten; GridBagLayout skips the unused indices, so only their
    // relative order matters.
    add(m_lblSchemaName, new GridBagConstraints(10, 20, 1, 1, 0, 0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 5), 0, 0));
    // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the text field runs to the end of
    // its row and takes all extra width through weightx 1.
    add(m_txtSchemaName, new GridBagConstraints(20, 20, 0, 1, 1, 0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0));
    // The glue at row 100 has weighty 1 and absorbs spare height, keeping the label and field at
    // the top.
    add(Box.createVerticalGlue(),
         new GridBagConstraints(1, 100, 1, 1, 0, 1,
         GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
         new Insets(0, 0, 0, 0), 0, 0));
  }

  public String getHeaderTitle() {
    return UIArb.getString(378);
  }

  public String getHeaderDescription() {
    return UIArb.getString(379);
  }

  public void itemStateChanged(ItemEvent event) {
  }

  public void onEntry(TraversableContext context) {
    init((DBObjectProvider)context.find("DBObjectProvider"),
         (Schema)context.find("NewObject"));
    WizardCallbacks callbacks = context.getWizardCallbacks();
    if(callbacks != null) {
      callbacks.wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
      callbacks.wizardSetInitialFocus(m_txtSchemaName);
    }
  }

  public void onExit(TraversableContext context) throws TraversalException {
    DBObjectProvider provider =
      (DBObjectProvider)context.find("DBObjectProvider");
    Schema schema = (Schema)context.find("NewObject");
    String sName = m_txtSchemaName.getText();
    // With no provider the name is neither checked nor copied into the schema; an invalid name
    // stops the traversal with a message that includes the typed text.
    if (provider != null) {
      if(provider.isValidName("SCHEMA", sName) == false) {
        String sMessage = UIArb.format(419, sName);
        throw new TraversalException(sMessage,
                                     UIArb.getString(381));
      }
      else {
        if(schema != null) {
          // This turns the displayed external form back into the internal form, reversing the
          // getExternalName call in init.
          schema.setName(provider.getInternalName(sName));
        }
      }
    }
  }

  private void init(DBObjectProvider provider, Schema schema) {
    super.init(provider, null);
    renderer.setProvider(provider);
    m_txtSchemaName.setText(getExternalName(schema.getName()));
    m_txtSchemaName.setEnabled(true);
  }

  private GridBagLayout layCenter;
  private JLabel m_lblSchemaName;
  private JTextField m_txtSchemaName;
  private DBObjectRenderer renderer;

}
