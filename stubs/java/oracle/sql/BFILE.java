// Stand-in for Oracle JDBC's oracle.sql.BFILE: a locator of a file in a server directory. H2 has no directory objects, so reading one fails with Oracle's error.
package oracle.sql;

import java.io.InputStream;
import java.sql.SQLException;


public class BFILE extends DatumWithConnection
{
  private String dirAlias;
  private String name;

  public BFILE()
  {
  }

  /** Oracle's error for a file it cannot reach: the stand-in database has no directory objects. */
  private SQLException noFile()
  {
    return new SQLException("ORA-22285: non-existent directory or file for FILEOPEN operation ("
                            + dirAlias + ", " + name + ")", "99999", 22285);
  }

  public String getDirAlias() throws SQLException
  {
    return dirAlias;
  }

  public String getName() throws SQLException
  {
    return name;
  }

  public boolean fileExists() throws SQLException
  {
    throw noFile();
  }

  public void openFile() throws SQLException
  {
    throw noFile();
  }

  public void open() throws SQLException
  {
    throw noFile();
  }

  public void open(int mode) throws SQLException
  {
    throw noFile();
  }

  /** Nothing can be open, so closing has nothing to do. */
  public void closeFile() throws SQLException
  {
  }

  public void close() throws SQLException
  {
  }

  public boolean isFileOpen() throws SQLException
  {
    return false;
  }

  public boolean isOpen() throws SQLException
  {
    return false;
  }

  public long length() throws SQLException
  {
    throw noFile();
  }

  public InputStream getBinaryStream() throws SQLException
  {
    throw noFile();
  }

  public InputStream getBinaryStream(long pos) throws SQLException
  {
    throw noFile();
  }

  public byte[] getBytes(long pos, int length) throws SQLException
  {
    throw noFile();
  }

  public int getBytes(long pos, int length, byte[] buffer) throws SQLException
  {
    throw noFile();
  }

  public long position(byte[] pattern, long start) throws SQLException
  {
    throw noFile();
  }

  public long position(BFILE pattern, long start) throws SQLException
  {
    throw noFile();
  }

  public BfileDBAccess getDBAccess() throws SQLException
  {
    return connection;
  }

  public Object makeJdbcArray(int length)
  {
    return new BFILE[length];
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return this;
  }
}
