package oracle.dbtools.raptor.controls.cellrenderers;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import javax.swing.JTable;

import oracle.sql.OPAQUE;

/**
 * Use external cell renderers. To add a new cell
 * renderer register it with this class.
 * The registered cell renderer will be called for every 
 * cell rendering so ensure code is optimal.
 * Cell renderers need no error handling of their own; failures
 * are caught here and the original renderer is a fall back.
 *
 * CellRenderingFactory.registerCellRenderer(MY_OBJECT_CLASS.class, new MyCellRender());
 *
 */

public class CellRenderingFactory {	
	/**
	 * Keyed by exact runtime class: lookups use value.getClass(), so a subclass never matches its
	 * parent's entry. That is why ArrayList is registered alongside List.
	 */
	private static HashMap<Class, Stack<ICellRenderer>> renderers = new HashMap<Class, Stack<ICellRenderer>>();
	
	static {
		registerCellRenderer(OPAQUE.class, new XMLTypeRenderer());
		registerCellRenderer(List.class, new NestedTableRenderer());
		registerCellRenderer(ArrayList.class, new NestedTableRenderer());
	}
	
	/**
	 * Registering a class again adds another renderer on top rather than replacing the earlier
	 * one.
	 */
	public static void registerCellRenderer(Class clazz, ICellRenderer cellRenderer){
		if (renderers.get(clazz) == null){			
			renderers.put(clazz, new Stack<ICellRenderer>());
		}
		renderers.get(clazz).push(cellRenderer);
	}
	
	public static String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		String text = null;		
		if (value != null && renderers.get(value.getClass()) != null){
			// A Stack iterates bottom to top, so every renderer runs in registration order and
			// each result overwrites the last. The latest renderer that does not throw wins, even
			// when it returns null.
			for (ICellRenderer cellRenderer : renderers.get(value.getClass())) {
				try {
					text = cellRenderer.getText(table, value, isSelected, hasFocus, row, column);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		return text;		
	} 
	public static Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		Component comp = null;
		
		if (value != null && renderers.get(value.getClass()) != null){
			for (ICellRenderer cellRenderer : renderers.get(value.getClass())) {
				try {
					comp = cellRenderer.getComponent(table, value, isSelected, hasFocus, row, column);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		return comp;
	}
	
}
