/*
 * Static registry that maps a value's class to a stack of ICellEditor instances, used to get
 * display text or an editor component for special cell values. The static block registers editors
 * for OPAQUE values and for list values.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import javax.swing.JTable;

import oracle.sql.OPAQUE;

public class CellEditingFactory {

    /**
     * Lookups use the value's exact runtime class from getClass, so a value's superclasses and
     * interfaces are not consulted.
     */
    private static HashMap<Class, Stack<ICellEditor>> renderers = new HashMap<Class, Stack<ICellEditor>>();
    static {
        registerCellRenderer(OPAQUE.class, new XMLTypeEditor());
        registerCellRenderer(List.class, new NestedTableEditor());
        registerCellRenderer(ArrayList.class, new NestedTableEditor());
    }

    /**
     * The stack is created on the first registration for a class; registering again pushes another
     * editor rather than replacing one.
     */
    public static void registerCellRenderer(Class c, ICellEditor editor) {

        if (renderers.get(c) == null) {
            renderers.put(c, new Stack<ICellEditor>());
        }

        renderers.get(c).push(editor);

    }

    public static String getText(JTable table, Object value, int row, int column) {
        String retVal = null;
        // Each registered editor is called in Stack iteration order, which is registration order,
        // and each result overwrites the previous one. The most recently registered editor's
        // answer is therefore returned, even when it is null. Exceptions are printed and skipped,
        // and null input or an unregistered class gives null.
        if (value != null && renderers.get(value.getClass()) != null) {
            Stack<ICellEditor> editors = renderers.get(value.getClass());
            for (ICellEditor ice : editors) {
                try {
                    retVal = ice.getText(table, value, row, column);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return retVal;
    }

    public static Component getComponent(JTable table, Object value, int row, int column) {
        Component retVal = null;
        // Uses the same iteration as getText, so the last editor's component is returned.
        if (value != null && renderers.get(value.getClass()) != null) {
            Stack<ICellEditor> editors = renderers.get(value.getClass());
            for (ICellEditor ice : editors) {
                try {
                    retVal = ice.getComponent(table, value, row, column);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return retVal;
    }

}
