/*
 * Read-only table adapter that presents a JDBCTable to the view-builder API as a DynamicTable.
 * Each query method delegates to the wrapped table, and each add, remove and rename method has an
 * empty body. Edits made through this class therefore leave the table unchanged.
 */
package oracle.dbtools.raptor.queryBuilder;

import java.util.Locale;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.DynamicTable;
import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.db.Schema;
import oracle.bali.dbUI.util.jdbc.JDBCTable;

public class QBTable extends DynamicTable {
    /**
     * Must be non-null, since every getter calls it directly.
     */
    JDBCTable _table = null;

    public QBTable(JDBCTable table) {
        super();
        _table = table;
    }
    
    public void addColumn(Column column, int insertAt) {
    }

    public void addForeignKey(Relationship relationship, int insertAt) {
    }

    public void addUniqueKey(Column column, int insertAt) {
    }

    public void removeColumn(Column column) {
    }

    public void removeForeignKey(Relationship relationship) {
    }

    public void removeUniqueKey(Column column) {
    }

    public void setName(String name) {
    }


    public Column getColumn(int n) {
        return _table.getColumn(n);
    }

    public int getColumnCount() {
        return _table.getColumnCount();
    }

    public String getDisplayName(Locale locale) {
        return _table.getDisplayName(locale);
    }

    public Relationship getForeignKey(int n) {
        return _table.getForeignKey(n);
    }

    public int getForeignKeyCount() {
        return _table.getForeignKeyCount();
    }

    public String getName() {
        return _table.getName();
    }

    public Column getPrimaryKey(int n) {
        return _table.getPrimaryKey(n);
    }

    public int getPrimaryKeyCount() {
        return _table.getPrimaryKeyCount();
    }

    public Schema getSchema() {
        return _table.getSchema();
    }

    public Column getUniqueKey(int n) {
        return _table.getUniqueKey(n);
    }

    public int getUniqueKeyCount() {
        return _table.getUniqueKeyCount();
    }
    
    /**
     * Returns the table name, so list or text renderings of this object show the wrapped table's
     * name.
     */
    public String toString(){
        return _table.getName();
    }

}
