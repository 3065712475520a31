package oracle.dbtools.raptor.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.dbtools.raptor.extendedtype.ExtendedTypeFactory;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdbc.standin.TestConnections;
import oracle.sql.NUMBER;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The result grid's models on the stand-in database: a table of 300 rows (DATE, NUMBER with NULLs,
 * VARCHAR2 with quotes and commas, CLOB, BLOB) fetched a page at a time and sorted by re-running the
 * query, and the editable grid's changes committed and read back.
 */
public class ResultSetTableModelTest
{
  private static final String CONN = "grid-test";
  /**
   * One connection for the class. GRIDT is rebuilt before each test, so the edits of one test
   * never reach another.
   */
  private static Connection conn;

  @BeforeClass
  public static void createConnection() throws Exception
  {
    TestConnections.startHost();
    // the Oracle connection type (its NLS provider formats the cells)
    TestConnections.loadNavigator();
    conn = TestConnections.openNew(CONN, "SCOTT", "tiger");
  }

  /** GRIDT afresh: ID 1..300, SAL NULL for every 7th row, PIC an empty BLOB in row 1. */
  @Before
  public void createTable() throws Exception
  {
    Statement s = conn.createStatement();
    s.execute("drop table if exists GRIDT");
    s.execute("create table GRIDT (ID number(6) primary key, NAME varchar2(60), HIRED date, SAL number(9,2), NOTES clob, PIC blob)");
    PreparedStatement p = conn.prepareStatement("insert into GRIDT (ID, NAME, HIRED, SAL, NOTES) values (?, ?, ?, ?, ?)");
    for (int i = 1; i <= 300; i++)
    {
      p.setInt(1, i);
      p.setString(2, "O'Brien, \"Pat\" #" + i);
      // 86400000 ms is one day, so ID i is hired i days after 2020-01-01 10:30; ID 1 is 2020-01-02
      // 10:30. The L keeps the product in a long, since 300 × 86400000 is past the int range.
      p.setTimestamp(3, new Timestamp(Timestamp.valueOf("2020-01-01 10:30:00").getTime() + i * 86400000L));
      // SAL is i×10+0.5, so ID 1 is 10.5 and ID 300 is 3000.5. It is NULL for the 42 IDs that are
      // multiples of 7.
      p.setBigDecimal(4, i % 7 == 0 ? null : new BigDecimal(i * 10 + ".5"));
      p.setString(5, "note " + i);
      p.executeUpdate();
    }
    // PIC stays NULL in every row but ID 1, which gets an empty BLOB for the BLOB test.
    s.execute("update GRIDT set PIC = empty_blob() where ID = 1");
    conn.commit();
  }

  /** A NUMBER cell's value, without trailing zeros. */
  private static BigDecimal number(Object value) throws Exception
  {
    // stripTrailingZeros makes 10.50 equal to 10.5, because BigDecimal.equals also compares scale.
    return value == null ? null : ((NUMBER) value).bigDecimalValue().stripTrailingZeros();
  }

  /** The model as ResultSetTable.setQuery makes it. */
  private static ResultSetTableModel query(String sql)
  {
    ResultSetTableModel model = new ResultSetTableModel();
    model.setThreaded(false);
    model.setConn(conn);
    model.setSql(sql);
    // -1 means no sort column.
    model.setSortCol(-1);
    model.open();
    return model;
  }

  @Test
  public void fetchesAPageThenTheRest() throws Exception
  {
    ResultSetTableModel model = query("select * from GRIDT");
    // 50 rows is the first page.
    assertEquals(50, model.getLoadedCount());
    assertFalse(model.allFetched());
    // Model column 0 is the row number, so ID is 1, NAME 2, HIRED 3, SAL 4, NOTES 5 and PIC 6.
    assertEquals(7, model.getColumnCount()); // the row number and the six columns
    assertEquals("NAME", model.getColumnName(2));
    assertEquals(new BigDecimal("1"), number(model.getValueAt(0, 1)));
    assertEquals("O'Brien, \"Pat\" #1", model.getValueAt(0, 2).toString());
    // getType counts the query's columns without the row number, so 2 is HIRED.
    assertEquals(Types.DATE, model.getType(2));

    model.fetchAll(); // Ctrl+End
    assertEquals(300, model.getLoadedCount());
    assertTrue(model.allFetched());
    // Row 6 is ID 7, whose SAL is NULL.
    assertNull(model.getValueAt(6, 4)); // SAL of ID 7
    assertEquals(new BigDecimal("3000.5"), number(model.getValueAt(299, 4)));
  }

  /** A header click re-runs the query ordered by the column: ascending, descending, then unsorted. */
  @Test
  public void sortsByRerunningTheQuery() throws Exception
  {
    ResultSetTableModel model = query("select * from GRIDT");
    int fetched = model.getLoadedCount();
    // as ResultSetTable.headerSortClicked does
    model.close();
    // Setting the same column again moves it on: ascending, then " desc", then unsorted (-1).
    model.setSortCol(4);
    model.open(fetched);
    assertEquals(50, model.getLoadedCount());
    // Ascending, the smallest SALs come first: 10.5 for ID 1, then 20.5 for ID 2.
    assertEquals(new BigDecimal("10.5"), number(model.getValueAt(0, 4)));
    assertEquals(new BigDecimal("20.5"), number(model.getValueAt(1, 4)));
    model.fetchAll();
    // The 42 NULLs close the order.
    assertNull(model.getValueAt(299, 4)); // NULLs last, as Oracle sorts them

    model.close();
    model.setSortCol(4);
    model.open(fetched);
    assertEquals(" desc", model.getSortDirection());
    assertNull(model.getValueAt(0, 4)); // and first when descending

    model.close();
    model.setSortCol(4);
    model.open(fetched);
    assertEquals(-1, model.getSortCol());
    assertEquals(new BigDecimal("1"), number(model.getValueAt(0, 1)));
  }

  /**
   * The editable model of GRIDT as the data editor's grid (EditableResultSetTable.setQuery) makes it,
   * its first rows fetched, with the grid's column order (ResultSetTableColumnModel: no row number).
   */
  private static EditableResultSetTableModel editor() throws Exception
  {
    DBObject object = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", CONN, null, "SCOTT",
                                                                                     "TABLE"), "GRIDT"));
    EditableResultSetTableModel model = new EditableResultSetTableModel(conn, null, "select * from GRIDT",
                                                                        Connections.getInstance().getDatabase(conn), object);
    // This waits up to 100 × 50 ms, 5 s in all, for the background fetch.
    for (int i = 0; i < 100 && model.getLoadedCount() == 0; i++)
    {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(new Runnable() // the fetched rows are added on the event thread
      {
        public void run()
        {
        }
      });
    }
    assertEquals(50, model.getLoadedCount());
    TableColumnModel columns = new DefaultTableColumnModel();
    // Counting starts at 1 to leave out the row number, and each TableColumn keeps its model
    // index.
    for (int i = 1; i < model.getColumnCount(); i++)
      columns.addColumn(new TableColumn(i));
    model.setColumnModel(columns); // as EditableResultSetTable.save does
    return model;
  }

  private static ResultSet readBack(String sql) throws Exception
  {
    ResultSet rs = conn.createStatement().executeQuery(sql);
    assertTrue(rs.next());
    return rs;
  }

  @Test
  public void editedRowsAreCommittedAndReadBack() throws Exception
  {
    EditableResultSetTableModel model = editor();
    // columns: row number, ID NAME HIRED SAL NOTES PIC
    model.setValueAt("999.5", 0, 4);
    model.setValueAt("Changed, 'name'", 2, 2);
    // Row 3 is ID 4. The new row takes index 4 and ID 2001.
    model.markRowDeleted(3, true);
    model.addRow(4);
    model.setValueAt("2001", 4, 1);
    model.setValueAt("New, \"row\"", 4, 2);
    assertTrue(model.getChanged());

    // save returns the number of failed rows, so 0 means every change was committed.
    assertEquals(0, model.save());
    assertFalse(model.getChanged());
    assertEquals(999.5, readBack("select SAL from GRIDT where ID = 1").getDouble(1), 0);
    assertEquals("Changed, 'name'", readBack("select NAME from GRIDT where ID = 3").getString(1));
    assertEquals(0, readBack("select count(*) from GRIDT where ID = 4").getInt(1));
    assertEquals("New, \"row\"", readBack("select NAME from GRIDT where ID = 2001").getString(1));
    // One row was deleted and one added, so the count is still 300.
    assertEquals(300, readBack("select count(*) from GRIDT").getInt(1));
  }

  /** A cell set back to what it was leaves the row's other edit to be saved. */
  @Test
  public void aCellSetBackKeepsTheRowsOtherEdit() throws Exception
  {
    EditableResultSetTableModel model = editor();
    Object sal = model.getValueAt(0, 4);
    model.setValueAt("Changed", 0, 2);
    model.setValueAt("1", 0, 4);
    // Only SAL is set back. NAME is still changed, so the row is still saved.
    model.setValueAt(sal, 0, 4);

    assertEquals(0, model.save());
    assertEquals("Changed", readBack("select NAME from GRIDT where ID = 1").getString(1));
    // 10.5 is ID 1's SAL as loaded.
    assertEquals(10.5, readBack("select SAL from GRIDT where ID = 1").getDouble(1), 0);
  }

  @Test
  public void aFailedRowKeepsTheDatabaseErrorAndNothingIsCommitted() throws Exception
  {
    EditableResultSetTableModel model = editor();
    model.setValueAt("999.5", 0, 4);
    // Row 7 is ID 8. The database rejects "abc" as a number.
    model.setValueAt("abc", 7, 4);

    assertEquals(1, model.save());
    assertFalse(model.isRowError(0));
    assertTrue(model.isRowError(7));
    assertTrue(model.getErrorMessage(7), model.getErrorMessage(7).contains("abc"));
    // ID 1's good edit is not committed either, because one failed row leaves the whole save
    // uncommitted.
    assertEquals(10.5, readBack("select SAL from GRIDT where ID = 1").getDouble(1), 0);
  }

  /** A file loaded into a BLOB cell (BLOBEditPanel) is written into the row's BLOB when the grid is saved. */
  @Test
  public void blobLoadedIntoACellIsSavedIntoTheRow() throws Exception
  {
    EditableResultSetTableModel model = editor();
    // The cell holds ID 1's empty BLOB, wrapped for editing as BLOBEditPanel does.
    ExtendedType pic = ExtendedTypeFactory.getExtendedType(model.getValueAt(0, 6), Types.BLOB);
    byte[] content = "\u0089PNG not really".getBytes("ISO-8859-1");
    pic.setFromDiskStream(new ByteArrayInputStream(content));
    model.setValueAt(pic, 0, 6);

    assertEquals(0, model.save());
    Blob saved = readBack("select PIC from GRIDT where ID = 1").getBlob(1);
    // Blob.getBytes counts positions from 1.
    assertArrayEquals(content, saved.getBytes(1, (int) saved.length()));
  }
}
