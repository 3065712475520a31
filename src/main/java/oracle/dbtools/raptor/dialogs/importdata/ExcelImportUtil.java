/*
 * Static helpers for importing a workbook. insertExcelToTable opens the workbook and shows
 * ExcelImportDialog, and the dialog's Insert action calls insertExcelFromModel(DBObject,
 * ArrayList). That method runs each prepared statement on the object's connection, counts
 * successes and failures, reports them in the IDE log window and commits at the end or on cancel.
 * The CANCELED flag is static, so it is shared by every import: it is reset at the start of a run
 * and set by cancel(). A second path builds one parameterized INSERT from a column model and binds
 * cell values row by row.
 */
package oracle.dbtools.raptor.dialogs.importdata;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.Log;
import oracle.ide.Ide;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.log.LogManager;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelImportUtil {
    
    private static boolean CANCELED = false;
    
    public ExcelImportUtil() {
    }
    
    /**
     * Opens the workbook from the URL's file path and shows the dialog for it.
     */
    static void insertExcelToTable(URL excelFile, DBObject dbobject) throws IOException {
        HSSFWorkbook wb = null;
        wb = new HSSFWorkbook(new FileInputStream(excelFile.getFile().toString()));
        ExcelImportDialog eid = new ExcelImportDialog();
        eid.displayExcelDialog(wb, dbobject);
    }

    /**
     * Errors are raised here rather than recorded. The row loop in insertExcelFromModel catches
     * any exception per row, so one failing row does not stop the rest.
     */
    private static void doTableInsert(DBObject dbObject, String sql, ArrayList bindList) {
        DBUtil dbUtil = new DBUtil();
        dbUtil.setRaiseError(true);
        Log.log("INSERTING INTO "+dbObject.getSchemaName()+"."+dbObject.getObjectName());
        dbUtil.executeUpdate(dbObject.getConnectionName(), sql, bindList);
    }

    /**
     * Builds the INSERT once and executes it for every row, skipping row 0 when header is true.
     * The indexes of failed rows go into rowList and are printed to standard output.
     */
    static void insertExcelFromModel(HSSFSheet excelWorkbook, ArrayList<ExcelOracleColumnType> model, DBObject dbObject, boolean header) { 
        ArrayList rowList = new ArrayList(); 
        String sql = getSqlFromModel(model, dbObject.getObjectName());

        for (int i=0; i<excelWorkbook.getLastRowNum(); i++) {
            try {
                if (header) {
                    if (i!=0) {
                        doTableInsert(dbObject, sql, getSqlModelBinds(model, excelWorkbook.getRow(i)));
                    }
                } else {
                    doTableInsert(dbObject, sql, getSqlModelBinds(model, excelWorkbook.getRow(i)));
            }
            } catch (Exception e) {
                rowList.add(new Integer(i));
                System.out.println("Bad row "+i+"\n");
            }
        }
    }
    
    /**
     * Produces one bind per model entry, in model order, to match the placeholders from
     * getSqlFromModel. A missing cell binds DBUtil.NULL_VALUE. For a NUMBER type (compared
     * case-insensitively), the cell text is parsed as BigDecimal; text such as "abc" throws
     * NumberFormatException, and the caller records the row as bad.
     */
    private static ArrayList<Object> getSqlModelBinds(ArrayList<ExcelOracleColumnType> model, HSSFRow excelRow) {
        ArrayList<Object> binds = new ArrayList<Object>();
        for (ExcelOracleColumnType col : model) {
            HSSFCell cel = excelRow.getCell((short)col.getExcelSheetPostion());
            if (cel==null) {
                binds.add(DBUtil.NULL_VALUE);
            } else { 
                if (col.getDataType().toUpperCase().equals("NUMBER")) {
                    binds.add(new BigDecimal(getCellContents(cel)));
                } else {
                    binds.add(getCellContents(cel));
                }
            }
        }
        return binds;
    }
    
    /* 
     * Get the contents of a cell based on its type.
     * @param cell being checked.
     * 
     * 
     * @return the cell contents as a string.
     */
 
    private static String getCellContents(HSSFCell cell) {
        String cellData = "";
        if (cell == null) {
                // A missing cell yields null
                cellData = null;
        } else {            
            switch (cell.getCellType()) {
            case 
                    HSSFCell.CELL_TYPE_FORMULA:
                    cellData = "";
                    break;
            case 
                    HSSFCell.CELL_TYPE_NUMERIC:
                    cellData = String.valueOf(cell.getNumericCellValue());
                    break;
            case 
                    HSSFCell.CELL_TYPE_STRING:
                    cellData = cell.getStringCellValue();
                    break;
            case HSSFCell.CELL_TYPE_BLANK:
                cellData = "";
                break;
            case HSSFCell.CELL_TYPE_BOOLEAN:
                if (cell.getBooleanCellValue()) {
                    cellData = "0";
                } else
                    cellData = "1";
                break;
            case HSSFCell.CELL_TYPE_ERROR:
                cellData = "";
                break;
            }
            
        }
        return cellData;
    }

    /**
     * Concatenates the table and column names unquoted into "INSERT INTO name (…) VALUES (…)",
     * appending exactly one "?" per model entry.
     */
    private static String getSqlFromModel(ArrayList<ExcelOracleColumnType> model, String tableName) {
        String sql = "INSERT INTO "+tableName +" ";
        // model contains data for all columns (with NULL ones having blank names)
        String cols = "(";
        String placeholders ="(";
        Iterator it = model.iterator();
        ExcelOracleColumnType curr;
        while (it.hasNext()) {
            curr = null;
            if (it.hasNext()) {
                curr = (ExcelOracleColumnType)it.next();
                if (!curr.getOracleColName().equals("")) {
                    cols += ",";
                    placeholders+= ","; 
                }
            }
            cols += curr.getOracleColName();
            placeholders+= "?";
        }
        cols+=")";
        placeholders+=")";
        sql+=cols+ " VALUES "+placeholders;
        return sql;
    }

    /**
     * Each string is a complete statement with its values inline, so an empty bind map is passed.
     * Returns the failure count: statements that reported fewer than one affected row. A null list
     * shows a message and returns 0 with nothing executed.
     */
    public static int insertExcelFromModel(DBObject dbObject, ArrayList<String> sqlBindList) {
        
        CANCELED = false;
        int excp = 0;
        int success = 0;
       
        DBUtil dbutil = new DBUtil();
        
        // With raise-error off, failures come back through the return value and getCurrentError
        // instead of exceptions, so the loop goes on after a failed statement.
        dbutil.setRaiseError(false);
        
        Log.log("INSERTING INTO "+dbObject.getSchemaName()+"."+dbObject.getObjectName());
       
        HashMap bindBlank = new HashMap();
        if (sqlBindList!=null){
            int count = 0;
            LogManager.getIdeLogWindow().show();
            LogManager.getIdeLogWindow().log("\n\nImporting into "+dbObject.getObjectName()+"\n");
            String insertError = "";
            for (String sql:sqlBindList) {
                // Checked before each statement. On cancel, everything already inserted is
                // committed, and the failures counted so far are returned.
                if(CANCELED) {
                    dbutil.executeUpdate(dbObject.getConnectionName(), "commit", bindBlank);
                    LogManager.getIdeLogWindow().log("IMPORT into table "+dbObject.getObjectName()+" cancelled\n");
                    LogManager.getIdeLogWindow().log("Inserted "+success+"rows.\n");
                    if (excp>0) {
                        LogManager.getIdeLogWindow().log("Failed to insert "+excp+"rows.\n");
                        LogManager.getIdeLogWindow().log("SQL Error:"+insertError);
                    }
                    return excp;
                }
                
                // count is the statement's 1-based position in the list and is what the "Error at
                // line" log entry reports.
                count++; 
                int rv = 0;
                rv = dbutil.executeUpdate(dbObject.getConnectionName(), strip(sql), bindBlank);
                // Read after every statement, and overwritten each time. Only the value left after
                // the last executed statement is logged as "SQL Error".
                insertError = dbutil.getCurrentError();
                if (rv<1) {
                    excp++;
                    LogManager.getIdeLogWindow().log("\nError at line "+count+":"+strip(sql));
                } else {
                    success++;
                }
            }
            // Everything is committed once at the end, not per statement.
            dbutil.executeUpdate(dbObject.getConnectionName(), "commit", bindBlank);
            LogManager.getIdeLogWindow().log("IMPORT into table "+dbObject.getObjectName()+" complete\n");
            LogManager.getIdeLogWindow().log("Inserted "+success+" rows.\n");
            if (excp>0) {
                LogManager.getIdeLogWindow().log("Failed to insert "+excp+" rows.\n");
                LogManager.getIdeLogWindow().log("SQL Error:"+insertError);
            }
            
        } else {
            MessageDialog.information(Ide.getMainWindow(),
                                      "No columns selected for insert.", "Excel Import Selection Error",null);        
        }
        return excp;
    }

    private static String strip(String sql) {
        // Flattens a statement to one line and removes every ";" before it is executed or logged.
        return sql.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll(";", "");
    }
    
    /**
     * Takes effect at the next statement check in insertExcelFromModel. The flag stays set until
     * that method's next run resets it.
     */
    public static void cancel() {
        CANCELED = true;
    }
}
