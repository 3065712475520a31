/*
 * Edits result-set table cells through a shared text field that is wrapped in a new panel on each
 * edit. getTableCellEditorComponent first asks CellEditingFactory for a custom component, then for
 * a text form, and otherwise converts the value to a string through the model's connection. The
 * field is made read-only by column type and model editability. Some types also get a button that
 * opens a long-text, date or extended-type dialog. The shared origValue, reset at the start of
 * each edit, lets getCellEditorValue return a non-text object in place of the field text. The
 * dialogs write back through setValue and then stop or cancel editing.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.Document;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.dbtools.raptor.extendedtype.ExtendedTypeFactory;
import oracle.dbtools.raptor.models.EditableResultSetTableModel;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.nls.OraDATEFormat;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.resource.IdeIcons;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.DATE;
import oracle.sql.RAW;

public class ResultSetCellEditor extends DefaultCellEditor
{
  /**
   * Assigned only when the table's model is a ResultSetTableModel and never cleared, so it keeps
   * the last such model seen.
   */
  ResultSetTableModel rsTm =null;
  
  /**
   * On a double-click inside the editor field, passes the event to every mouse listener of the
   * table, so the table reacts as if the click were on it.
   */
  private final class DblClickListener extends MouseAdapter
  {
      private final JTable table;
  
      private DblClickListener(JTable table1)
      {
          table = table1;
      }
  
      public void mouseClicked(MouseEvent mouseevent)
      {
          if(mouseevent.getClickCount() != 2)
              return;
          Object aobj[] = table.getMouseListeners();
          MouseListener amouselistener[] = table.getMouseListeners();
          int i = amouselistener.length;
          for(int j = 0; j < i; j++)
          {
              MouseListener mouselistener = amouselistener[j];
              java.awt.Point point = mouseevent.getPoint();
              mouselistener.mouseClicked(mouseevent);
          }
  
      }
  }
  

  /**
   * When non-null, getCellEditorValue returns this instead of the field text; set for factory
   * components, extended-type values, or after an extended-type dialog succeeds.
   */
  private Object origValue = null;
  
  public ResultSetCellEditor()
  {
      super(new RSTableEditorTextField());
  }

  
  public Component getTableCellEditorComponent(JTable table, Object obj, boolean flag, final int row,
          final int column)
  {
      // Keeps the original cell object for the button listener, since obj is later replaced by its
      // text form.
      final Object value = obj;
      origValue = null;
      Object model = table.getModel();
      // Models that are not result-set models count as editable; result-set models only if they
      // are EditableResultSetTableModel.
      boolean editable = true;
      if(model instanceof ResultSetTableModel)
      {
          rsTm = (ResultSetTableModel)model;
          editable = rsTm instanceof EditableResultSetTableModel;
      }
      // some values supply their own editor component
      Component c = CellEditingFactory.getComponent(table, obj, row, column);
      // A factory component is returned as is, with no text field or button; origValue holds the
      // value's string form, converted with the connection when a result-set model is known.
      if (c != null) {
    	  origValue = (rsTm!=null) ? DataTypesUtil.stringValue(obj, rsTm.getConnection()):DataTypesUtil.stringValue(obj, null);
    	  return c;
      }
      // some values supply a text form to display instead
      String text = CellEditingFactory.getText(table, obj, row, column);
      // Get JavaSQL type.
      final int type = this.getType(table, column);
      // Factory text takes precedence; otherwise the value is converted only when a connection
      // exists, else its toString is shown below.
      if (text!=null) {
    	  obj = text;
      } else {
	      if(rsTm!=null && rsTm.getConnection() != null){
	      	  // Extended-type values are kept in origValue, so getCellEditorValue hands back the
	      	  // original object rather than the field text.
	      	  if(DataTypesUtil.isExtendedType(obj, type)){
		      origValue = obj;
	      	  }
	      	  obj =  DataTypesUtil.stringValue(obj, rsTm.getConnection());
	      }
      }
      // Retrieve the superclasses editor component
      final RSTableEditorTextField comp = (RSTableEditorTextField)super.getTableCellEditorComponent(table, obj, flag, row, column);
      // The field is read-only when isEnabled rejects the column type or the model is not
      // editable.
      comp.setEditable(isEnabled(type)&& editable);
      // Enable default editor field when double clicking a cell
      boolean addDblClickListener = true;
      // Because the field is reused, the scan stops a second DblClickListener being added on every
      // edit.
      MouseListener amouselistener[] = comp.getMouseListeners();
      int i = amouselistener.length;
      for(int j = 0; j < i; j++)
      {
          MouseListener mouselistener = amouselistener[j];
          if(mouselistener instanceof DblClickListener)
              addDblClickListener = false;
      }

      if(addDblClickListener)
          comp.addMouseListener(new DblClickListener(table));
      // For fields supporting multiple lines, disable filtering of new
      // line characters
      Document doc = comp.getDocument();
      if(doc != null)
      {
          // Turning off newline filtering keeps line breaks in multi-line values, and the text is
          // set again afterwards so they survive; null shows as an empty string.
          doc.putProperty("filterNewlines", Boolean.FALSE);
          comp.setText(obj!=null ? obj.toString():"");
      }

      // A new panel is built per edit around the shared field, and key bindings reach the field
      // through it.
      RSTableEditorJPanel panel = new RSTableEditorJPanel(comp);
      if(hasExtendedEdit(type))
      {
          JButton btn = new JButton(IdeIcons.getIcon(20));
          btn.setMargin(new Insets(2, 2, 2, 2));
          // Uses the same rule as the field's editability; the dialogs use it to enable their OK
          // button.
          final boolean changeable =  isEnabled(type) && editable;
          
          btn.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent actionevent)
              {
                  // Checks run in order: BLOB or BFILE goes to the extended-type dialog, CLOB to
                  // the long-text dialog with its full text, DATE to the date dialog, and any
                  // other type to the long-text dialog with the current editor value.
                  if(origValue instanceof BLOB || type == Types.BLOB || origValue instanceof BFILE || type == oracle.jdbc.OracleTypes.BFILE)
                      showExtendedTypeEdit(  origValue , type, table);
                  else if(origValue instanceof Clob || type == Types.CLOB)
                  {
                      try
                      {
                          // CLOB positions start at 1, so this reads the whole CLOB with its
                          // length cast to int; a null or empty value gives "". On SQLException no
                          // dialog opens.
                          String st1 = value == null || value.toString().equals("") ? "" : ((Clob)value).getSubString(1L, (int)((Clob)value).length());
                          showLongCharEdit(st1, changeable);
                      }
                      catch(SQLException sqlexception)
                      {
                      }
                  } else if(value instanceof DATE || type==Types.DATE){
                	  showDateTimeEdit(value, changeable,rsTm.getConnection());
                  }
                  else{
                      showLongCharEdit( getCellEditorValue() , changeable);
                  }
                  // Returns focus to the table once the dialog closes.
                  table.requestFocusInWindow();
              }
  
          }
          );
          panel.add(btn, "East");
          panel.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
            }
          });
      }
      return panel;
  }
  
  /**
   * Mouse events start editing only on exactly two clicks; key and other events always start it.
   */
  public boolean isCellEditable(EventObject eventobject)
  {
      if(eventobject instanceof MouseEvent)
      {
          MouseEvent mouseevent = (MouseEvent)eventobject;
          if(mouseevent.getClickCount() != 2)
              return false;
      }
      return true;
  }

  
  public Object getCellEditorValue()
  {
      return origValue != null ? origValue : super.getCellEditorValue();
  }

  
  public void setValue(Object value)
  {
      // The delegate puts the value's text into the shared field.
      delegate.setValue(value);
  }

  /**
   * Reads the column's JDBC type from the result-set model's types array, giving 0 when the array
   * is null or shorter than the column index. For example, with three types, column 5 gives 0. A
   * DefaultTableModel gives 2005 for column 0, and any other case gives 0.
   */
  private int getType(JTable table, int column)
  {
      Object model = table.getModel();
      int type = 0;
      if(model instanceof ResultSetTableModel)
      {
          int ai[] = ((ResultSetTableModel)model).getTypes();
          type = ai != null && ai.length > column ? ai[column] : 0;
      } else if(model instanceof DefaultTableModel && column == 0)
          return 2005;
      return type;
  }

  
  /**
   * Listed types get a read-only field; every other type, including 0, is editable.
   */
  protected boolean isEnabled(int type)
  {
      switch(type){
      case Types.STRUCT:
      case Types.ARRAY:
      case 2007:
      case Types.BLOB:
      case Types.BINARY:
      case oracle.jdbc.OracleTypes.BFILE:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
     
          return false;
      }
      return true;
  }

  /**
   * Types that get the extended-edit button beside the field.
   */
  public static boolean hasExtendedEdit(int type)
  {
      switch(type) {
      case Types.VARCHAR:
      case Types.CLOB:
      case Types.DATE:
      case Types.LONGVARCHAR:
      case Types.BLOB:
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      case oracle.jdbc.OracleTypes.BFILE:
      {
          return true;
      }
      }
      return false;
  }

  /**
   * Shows a resizable modal dialog whose OK button is enabled only when flag is true. RAW values
   * are shown through stringValue. OK stores the panel text and stops editing; cancel cancels
   * editing. The panel is closed either way.
   */
  private void showLongCharEdit(Object obj, boolean flag)
   {
  	 LongCharEditPanel panel = new LongCharEditPanel(obj,flag);
      JEWTDialog ceditorsdialog = OnePageWizardDialogFactory.createJEWTDialog(panel, panel.getDefaultComponent(), ControlsArb.getString(ControlsArb.RESULTSET_EDIT_VALUE_TITLE));
      HelpSystem.getHelpSystem().registerTopic(panel, "f1_extendeddataedit_html");
      ceditorsdialog.addVetoableChangeListener(new VetoableChangeListener()
      {
              public void vetoableChange(PropertyChangeEvent propertychangeevent)
                  throws PropertyVetoException
              {
                  String s = propertychangeevent.getPropertyName();
                  if("closed".equals(s) && Boolean.TRUE.equals(propertychangeevent.getNewValue()));
              }
      });
      ceditorsdialog.setResizable(true);
      ceditorsdialog.setOKButtonEnabled(flag);
      if(obj instanceof RAW){
    	  panel.setText(((RAW)obj).stringValue());
      } else {
      panel.setText(obj.toString());
      }
      if( WizardLauncher.runDialog(ceditorsdialog))
      {
          setValue(panel.getText());
          stopCellEditing();
      } else
      {
          cancelCellEditing();
      }
      panel.close();
  }

  private void showExtendedTypeEdit(Object obj, int i, JTable table)
  {
  	
      // An empty string is treated like a null value.
      if("".equals(obj))
          obj = null;
      ExtendedType extendedtype;
      try{
      	extendedtype = ExtendedTypeFactory.getExtendedType(obj, i);
      }catch (ClassCastException e){
      	// A ClassCastException from the factory counts as no extended type, and the method returns
      	// without stopping or cancelling the edit.
      	extendedtype = null;
      }
      if(extendedtype == null)
      {
          return;
      }
      ExtendedTypeEditPanel extendedtypeeditpanel = ExtendedTypeFactory.getEditPanel(extendedtype, i);
      extendedtypeeditpanel.setJTable(table);
      JEWTDialog ceditorsdialog = OnePageWizardDialogFactory.createJEWTDialog(extendedtypeeditpanel, extendedtypeeditpanel.getDefaultComponent(), ControlsArb.getString(ControlsArb.RESULTSET_EDIT_VALUE_TITLE));
      HelpSystem.getHelpSystem().registerTopic(extendedtypeeditpanel, "f1_extendeddataedit_html");
      ceditorsdialog.setResizable(true);
      ceditorsdialog.setOKButtonEnabled(true);
      // On OK with a successful processExtendedType, origValue becomes the ExtendedType so
      // getCellEditorValue returns it. A failed process cancels editing, and cancelling the dialog
      // leaves the edit running.
      if( WizardLauncher.runDialog(ceditorsdialog))
      {
          if(extendedtypeeditpanel.processExtendedType())
          {
              origValue = extendedtype;
              setValue(obj);
              stopCellEditing();
          } else
          {
              cancelCellEditing();
          }
      }
  }
  
  /**
   * The date format comes from the connection before the dialog opens. If it fails, dateFormat
   * stays null and formatting on OK throws; that exception is printed and the field text is left
   * as it was, yet editing is still stopped.
   */
  private void showDateTimeEdit(Object obj, boolean flag, Connection con)
  {
  	OraDATEFormat dateFormat=null;
  	try {
  		dateFormat = NLSUtils.getOraDATEFormat(con);
	} catch (Exception e) {
		e.printStackTrace();
	}
      DateTimeEditPanel panel = new DateTimeEditPanel(obj, flag, con);
      JEWTDialog ceditorsdialog = OnePageWizardDialogFactory.createJEWTDialog(panel, panel.getDefaultComponent(), ControlsArb.getString(ControlsArb.RESULTSET_EDIT_VALUE_TITLE));
      HelpSystem.getHelpSystem().registerTopic(panel, "f1_extendeddataedit_html");
      ceditorsdialog.addVetoableChangeListener(new VetoableChangeListener()
      {
              public void vetoableChange(PropertyChangeEvent propertychangeevent)
                  throws PropertyVetoException
              {
                  String s = propertychangeevent.getPropertyName();
                  if("closed".equals(s) && Boolean.TRUE.equals(propertychangeevent.getNewValue()));
              }
      });
      ceditorsdialog.setResizable(true);
      ceditorsdialog.setOKButtonEnabled(flag);
      if( WizardLauncher.runDialog(ceditorsdialog))
      {
		try {
			setValue(dateFormat.format(panel.getDate()));
		} catch (Exception e) {
			e.printStackTrace();
		}
          stopCellEditing();
      } else
      {
          cancelCellEditing();
      }
  }

}
