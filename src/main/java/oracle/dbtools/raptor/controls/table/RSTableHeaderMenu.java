/*
 * Adds "auto fit" column-width entries to the result set table's context menu and carries them
 * out. On each menu show, menuWillShow lazily builds six IDE actions through initAction. It then
 * takes the table from the mouse event's source, whether that is the header or the table itself,
 * and adjusts the selection so the clicked column counts. It adds an all-columns submenu when the
 * table has more than one column, and a selected-columns submenu when any column is selected. A
 * chosen item comes back to handleEvent, which resizes through ColumnAutoSize on the table saved
 * by the last menu show, so a menu show must come before any resize.
 */
package oracle.dbtools.raptor.controls.table;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.ColumnAutoSize;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class RSTableHeaderMenu implements Controller, ContextMenuListener {
  //singleton
  private static RSTableHeaderMenu _instance;
  /**
   * Guards the lazy creation in getInstance.
   */
  private static final Object LOCK = new Object();

  /**
   * Set by menuWillShow to the table under the mouse and read by handleEvent; null until a menu
   * has been shown over a header or a table.
   */
  private ResultSetTable _table;
  /**
   * These strings are only keys for Ide.findOrCreateCmdID; handleEvent compares the resulting ids,
   * not the strings.
   */
  public static String CMD_AUTO_FIT_ALL_ON_HEADER      = "auto fit all on header";
  public static String CMD_AUTO_FIT_ALL_ON_VALUE       = "auto fit all on value";
  public static String CMD_AUTO_FIT_ALL_BEST           = "auto fit all best";
  public static String CMD_AUTO_FIT_SELECTED_ON_HEADER = "auto fit selected on header";
  public static String CMD_AUTO_FIT_SELECTED_ON_VALUE  = "auto fit selected on value";
  public static String CMD_AUTO_FIT_SELECTED_BEST      = "auto fit selected best";

  
  /**
   * Ids are resolved once at class load; ids 1, 2 and 5 are the all-column variants, and 3, 4 and
   * 6 the selected-column ones.
   */
  private static int _cmdId1 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_ON_HEADER);
  private static int _cmdId2 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_ON_VALUE);

  private static int _cmdId3 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_SELECTED_ON_HEADER);
  private static int _cmdId4 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_SELECTED_ON_VALUE);
  private static int _cmdId5 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_BEST);
  private static int _cmdId6 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_SELECTED_BEST);
  
  /**
   * Created once by initAction and reused on every later menu show.
   */
  private IdeAction actionFitSelectedonHeader = null;
  private IdeAction actionFitSelectedonValue = null;
  private IdeAction actionFitSelectedBest = null;

  private IdeAction actionFitAllonHeader = null;
  private IdeAction actionFitAllonValue = null;
  private IdeAction actionFitAllBest = null;
  
  /**
   * Rebuilt from scratch on each menu show; the fields only hold the most recent submenus.
   */
  private static JMenu menuFitSelected = null;
  private static JMenu menuFitAll = null;

  /**
   * Returns the singleton instance.
   */
  public static RSTableHeaderMenu getInstance() {
    synchronized(LOCK) {
      if ( _instance == null ) {
        _instance = new RSTableHeaderMenu();
      }
    }
    return _instance;
  }

  /**
   * Each pair of actions takes its label from a ColumnAutoSize constant: stripMnemonic gives the
   * shown text and getMnemonicKeyCode the key. The "all" and "selected" actions of a pair share
   * label and mnemonic and differ only in command id. Each null check keeps an action from being
   * rebuilt on later calls.
   */
  public void initAction(){
	  String s1 = ColumnAutoSize.AUTO_FIT_ON_HEADER; 
	  String str1 =  StringUtils.stripMnemonic(s1);
	  Integer iMnemonic1 = new Integer(StringUtils.getMnemonicKeyCode(s1));
	  
	  if ( actionFitAllonHeader== null ) {
		  actionFitAllonHeader = IdeAction.get(_cmdId1, null, str1, 
                  null, iMnemonic1, null, null, null, false);
		  actionFitAllonHeader.setEnabled(true);
      }
	  
	  if ( actionFitSelectedonHeader == null ) {
		  actionFitSelectedonHeader = IdeAction.get(_cmdId3, null, str1, 
                  null, iMnemonic1, null, null, null, false);
		  actionFitSelectedonHeader.setEnabled(true);
      }
	  
	  // The same local variables are reused for the data-based pair, then for the optimum pair.
	  s1 = ColumnAutoSize.AUTO_FIT_ON_DATA;
	  str1 =  StringUtils.stripMnemonic(s1);
	  iMnemonic1 = new Integer(StringUtils.getMnemonicKeyCode(s1));
	  
	  if ( actionFitAllonValue == null ) {
		  actionFitAllonValue = IdeAction.get(_cmdId2, null, str1, 
                  null, iMnemonic1, null, null, null, false);
		  actionFitAllonValue.setEnabled(true);
      }
	  
	  if ( actionFitSelectedonValue == null ) {
		  actionFitSelectedonValue = IdeAction.get(_cmdId4, null, str1, 
                  null, iMnemonic1, null, null, null, false);
		  actionFitSelectedonValue.setEnabled(true);
      }
	  
	  s1 = ColumnAutoSize.AUTO_FIT_OPTIMUM;
	  
	  str1 =  StringUtils.stripMnemonic(s1);
	  iMnemonic1 = new Integer(StringUtils.getMnemonicKeyCode(s1));

	  if ( actionFitAllBest == null ) {
		  actionFitAllBest = IdeAction.get(_cmdId5, null, str1, 
                  null, iMnemonic1, null, null, null, false);
		  actionFitAllBest.setEnabled(true);
      }
	  
	  if ( actionFitSelectedBest == null ) {
		  actionFitSelectedBest = IdeAction.get(_cmdId6, null, str1, 
                  null, iMnemonic1, null, null, null, false);
		  actionFitSelectedBest.setEnabled(true);
      }
  }

  //
  // Methods for Controller
  //

  public boolean handleEvent(IdeAction ideAction, Context ctx) {
    // With no table from an earlier menu show there is nothing to resize, but the event is still
    // reported as handled.
    if ( _table == null ) return true;
    
    int cmdId = ideAction.getCommandId();
    // The ids are tested in three separate if/else pairs (header, data, optimum), so every command
    // id is checked against all three groups.
    if( _cmdId1 == cmdId){
    	ColumnAutoSize.autoResizeTable(_table, ColumnAutoSize.AUTO_FIT_ON_HEADER);
    } else 
    if(  _cmdId2 == cmdId){
    	ColumnAutoSize.autoResizeTable(_table, ColumnAutoSize.AUTO_FIT_ON_DATA);
    }
    // Selected-column commands call autoResizeSelectedColumns, while all-column commands call
    // autoResizeTable with the same fit mode.
    if(  _cmdId3 == cmdId){
    	ColumnAutoSize.autoResizeSelectedColumns(_table,ColumnAutoSize.AUTO_FIT_ON_HEADER);
    } else 
    if(  _cmdId4 == cmdId){
    	ColumnAutoSize.autoResizeSelectedColumns(_table, ColumnAutoSize.AUTO_FIT_ON_DATA);
    }
    if(  _cmdId5 == cmdId){
        ColumnAutoSize.autoResizeTable(_table, ColumnAutoSize.AUTO_FIT_OPTIMUM);
      } else  
    if(  _cmdId6 == cmdId){
    	ColumnAutoSize.autoResizeSelectedColumns(_table,ColumnAutoSize.AUTO_FIT_OPTIMUM);
    } 
    return true; // we handled it
  }

  /**
   * Leaves enabling to menuWillShow, which sets every action enabled.
   */
  public boolean update(IdeAction ideAction, Context ctx) {
    return true;
  }

  //
  // Methods for ContextMenuListener
  // 

  public void menuWillHide(ContextMenu menu) {
  }
  
  public boolean handleDefaultAction(Context ctx){
	 return true;
 
  }

   /**
    * Runs before each popup: it refreshes the actions, picks up the table and adds submenus. Items
    * are added only for mouse events whose source is a JTableHeader or a ResultSetTable.
    */
   public void menuWillShow(ContextMenu menu) {

	initAction();
    MouseEvent evt = null ;
    if(menu.getContext().getEvent() instanceof MouseEvent){
    	evt = (MouseEvent)menu.getContext().getEvent();
    }
    if (evt != null && (evt.getSource() instanceof JTableHeader || evt.getSource() instanceof ResultSetTable)) {
      // For a header source the cast requires the header's table to be a ResultSetTable.
      Component c = (Component)menu.getContext().getEvent().getSource();
      if ( c instanceof JTableHeader ) {
        _table = (ResultSetTable)((JTableHeader)c).getTable();
      }
      else {
        _table = (ResultSetTable)c;
      }
      
      int colAtPoint = _table.columnAtPoint(evt.getPoint());
      int rowAtPoint = _table.rowAtPoint(evt.getPoint());
      // Clicking outside any column adds no items, although _table has already been replaced by
      // this table.
      if ( colAtPoint == -1 ) return;
      // With exactly one column selected, switch to cell selection so that a row and a column can
      // be selected together.
      if(_table.getSelectedColumnCount() == 1) {
        _table.setCellSelectionEnabled(true);
        _table.setColumnSelectionAllowed(true);
        _table.setRowSelectionAllowed(true);
      }
      
      TableColumnModel colModel = _table.getColumnModel();
      // When the click lands on a row and at most one column is selected, only the clicked cell
      // stays selected. For example, row 3 and column 2 give intervals 3..3 and 2..2. A selection
      // of several columns is kept so "fit selected" acts on all of them.
      if(_table.getRowCount()!=0 && rowAtPoint != -1 && _table.getSelectedColumnCount() <=1){
        _table.setRowSelectionInterval(rowAtPoint,rowAtPoint);
        _table.setColumnSelectionInterval(colAtPoint,colAtPoint);
      }

      // Still no column selected, as in an empty table or a click below the last row: apply the
      // click to the column selection model, honoring Shift and Ctrl.
      if (_table.getSelectedColumnCount() == 0) {
        select(colModel.getSelectionModel(), evt, colAtPoint);
      } 
  
      // A fit-all submenu is offered only for tables with more than one column.
      if ( _table.getColumnCount() > 1 ) {
          String s1 = ColumnAutoSize.AUTO_FIT_ALL;        
          menuFitAll = menu.createMenu(s1, StringUtils.getMnemonicKeyCode(s1));
          
          menuFitAll.add(menu.createMenuItem(actionFitAllonHeader));  
          menuFitAll.add(menu.createMenuItem(actionFitAllonValue));
          menuFitAll.add(menu.createMenuItem(actionFitAllBest));
          menuFitAll.setSelected(false);

          // Registering this instance as controller routes the chosen item to handleEvent.
          actionFitAllonHeader.addController(this);
          actionFitAllonHeader.setEnabled(true);
          actionFitAllonValue.addController(this);
          actionFitAllonValue.setEnabled(true);
          actionFitAllBest.addController(this);
          actionFitAllBest.setEnabled(true);
          menu.add(menuFitAll); 
      }

      if ( _table.getSelectedColumnCount() > 0 ) {
        String s1 = ColumnAutoSize.AUTO_FIT_SELECTED; 
        // The label turns plural by appending "s" when more than one column is selected.
        if(_table.getSelectedColumnCount()>1){
            s1 = ColumnAutoSize.AUTO_FIT_SELECTED + "s";
        }
        menuFitSelected = menu.createMenu(s1, StringUtils.getMnemonicKeyCode(s1));
        
        menuFitSelected.add(menu.createMenuItem(actionFitSelectedonHeader));  
        menuFitSelected.add(menu.createMenuItem(actionFitSelectedonValue));
        menuFitSelected.add(menu.createMenuItem(actionFitSelectedBest));
        menuFitSelected.setSelected(false);

        actionFitSelectedonHeader.addController(this);
        actionFitSelectedonHeader.setEnabled(true);
        actionFitSelectedonValue.addController(this);
        actionFitSelectedonValue.setEnabled(true);
        actionFitSelectedBest.addController(this);
        actionFitSelectedBest.setEnabled(true);
        menu.add(menuFitSelected); 
      }
    }
  }

  /**
   * Updates a selection model the way a list click would. Shift extends from the anchor to end,
   * Ctrl toggles end, and a plain click selects only end. With Shift, anchor 2 selected and lead
   * 5, a click on 3 first removes 2..5 and then adds 2..3, which leaves 2 and 3 selected. Without
   * an anchor, only end is selected.
   */
  public static void select(ListSelectionModel model, MouseEvent evt, int end){
    if(evt.isShiftDown()){
      int anchor = model.getAnchorSelectionIndex();
      int lead = model.getLeadSelectionIndex();
      if(anchor!=-1){
        boolean valueAdjusting = model.getValueIsAdjusting();
        // Marking the model as adjusting groups the remove and add into one update; the earlier
        // flag is restored afterwards.
        model.setValueIsAdjusting(true);
        boolean anchorSelected = model.isSelectedIndex(anchor);
        if(lead!=-1) // if there is a lead
          if(anchorSelected)
            model.removeSelectionInterval(anchor,lead);
          else
            model.addSelectionInterval(anchor,lead);
        if(anchorSelected)
          model.addSelectionInterval(anchor,end);
        else
          model.removeSelectionInterval(anchor,end);
        model.setValueIsAdjusting(valueAdjusting);
      }else // if no anchor yet
        model.setSelectionInterval(end,end);
    }else if(evt.isControlDown()){
      if(model.isSelectedIndex(end))
        model.removeSelectionInterval(end,end);
      else
        model.addSelectionInterval(end,end);
    }else
      model.setSelectionInterval(end,end);
  }


}
