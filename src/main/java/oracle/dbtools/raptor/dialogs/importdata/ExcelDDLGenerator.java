/*
 * Turns a column-mapping table model and a POI HSSF sheet into Oracle SQL text. generateDDL builds
 * a CREATE TABLE statement from the model's rows. generateDML first pairs each Excel column with
 * its model row through getOracleTypePosition. It then reads each sheet row cell by cell, turns
 * each cell into text according to its cell type, and passes that text to processDataType, which
 * writes it as a quoted string, TO_DATE, TO_TIMESTAMP or bare number. The model columns read are 0
 * (matched against the Excel name), 1 (Oracle column name), 2 (data type) and 5 (format), and all
 * methods are static with no shared state.
 */
package oracle.dbtools.raptor.dialogs.importdata;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.table.DefaultTableModel;

import oracle.i18n.text.OraSimpleDateFormat;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class ExcelDDLGenerator {

	public static String generateDDL(String tableName,
			DefaultTableModel dtm) {
		String ddl = "Create Table " + tableName + " (\n";

		for (int i = 0; i < dtm.getRowCount(); i++) {
			// Each model row adds its column-1 value, a space, then its column-0 value. Every row
			// but the last is followed by a comma and newline, so two rows give "Create Table t
			// (\na x,\nb y);\n".
			ddl = ddl + dtm.getValueAt(i, 1) + " " + dtm.getValueAt(i, 0);
			if (i < dtm.getRowCount() - 1) {
				ddl = ddl + ",\n";
			}
		}
		ddl = ddl + ");\n";
		return ddl;
	}

	public static ArrayList<ExcelOracleColumnType> getOracleTypePosition(
			DefaultTableModel dtm, ArrayList<ExcelColumnPosition> excelCol) {

		ArrayList<ExcelOracleColumnType> result = new ArrayList<ExcelOracleColumnType>();

		for (int i = 0; i < excelCol.size(); i++) {
			ExcelOracleColumnType eoct = new ExcelOracleColumnType();
			eoct.setName(excelCol.get(i).getName());
			eoct.setExcelSheetPostion(excelCol.get(i).getColumn());

			for (int dtmRow = 0; dtmRow < dtm.getRowCount(); dtmRow++) {
				// The match ignores case, and if several model rows match, the last one's values
				// are the ones kept.
				if (dtm.getValueAt(dtmRow, 0).toString().equalsIgnoreCase(excelCol.get(i).getName())) {

					eoct.setOracleColName(dtm.getValueAt(dtmRow, 1).toString());
					eoct.setDataType((String) dtm.getValueAt(dtmRow, 2));
					eoct.setDataTypeModelPostion(dtmRow);
					eoct.setFormat((String) dtm.getValueAt(dtmRow, 5));
				}
			}
			// An Excel column with no matching model row, or whose Oracle name is the empty
			// string, gets no entry, so it is left out of the inserts.
			if (!eoct.getOracleColName().equals("")) {
				result.add(eoct);
			}

		}
		return result;
	}

	public static ArrayList<String> generateDML(String tableName,
			DefaultTableModel dtm, HSSFSheet sheet,
			ArrayList<ExcelColumnPosition> existingCols, boolean hasHeader) {
		ArrayList<String> inserts = new ArrayList();
		String ddl = "";
		ArrayList<ExcelOracleColumnType> eoct = getOracleTypePosition(dtm,
				existingCols);
		int previous = 0;
		// Sheet row 0 is skipped when the sheet has a header or when the model has no rows.
		int firstRow = dtm.getRowCount() > 0 && !hasHeader ? 0 : 1;
		String column = "(";

		// Builds the shared column list once, in the same order the values are written for each
		// row.
		for (int i = 0; i < eoct.size(); i++) {

			column = column + eoct.get(i).getOracleColName();

			if (!eoct.get(i).getOracleColName().equals("")) {

				if (i + 1 < eoct.size())
					column = column + ",";
				else {
					column = column + ")";
				}
			}

		}

		// getLastRowNum is inclusive. A physically missing row yields no insert statement at all.
		for (int row = firstRow; row <= sheet.getLastRowNum(); row++) {
			String values = " VALUES(";
			HSSFRow r = sheet.getRow(row);
			if (r == null)
				continue;

			for (int col = 0; col < eoct.size(); col++) {

				boolean nullValue = false;
				HSSFCell c = r.getCell((short) eoct
						.get(col).getExcelSheetPostion());

				String value = "";
				if (c == null) {
					value = "NULL";
					nullValue = true;
				} else {
					switch (c.getCellType()) {

					case HSSFCell.CELL_TYPE_STRING:
						value = c.getStringCellValue();
						break;
					case HSSFCell.CELL_TYPE_NUMERIC:
						double cellValue = c.getNumericCellValue();

						if (HSSFDateUtil.isCellDateFormatted(c)) {
							String numFormat = "'";

							Calendar cal = Calendar.getInstance();
							cal.setTime(HSSFDateUtil.getJavaDate(cellValue));
							String year1 = String.valueOf(cal.get(Calendar.YEAR));
							// Keeps the characters after the first two of the year, so a
							// four-digit year becomes its last two digits in the M/D/YY text.
							year1 = year1.substring(2);
							value = (cal.get(Calendar.MONTH) + 1) + "/"
									+ cal.get(Calendar.DAY_OF_MONTH) + "/" + year1;
							// a date or timestamp column reads the value with the format the user gave it
							String type = eoct.get(col).getDataType().toLowerCase();
							// If formatting with the column's own format fails, the M/D/YY text
							// built above is kept.
							if (type.startsWith("date") || type.startsWith("timestamp")) {
								try {
									value = new OraSimpleDateFormat(eoct.get(col).getFormat()).format(HSSFDateUtil.getJavaDate(cellValue));
								} catch (ParseException e) {
								}
							}

						} else {
							Double db = new Double(c.getNumericCellValue());
							DecimalFormat df = new DecimalFormat();
							// Whole numbers use the default pattern, while fractions get up to
							// fifteen decimals, so 1234.5 becomes "1234.5".
							if (db.doubleValue() != Math.round(db.doubleValue())) {
								df.applyPattern("#.###############");
							}
							value = df.format(db);
							// The default pattern groups digits, for example "1,234,567", so the
							// commas are removed to leave a plain numeric literal.
							if (value.contains(",")) {
								value = value.replaceAll(",", "");
							}

						}
						break;
					case HSSFCell.CELL_TYPE_BOOLEAN:
						if (c.getBooleanCellValue()) {
							value = "0";
						} else {
							value = "1";
						}
						break;
					case HSSFCell.CELL_TYPE_BLANK:
						if ((c.getStringCellValue().equals(""))
								|| (c.getStringCellValue() == null)
								|| (c.getNumericCellValue() == 0.0D)) {
							nullValue = true;
							value = "NULL";
						}
						break;
					default:
						// For any other cell type, the string value is tried first, then the
						// numeric value, and whatever is left empty is written as NULL.
						try {
							value = c.getStringCellValue();
						} catch (RuntimeException e) {
							value = null;
						}
						if (value == null) {
							try {
								double d = c.getNumericCellValue();
								DecimalFormat ndf = new DecimalFormat(
										d != Math.round(d) ? "#.###############" : "#");
								value = ndf.format(d);
							} catch (RuntimeException e) {
								value = "";
							}
						}
						if (value.equals(""))
							value = "NULL";
					}

				}

				String val = processDataType(value,
						eoct.get(col), nullValue);
				values = values + val;
				// Adds a comma after every value except the last, matching the column list.
				if ((col + 1 < eoct.size() + 1)
						&& (!eoct.get(col)
								.getOracleColName().equals(""))
						&& (col + 1 < eoct.size()))
					values = values + ",";
			}
			ddl = "insert into " + tableName + " " + column + values + ");\n";
			inserts.add(ddl);
		}

		return inserts;
	}

	private static String processDataType(String value,
			ExcelOracleColumnType oct, boolean nullvalue) {
		String processedValue = "";
		// escape single quotes for use inside SQL string literals
		String quoted = value == null ? null : value.replace("'", "''");

		if ((oct.getDataType().toLowerCase().startsWith("varchar"))
				|| (oct.getDataType().toLowerCase().startsWith("char"))) {
			processedValue = "'" + quoted + "'";
		} else if (oct.getDataType().toLowerCase().startsWith("timestamp")) {
			processedValue = "TO_TIMESTAMP('" + quoted + "','"
					+ oct.getFormat() + "')";
		} else if (oct.getDataType().toLowerCase().startsWith("date")) {
			processedValue = "TO_DATE('" + quoted + "','" + oct.getFormat()
					+ "')";
		} else if ((oct.getDataType().toLowerCase().equals("number"))
				|| (oct.getDataType().toLowerCase().equals("integer"))) {
			processedValue = numericLiteral(value);
		} else {
			// Types not listed return early, so the null flag is not applied here, but the text
			// "NULL" still passes through numericLiteral unchanged.
			return numericLiteral(value);
		}
		if (nullvalue) {
			processedValue = "NULL";
		}
		return processedValue;
	}

	// numbers and NULL are written as they are, anything else as a string literal
	private static String numericLiteral(String value) {
		if (value == null || value.equals("NULL")) {
			return value;
		}
		try {
			// BigDecimal is used only to test whether the trimmed text parses as a number, and the
			// untrimmed text is what gets returned.
			new java.math.BigDecimal(value.trim());
			return value;
		} catch (NumberFormatException e) {
			return "'" + value.replace("'", "''") + "'";
		}
	}
}
