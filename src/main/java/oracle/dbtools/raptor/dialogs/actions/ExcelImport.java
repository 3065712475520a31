/*
 * Menu action that opens an Excel import editor for the selected database object; setArgs ignores
 * its argument.
 */
package oracle.dbtools.raptor.dialogs.actions;

import oracle.dbtools.raptor.dialogs.importdata.ExcelImportEditor;

public class ExcelImport extends AbstractMenuAction {
    
    public ExcelImport() {
        super();
    }
    
    public void launch() {
        new ExcelImportEditor(getDBObject()).importExcel();
    }
    
    public void setArgs(String arg) { 
    }
    
}
