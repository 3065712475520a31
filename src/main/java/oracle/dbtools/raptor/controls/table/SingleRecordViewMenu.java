/*
 * Adds a "Single Record View" item to the result table's context menu and drives the dialog it
 * opens. menuWillShow records the table and the row under the mouse. When that item fires,
 * handleEvent builds a SingleRecordViewPanel for the row and shows it in a dialog whose "apply"
 * action saves edits. The panel's toolbar buttons are actions made here by populateToolbar with
 * this instance as controller, so navigation commands also reach handleEvent and move the panel
 * opened last. Table, row and panel live in fields of the one shared instance and carry over
 * between calls.
 */
package oracle.dbtools.raptor.controls.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.EditableResultSetTable;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.Toolbar;

public class SingleRecordViewMenu implements ContextMenuListener, Controller {
  /**
   * Four ids drive toolbar navigation and the fifth opens the view; all are resolved once at class
   * load.
   */
  private static String _nextCmdName = "TABLE_SINGLE_VIEW_NEXT";
  private static int _nextCmdId = Ide.findOrCreateCmdID(_nextCmdName);
  private static String _prevCmdName =  "TABLE_SINGLE_VIEW_PREV";
  private static int _prevCmdId = Ide.findOrCreateCmdID(_prevCmdName);
  private static String _startCmdName = "TABLE_SINGLE_VIEW_START";
  private static int _startCmdId = Ide.findOrCreateCmdID(_startCmdName);
  private static String _lastCmdName = "TABLE_SINGLE_VIEW_LAST";
  private static int _lastCmdId = Ide.findOrCreateCmdID(_lastCmdName);
  private static String _cmdName = "TABLE_SINGLE_VIEW";
  private static int _cmdId = Ide.findOrCreateCmdID(_cmdName);
  private IdeAction _action = null;
  private JMenuItem _menuItem = null;
  /**
   * Set by menuWillShow and read when the view opens; rowAtPoint gives -1 for a click below the
   * last row, and the panel then loads no row.
   */
  private JTable _table; // the source component
  private int _currRow; // the row
  private SingleRecordViewPanel _panel;
  protected int h = 200;
  protected int w = 200;
  //singleton
  private static SingleRecordViewMenu _instance;
  private static final Object LOCK = new Object();

  /**
   * No public constructor; use getInstance().
   */
  private SingleRecordViewMenu() {
  }

  /**
   * Returns the singleton instance.
   */
  public static SingleRecordViewMenu getInstance() {
    synchronized ( LOCK ) {
      if ( _instance == null ) {
        _instance = new SingleRecordViewMenu();
      }
    }
    return _instance;
  }

  /**
   * Called from each new panel's layout code; buttons are added in the order First, Previous,
   * Next, Last.
   */
  public void populateToolbar(Toolbar toolbar) {
    createAction(_startCmdId, "First", "first_ena.png", toolbar);
    
    createAction(_prevCmdId, "Previous", "prev_ena.png", toolbar);
    
    createAction(_nextCmdId, "Next", "next_ena.png", toolbar);
    
    createAction(_lastCmdId, "Last", "last_ena.png", toolbar);
  }  

  /**
   * Helper method to create an action and add in to the toolbar
   * 
   * @param ideCmdId
   * @param title
   * @param iconname
   * @param toolbar
   * @return the created action
   */
  private IdeAction createAction(int ideCmdId, String title,
                                 String iconname, Toolbar toolbar) {
    String str1 = title;
    Integer iMnemonic1 = new Integer(StringUtils.getMnemonicKeyCode(str1));
    Icon icon = RaptorImage.getIcon(iconname);

    IdeAction action = IdeAction.get(ideCmdId, null, str1, null, iMnemonic1,icon, null, true);

    // The assignment shows an IdeAction can serve as the ToggleAction that the toolbar accepts.
    ToggleAction toggleAction = action;
    toolbar.add(toggleAction);
    // Button presses reach handleEvent through this controller registration.
    action.addController(this);
    return action;
  }
  
  /**
   * The menu action is created only on the first call and reused afterwards.
   */
  public void initAction() {
    if ( _action == null ) {
      String s1 = "Single Record View";        
      String str1 =  StringUtils.stripMnemonic(s1);
      Integer iMnemonic1 = new Integer(StringUtils.getMnemonicKeyCode(s1));
      _action = IdeAction.get(_cmdId, null, str1, 
              null, iMnemonic1, null, null, null, false);
      _action.setEnabled(true);
      
    }
  }

  //
  // Methods for ContextMenuListener
  // 

  public void menuWillHide(ContextMenu menu) {
  }

  /**
   * Returning false leaves the default action to other listeners.
   */
  public boolean handleDefaultAction(Context ctx){
	  return false;
	  
  }
  
  public void menuWillShow(ContextMenu menu) {
    initAction();
    // Only JTable sources get the item; the row lookup below casts the event to MouseEvent.
    if (menu.getContext().getEvent().getSource() instanceof JTable) {   
      _table = (JTable)menu.getContext().getEvent().getSource();
      _currRow = _table.rowAtPoint(((MouseEvent)menu.getContext().getEvent()).getPoint());
      _menuItem = menu.createMenuItem(_action);
      _action.addController(this);
      _action.setEnabled(true);
      menu.add(_menuItem); 
    }    
  }

  //
  // Methods for Controller
  //

  public boolean handleEvent(IdeAction ideAction, Context ctx) {
    int cmdId = ideAction.getCommandId(); 
    if (_cmdId == cmdId ) {
      // A new panel is built on every open and replaces the previous one, so navigation commands
      // act on the latest dialog.
      _panel = new SingleRecordViewPanel(_table, _currRow);
      _panel.print(_panel.getGraphics());
      ActionListener l = new ActionListener() {
        public void actionPerformed(ActionEvent e) {            
          if ( e.getActionCommand() == "apply" ) {
             _panel.save();
          }
          ((JEWTDialog)e.getSource()).closeDialog(true);          
        }
      };
      // dialog button flags
      int optCode = (_table instanceof EditableResultSetTable)
                     ? 14
                     : 6;
      // The listener saves the panel when the action command is "apply" and closes the dialog on
      // any button; editable tables get a different set of button flags.
      UIUtils.showPanelAsDialog(_panel, "Single Record View", l, optCode, true);

      // Opening the view reports true; the navigation branches fall through to return false.
      return true;
    } else if (_startCmdId == cmdId) {
      // Navigation commands need _panel, which is set only once the view has been opened.
      _panel.first();
    } else if (_prevCmdId == cmdId) {
      _panel.prev();
    } else if (_nextCmdId == cmdId) {
      _panel.next();
    } else if (_lastCmdId == cmdId) {
      _panel.last();
    }
    return false; 
  }
  
  /**
   * Reports false for every action and leaves enabling to menuWillShow and createAction.
   */
  public boolean update(IdeAction ideAction, Context ctx) {
    return false; 
  }
}
