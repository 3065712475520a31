// Stand-in for Oracle JDBC's oracle.sql.CLOB: a character large object, backed by the H2 lob it was read as (or created as).
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads and writes go to the H2 lob. A temporary CLOB (createTemporary) is a new H2 lob that can be
 * written through getCharacterOutputStream and then bound; H2 lobs read from a table cannot be changed in place.
 */
public class CLOB extends Datum implements Clob
{
  public static final int DURATION_SESSION = 10;
  public static final int MODE_READWRITE = 1;

  private final Clob lob;
  private boolean temporary;

  public CLOB(Clob lob)
  {
    this.lob = lob;
  }

  /** A new empty lob on the connection, to be written and bound. */
  public static CLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException
  {
    Clob lob = conn.createClob();
    CLOB clob = lob instanceof CLOB ? (CLOB) lob : new CLOB(lob);
    clob.temporary = true;
    return clob;
  }

  // java.sql.Clob

  public long length() throws SQLException
  {
    return lob.length();
  }

  public String getSubString(long pos, int length) throws SQLException
  {
    return lob.getSubString(pos, length);
  }

  public Reader getCharacterStream() throws SQLException
  {
    return lob.getCharacterStream();
  }

  public Reader getCharacterStream(long pos, long length) throws SQLException
  {
    return lob.getCharacterStream(pos, length);
  }

  public InputStream getAsciiStream() throws SQLException
  {
    return lob.getAsciiStream();
  }

  public long position(String pattern, long start) throws SQLException
  {
    return lob.position(pattern, start);
  }

  public long position(Clob pattern, long start) throws SQLException
  {
    return lob.position(pattern, start);
  }

  public int setString(long pos, String str) throws SQLException
  {
    return lob.setString(pos, str);
  }

  public int setString(long pos, String str, int offset, int len) throws SQLException
  {
    return lob.setString(pos, str, offset, len);
  }

  public OutputStream setAsciiStream(long pos) throws SQLException
  {
    return lob.setAsciiStream(pos);
  }

  public Writer setCharacterStream(long pos) throws SQLException
  {
    return lob.setCharacterStream(pos);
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

  public Writer getCharacterOutputStream() throws SQLException
  {
    return setCharacterStream(1);
  }

  /** H2 lobs need no opening: reads and writes work without. */
  public void open(int mode) throws SQLException
  {
  }

  public void close() throws SQLException
  {
  }

  public void freeTemporary() throws SQLException
  {
    if (temporary)
      lob.free();
  }

  @Override
  public String stringValue() throws SQLException
  {
    return lob.getSubString(1, (int) lob.length());
  }

  @Override
  public Reader characterStreamValue() throws SQLException
  {
    return getCharacterStream();
  }

  @Override
  public InputStream asciiStreamValue() throws SQLException
  {
    return getAsciiStream();
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return this;
  }
}
