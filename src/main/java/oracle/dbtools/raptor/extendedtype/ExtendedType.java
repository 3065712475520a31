package oracle.dbtools.raptor.extendedtype;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A cell value of a data grid that is edited and saved apart from the row's UPDATE: a LOB or
 * BFILE, whose new content comes from a file and whose content can be written to a file.
 */
public interface ExtendedType
{
  /**
   * Writes the new value into the row's cell.
   *
   * @param rowScn the row's ORA_ROWSCN when it was read, checked if checkRowScn
   * @return whether the row was updated
   */
  boolean saveToDb(Connection conn, String tableName, String cellName, String rowId,
                   String rowScn, boolean checkRowScn) throws SQLException, IOException;

  /**
   * Writes the value's content to the stream given by {@link #setToDiskStream}.
   *
   * @return whether anything was written
   */
  boolean saveToDisk(String tableName, String cellName, String rowId, String rowScn,
                     boolean checkRowScn) throws SQLException, IOException;

  /** Sets where the new content is read from when the value is saved. */
  void setFromDiskStream(InputStream is);

  /** Sets where {@link #saveToDisk} writes the content. */
  void setToDiskStream(OutputStream out);

  /** Makes the value's current content its new content, for a copy of the row. */
  void duplicate() throws SQLException;
}
