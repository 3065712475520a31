/*
 * Builds the shared Swing form for object privilege dialogs: a read-only schema and object name, a
 * users combo box, an all-privileges check box, and a shuttle that moves privileges between an
 * available list and a selected list. The constructor stores the object and then calls jbInit,
 * which wires the pickers, lists and models together and lays out the panel. Subclasses fill
 * mdlPrivFrom and cbxUsers, read the chosen privileges through getSelectedPrivileges, and call
 * close to dispose the dialog. Checking the all box disables the whole shuttle, including the
 * mouse handling on both lists.
 */
package oracle.dbtools.raptor.dialogs.grants;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Table;

public abstract class PrivilegesInfoPanel extends JPanel 
{  
  /**
   * Subclasses supply the object whose privileges are shown; the field initializers have already
   * created every component by the time this body runs.
   */
  protected PrivilegesInfoPanel( DBObject dbObject )
  {
    super();

    // Must be set before jbInit, which reads the schema and object name from it to fill the
    // read-only text fields.
    _dbObject = dbObject;
    
    try 
    {
      jbInit();

    }
    catch (Exception e) 
    {
      // A failure here is only printed, so the panel may be left partly built instead of failing
      // construction.
      e.printStackTrace();
    }
    
  }

  /**
   * Adds a translated label and its component as one row of the two-column grid; the enabled flag
   * lets read-only values be shown in disabled fields.
   */
  protected void addItem(JPanel panel, String label, JComponent comp, boolean enabled)
  {
    JLabel jLabel = new JLabel(Translate.translate(label));
    
    panel.add(jLabel);
    
    comp.setEnabled(enabled);
    
    panel.add(comp);
  }
  
  /**
   * Connects the shuttle to the From and To list pickers, puts the info grid at the top and the
   * titled privilege panel at the bottom, and ties the all check box to the shuttle's enabled
   * state.
   */
  protected void jbInit() throws Exception 
  {
    // wire the pickers and their headers into the shuttle
    shtPrivileges.setFromPicker(pckPrivFrom);
    shtPrivileges.setToPicker(pckPrivTo);
    shtPrivileges.add(lblPrivFrom, "FromHeader");
    shtPrivileges.add(lblPrivTo, "ToHeader");
    ResourceUtils.resLabel(lblPrivFrom, lstPrivFrom, CreateDialogArb.getString(CreateDialogArb.PRIVILEGE_INFO_LABEL_AVAILABLE)); //$NON-NLS-1$
    ResourceUtils.resLabel(lblPrivTo, lstPrivTo, CreateDialogArb.getString(CreateDialogArb.PRIVILEGE_INFO_LABEL_SELECTED)); //$NON-NLS-1$

    ResourceUtils.resButton(chkAll, CreateDialogArb.getString(CreateDialogArb.PRIVILEGE_INFO_LABEL_ALL));

    // set list renderers
    lstPrivFrom.setCellRenderer(renderer);
    lstPrivTo.setCellRenderer(renderer);
       
    JPanel infoPanel = new JPanel();
    
    // Three rows of label and component pairs: schema, object name and users.
    infoPanel.setLayout(new GridLayout(3,2));
    
    // Container for everything...
    this.setLayout(new BorderLayout());
    
    // Create the objects info panel
    addItem(infoPanel, Translate.translate("Schema"), new JTextField(_dbObject.getSchemaName()), false);
    
    addItem(infoPanel, Translate.translate("Object Name"), new JTextField(_dbObject.getObjectName()), false);
    
    // Only the users combo is editable; subclasses fill its model.
    addItem(infoPanel, Translate.translate("Users"), cbxUsers, true);
    
    // Create the grant panel
    JPanel privGrantPanel = new JPanel();
    
    privGrantPanel.setLayout(new BorderLayout());
    
    privGrantPanel.setBorder(BorderFactory.createTitledBorder(CreateDialogArb.getString(CreateDialogArb.PRIVILEGE_INFO_BORDER_TITLE_PRIVILEGE)));
    
    privGrantPanel.add(chkAll, BorderLayout.NORTH);
    
    privGrantPanel.add(shtPrivileges, BorderLayout.CENTER);
    
    this.add(infoPanel, BorderLayout.NORTH);
    
    this.add(privGrantPanel, BorderLayout.SOUTH);
    
    // Checked means every privilege is meant, so the shuttle is disabled; unchecked enables it
    // again for picking single privileges.
    chkAll.addItemListener(new ItemListener()
                           {
                            public void itemStateChanged(ItemEvent e) 
                            {
                              if(chkAll.isSelected())
                              {
                                updateUI(false);
                              }
                              else
                              {
                                updateUI(true);
                              }
                            }
                            private void updateUI(boolean enableShuttle)
                            {
                              shtPrivileges.setEnabled(enableShuttle);
                            }
                            
                           });
  }

  /**
   * Entering the page only refreshes the provider through init.
   */
  public void onEntry(TraversableContext context)
  {
    init(context);
  }
  
  /**
   * Reads whatever the context holds under the key DBObjectProvider; the cast fails if an object
   * of another type is stored there.
   */
  protected void init(TraversableContext context)
  {
    // look up the object provider from the context
    dbObjectProvider = (DBObjectProvider) context.find("DBObjectProvider");
    
  }
  
  /**
   * Returns the selected list's contents in display order as a new list; an empty To list gives an
   * empty list.
   */
  protected  List getSelectedPrivileges()
  {
    return Collections.list(mdlPrivTo.elements());
  }
  
  /**
   * Disposes the dialog only when the event came from a JEWTDialog; any other source leaves it
   * open.
   */
  protected void close(ActionEvent e)
  {
    if(e.getSource() instanceof JEWTDialog)
    {
      ((JEWTDialog)e.getSource()).dispose();
    }
  }
  
  protected void setDBObject(DBObject obj)
  {
    _dbObject = obj;
  }
  
  protected DBObject getDBObject()
  {
    return _dbObject;
  }

  public static String PRIV_SQL_KEY = "Privileges_SQL";
  
  // The Shuttle; disabling it also detaches the lists' mouse listeners
  protected  Shuttle shtPrivileges = 
    new Shuttle()
      {
        // Mouse listeners saved when a list is disabled, so they can be put back when it is
        // enabled again.
        MouseListener[] fromListeners = null;
        MouseListener[] toListeners = null;
          
        // Besides the shuttle itself, disables each ListPicker's list and strips its mouse
        // listeners, so clicks on the lists do nothing while disabled; enabling re-adds the
        // listeners saved by the last disable.
        public void setEnabled(boolean b) 
        {
          super.setEnabled(b);
          
          if( getFromPicker() instanceof ListPicker)
          {
            ListPicker fromPicker = (ListPicker)getFromPicker();
            
            fromPicker.getList().setEnabled(b);
            
            if(b)
            {
              for(int i = 0; i < fromListeners.length; i++)
              {
                fromPicker.getList().addMouseListener(fromListeners[i]);
              }
            }
            else
            {
              // Save the current listeners first so that exactly this set can be restored on
              // enable.
              fromListeners = fromPicker.getList().getMouseListeners();
              
              for(int i = 0; i < fromListeners.length; i++)
              {
                fromPicker.getList().removeMouseListener(fromListeners[i]);
              }
            }
          }
          
          if( getToPicker() instanceof ListPicker)
          {
            ListPicker toPicker = (ListPicker)getToPicker();
            
            toPicker.getList().setEnabled(b);
            
            if(b)
            {
              for(int i = 0; i < toListeners.length; i++)
              {
                toPicker.getList().addMouseListener(toListeners[i]);
              }
            }
            else
            {
              toListeners = toPicker.getList().getMouseListeners();
              
              for(int i = 0; i < toListeners.length; i++)
              {
                toPicker.getList().removeMouseListener(toListeners[i]);
              }
            }
          }
        }
      };

    // The labels for the picker
    protected JLabel lblPrivFrom = new JLabel();
    protected JLabel lblPrivTo = new JLabel();

    // "all privileges" check
    protected JCheckBox chkAll = new JCheckBox();

    // the label for the user/role combo
    protected JLabel lblUsers = new JLabel();

    // renders the privilege list items
    protected DBObjectRenderer renderer = new DBObjectRenderer();

    // models for the shuttle lists
    protected DefaultListModel mdlPrivFrom = new DefaultListModel();
    protected DefaultListModel mdlPrivTo = new DefaultListModel();

    // models for users
    protected JComboBox cbxUsers = new JComboBox();

    // list/model binding for the shuttle
    protected JList lstPrivFrom = new JList(mdlPrivFrom);
    protected JList lstPrivTo = new JList(mdlPrivTo);

    // picker models for the shuttle
    protected ListPicker pckPrivFrom = new ListPicker(lstPrivFrom);
    protected ListPicker pckPrivTo = new ListPicker(lstPrivTo);

    protected JPanel jPanel1 = new JPanel();
    
    /**
     * Stays null until init runs with a context.
     */
    protected DBObjectProvider dbObjectProvider = null;  
    
    private DBObject        _dbObject = null;
    
    protected Table table = null;
}
