package oracle.ide.db.controls;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBox;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ideimpl.db.DatabaseIdePreferences;

/**
 * Name and schema editor with an "advanced" checkbox that switches the panel
 * set between the simple and the advanced (default) panels. The choice is
 * persisted in the database preferences per panel library type.
 */
public class NameAndSchemaAdvancedEditor
  extends NameAndSchemaEditor
  implements PanelLibrary.HeaderPanel {
  /**
   * Name of the panel set for the simple layout. The advanced layout uses "DEFAULT_PANEL".
   */
  protected static final String SIMPLE = "Simple";
  private boolean m_enteredOnce;
  private PanelLibrary m_panels;

  // checkbox to switch to the advanced panels
  private JCheckBox m_advanced = new JCheckBox();

  public NameAndSchemaAdvancedEditor() {
    super();
    // we start off as simple
    m_advanced.setSelected(false);
    ResourceUtils.resButton(m_advanced, UIArb.getString(407));
    this.add(m_advanced,
      new GridBagConstraints(2,4,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(5,0,0,15),0,0));
    m_advanced.addActionListener(this);
  }


  /**
   * On first entry, pull the panel library from the context and show the
   * panel set matching the saved preference.
   *
   * @param context resource passed in from our caller
   */
  public void onEntry(TraversableContext context) {
    super.onEntry(context);
    // Only the first entry reads the library and the saved preference. Later entries keep whatever
    // the user has chosen since then.
    if(false == m_enteredOnce) {
      m_enteredOnce = true;
      // remember the panels we are allowed to manipulate
      m_panels = (PanelLibrary) context.find("PANEL_LIBRARY");
      if(isEditing()) {
        // just live with the advanced tab and no fancy stuff
        m_advanced.setVisible(false);
      } else {
        m_advanced.setVisible(true);
        if(getAdvancedPreference()) {
          m_advanced.setSelected(true);
        } else {
          m_advanced.setSelected(false);
          try {
            // The advanced set is the default, so only the simple choice needs a panel change.
            showSimplePanel();
          } catch(TraversalException te) {
            // A failure here only trips when assertions are enabled. Otherwise the checkbox stays
            // cleared and the panels are not switched.
            assert false : te.getMessage();
          }
        }
      }
    }
  }

  /**
   * Switches to the simple panel set.
   */
  protected void showSimplePanel() throws TraversalException {
    changePanels(SIMPLE, getSimpleNavigables());
  }

  protected final Navigable[] getSimpleNavigables() {
    List list = getPanelLibrary().getSimpleNavigables();
    if(list == null) {
      // An empty array rather than null, so listeners always receive an array for the simple set.
      return new Navigable[0];
    } else {
      Navigable[] navArray = new Navigable[list.size()];
      list.toArray(navArray);
      return navArray;
    }
  }

  /**
   * Switches to the advanced (default) panel set.
   */
  protected void showAdvancedPanel() throws TraversalException {
    changePanels("DEFAULT_PANEL", null);
  }

  /**
   * @return true for the advanced layout, false otherwise.
   */
  protected boolean isAdvancedLayout() {
    return m_advanced.isSelected();
  }

  protected PanelLibrary getPanelLibrary() {
    if(!m_enteredOnce) {
      throw new IllegalStateException("can't get panel library until onEntry has been called");
    }
    return m_panels;
  }

  /**
   * Handles the advanced checkbox; other events go to the superclass.
   *
   * @param e the ActionEvent we're to handle.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if(source == m_advanced) {
      boolean tryAdvanced = m_advanced.isSelected();
      if(tryAdvanced) {
        try {
          showAdvancedPanel();
        } catch(TraversalException te) {
          te.showMessageDialog(this);
          // can't do it... show them. Back out.
          m_advanced.setSelected(false);
        }
      } else {
        try {
          showSimplePanel();
        } catch(TraversalException te) {
          te.showMessageDialog(this);
          // can't do it... show them. Back out.
          m_advanced.setSelected(true);
        }
      }
      // Saved even after a backed-out switch, so the stored value is the checkbox's final state.
      saveAdvancedPreference();
    } else {
      super.actionPerformed(e);
    }
  }

  /**
   * Call super, then persist the advanced setting.
   *
   * @param context Resource passed into me.
   */
  public void onExit(TraversableContext context) throws TraversalException {
    super.onExit(context);
    // Skipped if super.onExit throws, for example on an invalid name.
    saveAdvancedPreference();
  }

  private void saveAdvancedPreference() {
    String propertyKey = getAdvancedPropertyKey();
    if(propertyKey != null) {
      DatabaseIdePreferences prefs = DatabaseIdePreferences.getPreferences();
      if(prefs != null) {
        prefs.getProperties().putBoolean(propertyKey, m_advanced.isSelected());
      }
    }
  }

  private boolean getAdvancedPreference() {
    String propertyKey = getAdvancedPropertyKey();
    if(propertyKey != null) {
      DatabaseIdePreferences prefs = DatabaseIdePreferences.getPreferences();
      if(prefs != null) {
        // With no stored value or no preferences, the simple layout is used.
        return prefs.getProperties().getBoolean(propertyKey, false);
      }
    }
    return false;
  }

  protected final String getAdvancedPropertyKey() {
    // One key per library type. A type T gives the key "T_ADVANCED_EDITOR".
    return getPanelLibrary().getType() + "_ADVANCED_EDITOR";
  }
}
