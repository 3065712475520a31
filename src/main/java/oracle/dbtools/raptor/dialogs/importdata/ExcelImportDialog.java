/*
 * Shows a dialog for importing one workbook: a worksheet combo box and a "Header row?" checkbox
 * sit above a read-only preview table, and an ExcelTabPanel below them maps the columns and
 * produces the DML. populateModel rebuilds the preview model from the current sheet whenever the
 * sheet or the header choice changes, and points the shared TableSorter at the new model. The
 * listeners then pass that model on to the tab panel. On Insert, the tab panel's statements are
 * checked and run through ExcelImportUtil in a cancellable progress task. Insert and Cancel both
 * dispose the dialog and release the workbook.
 */
package oracle.dbtools.raptor.dialogs.importdata;

import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.cellrenderers.DefaultCellRenderer;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.TableSorter;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.help.HelpSystem;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelImportDialog {

    /**
     * populateModel replaces this field with a new model on every rebuild. Read the field again
     * after any rebuild instead of keeping an old reference; the sorter is switched to the new
     * instance.
     */
    private DefaultTableModel _model = new DefaultTableModel();
    
    /**
     * The same sorter instance backs the JTable for the dialog's whole life. The table therefore
     * always shows whichever model populateModel last set on it.
     */
    private TableSorter sorter = new TableSorter(_model);
    
    private JEWTDialog dlg;
    private HSSFWorkbook _workbook;
    private HSSFSheet currentSheet;
    private JTable _table;
    private DBObject _dbObject;
    
    private JButton _btnInsert;
    private JButton _btnCancel;
   
    /**
     * Mirrors the header checkbox. It starts true to match the checkbox, which is created already
     * selected.
     */
    private boolean _header = true;
    
    /**
     * Assigned only after both listeners are attached. The listeners dereference it only on user
     * actions, which can happen once the dialog is visible, and by then the field is set.
     */
    private ExcelTabPanel tabPanel;  
    
    public ExcelImportDialog() {
        super();   
    }
    
    /**
     * The workbook must hold at least one sheet, because sheet 0 is fetched unconditionally. A
     * null dbobject puts the dialog in create-table mode for its title and tab panel.
     */
    public void displayExcelDialog(HSSFWorkbook workbook, final DBObject dbobject) {
        _workbook = workbook;
        // Sets a current sheet before the combo box exists, so getCurrentSheet is never null while
        // the rest of the UI is built.
        setCurrentSheet(_workbook.getSheetAt(0));
        _dbObject = dbobject;
       

        GridBagLayout panelLayout = new GridBagLayout();
        JPanel holderPanel = new JPanel(panelLayout);
        
        
        JLabel sheetLabel = new JLabel();
        sheetLabel.setText(Translate.translate("Worksheet"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 25, 5, 5);
        gbc.gridy = 0;
        gbc.gridx = 0;
        holderPanel.add(sheetLabel, gbc);
        

        // The listener below passes the combo's selected index straight to getSheetAt. Entry order
        // in the combo must therefore match sheet order in the workbook.
        final JComboBox comboBox =
            new JComboBox(ExcelHelper.getSheetNames(workbook));
        // A freshly built non-empty JComboBox selects index 0, so this again picks the first
        // sheet.
        setCurrentSheet(_workbook.getSheetAt(comboBox.getSelectedIndex()));
        
        gbc = new GridBagConstraints();
        gbc.weightx = 8;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridy = 0;
        gbc.gridx = 1;
        holderPanel.add(comboBox, gbc);

        
        
        final JCheckBox headerRow = new JCheckBox();
        headerRow.setSelected(true);
        headerRow.setText(Translate.translate("Header row?"));
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 5, 0, 25);
        gbc.gridy = 0;
        gbc.gridx = 2;
        holderPanel.add(headerRow, gbc);
        


        // Add the listener to change worksheets
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Keeps the previous sheet so the column shuttle is rebuilt only when a different
                // sheet was chosen. The preview is repopulated in either case.
                HSSFSheet shouldNotRemap = getCurrentSheet();
                setCurrentSheet(_workbook.getSheetAt(comboBox.getSelectedIndex()));
                // populateModel swaps in a new _model, so the populateShuttle call below receives
                // the model just built for the new sheet.
                populateModel(getCurrentSheet(), is_header());

                /**
                 * Only repopulate the shuttle when a different sheet was selected
                 */
                if(! shouldNotRemap.equals(getCurrentSheet()) ) {
                    tabPanel.populateShuttle(_workbook, getCurrentSheet(), _model);
                    tabPanel.setWorkSheet(getCurrentSheet());
                }
            }
        });

        // Add the listener to allow header row to be turned off
        headerRow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                
                // Stored before use because populateModel and the branch below both read
                // is_header().
                set_header(headerRow.isSelected());
                populateModel(getCurrentSheet(),  is_header());
                
                /**
                 * Rebind the dialog once the Header check is modified
                 */
                    
                if(is_header()) {
                    // With headings on, the shuttle is built from the sheet itself and the fresh
                    // model.
                    tabPanel.populateShuttle(_workbook,getCurrentSheet(), _model);
                }
                else {
                    // Without headings, the shuttle is built from the model's generic Column0,
                    // Column1… names and the preview table.
                    tabPanel.populateShuttle(_model, _table);
                }
                tabPanel.setWorkSheet(getCurrentSheet());
                tabPanel.refreshAndReset();
                
            }
        });

        
        // The initial preview uses sheet 0 and the checkbox's initial state (true), so row 0
        // supplies the column names.
        populateModel(workbook.getSheetAt(0), headerRow.isSelected());
        // populateModel already fires this at its end when row 0 exists; this call also covers the
        // case where the sheet's first row is missing.
        _model.fireTableDataChanged();
        // The table wraps the sorter rather than _model, so model swaps done through
        // sorter.setTableModel reach the table without rebuilding it.
        _table = new JTable(sorter);
        
        sorter.setTableHeader(_table.getTableHeader());
        // Both the table and its header are disabled, leaving the preview display-only.
        _table.setEnabled(false);
        // With auto-resize off, columns keep their own widths. The always-visible horizontal
        // scrollbar then reaches columns beyond the dialog's width.
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _table.setDefaultRenderer(TableColumn.class, new DefaultCellRenderer());
        sorter.getTableHeader().setEnabled(false);
        
        JPanel dataPanel = new JPanel();
        dataPanel.setLayout(new GridBagLayout());
        
       
        
        // The vertical scrollbar is never shown. Together with ipady 80 below, this gives the
        // preview a fixed-height strip.
        JScrollPane pane = new JScrollPane(_table, JScrollPane.VERTICAL_SCROLLBAR_NEVER, 
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        
        GridBagConstraints constraints5 = new GridBagConstraints();
        constraints5.fill = GridBagConstraints.HORIZONTAL;
        constraints5.weightx = 1;
        constraints5.ipady = 80;
        constraints5.gridx = 0;
        constraints5.gridy = 1;
        dataPanel.add(pane, constraints5);
        dataPanel.setBorder(BorderFactory.createTitledBorder("Data Preview"));
        JPanel panel = new JPanel();
        panel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        panel.setLayout(new GridBagLayout());
        String objectName = "";
        String title = null;       
        
        // The title reflects the mode: no target object means a new table is created from the
        // sheet.
        if (_dbObject == null) {
            title=Translate.translate("Create table from Excel");
        } else {
            // The object name is appended before translation, so the whole string, name included,
            // is what Translate receives.
            title=Translate.translate("Excel Import into "+_dbObject.getObjectName());
        }

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.weightx = 1.0;

       

        panel.add(dataPanel, gridBagConstraints5);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;

        panel.add(holderPanel, gridBagConstraints4);
        
       
        GridBagConstraints tabConstraints = new GridBagConstraints();
        tabConstraints.fill = GridBagConstraints.BOTH;      
        tabConstraints.weightx = 1.0;
        tabConstraints.weighty = 2.0;
        tabConstraints.gridx = 0;
        // Row 3 puts the tab panel below the controls (row 0) and the preview (row 1). The weighty
        // of 2.0 gives it the vertical space the dialog gains on resize.
        tabConstraints.gridy = 3;

        
        // The panel is built around the target object when one is given, otherwise for table
        // creation.
        if (_dbObject != null) {
            tabPanel = new ExcelTabPanel(_dbObject); 
        } else {
            tabPanel = new ExcelTabPanel(); 
        }
        
        // The initial binding matches what the sheet listener does after a change: shuttle first,
        // then the worksheet, then column positions.
        tabPanel.populateShuttle(_workbook, getCurrentSheet(), _model);
        tabPanel.setTabPlacement(JTabbedPane.TOP);
        tabPanel.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        tabPanel.setWorkSheet(getCurrentSheet());
        tabPanel.refreshExcelColumnPositions();
        
        panel.add(tabPanel, tabConstraints);		
		
		
        dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, null, title, 4);
        // Ties F1 help on the dialog's content panel to the import help topic.
        HelpSystem.getHelpSystem().registerTopic(panel, "f1_excelimport_html");
        _btnInsert =  new JButton("Insert");
        _btnCancel =  new JButton("Cancel");
        dlg.addCustomButton(_btnInsert);
        dlg.addCustomButton(_btnCancel);
        
        // One listener serves both custom buttons and dispatches on the event source.
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object source = e.getSource();    

                if (source.equals(_btnInsert)) {
                    ArrayList dml = tabPanel.getDML();
                    // Only the first statement is checked. If it still contains the "Choose Data
                    // Type" text, a column type is unmapped, so a message is shown and the dialog
                    // stays open for correction.
                    if (dml!=null && dml.size()>0 && ((String)dml.get(0)).contains("Choose Data Type")) {
                        MessageDialog.information(Ide.getMainWindow(),
                                                  "Ensure XLS columns are matched to " +
                                                  (_dbObject == null ? "" : _dbObject.getObjectName())
                                                      +" table columns. Please check DML tab for correct syntax.",
                                                  "Data Type Selection Error", null);
                    } else {
                        // The second check blocks the import until DATE and TIMESTAMP columns have
                        // a format. The dialog again stays open.
                        if (!tabPanel.isFormatEntered()) {
                            MessageDialog.information(Ide.getMainWindow(),
                                                      "Ensure format is entered for datatypes 'DATE' and 'TIMESTAMP' on data type pane",
                                                      "Data Type Selection Error", null);
                           
                        } else {
                        
                            ProgressRunnable pr = new ProgressRunnable() {
                                
                                // The static cancel flag is set before the default cancel
                                // handling. ExcelImportUtil checks that flag before each
                                // statement, so the running statement still finishes.
                                @Override protected void doCancel() {
                                    ExcelImportUtil.cancel();
                                    super.doCancel();
                                }
                                @Override protected void finish(Object o) {
                                    super.finish(o);
                                }

                                @Override protected Object doWork() throws Exception {
                                    // The statements are fetched from the tab panel again at run
                                    // time. The return value is the number of statements that
                                    // failed, and the message appears only when it is positive.
                                    int i = ExcelImportUtil.insertExcelFromModel(dbobject, tabPanel.getDML());
                                    if (i>0) {
                                        MessageDialog.information(Ide.getMainWindow(),
                                                                  "Import had "+i+"errors. Please review Error Log",
                                                                  "Excel Import Data Error",null);
                                    } 
                                    return null;
                                }
                            };
                            pr.setTitle("Importing Excel into "+dbobject.getObjectName());
                            pr.setCancelable(true);
                            try{
                                pr.start(true);
                            } catch (ProgressException ex){
                                // A ProgressException is only printed; the dialog is still
                                // disposed below.
                                ex.printStackTrace();
                            }
                            // Disposal follows the return from pr.start, whatever the import's
                            // outcome, and the workbook reference is released.
                            dlg.dispose();
                            _workbook = null;    
                            
                        }
                    }
                }
                
                else if (source.equals(_btnCancel)) {
                    
                    // Cancel closes without running any statements and releases the workbook the
                    // same way as Insert.
                    dlg.dispose();
                    _workbook = null;    
                    
                }
            }
        };   
    
        _btnInsert.addActionListener(al);
        _btnCancel.addActionListener(al);

        dlg.setSize(700, 475);
        dlg.setVisible(true);
    }

    /**
     * Converts a cell to the text shown in the preview. Blank, error and any other cell type,
     * formulas included, give "". Booleans give "true" or "false", and strings are returned
     * unchanged, with null turned into "".
     */
    private Object getStringValue(HSSFCell cell) {
        Object valObj = "";
        switch (cell.getCellType()) {
            case HSSFCell.CELL_TYPE_BLANK:
                valObj = "";
                break; 
            case HSSFCell.CELL_TYPE_NUMERIC:
                double value = cell.getNumericCellValue();
                String value2 = "";
                // Date-formatted numbers become M/D/YY, with the year cut to its last two digits;
                // for example, 5 March 2023 gives "3/5/23".
                if (HSSFDateUtil.isCellDateFormatted(cell)) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(HSSFDateUtil.getJavaDate(value));
                    String dat = String.valueOf(c.get(Calendar.YEAR));
                    dat = dat.substring(2);
                    value2 = (c.get(Calendar.MONTH) + 1) + "/" +
                        c.get(Calendar.DAY_OF_MONTH) + "/" + dat;

                } else {
                     // Whole numbers keep the default DecimalFormat pattern, which in an English
                     // locale groups thousands (1234567.0 gives "1,234,567"). Fractional values
                     // switch to up to 15 decimals without grouping (2.5 gives "2.5").
                     Double dval = cell.getNumericCellValue();
                     DecimalFormat df = new DecimalFormat();
                     if (dval.doubleValue() != Math.round(dval.doubleValue())) {
                         df.applyPattern("#.###############");
                     }

                     value2 = df.format(dval);
                     
                }
                valObj = value2;
                break;
                
            case HSSFCell.CELL_TYPE_STRING:
                valObj = cell.getStringCellValue() == null ? "" : cell.getStringCellValue();
                break;
                
            case HSSFCell.CELL_TYPE_BOOLEAN:
                 if (cell.getBooleanCellValue()) {
                     valObj = "true";
                 } else {
                     valObj = "false";
                 }
                 break;                            
            case HSSFCell.CELL_TYPE_ERROR:
                valObj = "";
                break;                                  
                                                
            default:
                valObj = "";
                break;

        }
        return valObj;
    }

    /**
     * The parameter named excelWorkbook is one sheet, and b says whether row 0 holds headings. The
     * model is recreated and attached to the sorter before it is filled, so the table rebinds at
     * once. If row 0 is missing, the model stays empty, with no columns or rows.
     */
    public void populateModel(HSSFSheet excelWorkbook, boolean b) {
        _model = new DefaultTableModel();
        sorter.setTableModel(_model);
        Object[] values;
        int startRow = 0; // First data row; 1 when the first row holds headings.
        HSSFRow row;

        HSSFRow headerRow = excelWorkbook.getRow(0);

        if (headerRow != null) {
            // The model was just recreated, so the column count is always 0 here and columns are
            // always rebuilt.
            if (_model.getColumnCount() == 0) {
                if (b == true) {
                    // Initialise model values to spreadsheet headings
                    for (short i = 0; i < headerRow.getLastCellNum(); i++) {
                        _model.addColumn(headerRow.getCell(i) == null ? "" : getStringValue(headerRow.getCell(i)));

                    }
                    // Skip the header row
                    startRow = 1;
                } else {
                    // Without headings, columns are named Column0, Column1, … up to the last cell
                    // of row 0; row 0 is then previewed as data.
                    for (int i=0; i<headerRow.getLastCellNum(); i+=1) {
                        _model.addColumn("Column"+i);
                    }
                }
            }

            // Now traverse the workbook
            for (int i = startRow; i < excelWorkbook.getLastRowNum() + 1; i++) {
                row = excelWorkbook.getRow(i);
                // A missing row still gets an empty preview row, so preview positions stay in step
                // with sheet row numbers.
                if (row == null) {
                    // Blank rows show as empty preview rows
                    _model.addRow(new Object[0]);
                    continue;
                }
                // The array has one slot more than the row's cells. DefaultTableModel pads or
                // truncates every added row to the column count, so a row wider than row 0 loses
                // its extra cells.
                values = new Object[row.getLastCellNum() + 1];
                // Last cell number
                for (short k = 0; k < row.getLastCellNum(); k++) {
                    if (row.getCell(k) == null) {
                        values[k] = "";
                    } else {
                        values[k] = getStringValue(row.getCell(k));
                    }
                }
                _model.addRow(values);
            }
            _model.fireTableDataChanged();
        }
    }

    public HSSFSheet getCurrentSheet() {
        return currentSheet;
    }

    protected void setCurrentSheet(HSSFSheet currentSheet) {
        this.currentSheet = currentSheet;
    }

    protected boolean is_header() {
        return _header;
    }

    protected void set_header(boolean _header) {
        this._header = _header;
    }

}
