package oracle.dbtools.raptor.dialogs.importdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.log.LogManager;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * Import Data from an .xls sheet as its dialog does it: the header row names the columns, each is
 * mapped to a table column (a date column with its format), and the inserts run and are committed.
 */
public class ExcelImportTest
{
  @Test
  public void threeRowsOfASheetAreInsertedAndCommitted() throws Exception
  {
    TestConnections.startHost();
    String url = TestDatabase.get().newUrl();
    Connection scott = TestDatabase.connect(url, "SCOTT", "tiger");
    scott.createStatement().execute("CREATE TABLE EMP (EMPNO NUMBER(4), ENAME VARCHAR2(20), HIREDATE DATE, SAL NUMBER(7,2))");
    TestConnections.register("xls", url, "SCOTT", "tiger");
    DBObject emp = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", "xls", null, "SCOTT", "TABLE"), "EMP"));

    String[] header = { "No", "Name", "Hired", "Salary" };
    HSSFWorkbook wb = new HSSFWorkbook();
    HSSFSheet sheet = wb.createSheet("Staff");
    HSSFCellStyle date = wb.createCellStyle();
    date.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy"));
    HSSFRow row = sheet.createRow(0);
    for (int i = 0; i < header.length; i++)
      row.createCell(i).setCellValue(new HSSFRichTextString(header[i]));
    Object[][] data = { { 7369, "SMITH", 17, 800.0 }, { 7499, "ALLEN", 20, 1600.0 }, { 7521, "WARD", 22, 1250.25 } };
    for (int r = 0; r < data.length; r++)
    {
      row = sheet.createRow(r < 2 ? r + 1 : r + 2); // row 3 is left empty, as sheets have
      row.createCell(0).setCellValue((Integer) data[r][0]);
      row.createCell(1).setCellValue(new HSSFRichTextString((String) data[r][1]));
      Calendar day = Calendar.getInstance();
      day.clear();
      day.set(1981, Calendar.FEBRUARY, (Integer) data[r][2]);
      HSSFCell hired = row.createCell(2);
      hired.setCellValue(day.getTime());
      hired.setCellStyle(date);
      row.createCell(3).setCellValue((Double) data[r][3]);
    }

    // the dialog's tabs: the sheet's header row fills the Columns shuttle, all are chosen
    ExcelTabPanel tabs = new ExcelTabPanel(emp);
    tabs.populateShuttle(wb, sheet, new DefaultTableModel(header, 0));
    tabs.setWorkSheet(sheet);
    for (String column : header)
      tabs.getToModel().addElement(column);
    tabs.refresh();
    // Data Types: each sheet column goes to a table column; the date needs its format
    DefaultTableModel types = (DefaultTableModel) ((JTable) ((JScrollPane) tabs.getComponentAt(1)).getViewport().getView()).getModel();
    String[] target = { "EMPNO", "ENAME", "HIREDATE", "SAL" };
    for (int i = 0; i < target.length; i++)
      types.setValueAt(target[i], i, 1);
    assertEquals("DATE", types.getValueAt(2, 2));
    types.setValueAt("DD-MON-YYYY", 2, 5);
    assertTrue(tabs.isFormatEntered());
    tabs.refresh();
    ArrayList<String> dml = tabs.getDML();
    assertEquals(3, dml.size());

    assertEquals(0, ExcelImportUtil.insertExcelFromModel(emp, dml));
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
      }
    });
    String log = LogManager.getIdeLogWindow().getText();
    assertTrue(log, log.contains("Inserted 3 rows."));

    // committed: another session sees the rows
    Connection other = TestDatabase.connect(url, "SCOTT", "tiger");
    ResultSet rs = other.createStatement().executeQuery(
      "select empno || ' ' || ename || ' ' || to_char(hiredate, 'YYYY-MM-DD') || ' ' || sal from emp order by empno");
    StringBuilder rows = new StringBuilder();
    while (rs.next())
      rows.append(rs.getString(1)).append('\n');
    assertEquals("7369 SMITH 1981-02-17 800\n7499 ALLEN 1981-02-20 1600\n7521 WARD 1981-02-22 1250.25\n", rows.toString());
    other.close();
    scott.close();
  }

  /** Without a table, as for a new one, the panel is built with its DDL tab. */
  @Test
  public void thePanelForANewTableIsBuilt()
  {
    ExcelTabPanel tabs = new ExcelTabPanel();
    assertEquals("DDL", tabs.getTitleAt(2));
  }
}
