/*
 * Swing panel where the user picks a schema copy action (create, truncate or drop) and source and
 * target connections, together with the IDE menu wiring that opens it. initMenu registers a Tools
 * menu item whose action is handled by SchemaCopyController. The controller calls launch on the
 * shared instance from getInstance. launch resets the choices and shows the panel as a dialog with
 * a SchemaCopyListener, and callers then read getAction, getFromConn and getToConn.
 */
package oracle.dbtools.raptor.schemacopy;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.db.DBIcons;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.DBException;

public class CopyPanel extends JPanel 
{
  public static final String SCHEMA_COPY_NAME = "raptor.schemaCopy";
  /**
   * Looked up or created from the name once, at class initialization; the controller compares
   * incoming command ids against this value.
   */
  public static final int SCHEMA_COPY_ACTION = Ide.findOrCreateCmdID(SCHEMA_COPY_NAME);
  private static CopyPanel INSTANCE;
  private static final long serialVersionUID = 1L;
  private JRadioButton jBCreate = new JRadioButton();
  private JRadioButton jBTruncate = new JRadioButton();
  private JRadioButton jBDrop = new JRadioButton();
  private DBConnectionComboBox fromSelector = new DBConnectionComboBox();
  private DBConnectionComboBox toSelector = new DBConnectionComboBox();
  public CopyPanel()
  {
      super();
      initialize();
  }
  public String getAction()
  {
      // The three buttons share one ButtonGroup, so at most one is selected; truncate is checked
      // first, then drop, and anything else yields "CREATE".
      if(jBTruncate.isSelected())
        return "TRUNC";
      else if(jBDrop.isSelected())
        return "DROP";
      else 
        return "CREATE";
  }
   
  public Connection getToConn()
  {
      return toSelector.getCurrentConnection();
  }
  public Connection getFromConn()
  {
      return fromSelector.getCurrentConnection();
  }
  private void initialize() {
      // On each change the selector is asked for its database, and a DBException clears the
      // selection to index -1 so no connection is left chosen.
      fromSelector.getJComboBox().addItemListener(new java.awt.event.ItemListener() {
          
          public void itemStateChanged(ItemEvent arg0) 
          {
              try
              {
              fromSelector.getCurrentDatabase();
              }
              catch (DBException e)
              {
                  fromSelector.getJComboBox().setSelectedIndex(-1);
              }
          }
      });
      
      // Same check for the target selector.
      toSelector.getJComboBox().addItemListener(new java.awt.event.ItemListener() {
          
          public void itemStateChanged(ItemEvent arg0) 
          {
              try
              {
              toSelector.getCurrentDatabase();
              }
              catch (DBException e)
              {
                  toSelector.getJComboBox().setSelectedIndex(-1);
              }
          }
      });
        jBCreate.setText("Create Objects");
        // Create is the default, and launch selects it again each time the dialog opens.
        jBCreate.setSelected(true);
        jBDrop.setText("Drop Object");
        jBTruncate.setText("Truncate Objects");
        this.setPreferredSize(new Dimension(400, 300));
        ButtonGroup bg = new ButtonGroup();
        bg.add(jBCreate);
        bg.add(jBTruncate);
        bg.add(jBDrop);
        // Grid layout: the radio buttons take rows 0 to 2 of column 0, and rows 3 and 4 hold a
        // label in column 0 and a combo box in column 1, all anchored west without stretching.
        this.setLayout(new GridBagLayout());
        this.add(jBCreate,new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
        this.add(jBTruncate,new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
        this.add(jBDrop,new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
        this.add(new JLabel(Translate.translate("From Schema")),new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
        this.add(fromSelector.getJComboBox(),new GridBagConstraints(1,3,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
        this.add(new JLabel(Translate.translate("To Schema")),new GridBagConstraints(0,4,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
        this.add(toSelector.getJComboBox(),new GridBagConstraints(1,4,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
    }

  public static void initMenu()
  {
      IdeAction action = 
        IdeAction.get(SCHEMA_COPY_ACTION,
                      null,
                      Translate.translate("Copy Oracle Schema"),
                      IdeMainWindow.ACTION_CATEGORY_TOOLS,
                      new Integer(KeyEvent.VK_C),
                      DBIcons.getInstance(),
                      10,
                      null,
                      true);
      action.setEnabled(true);
      // Attaching the controller is what makes choosing the menu item open the dialog.
      action.addController(SchemaCopyController.INSTANCE);
      Menubar mb = Ide.getMenubar();
       mb.add(mb.createMenuItem(action,1.0f),MenuManager.getJMenu("Tools"));

  }
  private static class SchemaCopyController implements Controller
  {
      private static Controller INSTANCE = new SchemaCopyController(); 
      public boolean handleEvent(IdeAction ida, Context arg1)
      {
          // Handles only the schema copy command id and returns false for any other command.
          if (ida.getCommandId()  == SCHEMA_COPY_ACTION)
          {
              CopyPanel.getInstance().launch();
              return true;
          }
          return false;
      }
      public boolean update(IdeAction ida, Context arg1)
      {
          if (ida.getCommandId()  == SCHEMA_COPY_ACTION)
          {
              // The action is always enabled for this command id.
              ida.setEnabled(true);
              return true;
          }
          return false;
      }
      
  }
  /**
   * @return INSTANCE
   */
  public static CopyPanel getInstance() {
    // Created on first use; the controller always launches this shared panel.
    if (INSTANCE == null)
      INSTANCE = new CopyPanel();
    return INSTANCE;
  } 
  public void launch()
  {
      this.jBCreate.setSelected(true);
      // Both selectors are cleared so each dialog starts with no connection chosen.
      this.fromSelector.getJComboBox().setSelectedIndex(-1);
      this.toSelector.getJComboBox().setSelectedIndex(-1);
      // The help topic is registered again on every launch, before the dialog is shown.
      HelpSystem.getHelpSystem().registerTopic(this, "f1_schemacopy_html"); 
      UIUtils.showPanelAsDialog(this, "Copy Schema", new SchemaCopyListener(),true);
  }
    

}
