// Stand-in for Oracle JDBC's oracle.sql.BLOB: a binary large object, backed by the H2 lob it was read as (or created as).
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;

/**
 * Reads and writes go to the H2 lob. H2 lobs read from a table cannot be changed in place
 * (truncate/setBytes on them fail with H2's error); a temporary one can be written before it is bound.
 */
public class BLOB extends Datum implements Blob
{
  /** The stand-in's I/O chunk: the buffer size it suggests for copying a lob. */
  private static final int CHUNK_SIZE = 8192;

  private Blob lob;
  private OracleConnection connection;
  private boolean temporary;
  private boolean open;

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
    return lob.setBytes(pos, bytes);
  }

  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException
  {
    return lob.setBytes(pos, bytes, offset, len);
  }

  /** Oracle counts from 0 or 1 here; both mean the start. */
  public OutputStream setBinaryStream(long pos) throws SQLException
  {
    return lob.setBinaryStream(Math.max(pos, 1));
  }

  public void truncate(long len) throws SQLException
  {
    lob.truncate(len);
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

  public OracleConnection getConnection() throws SQLException
  {
    return connection;
  }

  public oracle.jdbc.OracleConnection getOracleConnection() throws SQLException
  {
    return connection;
  }

  public oracle.jdbc.internal.OracleConnection getInternalConnection() throws SQLException
  {
    return connection;
  }

  public Connection getJavaSqlConnection() throws SQLException
  {
    return connection;
  }

  /** What reads and writes the lob: the connection it came from. */
  public BlobDBAccess getDBAccess() throws SQLException
  {
    return connection;
  }

  public void setPhysicalConnectionOf(Connection conn)
  {
    if (conn instanceof OracleConnection)
      connection = (OracleConnection) conn;
  }

  /** Oracle's locator bytes; H2 lobs have none, so this is whatever was set (null at first). */
  public byte[] getLocator()
  {
    return getBytes();
  }

  public void setLocator(byte[] locator)
  {
    setBytes(locator);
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
