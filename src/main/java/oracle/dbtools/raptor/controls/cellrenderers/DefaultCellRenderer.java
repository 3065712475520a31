/*
 * Builds the Swing label for each result-grid cell. It first gives renderers registered in
 * CellRenderingFactory a chance to supply a whole component or replacement text. For a
 * ResultSetTableModel it then uses the JDBC column type to pick the alignment, and uses a matching
 * query Column for extra alignment and a MessageFormat pattern. Null cells get a configurable
 * background and the NULLDISPLAY text from DBConfig.
 */
package oracle.dbtools.raptor.controls.cellrenderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.utils.DataTypesUtil;

public class DefaultCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		String headerName;
		// A component registered for the value's exact runtime class is returned as-is, so none of
		// the alignment, formatting or null colouring below applies to it.
		Component component = CellRenderingFactory.getComponent(table, value, isSelected, hasFocus, row, column);
		if (component != null){
		  return component;
		}
		// Non-null text from a registered renderer replaces the string conversion done further
		// down, but alignment, formatting and colours still apply.
		String str = CellRenderingFactory.getText(table, value, isSelected, hasFocus, row, column);
		// DefaultTableCellRenderer returns itself, so renderer and this are the same label and
		// later setText calls on either affect the same cell.
		JLabel renderer = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		int type = 0;
		Column col = null;
		Connection con = null;
		ResultSetTableModel rtmodel = null;
		TableModel model = table.getModel();
		if (model instanceof ResultSetTableModel) {
			headerName = table.getTableHeader().getColumnModel().getColumn(column).getHeaderValue().toString();
			rtmodel = (ResultSetTableModel)model;
			type = rtmodel.getType(column);
			if (rtmodel.getQuery() != null ) {
				if (rtmodel != null && rtmodel.getQuery() != null){
					// The loop does not stop at the first match, so when two query columns share
					// the header name the last one wins.
					for (Column myCol : rtmodel.getQuery().getCols()) {
						if (headerName.equals(myCol.getName())) {
							col =myCol;
						}
					}
				}
			}
		}
        // For other models type stays 0, which is Types.NULL, so the default branch applies.
        switch (type)
        {

          case Types.BIGINT:
          case Types.NUMERIC:
          case Types.DECIMAL:
          case Types.INTEGER:
          case Types.FLOAT:
          case Types.REAL:
          case Types.DOUBLE:
          {
        	  // Every numeric JDBC type is right-aligned; dates, times and all other types fall
        	  // through to leading alignment.
        	  renderer.setHorizontalAlignment(SwingConstants.RIGHT);
        	  break;
          }
          case Types.DATE:
          case Types.TIME:
          case Types.TIMESTAMP:
          default:
          {
        	  renderer.setHorizontalAlignment(SwingConstants.LEADING);
        	  renderer.setAlignmentX((float)0.00);
        	  break;
          }
        }
		
        
        if (str != null) {
        	this.setText(str);
        } else {
        	 if (rtmodel != null){
	        	 con = rtmodel.getConnection();
			 }
	        String dataStr = null;
	        try {
				// Without an open connection the value's toString is used, and a null value gives
				// "" here, which the NULLDISPLAY text replaces later.
				if (con != null && !con.isClosed()) {
					  dataStr = DataTypesUtil.stringValue(value, con);
	           } else if (value != null) {
					dataStr = value.toString();
		   }
		   this.setText(dataStr == null ? "" : dataStr);
		    } catch (SQLException s) {}
        }
        
        // col is only found for a ResultSetTableModel with a query, so other models skip alignment
        // and formatting.
        if (col != null && value != null) {
        	float alignX = 0.00f;
        	if (col.getAlign().equals("LEFT")){
        		alignX = 1.00f;
        	}
        	renderer.setAlignmentX(alignX);
        	float alignY = 0.00f;   //for TOP.
        	if (col.getVAlign().equals("BOTTOM")){
        		alignY = 1.00f;
        	} else if (col.getVAlign().equals("CENTER")){
        		alignY = .50f;
        	}
        	renderer.setAlignmentY(alignY);
        	// An empty format leaves the text as it is; e.g. format "Total: {0}" with value 5
        	// shows "Total: 5", and a bad pattern keeps the earlier text.
        	if (!col.getFormat().equals("")) {
        		try {
	        		if (value instanceof Date) {
	        			setValue(MessageFormat.format(col.getFormat(), (Date)value));
	        		} else {
	        			setValue(MessageFormat.format(col.getFormat(), value));
	        		}
        		} catch (Exception e) {
        			//ignore in results all
        		}
        	}
        }
        
        // Default the null colour preference when it is unset
        if(DBConfig.getInstance().getString("NULLCOLOR") == null) {
        	// Writing "NONE" keeps the equals calls below from failing on a null setting; "NONE"
        	// matches no colour, so null cells use the selection colours.
        	DBConfig.getInstance().setParameter("NULLCOLOR", "NONE");
        }

        if (value == null) {            	
        	Color c = null; 
            if(DBConfig.getInstance().getString("NULLCOLOR").equals("BLUE")) {
            	c = Color.BLUE; 
            } else if (DBConfig.getInstance().getString("NULLCOLOR").equals("GRAY")) {
            	c = Color.GRAY;
            } else if (DBConfig.getInstance().getString("NULLCOLOR").equals("LIGHT_GRAY")) {
            	c = Color.LIGHT_GRAY;
            }  else if (DBConfig.getInstance().getString("NULLCOLOR").equals("BLACK")) {
            	c = Color.BLACK;
            } else if (DBConfig.getInstance().getString("NULLCOLOR").equals("RED")) {
            	c = Color.RED;
            } else if (DBConfig.getInstance().getString("NULLCOLOR").equals("PINK")) {
            	c = Color.PINK;
            } else if (DBConfig.getInstance().getString("NULLCOLOR").equals("ORANGE")) {
            	c = Color.ORANGE;
            } else if (DBConfig.getInstance().getString("NULLCOLOR").equals("YELLOW")) {
            	c = Color.YELLOW;
            } else if (DBConfig.getInstance().getString("NULLCOLOR").equals("GREEN")) {
            	c = Color.GREEN;
            } 


            // A configured null colour takes effect even when the cell is selected.
            if(c != null) {
            	renderer.setBackground(c);
            } else  if (isSelected) {
            
            	renderer.setBackground(SystemColor.textHighlight);
            } else {
                renderer.setBackground(SystemColor.text);
            }
            
            
          
            // Shown for every null cell, overriding any text set above.
            renderer.setText(DBConfig.getInstance().getString("NULLDISPLAY"));
            
        } else {
            // Non-null cells always get the system text colours, replacing the background super
            // chose.
            if (isSelected) {
              renderer.setBackground(SystemColor.textHighlight);
          } else {
              renderer.setBackground(SystemColor.text);
          }
        }
        return renderer;
	}
}
