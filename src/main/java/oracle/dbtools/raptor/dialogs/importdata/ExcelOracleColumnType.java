package oracle.dbtools.raptor.dialogs.importdata;

/**
 * Maps one spreadsheet column to one table column. excelSheetPostion is a zero-based cell index
 * and is cast to short when binding, so values above 32767 wrap. dataType picks BigDecimal binding
 * when it equals NUMBER, ignoring case.
 */
public class ExcelOracleColumnType {
    private String name                =""; // Excel column name or index position
    private int dataTypeModelPostion = 0;   // Position in Oracle table columns
    private int excelSheetPostion    = 0;   // index of excel sheet col
    private String oracleColName       = "";  // name of Oracle table column used in dml
    private String dataType            = ""; // column datatype from table
    private String format              = ""; // column format used for binding

    public ExcelOracleColumnType() {
        super();
    }
    
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getDataTypeModelPostion() {
        return dataTypeModelPostion;
    }

    public void setDataTypeModelPostion(int dataTypeModelPostion) {
        this.dataTypeModelPostion = dataTypeModelPostion;
    }


    public int getExcelSheetPostion() {
        return excelSheetPostion;
    }

    public void setExcelSheetPostion(int excelSheetPostion) {
        this.excelSheetPostion = excelSheetPostion;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getOracleColName() {
        return oracleColName;
    }

    public void setOracleColName(String oracleColName) {
        this.oracleColName = oracleColName;
    }
}
