/*
 * Builds a tabbed Swing panel that maps columns of an Excel sheet, read through Apache POI, onto
 * database columns and previews the SQL that would load them. Column names from the sheet's first
 * row, or from a preview table's headers, fill the "Available" side of a shuttle. Every tab change
 * calls refresh, which does four things in order: rebuilds the data-types table from the
 * "Selected" list, recomputes where each preview column sits in the sheet, regenerates DDL (new
 * tables only), and regenerates DML through ExcelDDLGenerator. The shuttle's list models, the
 * data-types model, the column-position list and the current sheet are shared state that each
 * refresh reads. So a populateShuttle call, plus a sheet when headers are used, must come before
 * the user first switches tabs.
 */
package oracle.dbtools.raptor.dialogs.importdata;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.i18n.text.OraSimpleDateFormat;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Relation;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelTabPanel extends JTabbedPane {
    /**
     * True only when built with a DBObject; it leaves out the DDL tab, skips setDDL in refresh and
     * makes setDML target that object's name.
     */
    private boolean existingDBObject = false;
    private DBObject m_dbObject;
    /**
     * Every statement from the last setDML; the DML pane shows at most the first five, while
     * getDML returns them all.
     */
    private ArrayList<String> dml = null;
    /**
     * Columns of the existing relation, loaded by setupColumns; the data-types listener matches a
     * chosen target name against them.
     */
    private Column[] objcols;
    private HSSFSheet sheet;
    private Shuttle colChooserShuttle;
    private DefaultListModel fromModel;
    private DefaultListModel toModel;
    private DefaultTableModel dataTypesModel;
    private DefaultTableModel previewTableModel;
    private JTextPane sqlPane;
    private JTextPane dmlPane;
    private JTable dataTypeTable;
    private ListPicker fromPicker;
    private ListPicker toPicker;
    private JList toList;
    private JList fromList;
    /**
     * True when row 0 of the sheet supplies the column names; the preview-table populateShuttle
     * clears it, so positions then become plain preview indexes.
     */
    private boolean m_header = false;
    /**
     * Column type and position details rebuilt on each refresh by
     * ExcelDDLGenerator.getOracleTypePosition and returned by getColumnsForInsert.
     */
    private ArrayList<ExcelOracleColumnType> colDetails = null;
    private static final long serialVersionUID = -6989734787770379596L;
    private Item[] items;
    /**
     * One entry per preview-table column, cleared and refilled by refreshExcelColumnPositions.
     */
    private ArrayList<ExcelColumnPosition> excelColumnPositions;
    private ExcelComboCellEditor cellEditor;

    /**
     * Pairs a data-types row index with its sheet column name and whether that name is still in
     * the selected list, so getColumnChoiceChanges can drop rows afterwards without losing their
     * original indexes.
     */
    private class foundObject {
        private String name = "";
        private boolean found = false;
        private int row;
        
        
        public int getRow() {
            return row;
        }
        public void setRow(int row) {
            this.row = row;
        }
        public boolean isFound() {
            return found;
        }
        public void setFound(boolean found) {
            this.found = found;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
    }
    
    /**
     * New-table mode: m_dbObject stays null, so the data-types header reads "Test", the target
     * combo has no items and the DDL tab is added.
     */
    public ExcelTabPanel() {
        super();
        createGUI();
        m_header=true;
    }
    
    
    
    
    public ArrayList<ExcelOracleColumnType> getColumnsForInsert(){
        return colDetails;
    }
    
    /**
     * The object and existingDBObject are set before createGUI because the combo items, the column
     * header and the choice of tabs all read them while the GUI is built.
     */
    public ExcelTabPanel(DBObject dbObject) {
        super();
        m_dbObject = dbObject;
        setupColumns();
        existingDBObject=true;
        m_header = true;
        createGUI();
    }
    
    private void setupColumns() {
        objcols = ((Relation)m_dbObject.getSchemaObject()).getColumns();
    }

    private void createGUI() {
        // The Columns tab is built first because CreateColumnChooser creates toModel, which
        // CreateDataTypesPanel reads through getColumnChoiceChanges.
        addTab("Columns",null,CreateColumnChooser(),null);
        addTab("Data Types",null,CreateDataTypesPanel(),null);
        if (!existingDBObject) {
            addTab("DDL",null,createDDLPane(),null);
        }
        addTab("DML",null,createDMLPanel(),null);
        // The listener is attached only after all tabs exist, so adding the tabs does not run
        // refresh against half-built state.
        setupChangeListener(this);
        initialiseDataTypesPositions();
    }

    private void initialiseDataTypesPositions() {
        excelColumnPositions = new ArrayList<ExcelColumnPosition>();
    }

    private void setupChangeListener(ExcelTabPanel panel) {
        panel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                // Any change of selected tab triggers a full refresh, so the DDL and DML panes are
                // current whenever the user looks at them.
                if (event.getSource() instanceof JTabbedPane) {
                    refresh();
                }
            }
        });
    }
    

    /**
     * The six table columns are the sheet column name, the mapped target column, the type, the
     * size or precision, the scale and the date format.
     */
    private Component CreateDataTypesPanel() {
        String[] columnNames = new String[6];
        columnNames[0]="Column";
        columnNames[1]=m_dbObject == null ? "Test" : m_dbObject.getObjectName(); // a new table: named as setDML names it
        columnNames[2]="DataType";
        columnNames[3]="Size/Precision";
        columnNames[4]="Scale";
        columnNames[5]="Format";

        dataTypesModel = new  DefaultTableModel() {
            private static final long serialVersionUID = -6130641237522009123L;

            // Columns 2 to 4 are editable only while null. New rows get "VARCHAR2" and "" there,
            // so in practice they stay read-only. Format is editable while null for non-date
            // types, and always editable for DATE or TIMESTAMP types through the super call.
            // Columns 0 and 1 also fall through to super.
            public boolean isCellEditable(int row_Nr, int column_Nr) { 
              if (column_Nr == 2) {
                    return getValueAt(row_Nr, 2) == null;
                }
             else if (column_Nr == 3) {
                    return getValueAt(row_Nr, 3) == null;
                }
            else if (column_Nr == 4) {
                   return getValueAt(row_Nr, 4) == null;
               }
             
            else if (column_Nr == 5 && !getValueAt(row_Nr, 2).toString().toUpperCase().startsWith("TIMESTAMP") 
                    && !getValueAt(row_Nr, 2).toString().toUpperCase().startsWith("DATE") ) {
                return getValueAt(row_Nr, 5) == null;
            }
             else {
                    return super.isCellEditable(row_Nr, column_Nr); 
                }
            } 
        };
        
        
        // Only edits to column 1 are handled. The listener copies the matching existing column's
        // type into columns 2 to 5, filling size only for VARCHAR types. For example, a VARCHAR2
        // column of size 30 gives "VARCHAR2", "30", "", "". A name with no match writes "" to all
        // four. These writes change columns 2 to 5, so they do not re-enter this branch.
        dataTypesModel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent event) {
                int column = event.getColumn();
                int row = event.getFirstRow();
                String type="";
                String size="";
                String scale="";
                String format="";
                if (column == 1) {
                    for (int i = 0; i < objcols.length; i++) {
                        if (dataTypesModel.getValueAt(row, column).toString().equals(objcols[i].getName())) {
                            try {
                                type = DataTypeHelper.getDataType(objcols[i].getDataTypeUsage()).toString();
                                DataTypeUsage duse = objcols[i].getDataTypeUsage();
                                if (type.toUpperCase().startsWith("VARCHAR")) {
                                    size = duse.getAttributeValue("size").toString();
                                    scale = "";
                                    format = "";
                                }
                                else if (type.toUpperCase().equals("CLOB") || type.toUpperCase().equals("BLOB")) {
                                    size = "";
                                    scale = "";
                                    format = "";
                                }
                                else if (type.toUpperCase().equals("CHAR") || type.toUpperCase().equals("DATE") || type.toUpperCase().equals("TIMESTAMP") ) {
                                    size = "";
                                    scale = "";
                                }
                                else {
                                    size = "";
                                    scale = "";
                                    format = "";
                                }
                            } catch (DBException e) {
                                ExceptionHandler.handleException(e);
                            }
                        } 
                    }
                    // The writes come after the loop, so the last matching column's values, or the
                    // empty defaults, are what the row keeps.
                    dataTypesModel.setValueAt(type, row, 2);
                    dataTypesModel.setValueAt(size, row, 3);
                    dataTypesModel.setValueAt(scale, row, 4);
                    dataTypesModel.setValueAt(format, row, 5);
                }
            }
        });
        // This structure change fires an event for all columns rather than column 1, so the
        // listener above ignores it.
        dataTypesModel.setColumnIdentifiers(columnNames);
        dataTypesModel.fireTableDataChanged();
        dataTypeTable = new JTable();
        dataTypeTable.setModel(dataTypesModel);
        // This seeds the rows from the current selection; at construction the selection is empty,
        // so the table starts empty.
        getColumnChoiceChanges();
        // The editor for column 1 offers the existing table's column names as the mapping target.
        cellEditor = getNewCellEditor();
        dataTypeTable.getColumnModel().getColumn(1).setCellEditor(cellEditor);     
        JScrollPane scrollPane = new JScrollPane(dataTypeTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED ,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setName("datatypes");
        return scrollPane;
        
    }

    /**
     * Choosing a non-null item stops editing at once. That commits the value to the model and so
     * fires the listener that fills in the type columns.
     */
    private ExcelComboCellEditor getNewCellEditor() {
        items = convert2Item(m_dbObject == null ? new String[0] : getComboList(m_dbObject));
        cellEditor = new ExcelComboCellEditor(items);
        cellEditor.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent event) {
                if (((JComboBox)event.getSource()).getSelectedItem() != null)  {
                    stopTypeTableEditing();
                }
            }
        });
        return cellEditor;
    }
    
        
    private Component CreateColumnChooser() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(20, 20, 20, 20);
        gbc.fill = gbc.BOTH;

        JPanel jp = new JPanel();
        jp.setName("columns");
        colChooserShuttle = createShuttle();
        jp.add(colChooserShuttle,gbc);

        return jp;
    }
    

    private JPanel createDDLPane() {
        JPanel jp = new JPanel(new GridBagLayout());
        jp.setName("ddl");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(20, 20, 20, 20);
        gbc.fill = gbc.BOTH;
        
        sqlPane = new JTextPane();
        jp.add( new JScrollPane(sqlPane,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED ,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),gbc);
        return jp;
    }
    
    private Component createDMLPanel() {
        JPanel jp = new JPanel(new GridBagLayout());
        jp.setName("dml");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(20, 20, 20, 20);
        gbc.fill = gbc.BOTH;
        dmlPane = new JTextPane();
        jp.add( new JScrollPane(dmlPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED ,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) ,gbc);
        return jp;
    }

    /**
     * The DDL always names the table "TEST"; an empty table shows "NO SQL". colDetails is
     * recomputed here and again by setDML during refresh.
     */
    protected void setDDL() {
       String sql = ExcelDDLGenerator.generateDDL("TEST", dataTypesModel);
       sqlPane.setText(dataTypesModel.getRowCount() < 1 ? "NO SQL" : sql);
       colDetails = ExcelDDLGenerator.getOracleTypePosition(dataTypesModel,excelColumnPositions);
    }

   
    /**
     * Reconciles the data-types rows with the selected list and keeps edits on rows that stay. For
     * example, rows [A, B, C] with selection [A, C, D] lose B at index 1 and gain D at the end
     * with "Choose Data Type" and "VARCHAR2". New rows follow selection order, but kept rows keep
     * their old places.
     */
    private void getColumnChoiceChanges(){
        ArrayList<foundObject> al = new ArrayList<foundObject>();
        if (toModel.getSize() > 0) {
            for (int j = 0; j < dataTypesModel.getRowCount(); j++) {
                foundObject fo = new foundObject();
                String a = dataTypesModel.getValueAt(j, 0).toString();
                fo.setName(a);
                fo.setRow(j);
                boolean found = false;
                for (int i = 0; i < getToModel().getSize(); i++) {
                    if (a.equals(toModel.getElementAt(i).toString())) {
                        found = true;
                    }
                }
                fo.found = found;
                al.add(fo);
            }

            foundObject[] fo = (foundObject[]) al.toArray(new foundObject[al.size()]);
            // Removal runs from the highest index down so that removing a row does not shift the
            // stored indexes of rows still to be checked.
            for (int i = fo.length-1; i >= 0; i--) {
                if (!fo[i].isFound() && dataTypesModel.getRowCount() > 0) {
                    dataTypesModel.removeRow(fo[i].getRow());
                }

            }
        }
        else {
            // With nothing selected, every row is removed, last first.
            for (int i = dataTypesModel.getRowCount(); i > 0; i--) {
                    dataTypesModel.removeRow(i-1);
                }
            
        }
        dataTypesModel.fireTableDataChanged();
        
        for (int i = 0; i < getToModel().getSize(); i++) {
            int exist = 0;
            for (int j =0; j < dataTypesModel.getRowCount(); j++) {
                if (getToModel().getElementAt(i).toString().equals(dataTypesModel.getValueAt(j,0))) {
                    exist = 1;
                }
            }
            // A selected name gets a new row only if no existing row already carries it in column
            // 0.
            if (exist == 0 && getToModel().getSize() > 0) {
                Object[] obj = new Object[6];
                obj[0] = getToModel().getElementAt(i);
                obj[1] = "Choose Data Type";
                obj[2] = getProbabType(sheet,(String) getToModel().getElementAt(i));
                obj[3] = "";
                obj[4] = "";
                obj[5] = "";
                
                dataTypesModel.addRow(obj);
                dataTypesModel.fireTableDataChanged();
            }
        }
        
    }


    /**
     * Returns "VARCHAR2" for every column, whatever the sheet or name.
     */
    private String getProbabType(HSSFSheet sheet, String colName) {
        return "VARCHAR2";
    }


    /**
     * Lists the relation's column names in declaration order for the target-column combo.
     */
    private String[] getComboList(DBObject dbObject) {
        Column[] cc = ((Relation)dbObject.getSchemaObject()).getColumns();
        String[] cols = new String[cc.length];
        for (int i=0; i < cc.length; i++) {
            cols[i] = cc[i].getName();
        }
        return cols;
    }

    /**
     * Wraps each name in an unselected Item, keeping the input order.
     */
    private Item[] convert2Item(String[] items) {
        Item[] obj = new Item[items.length];
        for (int i = 0; i < items.length; i++) {
            obj[i] = new Item(items[i],false);
        }
        return obj;
    }

    /**
     * The To side uses a ReorderableListPicker, so the user can reorder the selected columns, and
     * getSelectedColumns returns them in that order.
     */
    private Shuttle createShuttle() {
        Shuttle shuttle = new Shuttle();
        fromModel = new DefaultListModel();
        toModel = new DefaultListModel();
        fromList = new JList();
        toList = new JList();
        fromPicker = new ListPicker(fromList);
        toPicker = new ReorderableListPicker(toList);
       
        shuttle.setToPicker(toPicker);
        shuttle.setFromPicker(fromPicker);
       
        fromList.setModel(fromModel);
        toList.setModel(toModel);
        
        shuttle.add(new JLabel("Available Columns"),"FromHeader");
        shuttle.add(new JLabel("Selected Columns"), "ToHeader");
        return shuttle;
    }

    public DefaultListModel getFromModel() {
        return fromModel;
    }

    public void setFromModel(DefaultListModel model) {
        fromModel = model;
    }

    public DefaultListModel getToModel() {
        return toModel;
    }

    public void setToModel(DefaultListModel model) {
        toModel = model;
    }

    
        /**
         * Fills the Available list from the JTable's header values in column order. It clears
         * m_header, so positions later map one to one onto preview indexes, and it empties the
         * Selected list.
         */
        public void populateShuttle(DefaultTableModel dtm, JTable jt) {
        m_header=false;
        fromModel.removeAllElements();
        toModel.removeAllElements();
        previewTableModel = dtm;
        TableColumnModel tcm = jt.getTableHeader().getColumnModel();
        for (int i =0; i< tcm.getColumnCount(); i++) {
             fromModel.add(i,tcm.getColumn(i).getHeaderValue().toString());
        }
        toModel.removeAllElements();
    }
    
    /**
     * With headers, each preview column is found by a case-insensitive match against row 0 of the
     * sheet, and the last match wins. For example, header ["ID", "Name"] with preview column
     * "name" gives position 1. Without headers, position equals the preview index. With headers,
     * sheet must be set and its row 0 must exist.
     */
    public void refreshExcelColumnPositions(){
        excelColumnPositions.clear();
        for (int j = 0; j < previewTableModel.getColumnCount(); j++){
            ExcelColumnPosition ecp = new ExcelColumnPosition();
            ecp.setName(previewTableModel.getColumnName(j));
            if (m_header) {
                for (short i=0; i < sheet.getRow(0).getLastCellNum();i++) {
                    if (((String)getStringValue(sheet.getRow(0).getCell(i))).equalsIgnoreCase(ecp.getName())) {
                        ecp.setColumn(i);
                    }
                }
            } 
            else {
                ecp.setColumn(j);
            }
            excelColumnPositions.add(ecp);
        }
    }
    
    /**
     * Available names come from row 0 of the given sheet, or of the workbook's first sheet when
     * none is given; m_header is set, so positions are later resolved by name.
     */
    public void populateShuttle(HSSFWorkbook workbook, HSSFSheet wsheet, DefaultTableModel dtm) {
        previewTableModel = dtm;
        m_header = true;
        HSSFSheet sheetFile;
        if (wsheet == null){
            sheetFile = workbook.getSheetAt(0);
        }
        else {
            sheetFile = wsheet;
        }
        this.sheet = wsheet;
       
        fromModel.removeAllElements();
        toModel.removeAllElements();
        HSSFRow row = sheetFile.getRow(0);
        if (row != null) {
            for (short i = 0; i < row.getLastCellNum(); i++) {
               
                // The cell index is used as the list position, and missing cells become "" names,
                // so names stay aligned with sheet columns.
                fromModel.add(i, getStringValue(row.getCell(i)));
            }
            toModel.removeAllElements();
        }
        
    }

    /**
     * Turns a header cell into a name. A numeric cell yields its own column index, so a number in
     * the third column gives "2"; a boolean gives "true" or "false"; a null or blank cell gives
     * "". Any other type is read through getStringCellValue.
     */
    private Object getStringValue(HSSFCell cell) {
        if (cell == null) {
            return "";
        }
        switch (cell.getCellType()) {
        case HSSFCell.CELL_TYPE_NUMERIC:
            // numeric header cells are named after their column index
            return cell.getCellNum() + "";

        case HSSFCell.CELL_TYPE_STRING:
            return cell.getStringCellValue() == null ? "" : cell.getStringCellValue();

        case HSSFCell.CELL_TYPE_BLANK:
           return "";

        case HSSFCell.CELL_TYPE_BOOLEAN:
            if (cell.getBooleanCellValue()) {
                return "true";
            } else {
                return "false";
            }
            
        default:
             return cell.getStringCellValue();
        
        }
    }

    /**
     * Reloads the shuttle from another sheet but keeps the current preview model; the Selected
     * list is emptied.
     */
    public void switchSheet(HSSFWorkbook workbook, HSSFSheet wsheet) {
        populateShuttle(workbook,wsheet,previewTableModel);
        
    }

    /**
     * Passes only if every DATE or TIMESTAMP row carries a format that OraSimpleDateFormat
     * accepts; other rows are not checked, and an empty table passes.
     */
    public boolean isFormatEntered() {
        int rowCounts = dataTypesModel.getRowCount();
        boolean ok = true;
        for (int i=0; i < rowCounts; i++) {
            if ((dataTypesModel.getValueAt(i,2).toString().toUpperCase().startsWith("TIMESTAMP")  || dataTypesModel.getValueAt(i,2).toString().toUpperCase().startsWith("DATE")) 
                    && !dateFormatCorrect((String)dataTypesModel.getValueAt(i, 5))) {
                ok = false;
            }
        }
        return ok;
       
    }

    /**
     * A pattern is valid if constructing OraSimpleDateFormat from it does not throw
     * ParseException.
     */
    private boolean dateFormatCorrect(String text) {
        try {
            new OraSimpleDateFormat(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Returns a new array of the selected names in their displayed order, read from toModel.
     */
    public  String[] getSelectedColumns(DefaultListModel sourcem) {
      return Arrays.copyOf(toModel.toArray(), toModel.size(), String[].class);
    }

    public void setWorkSheet(HSSFSheet wsheet) {
        sheet = wsheet;
    }
    public HSSFSheet getWorkSheet() {
        return sheet;
    }

    /**
     * Rows must be reconciled before positions and statements are computed, because both
     * generators read the data-types model and the position list.
     */
    public void refresh() {
        getColumnChoiceChanges();
        refreshExcelColumnPositions();
        if (!existingDBObject) {
            setDDL();
        }
        setDML();
    }

    /**
     * Commits the open editor only when a cell is selected and holds a value.
     */
    private void stopTypeTableEditing() {
        int row = dataTypeTable.getSelectedRow();
        int col = dataTypeTable.getSelectedColumn();
        if (row != -1 && col != -1) {
            Object obj = dataTypeTable.getValueAt(row, col);
            if (obj != null) {
                dataTypeTable.getCellEditor(row,col).stopCellEditing();
            }
        }
    }

    /**
     * The pane shows at most five statements. For example, with 12 generated, the first five are
     * shown and getDML still returns all 12. An empty data-types table shows "No DML" and leaves
     * dml unchanged.
     */
    private void setDML() {
        colDetails = ExcelDDLGenerator.getOracleTypePosition(dataTypesModel, excelColumnPositions);
        int showDML = 5;
        if (dataTypesModel.getRowCount() > 0) {
            dml = ExcelDDLGenerator.generateDML((existingDBObject ? m_dbObject.getObjectName() : "Test") ,dataTypesModel,getWorkSheet(),excelColumnPositions,m_header);
            if (dml.size() < 5) {
                showDML = dml.size();
            }
            String sDML = "";
            for (int i=0; i < showDML; i++) {
                sDML = sDML + dml.get(i) + "\n";
            }
            dmlPane.setText(sDML);
        }
        else {
            dmlPane.setText("No DML");
        }
    }

    /**
     * Only the field is replaced; objcols and the combo items are not rebuilt here, and
     * refreshAndReset rebuilds the combo.
     */
    public void setDbObject(DBObject dbObject) {
        this.m_dbObject = dbObject;
    }
    
    public ArrayList<String> getDML() {
        return dml;
    }

    /**
     * After refreshing, this replaces the column-1 editor so its items reflect the current
     * m_dbObject.
     */
    public void refreshAndReset() {
        refresh();
        cellEditor = getNewCellEditor();
        dataTypeTable.getColumnModel().getColumn(1).setCellEditor(cellEditor); 
    }
}
