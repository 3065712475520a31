package oracle.dbtools.raptor.dialogs.importdata;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor of the Data Types table's target column: a combo box of the
 * table's columns that offers only the columns no other row has taken yet
 * (plus the one this row has), through ExcelComboModel.filter().
 */
public class ExcelComboCellEditor extends AbstractCellEditor implements TableCellEditor {
    private static final long serialVersionUID = 4217786043431316671L;

    private final Item[] items;
    private final ExcelComboModel model;
    private final JComboBox comboBox;
    // true while the list is rebuilt for a new edit: those selection changes are not the user's
    private boolean filtering = false;

    public ExcelComboCellEditor(Item[] items) {
        this.items = items;
        model = new ExcelComboModel(items);
        comboBox = new JComboBox(model);
    }

    /**
     * Listens to the user's choices in the combo box (the event's source is the combo box).
     */
    public void addActionListener(final ActionListener listener) {
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!filtering) {
                    listener.actionPerformed(e);
                }
            }
        });
    }

    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // an item is taken when some row of this column holds it
        for (Item item : items) {
            boolean used = false;
            for (int r = 0; r < table.getRowCount() && !used; r++) {
                Object v = table.getValueAt(r, column);
                used = v != null && v.toString().equals(item.item);
            }
            item.setUsed(used);
        }
        filtering = true;
        try {
            model.setSelectedItem(value);
            model.filter();
        } finally {
            filtering = false;
        }
        return comboBox;
    }
}
