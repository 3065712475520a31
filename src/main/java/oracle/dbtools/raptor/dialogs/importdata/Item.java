package oracle.dbtools.raptor.dialogs.importdata;

/**
 * One target column offered in the import's column chooser (ExcelComboModel):
 * its name, and whether a row of the Data Types table has already taken it.
 * Two items are equal when they name the same column.
 */
public class Item {
    public String item;
    private boolean used;

    public Item(String item, boolean used) {
        this.item = item;
        this.used = used;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Item)) {
            return false;
        }
        return item == null ? ((Item)o).item == null : item.equals(((Item)o).item);
    }

    public int hashCode() {
        return item == null ? 0 : item.hashCode();
    }

    public String toString() {
        return item;
    }
}
