package oracle.dbtools.raptor.dialogs.importdata;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.swing.JPanel;

import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.XlsNode;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.net.URLChooser;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Keeps the optional target object for the next import; the code does not clear it.
 */
public class ExcelImportEditor {
    private DBObject _dbObject;
    
    public ExcelImportEditor(DBObject dbobject) {
        super();
        _dbObject = dbobject;
    }

    public ExcelImportEditor() {
        super();
    }

    /**
     * Asks for a file through the IDE URL chooser, limited to the XLS filter. A chosen .xls file
     * is handed to ExcelImportUtil, which opens the workbook and shows the import dialog.
     */
    public void importExcel() {
        int result = 0;
        URLChooser cChooser = DialogUtil.newURLChooser();
        cChooser.clearChooseableURLFilters();
        cChooser.addChooseableURLFilter(XlsNode.XLS_FILTER);
        // Only result 0 is treated as a chosen file; any other result returns at once.
        result = cChooser.showOpenDialog(new JPanel());
        switch (result) {
            case 0:
                URL url = cChooser.getSelectedURL();
                try {
                    // The check is case-insensitive on the URL path, so "DATA.XLS" passes but
                    // "data.xlsx" is refused with an error message.
                    if ((url == null) ||
                        !url.getFile().toLowerCase().endsWith("xls")) {
                                                    MessageDialog.error(Ide.getMainWindow(),
                                                                        CommonArb.getString(CommonArb.EXCEL_EXTENSION_ERROR),
                                                                        CommonArb.getString(CommonArb.EXCEL_EXTENSION_TITLE),
                                                                        null);

                        return;
                    } else {

                        try {
                            importExcelToTable(url ,_dbObject);
                        } catch (FileNotFoundException fnfe) {}
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionDialog.showExceptionDialog(new JPanel(), e);
                    return;
                }

            default:
                return;
        }
    }
    
    private void importExcelToTable(URL excelFile, DBObject dbobject) throws IOException {
        ExcelImportUtil.insertExcelToTable(excelFile, dbobject);
    }

    public void setDBObject(DBObject _dbObject) {
        this._dbObject = _dbObject;
    }
    
}
