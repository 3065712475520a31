/*
 * Shows OPAQUE values, which CellRenderingFactory registers it for, as a label whose text and
 * tooltip are the value's string form. getText returns null, so it never overrides text.
 */
package oracle.dbtools.raptor.controls.cellrenderers;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import oracle.dbtools.raptor.utils.DataTypesUtil;

public class XMLTypeRenderer implements ICellRenderer {

	   public XMLTypeRenderer()
	   {
	   }

	   public Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	   {
		   if(value == null){
	    	  return null; 
	      }

	      JLabel comp = null;

	      // The label is created before conversion, so a failing conversion still returns a blank
	      // label that DefaultCellRenderer displays unchanged.
	      try{
	    	  comp = new JLabel();
	    	  comp.setText(DataTypesUtil.stringValue(value, null));
	    	  comp.setToolTipText(DataTypesUtil.stringValue(value, null));
	      }
	      catch(Exception e)
	      {
	      }

	      return comp;
	   }

	   public String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		   return null;
	   }

	}
