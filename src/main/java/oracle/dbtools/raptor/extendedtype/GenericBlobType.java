package oracle.dbtools.raptor.extendedtype;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.BLOB;

/**
 * A BLOB cell value: reads as the BLOB it was fetched as; new content comes from a stream.
 */
public class GenericBlobType extends BLOB implements ExtendedType
{
  /** The new content, or null if the value is unchanged. */
  protected InputStream in;

  private OutputStream out;

  public GenericBlobType(BLOB blob)
  {
    super(blob);
  }

  /**
   * Binds the new content into the cell of the row; with no new content there is nothing to do.
   */
  public boolean saveToDb(Connection conn, String tableName, String cellName, String rowId,
                          String rowScn, boolean checkRowScn) throws SQLException, IOException
  {
    // No new content means the cell keeps its value, and that counts as a successful save.
    if (in == null)
    {
      return true;
    }
    StringBuilder sql = new StringBuilder("UPDATE " + tableName + " SET " + cellName + " = ? WHERE ROWID = ?");
    // The ORA_ROWSCN condition is added only when an SCN was read. If the row changed since it was
    // read, no row matches and the method returns false.
    boolean scn = checkRowScn && rowScn != null;
    if (scn)
    {
      sql.append(" AND ORA_ROWSCN = ?");
    }
    PreparedStatement stmt = conn.prepareStatement(sql.toString());
    try
    {
      stmt.setBinaryStream(1, in);
      stmt.setString(2, rowId);
      if (scn)
      {
        stmt.setString(3, rowScn);
      }
      return stmt.executeUpdate() == 1;
    }
    finally
    {
      // The stream is closed and cleared even when the update fails. A later save without a new
      // setFromDiskStream therefore does nothing.
      stmt.close();
      in.close();
      in = null;
    }
  }

  public boolean saveToDisk(String tableName, String cellName, String rowId, String rowScn,
                            boolean checkRowScn) throws SQLException, IOException
  {
    if (out == null)
    {
      return false;
    }
    // The content is read from the BLOB as fetched, not from any new content set by
    // setFromDiskStream.
    InputStream content = getBinaryStream();
    try
    {
      byte[] buf = new byte[8192];
      int n;
      while ((n = content.read(buf)) != -1)
      {
        out.write(buf, 0, n);
      }
    }
    finally
    {
      content.close();
      // The target stream is closed and dropped after one write, so each saveToDisk needs its own
      // setToDiskStream.
      out.close();
      out = null;
    }
    return true;
  }

  public void setFromDiskStream(InputStream is)
  {
    this.in = is;
  }

  public void setToDiskStream(OutputStream out)
  {
    this.out = out;
  }

  public void duplicate() throws SQLException
  {
    in = getBinaryStream();
  }

  public String toString()
  {
    return "(BLOB)";
  }
}
