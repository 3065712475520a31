// Stand-in for Oracle JDBC's oracle.sql.BLOB: a binary large object, backed by the H2 lob it was read as (or created as).
package oracle.sql;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import oracle.jdbc.driver.OracleConnection;

/**
 * Reads and writes go to the H2 lob. H2 lobs read from a table cannot be changed in place
 * (truncate/setBytes on them fail with H2's error); a temporary one can be written before it is bound.
 * A BLOB read from a row selected FOR UPDATE knows that row (setRow): its writes (truncate, setBytes,
 * putBytes, the stream of setBinaryStream when flushed or closed) store the new content in the row,
 * in the connection's transaction, as Oracle's locator does.
 */
public class BLOB extends DatumWithConnection implements Blob
{
  /** The stand-in's I/O chunk: the buffer size it suggests for copying a lob. */
  private static final int CHUNK_SIZE = 8192;

  private Blob lob;
  private boolean temporary;
  private boolean open;
  /** The row the lob was selected FOR UPDATE from (table, column, _ROWID_), or null. */
  private String rowTable;
  private String rowColumn;
  private String rowId;

  public BLOB(OracleConnection connection, Blob lob)
  {
    this.connection = connection;
    this.lob = lob;
  }

  /** A BLOB on the same lob as another (for values that extend a BLOB they were read as). */
  protected BLOB(BLOB other)
  {
    this(other.connection, other.lob);
    this.temporary = other.temporary;
    setRow(other.rowTable, other.rowColumn, other.rowId);
  }

  // java.sql.Blob

  public long length() throws SQLException
  {
    return lob.length();
  }

  public byte[] getBytes(long pos, int length) throws SQLException
  {
    return lob.getBytes(pos, length);
  }

  public InputStream getBinaryStream() throws SQLException
  {
    return lob.getBinaryStream();
  }

  public InputStream getBinaryStream(long pos, long length) throws SQLException
  {
    return lob.getBinaryStream(pos, length);
  }

  public long position(byte[] pattern, long start) throws SQLException
  {
    return lob.position(pattern, start);
  }

  public long position(Blob pattern, long start) throws SQLException
  {
    return lob.position(pattern, start);
  }

  public int setBytes(long pos, byte[] bytes) throws SQLException
  {
    return setBytes(pos, bytes, 0, bytes.length);
  }

  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException
  {
    if (rowTable == null)
      return lob.setBytes(pos, bytes, offset, len);
    byte[] old = lob.getBytes(1, (int) lob.length());
    byte[] content = Arrays.copyOf(old, (int) Math.max(old.length, pos - 1 + len));
    System.arraycopy(bytes, offset, content, (int) pos - 1, len);
    writeRow(content);
    return len;
  }

  /** Oracle counts from 0 or 1 here; both mean the start. */
  public OutputStream setBinaryStream(final long pos) throws SQLException
  {
    if (rowTable == null)
      return lob.setBinaryStream(Math.max(pos, 1));
    return new ByteArrayOutputStream()
    {
      private long at = Math.max(pos, 1);

      public void flush() throws IOException
      {
        if (size() == 0)
          return;
        try
        {
          at += setBytes(at, toByteArray());
        }
        catch (SQLException e)
        {
          throw new IOException(e.getMessage(), e);
        }
        reset();
      }

      public void close() throws IOException
      {
        flush();
      }
    };
  }

  public void truncate(long len) throws SQLException
  {
    if (rowTable == null)
      lob.truncate(len);
    else
      writeRow(lob.getBytes(1, (int) Math.min(len, lob.length())));
  }

  /** The row this lob was selected FOR UPDATE from: its writes go there (set by the driver). */
  public void setRow(String table, String column, String rowid)
  {
    rowTable = table;
    rowColumn = column;
    rowId = rowid;
  }

  /** Stores the content in the row, then reads the lob back from it. */
  private void writeRow(byte[] content) throws SQLException
  {
    PreparedStatement update = connection.prepareStatement("UPDATE " + rowTable + " SET " + rowColumn + " = ? WHERE _ROWID_ = ?");
    try
    {
      update.setBytes(1, content);
      update.setString(2, rowId);
      update.executeUpdate();
    }
    finally
    {
      update.close();
    }
    PreparedStatement query = connection.prepareStatement("SELECT " + rowColumn + " FROM " + rowTable + " WHERE _ROWID_ = ?");
    try
    {
      query.setString(1, rowId);
      ResultSet rs = query.executeQuery();
      rs.next();
      lob = ((BLOB) rs.getBlob(1)).lob;
    }
    finally
    {
      query.close();
    }
  }

  public void free() throws SQLException
  {
    lob.free();
  }

  // Oracle's members

  public InputStream getBinaryStream(long pos) throws SQLException
  {
    return lob.getBinaryStream(pos, lob.length() - pos + 1);
  }

  public OutputStream getBinaryOutputStream() throws SQLException
  {
    return setBinaryStream(1);
  }

  public OutputStream getBinaryOutputStream(long pos) throws SQLException
  {
    return setBinaryStream(pos);
  }

  public int getBytes(long pos, int length, byte[] buffer) throws SQLException
  {
    byte[] b = lob.getBytes(pos, length);
    System.arraycopy(b, 0, buffer, 0, b.length);
    return b.length;
  }

  public int putBytes(long pos, byte[] bytes) throws SQLException
  {
    return setBytes(pos, bytes);
  }

  public int putBytes(long pos, byte[] bytes, int length) throws SQLException
  {
    return setBytes(pos, bytes, 0, length);
  }

  public void trim(long length) throws SQLException
  {
    truncate(length);
  }

  public int getBufferSize() throws SQLException
  {
    return CHUNK_SIZE;
  }

  public int getChunkSize() throws SQLException
  {
    return CHUNK_SIZE;
  }

  public boolean isEmptyLob() throws SQLException
  {
    return length() == 0;
  }

  public boolean isTemporary() throws SQLException
  {
    return temporary;
  }

  public void freeTemporary() throws SQLException
  {
    if (temporary)
      lob.free();
  }

  public void open(int mode) throws SQLException
  {
    open = true;
  }

  public boolean isOpen() throws SQLException
  {
    return open;
  }

  public void close() throws SQLException
  {
    open = false;
  }

  /** What reads and writes the lob: the connection it came from. */
  public BlobDBAccess getDBAccess() throws SQLException
  {
    return connection;
  }

  public Object makeJdbcArray(int length)
  {
    return new Blob[length];
  }

  @Override
  public InputStream binaryStreamValue() throws SQLException
  {
    return getBinaryStream();
  }

  @Override
  public InputStream asciiStreamValue() throws SQLException
  {
    return getBinaryStream();
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return this;
  }
}
