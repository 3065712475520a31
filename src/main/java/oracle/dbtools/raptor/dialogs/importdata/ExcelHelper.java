package oracle.dbtools.raptor.dialogs.importdata;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Small helpers over a POI workbook for the Excel import dialog.
 */
public class ExcelHelper {

    private ExcelHelper() {
    }

    /**
     * The names of the workbook's sheets, in workbook order (so the index of a
     * name is the sheet's index for HSSFWorkbook.getSheetAt).
     */
    public static String[] getSheetNames(HSSFWorkbook workbook) {
        String[] names = new String[workbook.getNumberOfSheets()];
        for (int i = 0; i < names.length; i++) {
            names[i] = workbook.getSheetName(i);
        }
        return names;
    }
}
