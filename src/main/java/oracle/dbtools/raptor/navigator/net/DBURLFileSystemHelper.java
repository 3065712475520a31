package oracle.dbtools.raptor.navigator.net;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.net.URLFileSystemHelper;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

/**
 * File system behaviour for database object URLs: readability, writability, existence and source
 * reading.
 */
public class DBURLFileSystemHelper extends URLFileSystemHelper {
  /**
   * Protocol under which the navigator URL format helper is registered in DBURLFormatHelper.
   */
  public static final String DB_PROTOCOL = "sqldev.nav";
  public static final String EDITOR_PROTOCOL="ide.sqlEditorNode";
  
  public DBURLFileSystemHelper() {
    super();
  }
  
  /**
   * Returns the Icon that is associated with the GIVEN URL.
   * This allows to override the behavior of Node.getDefaultIcon().
   * @param url
   */
  @Override
  public Icon getDefaultIcon(URL url) {
    return super.getDefaultIcon(url);
  }
  
  /**
   * Returns the Icon that is associated with the system resource denoted by the GIVEN URL.
   * This allows URLFileSystem to work in concert with the Node implementation.
   * @param url - the URL in question
   */
  @Override
  public Icon getSystemIcon(URL url) {
    return super.getSystemIcon(url);
  }
  
  /**
   * Returns true if the URL is for a DB object that does not allow modification.
   */
  @Override
  public boolean isReadOnly(URL url) {
    boolean readOnly = false;
    // Read-only is always the exact inverse of canWrite.
    readOnly = !canWrite(url);
    
    return readOnly;
  }

  /**
   * Returns true if the GIVEN URL can be read; AND false otherwise.
   * @param url - the URL in question
   */
  @Override
  public boolean canRead(URL url) {
    return true;
  }
  
  /**
   * Returns true if the GIVEN URL can be written to; AND false otherwise.
   * @param url - the URL in question
   */
  @Override
  public boolean canWrite(URL url) {
    String baseType = DBURLFormatHelper.getBaseType(url);
    
    // Types outside the program unit list are always treated as writable.
    boolean exists = true;
    
    // program units can only be written with the MODIFY privilege
    if ("PACKAGE".equals(baseType) || "PACKAGE BODY".equals(baseType) ||
        "TYPE".equals(baseType) || "TYPE BODY".equals(baseType) ||
        "FUNCTION".equals(baseType) || "PROCEDURE".equals(baseType)) {
      // A program unit is writable only once the MODIFY privilege is confirmed; no database or a
      // DBException leaves it read-only.
      exists = false;
      Database db = getDatabase(url);
      if (db != null) {
        try {
          exists = db.hasPriviledge(baseType, db.getSchema(DBURLFormatHelper.getSchema(url)), "MODIFY");
        } catch (DBException exc) {
          // do nothing
        }
      }
    } else if ("XML SCHEMA".equals(baseType)) {
      exists = true;
    } else {
      exists = true;
    }
    
    return exists;
  }
  
  private static Database getDatabase(URL url) {
    Database db = null;
    try {
      // A DBException leaves the result null, and callers treat null as "not available".
      db = Connections.getInstance().getDatabase(DBURLFormatHelper.getConnectionName(url), false);
    } catch (DBException e) {
    }
    
    return db;
  }
  
  /**
   * Returns true if the resource pointed to the given URL exists. 
   * @param url - specifies a URL
   * @return true if the specified URL exists, false otherwise
   */
  @Override
  public boolean exists(URL url) {
    String baseType = DBURLFormatHelper.getBaseType(url);
    
    // filter types so that only objects that allow opening return true
    if ("PACKAGE".equals(baseType) || "PACKAGE BODY".equals(baseType) ||
        "TYPE".equals(baseType) || "TYPE BODY".equals(baseType) ||
        "FUNCTION".equals(baseType) || "PROCEDURE".equals(baseType) || 
        "TRIGGER".equals(baseType)) {
      String owner = DBURLFormatHelper.getSchema(url);
      String name = DBURLFormatHelper.getName(url);
      Database db = getDatabase(url);
      if (db != null) {
        return db.exists(baseType, owner, name);
      }
    }
    
    return false;
  }
  
  /**
   * Returns a reader for the given URL.
   * @param url - specifies a URL
   * @param encoding - the Character Set used for encoding
   * @return a Reader for the given URL
   */
  @SuppressWarnings("ucd")
  @Override
  public Reader createReader(URL url, String encoding) throws IOException {
    CharBufferReader reader = null;
    // Source is read fully into memory; when it is not Oracle source or nothing is fetched, the
    // superclass reader is used.
    if (DBURLStreamHandlerFactory.isOracleSource(url)) {
      char[] content = DBURLStreamHandlerFactory.fetchSource(url);
      if (content != null) {
        reader = new CharBufferReader(content);
      }
    }
    
    return reader != null ? reader : super.createReader(url, encoding);
  }
  
  /**
   * Returns the name suitable for display to confirm the actual object we loaded.
   * @param url - the URL in question
   */
  public String getPlatformPathName(URL url) {
    return ObjectNode.getDefaultLongDisplay(url, null);
  }
  
  /**
   * Returns the time that the object denoted by URL was last modified.
   * @param url - the URL in question
   * @return always -1L, since the modification time is not known
   */
  @Override
  public long lastModified(URL url) {
    return -1L;
  }
  
  /**
   * Reader over an in-memory char array; m_pos of -1 marks the reader as closed.
   */
  private static class CharBufferReader extends Reader {
    private char[] m_buf;
    private int m_pos;
    
    private CharBufferReader(char[] source) {
      super();
      assert source != null;

      m_buf = source;
    }
    
    @Override
    public int read (char[] cbuf, int off, int len) throws IOException {
      // Reading after close fails; calling close again just keeps the closed state.
      if (m_pos == -1) {
        throw new IOException("Reader closed");
      }
      
      // Copies at most what remains, e.g. buffer 10, position 8, len 4 gives n = 2; the next call
      // gives 0 and so -1 for end of stream.
      int n = Math.min(len, m_buf.length - m_pos);
      if (n == 0) {
        return -1;
      }
      
      System.arraycopy(m_buf, m_pos, cbuf, off, n);
      m_pos += n;
      
      return n;
    }
    
    @Override
    public void close() {
      m_pos = -1;
    }
  }
}
