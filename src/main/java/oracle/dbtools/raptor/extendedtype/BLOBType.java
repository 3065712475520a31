/*
 * Wraps an Oracle BLOB and forwards its methods to the wrapped locator, adding a way to write new
 * content back to a table cell. setFromDiskStream stores the input stream that saveToDb reads.
 * With a stream, saveToDb locks the row with SELECT FOR UPDATE, truncates the BLOB and copies the
 * stream into it. If no locator is selected, it first sets the cell to EMPTY_BLOB and retries with
 * the returned ROWID and a fresh ORA_ROWSCN. Without a stream, the cell is simply reset to
 * EMPTY_BLOB.
 */
package oracle.dbtools.raptor.extendedtype;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.jdbc.driver.OracleConnection;
import oracle.sql.BLOB;
import oracle.sql.BlobDBAccess;

/**
 * BLOB extended type
 */
public class BLOBType extends GenericBlobType {
    
    /**
     * Same locator passed to the superclass; after a streamed save it points to the locator that
     * was written.
     */
    protected BLOB origBlob;
    
    public BLOBType(BLOB origBlob){
        super(origBlob);
        this.origBlob = origBlob;
    }

    public BLOB getOrigBlob() {
        return origBlob;
    }
    
    /**
     * Returns true after a completed stream copy or a one-row empty reset. Returns false when an
     * update does not touch exactly one row.
     */
    public boolean saveToDb(Connection conn, String tableName, 
                                          String cellName, 
                                          String rowId, 
                                          String rowScn, 
                                          boolean checkRowScn) throws SQLException, IOException{
        PreparedStatement stmt = null;
        if (in != null) {
            BLOB blobNew = null;
            StringBuffer statement = new StringBuffer();
            // FOR UPDATE locks the row so its locator can be written. The optional ORA_ROWSCN
            // condition makes the select return nothing if the row changed since rowScn was read.
            statement.append("SELECT " + cellName + " FROM " + tableName + " WHERE ROWID='" + rowId + "'");
            if (rowScn != null && checkRowScn)
                statement.append(" AND ORA_ROWSCN='" + rowScn + "'");
            statement.append(" FOR UPDATE");
            try{
                stmt = conn.prepareStatement(statement.toString());
                ResultSet rs = stmt.executeQuery();
                // Only the first row is used; blobNew stays null when no row matches or the cell
                // is null.
                if (rs.next()){
                    blobNew = (BLOB) rs.getBlob(1);
                }
                if (blobNew != null) {
                    byte[] buf = null; 
                    OutputStream out = null;
                    try {
                        // Truncating first keeps old bytes from surviving: writing 40 bytes over a
                        // 100-byte value would otherwise leave bytes 41 to 100.
                        blobNew.truncate(0);
                        // LOB positions start at 1, so writing begins at the first byte.
                        out = blobNew.setBinaryStream(1);
                        int bufSize = blobNew.getBufferSize();
                        // Uses the LOB's preferred buffer size, or 10240 bytes when that size is
                        // zero or negative.
                        buf = new byte[ bufSize > 0 ? bufSize : 10 * 1024 ];
                        int length = -1;
                        while ((length = in.read(buf)) != -1) {
                            out.write(buf, 0, length);
                        }
                        out.flush();
                    } finally {
                        // The input stream is closed whether or not the copy succeeded, so a
                        // further save needs a new stream from setFromDiskStream.
                        in.close();
                        out.close();
                        // origBlob is switched to the written locator even when the copy threw.
                        origBlob = blobNew;
                    }
                } else {
                    // no row locked: reset to empty blob, then retry with the returned rowid
                    StringBuffer statementTest = new StringBuffer();
                    // The RETURNING clause hands back the ROWID of the row that was reset, which
                    // the retry then uses.
                    statementTest.append(" BEGIN UPDATE " + tableName + " SET " + cellName + "= EMPTY_BLOB()" + " WHERE ROWID='" + rowId + "'");
                    if (checkRowScn && rowScn != null)
                        statementTest.append(" AND ORA_ROWSCN='"+rowScn + "'");
                    statementTest.append(" RETURNING ROWID INTO ?; END;");
                    int ret = 1;
                    String rowIdNew = null;
                    CallableStatement stmt2 = conn.prepareCall(statementTest.toString());     
                    // ret is still 1 here, so this registers parameter 1, the block's only
                    // placeholder, as the ROWID output.
                    stmt2.registerOutParameter(ret, Types.CHAR);
                    // ret now holds the update count, which must be 1 to retry.
                    ret = stmt2.executeUpdate();
                    if (ret == 1){
                        rowIdNew = stmt2.getString(1);
                        // After the reset the cell holds an empty locator, so the retry takes the
                        // streaming branch. The SCN is re-read because the update changed it; a
                        // null SCN makes the retry skip the SCN check.
                        return saveToDb(conn, tableName, cellName, rowIdNew, selectRowscn(conn, tableName, rowIdNew), checkRowScn);
                    }
                    else
                        return false;
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        } else {
            // set to empty_blob
            StringBuffer statement = new StringBuffer();
            // No stream: only the cell is emptied, and true requires exactly one updated row under
            // the same ROWID and SCN conditions.
            statement.append("UPDATE " + tableName + " SET " + cellName + "= EMPTY_BLOB()" + " WHERE ROWID='" + rowId + "'");
            if (checkRowScn && rowScn != null)
                statement.append(" AND ORA_ROWSCN='"+rowScn + "'");
            stmt = conn.prepareStatement(statement.toString());
            int ret = 1;
            ret = stmt.executeUpdate();
            if (ret == 1)
                return true;
            else
                return false;
        }
        // Reached only after the streaming branch completed.
        return true;
    }
    
    /**
     * Binds the ROWID as a parameter and returns its ORA_ROWSCN as text. Returns null when there
     * is no row or the query fails, and ignores errors while closing.
     */
    private String selectRowscn(Connection conn, String tableName, String rowId) {
        String sql = "SELECT ORA_ROWSCN FROM " + tableName + " WHERE ROWID = ?";
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, rowId);
            rs = ps.executeQuery();
            if (rs.next())
                return rs.getString(1);
            else
                return null; // null scn is ok
        } catch (SQLException e) {
            return null;
        } finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException e) {
                // ignore
            }
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException e) {
                // ignore
            }
        }
    }

    /**
     * Stores the stream in the inherited in field; leaving it null makes saveToDb reset the cell
     * to EMPTY_BLOB instead.
     */
    public void setFromDiskStream(InputStream is){
        this.in = is;
    }
    
    /**
     * From here on each BLOB method forwards to origBlob, which saveToDb may already have replaced
     * with the written locator.
     */
    public InputStream asciiStreamValue() throws SQLException {
        return origBlob.asciiStreamValue();
    }

    public BigDecimal bigDecimalValue() throws SQLException {
        return origBlob.bigDecimalValue();
    }

    public InputStream binaryStreamValue() throws SQLException {
        return origBlob.binaryStreamValue();
    }

    public boolean booleanValue() throws SQLException {
        return origBlob.booleanValue();
    }

    public byte byteValue() throws SQLException {
        return origBlob.byteValue();
    }

    public Reader characterStreamValue() throws SQLException {
        return origBlob.characterStreamValue();
    }

    public void close() throws SQLException {
        origBlob.close();
    }

    public Date dateValue() throws SQLException {
        return origBlob.dateValue();
    }

    public double doubleValue() throws SQLException {
        return origBlob.doubleValue();
    }

    public float floatValue() throws SQLException {
        return origBlob.floatValue();
    }

    public void freeTemporary() throws SQLException {
        origBlob.freeTemporary();
    }

    public OutputStream getBinaryOutputStream() throws SQLException {
        return origBlob.getBinaryOutputStream();
    }

    public OutputStream getBinaryOutputStream(long l) throws SQLException {
        return origBlob.getBinaryOutputStream(l);
    }

    public InputStream getBinaryStream(long l) throws SQLException {
        return origBlob.getBinaryStream(l);
    }

    public int getBufferSize() throws SQLException {
        return origBlob.getBufferSize();
    }

    public byte[] getBytes() {
        return origBlob.getBytes();
    }

    public int getBytes(long l, int i, byte p[]) throws SQLException {
        return origBlob.getBytes(l, i, p);
    }

    public int getChunkSize() throws SQLException {
        return origBlob.getChunkSize();
    }

    public OracleConnection getConnection() throws SQLException {
        return origBlob.getConnection();
    }

    public BlobDBAccess getDBAccess() throws SQLException {
        return origBlob.getDBAccess();
    }

    public oracle.jdbc.internal.OracleConnection getInternalConnection() throws SQLException {
        return origBlob.getInternalConnection();
    }

    public Connection getJavaSqlConnection() throws SQLException {
        return origBlob.getJavaSqlConnection();
    }

    public long getLength() {
        return origBlob.getLength();
    }

    public byte[] getLocator() {
        return origBlob.getLocator();
    }

    public oracle.jdbc.OracleConnection getOracleConnection() throws SQLException {
        return origBlob.getOracleConnection();
    }

    public InputStream getStream() {
        return origBlob.getStream();
    }

    public int intValue() throws SQLException {
        return origBlob.intValue();
    }

    public boolean isConvertibleTo(Class class1) {
        return origBlob.isConvertibleTo(class1);
    }

    public boolean isEmptyLob() throws SQLException {
        return origBlob.isEmptyLob();
    }

    public boolean isOpen() throws SQLException {
        return origBlob.isOpen();
    }

    public boolean isTemporary() throws SQLException {
        return origBlob.isTemporary();
    }

    public long longValue() throws SQLException {
        return origBlob.longValue();
    }

    public Object makeJdbcArray(int i) {
        return origBlob.makeJdbcArray(i);
    }

    public void open(int i) throws SQLException {
        origBlob.open(i);
    }

    public int putBytes(long l, byte[] buffer, int i) throws SQLException {
        return origBlob.putBytes(l, buffer, i);
    }

    public int putBytes(long l, byte[] buffer) throws SQLException {
        return origBlob.putBytes(l, buffer);
    }

    public void setBytes(byte p[]) {
        origBlob.setBytes(p);
    }

    public void setLocator(byte p[]) {
        origBlob.setLocator(p);
    }

    public void setPhysicalConnectionOf(Connection connection) {
        origBlob.setPhysicalConnectionOf(connection);
    }

    public void setShareBytes(byte p[]) {
        origBlob.setShareBytes(p);
    }

    public byte[] shareBytes() {
        return origBlob.shareBytes();
    }

    public String stringValue() throws SQLException {
        return origBlob.stringValue();
    }

    public Timestamp timestampValue() throws SQLException {
        return origBlob.timestampValue();
    }

    public Time timeValue() throws SQLException {
        return origBlob.timeValue();
    }

    public Object toJdbc() throws SQLException {
        return origBlob.toJdbc();
    }

    public void trim(long l) throws SQLException {
        origBlob.trim(l);
    }

    
    /**
     * Character access is the ASCII stream of the wrapped BLOB, the same as asciiStreamValue.
     */
    public InputStream getCharStream() throws SQLException {
        return asciiStreamValue();
    }
    
    /**
     * Fixed display text; the BLOB content is not read.
     */
    public String toString(){
        return "(BLOB)";
    }
}
