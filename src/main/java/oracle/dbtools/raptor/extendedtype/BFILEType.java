/*
 * Wraps an existing BFILE locator and forwards the BFILE methods to it, adding editing state for a
 * grid cell. A new directory alias and file name, set directly or copied by duplicate, are written
 * to a row by saveToDb. After the update, saveToDb re-reads the column and replaces the wrapped
 * locator. saveToDisk copies the file's bytes to the stream given by setToDiskStream and then
 * closes that stream.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.jdbc.driver.OracleConnection;
import oracle.sql.BFILE;
import oracle.sql.BfileDBAccess;

public class BFILEType extends BFILE implements ExtendedType {
    /**
     * Target of saveToDisk; it is closed at the end of each saveToDisk call, so a new stream must
     * be set before saving again.
     */
    private OutputStream out = null;
    /**
     * The locator every forwarding method uses; saveToDb replaces it with the value re-read after
     * an update.
     */
    private BFILE origBFile = null;
    /**
     * Pending alias and file name; saveToDb does nothing and returns false unless both are
     * non-null.
     */
    private String dirAlias_new = null;
    private String fileName_new = null;
    
    public BFILEType(BFILE origBFile){
        // The base BFILE built here is not consulted by the forwarding methods, which all go
        // through origBFile.
        super();
        this.origBFile = origBFile;
    }

    public BFILE getOrigBFile() {
        return origBFile;
    }

    public String getDirAlias_new() {
        return dirAlias_new;
    }

    public void setDirAlias_new(String dirAlias_new) {
        this.dirAlias_new = dirAlias_new;
    }

    public String getFileName_new() {
        return fileName_new;
    }

    public void setFileName_new(String fileName_new) {
        this.fileName_new = fileName_new;
    }

    /**
     * Runs an anonymous PL/SQL block that sets the cell to bfilename(alias, name) for the given
     * ROWID. When checkRowScn is set and rowScn is non-null, an ORA_ROWSCN match is also required,
     * so a row changed since it was read is not updated. Returns false when the fields are unset
     * or the count is not 1. Otherwise it re-selects the cell and returns true.
     */
    public boolean saveToDb(Connection conn, String tableName, 
                                          String cellName, 
                                          String rowId, 
                                          String rowScn, 
                                          boolean checkRowScn) throws SQLException, IOException{
        if (dirAlias_new == null || fileName_new == null)
            return false;
        StringBuffer statement = new StringBuffer("BEGIN UPDATE " + tableName + " SET " + cellName + "=bfilename(?,?)" + " WHERE ROWID='" + rowId + "'");
        if (checkRowScn && rowScn != null)
            statement.append(" AND ORA_ROWSCN='"+rowScn + "'");
        statement.append(" RETURNING ROWID INTO ?; END;");
        int ret = 1;
        String rowIdNew = null;
        CallableStatement stmt = conn.prepareCall(statement.toString());        
        stmt.setString(1, dirAlias_new);
        stmt.setString(2, fileName_new);
        // Parameters 1 and 2 fill bfilename; parameter 3 receives the ROWID from the RETURNING
        // clause.
        stmt.registerOutParameter(3, Types.CHAR);
        ret = stmt.executeUpdate();
        
        // verify if saved correctly and get origBFile extendedType
        if (ret == 1){
            StringBuffer statementSelect = new StringBuffer("SELECT "+cellName+ " FROM "+ tableName + " WHERE ROWID='"+rowId+"'");
            if (checkRowScn && rowScn != null)
                statementSelect.append(" AND ORA_ROWSCN='" + rowScn + "'");
            // Uses the same ROWID and SCN condition; if a row comes back, its locator becomes
            // origBFile so later reads see the new file. True is returned even when no row is
            // found.
            ResultSet rs = conn.prepareStatement(statementSelect.toString()).executeQuery();
            if (rs.next())
                origBFile = (BFILE)rs.getObject(1);
        }
        else
            return false;
        
        return true;
    }
    
    /**
     * Needs both a wrapped locator and an output stream; otherwise returns false without touching
     * either.
     */
    public boolean saveToDisk(String tableName, 
                              String cellName, 
                              String rowId, 
                              String rowScn, 
                              boolean checkRowScn) throws SQLException, IOException{
        if (origBFile == null || out == null){
            return false;
        }
        
        // Each read moves at most 10 bytes, so a 25-byte file is copied in reads of 10, 10 and 5.
        byte[] buffer = new byte[10];
        InputStream in = null;
        try{
            origBFile.openFile();
            in = origBFile.getBinaryStream();
            // Returning here still runs the finally block, so the file and the output stream are
            // closed.
            if (in == null)
                return false;
            int bytesRead = 0;
            while ((bytesRead = in.read(buffer)) != -1) {
              out.write(buffer, 0, bytesRead);
            }
        } finally {
            if (in != null)
                in.close();
            origBFile.closeFile();
            this.out.close();
        }
        return true;
    }

    /**
     * Input is ignored for this type; what saveToDb writes comes only from the alias and file name
     * fields.
     */
    public void setFromDiskStream(InputStream is){
    }

    public void setToDiskStream(OutputStream out){
        this.out = out;
    }

    /**
     * Fixed display text; the file's contents are not read.
     */
    public String toString(){
        return "(BFILE)";
    }

    /**
     * From here on each BFILE method forwards to origBFile, so all of them throw
     * NullPointerException if it is null.
     */
    public InputStream asciiStreamValue() throws SQLException {
        return origBFile.asciiStreamValue();
    }

    public BigDecimal bigDecimalValue() throws SQLException {
        return origBFile.bigDecimalValue();
    }

    public InputStream binaryStreamValue() throws SQLException {
        return origBFile.binaryStreamValue();
    }

    public boolean booleanValue() throws SQLException {
        return origBFile.booleanValue();
    }

    public byte byteValue() throws SQLException {
        return origBFile.byteValue();
    }

    public Reader characterStreamValue() throws SQLException {
        return origBFile.characterStreamValue();
    }

    public void close() throws SQLException {
        origBFile.close();
    }

    public void closeFile() throws SQLException {
        origBFile.closeFile();
    }

    public Date dateValue() throws SQLException {
        return origBFile.dateValue();
    }

    public double doubleValue() throws SQLException {
        return origBFile.doubleValue();
    }

    /**
     * Identity comparison: two wrappers are equal only when they are the same instance, which also
     * share origBFile and so hash alike.
     */
    public boolean equals(Object obj) {
        return this == obj;
    }

    public boolean fileExists() throws SQLException {
        return origBFile.fileExists();
    }

    public float floatValue() throws SQLException {
        return origBFile.floatValue();
    }

    public InputStream getBinaryStream() throws SQLException {
        return origBFile.getBinaryStream();
    }

    public InputStream getBinaryStream(long l) throws SQLException {
        return origBFile.getBinaryStream(l);
    }

    public byte[] getBytes() {
        return origBFile.getBytes();
    }

    public int getBytes(long l, int i, byte p[]) throws SQLException {
        return origBFile.getBytes(l, i, p);
    }

    public byte[] getBytes(long l, int i) throws SQLException {
        return origBFile.getBytes(l, i);
    }

    public OracleConnection getConnection() throws SQLException {
        return origBFile.getConnection();
    }

    public BfileDBAccess getDBAccess() throws SQLException {
        return origBFile.getDBAccess();
    }

    public String getDirAlias() throws SQLException {
        return origBFile.getDirAlias();
    }

    public oracle.jdbc.internal.OracleConnection getInternalConnection() throws SQLException {
        return origBFile.getInternalConnection();
    }

    public Connection getJavaSqlConnection() throws SQLException {
        return origBFile.getJavaSqlConnection();
    }

    public long getLength() {
        return origBFile.getLength();
    }

    public byte[] getLocator() {
        return origBFile.getLocator();
    }

    public String getName() throws SQLException {
        return origBFile.getName();
    }

    public oracle.jdbc.OracleConnection getOracleConnection() throws SQLException {
        return origBFile.getOracleConnection();
    }

    public InputStream getStream() {
        return origBFile.getStream();
    }

    public int hashCode() {
        return origBFile.hashCode();
    }

    public int intValue() throws SQLException {
        return origBFile.intValue();
    }

    public boolean isConvertibleTo(Class class1) {
        return origBFile.isConvertibleTo(class1);
    }

    public boolean isFileOpen() throws SQLException {
        return origBFile.isFileOpen();
    }

    public boolean isOpen() throws SQLException {
        return origBFile.isOpen();
    }

    public long length() throws SQLException {
        return origBFile.length();
    }

    public long longValue() throws SQLException {
        return origBFile.longValue();
    }

    public Object makeJdbcArray(int i) {
        return origBFile.makeJdbcArray(i);
    }

    public void open() throws SQLException {
        origBFile.open();
    }

    public void open(int i) throws SQLException {
        origBFile.open(i);
    }

    public void openFile() throws SQLException {
        origBFile.openFile();
    }

    public long position(oracle.sql.BFILE bfile, long l) throws SQLException {
        return origBFile.position(bfile, l);
    }

    public long position(byte p[], long l) throws SQLException {
        return origBFile.position(p, l);
    }

    public void setBytes(byte p[]) {
        origBFile.setBytes(p);
    }

    public void setLocator(byte p[]) {
        origBFile.setLocator(p);
    }

    public void setPhysicalConnectionOf(Connection connection) {
        origBFile.setPhysicalConnectionOf(connection);
    }

    public void setShareBytes(byte p[]) {
        origBFile.setShareBytes(p);
    }

    public byte[] shareBytes() {
        return origBFile.shareBytes();
    }

    public String stringValue() throws SQLException {
        return origBFile.stringValue();
    }

    public Timestamp timestampValue() throws SQLException {
        return origBFile.timestampValue();
    }

    public Time timeValue() throws SQLException {
        return origBFile.timeValue();
    }

    public Object toJdbc() throws SQLException {
        return origBFile.toJdbc();
    }
    
    /**
     * Character access is the same ASCII stream as asciiStreamValue on the wrapped locator.
     */
    public InputStream getCharStream() throws SQLException {
        return asciiStreamValue();
    }
    
    /**
     * Copies the wrapped locator's alias and name into the pending fields, so a following saveToDb
     * writes a reference to the same file; does nothing when no locator is wrapped.
     */
    public void duplicate() throws SQLException{
        if (origBFile != null){
            dirAlias_new = origBFile.getDirAlias();
            fileName_new = origBFile.getName();
        }
    }

}
