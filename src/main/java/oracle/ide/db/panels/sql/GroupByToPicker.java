/*
 * Reorderable list on the receiving side of the GROUP BY shuttle, holding FromObjectUsage items in
 * display order. setBuilder fills it from the query's current GROUP BY expressions.
 * addSelectedItems appends a ColumnUsage for each incoming GroupByTransferable and remembers that
 * transferable, so createTransferable can hand it back when the item is moved out. getExpressions
 * reads the model in order for GroupByPanel to store.
 */
package oracle.ide.db.panels.sql;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.javatools.db.Column;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.FromObjectUsage;
import oracle.javatools.db.sql.GroupByObject;
import oracle.javatools.db.sql.SQLQueryBuilder;

public class GroupByToPicker extends ReorderableListPicker
{
    private SQLQueryBuilder m_builder;
    private JList m_list;
    private DefaultListModel m_model;
    /**
     * Maps each ColumnUsage added by addSelectedItems to the transferable it came from; items
     * loaded by initList have no entry.
     */
    private Map m_transferables;

// ---    CONSTRUCTOR METHODS    ----------------------------------------------
    private void initFields() {
        m_transferables = new HashMap();
    }

    public GroupByToPicker() {
        super(new JList(new DefaultListModel()));
        initFields();
        m_list = getList();
        // The cast holds because the constructor passed a DefaultListModel to the superclass list.
        m_model = (DefaultListModel) m_list.getModel();
    }

    public void setBuilder(SQLQueryBuilder builder) {
        m_builder = builder;
        initList();
    }

    private void initList() {
        // Clearing first keeps repeated setBuilder calls from duplicating entries.
        m_model.removeAllElements();
        GroupByObject gbo = m_builder.getSQLQuery().getGroupByObject();
        if (gbo != null) {
            FromObjectUsage[] items = gbo.getExpressions();
            for (int i = 0; i < items.length; i++) {
                m_model.addElement(items[i]);
            }
        }
    }

    public FromObjectUsage[] getExpressions() {
        int size = m_model.getSize();
        // An empty list returns null rather than an empty array, which GroupByPanel treats as
        // clearing the GROUP BY.
        if (size > 0) {
            FromObjectUsage[] items = new FromObjectUsage[size];
            for (int i = 0; i < items.length; i++) {
                items[i] = (FromObjectUsage) m_model.get(i);
            }
            return items;
        } else {
            return null;
        }
    }

    protected Transferable createTransferable(Object item) {
        if (m_transferables.containsKey(item)) {
            // Items without an entry, such as those loaded from an existing GROUP BY, give null.
            return (GroupByFromPicker.GroupByTransferable) m_transferables.get(item);
        } else {
            return null;
        }
    }

    public boolean addSelectedItems(Transferable[] transferables) {
        // Determine the selected indicies and Select the new items
        int[] selectionIndicies = new int[transferables.length];
        // New items go at the end: with 2 items already present and 3 incoming, they land at 2, 3
        // and 4, and those indices become the selection.
        int startInsertAt = m_model.getSize();
        // For each db object, add an item to the list model and add a
        // transferable to the local map
        for (int i = 0; i < transferables.length; i++) {
            // Casts assume every transferable is a GroupByTransferable, the only flavor
            // canAcceptFlavors admits.
            Column column = ((GroupByFromPicker.GroupByTransferable)transferables[i]).getColumn();
            FromObject fromObject = ((GroupByFromPicker.GroupByTransferable)transferables[i]).getFromObject();

            ColumnUsage col = new ColumnUsage(column.getID(), fromObject);
            m_model.add(startInsertAt, col);
            selectionIndicies[i] = startInsertAt++;
            m_transferables.put(col, transferables[i]);
        }
        // Selecting the new entries replaces any earlier selection.
        m_list.setSelectedIndices(selectionIndicies);
        return true;
    }

    public boolean canAcceptFlavors(DataFlavor[] flavors) {
        // A null flavor array falls through to false.
        for (int i = 0; flavors != null && i < flavors.length; i++) {
            if (flavors[i] == GroupByFromPicker.TRANSFERABLE_FLAVOR) {
                return true;
            }
        }
        return false;
    }
}
