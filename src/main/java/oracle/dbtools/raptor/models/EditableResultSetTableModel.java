/*
 * Wraps a query result in an editable table model: cells can be changed, rows marked deleted or
 * added, and save writes those edits back as DML that finds each row by its ROWID. open runs a
 * rewritten query built by _buildModifiedSql that puts ROWID and, on 10gR2, ORA_ROWSCN in front of
 * the data columns, and _colOffset skips those leading columns wherever data is read. Plain
 * fetched rows are replaced by ResultSetTableModelBuffer objects once touched, and save turns
 * their flags into deletes, then updates, then inserts inside one transaction, recording statement
 * text in _log and rolling everything back if any row fails. Rows arrive in batches from a
 * background worker guarded by LOCK, and open and save both synchronize on the connection object.
 */
package oracle.dbtools.raptor.models;

import java.awt.Color;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.NamedSwingWorker;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.Oracle10gR2;
import oracle.javatools.util.ModelUtil;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleResultSetMetaData;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.sql.ROWID;

/**
 * A subtype of ResultSetTableModel which allows for data to be edited and
 * updated against a database. 
 *
 */
public final class EditableResultSetTableModel extends ResultSetTableModel
{
    /**
     * Used only by the fetch worker to report SQL errors raised while reading rows.
     */
    private Logger logger = Logger.getLogger(EditableResultSetTableModel.class.getName());
    // Query for the columns of the object that may be updated.
    private static final String EDITABLE_COLS = "select column_name from  all_updatable_columns where TABLE_NAME = :OBJECT_NAME and owner = :OBJECT_OWNER and updatable = 'YES'";
	// The statment to use to execute DML queries.
    private Statement _stmt;
    // The metadata associated with the ResultSet
    private ResultSetMetaData _rsmd;
    // This log stores all DML statemets that are to be excuted
    private ArrayList _log;

    /**
     * Set by setInsertOnly and not cleared by any method here; while true, save skips deletes and
     * updates, markRowDeleted refuses, and only new rows are editable.
     */
    private boolean _insertOnly;
    // Used to modify the query to return the rowid and rowscn of each row.    
    private String _modifiedSql;
    // Keep track of whether the model is in a changed/saved state or not.
    private boolean _changed; 
    // This boolean is set if the result set is uneditable.
    private boolean _valid = true;
    // An offset to account for the rowid and rowscn columns
    private int _colOffset;
    
    /**
     * True only when _buildModifiedSql put ORA_ROWSCN in column 2; turns on the SCN checks in
     * updateRow and deleteRow and the SCN refresh after a commit.
     */
    private  boolean _dataIntegrity;
    /**
     * Set when an UPDATE matched zero rows, typically because its ORA_ROWSCN check failed; cleared
     * again only by rollback.
     */
    private boolean _updatedByAnotherUser;
    /**
     * Raw condition text without the WHERE keyword, appended to the rewritten query; it takes
     * effect at the next open.
     */
    private String _whereClause;
    // If the resultset is sorted by a certain column
    private String _orderByClause;
    // The background worker fetching the next rows, if one is running.
    private NamedSwingWorker _worker;
    // The session NLS date format
    private String _nlsDateFormat;
    /**
     * Session NLS_TIMESTAMP_FORMAT, reloaded at the start of each save on Oracle and pasted into
     * TO_TIMESTAMP calls.
     */
    private String _tsFormat;
    /**
     * Session NLS_TIMESTAMP_TZ_FORMAT, reloaded at each save on Oracle and used for TIMESTAMPTZ
     * and TIMESTAMPLTZ columns.
     */
    private String _tstzFormat;
    /**
     * The view's column model, which maps view positions to model indexes for sorting and
     * getColumnDBName; it stays null until setColumnModel is called.
     */
    private TableColumnModel _tabColModel;
    // The type of the database object
    private String _dbObjectType = null;
    /**
     * Lazy cache filled by getEditableColumnNames; once created it is reused even if the query
     * failed and left it empty.
     */
    private ArrayList<String> _editableColNames;

    /**
     * 
     * 
     * @param conn
     *            The database connection to use.
     * @param rs
     *            The resultset to use with this model.
     * @param sql
     *            The sql which created the rs.
     * @param db
     *            The database object for the connection
     * @param dbObject
     *            The database object shown by this model
     */
    public EditableResultSetTableModel (Connection conn, ResultSet rs, String sql,Database db, DBObject dbObject)
    { 
        // The superclass stores the connection, result set, SQL and object that this class then
        // reads as _rs, _sql and _tablename.
        super(conn, rs, sql, db, dbObject);
        try 
        {
            // Captured once from the result set passed in; insert and update read column types
            // from it at index i+1+_colOffset, and open does not refresh it.
            _rsmd = _rs.getMetaData();
        } 
        catch (Exception sql_e)
        {
            // Something has gone wrong. We can't edit the resultset
            _valid = false;
        }
            
        _stmt = null;
        // Holds the text of the DML of the current save only; save and rollback clear it first.
        _log = new ArrayList();
        _insertOnly = false;
        _changed = false;
        _updatedByAnotherUser = false;
        setTranslatedColNames(false);
        // dbObject must not be null; its type later picks DEFAULT or NULL for an all-empty insert
        // and decides whether a delete adds the ORA_ROWSCN check.
        _dbObjectType = dbObject.getObjectType();
        // A named connection is checked through the Connections registry; without a name the model
        // falls back to testing the JDBC connection's class.
        setIsOracle(getConnName() != null ? Connections.getInstance().isOracle(getConnName()) : getConnection() instanceof OracleConnection);
    }

    /**
     * Open the resultset. Use default retried of false.
     */
    public boolean open()
    {
    	// The first attempt includes ORA_ROWSCN; if it throws an SQLException, open retries itself
    	// with retried set to true.
    	return open(false);
    }
    
    /**
     * Open the resultset and open on the basis of whether the table is an external table or not
     *
     */
    
    public boolean open(boolean retried)
    {
        // Locking the connection object serializes reopening with save, which takes the same
        // monitor, so a query never runs in the middle of a save's transaction.
        synchronized (getConnection())
        {
	        try
	        {
	        	// If the resultset is null or we want to reopen it, open it again.
	
	            if (_stmt == null) 
	            {
	                // The statement is created lazily and reused across opens; save may close it
	                // and make a new one once every row has been fetched.
	                _stmt = getConnection().createStatement();
	            }
	            // The base query runs only when no result set exists yet or on a retry;
	            // _buildModifiedSql then reads its metadata to list the data columns.
	            if (_rs == null || retried)
	            {
	            	try {
	            		// Zero lifts any row limit left on the reused statement; drivers without
	            		// this method throw AbstractMethodError, which is ignored.
	            		_stmt.setMaxRows(0);
	            	} catch (SQLException e) { /* Cant do much here... */ } catch (AbstractMethodError e) { 
	            		// Not every driver implements setMaxRows
	            	}
	                _rs = _stmt.executeQuery(_sanitizeOracleSQL(_sql));
	            }  
	            
	            // The external-table check runs only for databases with a major version above 8.
	            if (Connections.getInstance().getConnection(getConnName()).getMetaData().getDatabaseMajorVersion() > 8)
	            	_isExternalTable = isExternalTable(_tablename);
	            
	            // Clearing _valid makes save, rollback and addRow return early; isCellEditable
	            // checks _isExternalTable directly.
	            if (_isExternalTable == true)
	            {
	            	// External tables can't be edited.
	            	_valid = false;
	            }
	            // Builds _modifiedSql; on a retry it leaves out ORA_ROWSCN, so _dataIntegrity
	            // becomes false.
	            _buildModifiedSql(retried);
	            
	            // Only a connection that is not TimesTen, not Oracle and whose descriptor reports
	            // no ROWID support falls back to the original SQL.
	            if (!isTimesTen() && !isOracle() && !ObjectFactory.getFactory(getConnName(), Connections.getInstance().getConnection(getConnName())).getConnectionTypeDescriptor().isRowIdSupported())
	            {
	                // For unknown database types we cannot modify the result set so we use the original sql
	            	_rs = _stmt.executeQuery(_sanitizeOracleSQL(_sql));
	            }
	            else
	            {
	                // Otherwise use the query that also returns the ROWID (and ORA_ROWSCN)
	            	_rs = _stmt.executeQuery(_sanitizeOracleSQL(_modifiedSql));
	            }       
	
	            // Rebuilds the column names and types from the result set just executed, skipping
	            // the _colOffset leading identifier columns.
	            _createColumnNamesList();
	            
	            // _fetchNext starts an asynchronous batch, so the data-changed event fired next
	            // may reach the table before any row has arrived.
	            _fetchNext(0);
	            fireTableDataChanged();
	        
	        }
	        catch (SQLException sql_e)
	        {
                // A first failure reruns the base query and rebuilds the SQL without ORA_ROWSCN;
                // only a failure on that retry shows the error dialog and returns false.
                if (!retried)
                {
                    return open(true);
                }
                else
                {
    				SQLErrorDialog.showErrorDialog(null, ConnectionArb.getString(195), sql_e);    			
                }
	            return false;
	        } catch (CMException cme) {
	        	// A connection-manager error is reported and execution falls through to return
	        	// true.
	        	ExceptionHandler.handleException(cme);
	        }
	        return true;
        }
    }
    
    /**
     * Get the value of the cell indicated by row, column
     * 
     * @param row The row
     * @param column The column
     */
    public Object getValueAt(int row, int column)
    {
        // _rows stays null until the first fetch runs, so every cell reads as null before then.
        if (_rows == null) 
        {
            return null;
        }
            
        // Reading past the loaded rows asks for at least the missing count, but only when no
        // worker is running; with 50 rows loaded and row 52 requested, it asks for at least 2.
        if (row >= _rows.size()) 
        {
        	synchronized (LOCK) {
        		if (_worker == null)
        			_fetchNext(row-_rows.size());
        	}
        }
        // The fetch is asynchronous, so this check usually still fails; the cell reads null until
        // the worker appends rows and fires a data change.
        if (row >= _rows.size()) 
        {
            return null;
        }
        
        Object o = _rows.get(row);
        if (o == null)
            return null;
        List al = null;
        if (o instanceof ResultSetTableModelBuffer)
        {
            ResultSetTableModelBuffer b = (ResultSetTableModelBuffer) o;
            // Column 0 shows the row number with a state prefix, checked in the order deleted,
            // new, changed; a deleted row at index 4 shows "-5", a new one "+5".
            if (column == 0 && b.getDeleted())
            {
                return new String("-" +(row + 1));
            }
            else if (column == 0 && b.getNew())
            {
                return new String("+" + (row + 1));
            }
            else if (column == 0 && b.getChanged())
            {
                return new String("*" + (row + 1));
            }
            else if (b.getChanged() || b.getNew())
            {
                al = b.getChangedRow();
            }
            else
            {
                al = b.getOriginalRow();
            }
        }
        else
        {
            // Rows that were never touched are still the plain lists built by the fetch.
            al = (ArrayList) o;
        }
        
        // Data column c maps to list index c-1, because column 0 is the row number.
        if (column == 0)
        {
            return new Integer(row + 1);
        }
        else
        {
            if (al != null)
                return al.get(column - 1);
            else
                return null;
        }
    }
    
    /**
     * Overidden. Returns true if the model if of an object type that supports cell edting and
     * we have privileges to change the value on that row, column. 
     * 
     * @param row the row of the cell
     * @param column the column of the cell
     */
    public boolean isCellEditable(int row, int column)
    {
    	// The checks run in order: external table, row-number column, insert-only mode, then the
    	// dictionary's list of updatable columns, which applies only to Oracle.
    	if (_isExternalTable)
    		return false;
    	if (column == 0)
    		return false;
        if (_insertOnly && !isRowNew(row)) 
        	return false;
        // On Oracle an object with no updatable columns in the dictionary is read-only throughout;
        // otherwise the column label must match a dictionary name exactly.
        if (isOracle() && getEditableColumnNames().size() == 0)
        	return false;
        if (isOracle() && !isColumnEditable(getColumnName(column)))
        	return false;
        return true;        
    }
    
    /**
     * Overridden. This gets called when the user attempts to change a cell value.
     */
    public void setValueAt(Object aValue, int row, int column)
    {
        List al = null;
        if (_rows != null && row >= _rows.size()) 
        {
        	synchronized (LOCK) {
        		if (_worker == null)
        			_fetchNext(row-_rows.size());
        	}
        }
        // The row-number column cannot be set.
        if (column == 0) 
        	return;
        if (row >= _rows.size()) return;
        
        Object o = _rows.get(row);
        ResultSetTableModelBuffer b = null;
        
        if (o != null)
        {
            if (o instanceof ResultSetTableModelBuffer)
            {
                b = (ResultSetTableModelBuffer) o;
                // An existing working copy is edited in place; otherwise the original is copied so
                // it stays intact for the later comparison and for building UPDATE.
                if (b.getChanged() || b.getNew())
                {
                    al = b.getChangedRow();
                }
                else
                {
                    al = new ArrayList(b.getOriginalRow());
                }
            }
            else
            {
                // An untouched plain row is cloned for the edit, and the original list becomes the
                // buffer's original row.
                al = (ArrayList) ((ArrayList) o).clone();
                b = new ResultSetTableModelBuffer((ArrayList) o);
            }
        }
        // insert the new value and mark the row as changed
        if (al != null && 
            ((al.get(column - 1) == null || 
               !DataTypesUtil.isEqual(al.get(column - 1), aValue, getConnection(), getType(column - 1))) &&
             (al.get(column -1) != null || aValue.toString().length() != 0))) 
        {
            // Reached only when the value differs by DataTypesUtil.isEqual or the old value is
            // null, and not when a null cell receives empty text; for example, typing "A" over "A"
            // or "" over null changes nothing.
            al.set(column - 1, aValue);
            b.setChangedRow(al);
            b.setChanged(true);
            b.setError(false);
            _rows.set(row, b);
            
            // If the edit brings the row back to its original values, the buffer is reset; for
            // example, "A" to "B" and back to "A" leaves the row unchanged.
            if (b.getOriginalRow() != null && !ModelUtil.areDifferent(b.getOriginalRow(), b.getChangedRow()))
            {
                b.reset();
            }
            // The model-level flag is set even if the row was just reset.
            _changed = true;
        }
    }
    
    /**
     * This method commits the changes to the database.
     */

    public int save()
    {
        // The return value counts failed rows, and 1 stands for a model that cannot be edited at
        // all.
        if (!_valid) // We can't edit this resultset
        	return 1;
        boolean commit = false;
        int retCount = 0;
        // Clearing the log first leaves it holding only the statements of this save.
        _log.clear();
        synchronized (getConnection())
        {
            // The NLS formats are read on every save so that TO_DATE and TO_TIMESTAMP parse the
            // text with the session's current formats.
            if (isOracle()) {
	            _nlsDateFormat = NLSUtils.getDateFormat(getConnection());
	            _tsFormat = NLSUtils.getFormat(getConnection(), "NLS_TIMESTAMP_FORMAT");
	            _tstzFormat = NLSUtils.getFormat(getConnection(), "NLS_TIMESTAMP_TZ_FORMAT");
            }
        	// Defaults to true so that the restore at the end re-enables auto-commit if reading it
        	// failed.
        	boolean autoCommit = true; 
            try 
            {
            	// Auto-commit is turned off so all the row statements commit or roll back
            	// together; the old setting is restored at the end.
            	autoCommit = getConnection().getAutoCommit();
            	getConnection().setAutoCommit(false);
                // Once every row has been fetched, the fetch statement is closed and replaced;
                // while rows remain it stays open so that later batches can still be read.
                if (_stmt != null && _allFetched) 
                	_stmt.close();
                if (_stmt == null || _allFetched)
                	_stmt = getConnection().createStatement();
            } 
            catch (Exception e){}

            // Insert-only mode skips the delete and update passes.
            if (!_insertOnly)
            {
	            for (int i = 0; i < _rows.size(); i++) 
	            {
	                Object o = _rows.get(i);
	                if (o == null || !(o instanceof ResultSetTableModelBuffer)) continue;
	                ResultSetTableModelBuffer b = (ResultSetTableModelBuffer) o;
	                // Just leave newly inserted rows which are deleted.
	                if (b.getDeleted() && !b.getNew()) 
	                {
	                    // Each row whose delete fails adds one to retCount, and the remaining rows
	                    // are still tried; rows both new and deleted never existed in the table
	                    // and are skipped.
	                    if (!deleteRow(b)) 
	                    	retCount++;
	                }
	            }
	            
	            for (int i = 0; i < _rows.size(); i++) 
	            {
	                Object o = _rows.get(i);
	                if (o == null || !(o instanceof ResultSetTableModelBuffer)) continue;
	                ResultSetTableModelBuffer b = (ResultSetTableModelBuffer) o;
	                // New rows go to the insert pass, and deleted rows were handled above, so only
	                // edited existing rows are updated.
	                if (b.getChanged() && !b.getNew() && !b.getDeleted()) 
	                {
	                    if (!updateRow(b)) 
	                    	retCount++;
	                }
	            }
            }
            
            for (int i = 0; i < _rows.size(); i++) 
            {
                Object o = _rows.get(i);
                if (o == null || !(o instanceof ResultSetTableModelBuffer)) continue;
                ResultSetTableModelBuffer b = (ResultSetTableModelBuffer) o;
                // New rows are created with the changed flag set, so this picks up every added row
                // that was not deleted.
                if (b.getNew() && b.getChanged() && !b.getDeleted()) 
                {
                    if (!insertRow(b)) 
                    	retCount++;
                }
            }
            
            commit = true;
            // One failed row rolls back the whole transaction, including rows that succeeded; with
            // 3 updates and 1 failure nothing is kept and the return value is 1.
            if (retCount > 0)
            {
                commit = false;
                try { getConnection().rollback(); } catch (SQLException sql_e) {} 
            }
            else
            {
                try 
                {
                    getConnection().commit();
                } 
                catch (SQLException e)
                {
                    // A failed commit is reported as a single failure, and the edits stay in the
                    // model.
                    commit = false; 
                    retCount = 1; 
                }
            }
            // After a commit, each buffer rereads its ORA_ROWSCN so the next save compares against
            // the values just written.
            if (commit && _dataIntegrity) 
            {
                for (int i = 0; i < _rows.size(); i++) 
                {
                    Object o = _rows.get(i);
                    if (o == null || !(o instanceof ResultSetTableModelBuffer)) continue;
                    selectRowscn((ResultSetTableModelBuffer) o);
                }
            } 
            // Edits are cleared only after a successful commit; after a failure they stay, with
            // per-row error messages, so the user can correct them and save again.
            if (commit) 
            	clearChanges();
            fireTableDataChanged();
            try {
            	// Auto-commit is restored whether the save succeeded or not.
            	getConnection().setAutoCommit(autoCommit);
            } catch (Exception e) {}
        }
        // 0 means every statement ran and the commit succeeded.
        return retCount;
    }
    
    /**
     * This method simply rolls back the changes to the resultset
     *
     */
    public int rollback()
    {
        // Returns 1 for a model that cannot be edited; nothing is sent to the database, and only
        // the model's state is reset.
        if (!_valid) return 1;
        int retCount = 0;
        _log.clear();

        // Walking backward lets new rows be removed without shifting the indexes that remain to be
        // visited.
        for (int i = _rows.size()-1; i >= 0; i--) 
        {
            Object o = _rows.get(i);
            if (o == null || !(o instanceof ResultSetTableModelBuffer)) 
            	continue;
            ResultSetTableModelBuffer b = (ResultSetTableModelBuffer) o;
            if (b.getNew()) 
            {
                _rows.remove(i);
            }
            else 
            {
                // Clearing the working copy and every flag makes the row display its fetched
                // values again.
                b.setChangedRow(null);
                b.setChanged(false);
                b.setError(false);
                b.setDeleted(false);
                b.setNew(false);
            }
        }
        _changed = false;
        // Rolling back also clears the flag that an update found its row changed by someone else.
        _updatedByAnotherUser = false;
        fireTableDataChanged();
        return retCount;
    }
    
    /**
     * Checks if the row is marked deleted.
     * @param row the row to check
     */
    public boolean isRowDeleted(int row)
    {
        // Only buffers carry flags, so plain untouched rows and indexes past the loaded rows
        // report false.
        if (row < _rows.size())
        {
            Object b = _rows.get(row);
            if (b != null && b instanceof ResultSetTableModelBuffer)
            {
                if (((ResultSetTableModelBuffer) b).getDeleted())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true if the row is changed. A newly inserted row is also returned as true.
     * @param row the row to cehck
     */
    public boolean isRowChanged(int row)
    {
        // addRow sets the changed flag on new rows, so inserted rows also report true here.
        if (row < _rows.size())
        {
            Object b = _rows.get(row);
            if (b != null && b instanceof ResultSetTableModelBuffer)
            {
                if (((ResultSetTableModelBuffer) b).getChanged())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true if a row is inserted.
     * @param row the row to check.
     */
    public boolean isRowNew(int row)
    {
        // Plain fetched rows and indexes past the loaded rows report false.
        if (row < _rows.size())
        {
            Object b = _rows.get(row);
            if (b != null && b instanceof ResultSetTableModelBuffer)
            {
                if (((ResultSetTableModelBuffer) b).getNew())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks if the row has become invalid
     * @param row the row to check
     */
    public boolean isRowError(int row)
    {
        // A buffer's error flag is set when one of its statements failed during save, and editing
        // or marking the row clears it.
        if (row < _rows.size())
        {
            Object b = _rows.get(row);
            if (b != null && b instanceof ResultSetTableModelBuffer)
            {
                if (((ResultSetTableModelBuffer) b).getError())
                {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * Returns the error message associated with the row, if any
     * @param row the row to get the error message
     */
    public String getErrorMessage(int row)
    {
        // Returns null for plain rows and for indexes past the loaded rows; otherwise it returns
        // whatever the buffer holds.
        if (row < _rows.size())
        {
            Object b = _rows.get(row);
            if (b != null && b instanceof ResultSetTableModelBuffer)
            {
                return ((ResultSetTableModelBuffer) b).getErrorMessage();
            }
        }
        return null;
    }
    
    /**
     * Marks the row as deleted.
     * @param row the row to mark as deleted.
     * @param value whether we want to delete or not delete.
     */
    public boolean markRowDeleted(int row, boolean value)
    {
        // Insert-only mode refuses to delete and returns false.
        if (_insertOnly) 
        	return false;
        if (row < _rows.size())
        {
            Object o = _rows.get(row);
            
            if (o != null)
            {
                ResultSetTableModelBuffer b = null;
                if (o instanceof ResultSetTableModelBuffer)
                {
                    b = (ResultSetTableModelBuffer) o;
                    // Passing false removes an earlier delete mark, and the row's old error flag
                    // is cleared as well.
                    b.setDeleted(value);
                    b.setError(false);
                }
                else
                {
                    // A plain row is wrapped in a buffer so that it can carry the delete flag.
                    b = new ResultSetTableModelBuffer((ArrayList) o);
                    b.setDeleted(value);
                    _rows.set(row, b);
                }
            }
            
            fireTableDataChanged();
            _changed = true;
        }
        // Returns true even when the row index lies beyond the loaded rows and nothing was marked.
        return true;
    }
    
    /**
     * Add a row to the dataset. This method inserts a new, empty row into the model.
     * @param row the row set which this row should be inserted.
     */

    public boolean addRow(int row)
    {
        ArrayList al = null;
        ResultSetTableModelBuffer b = null;
        
        // Creates one empty string for each data column; getColumnCount includes the row-number
        // column, so a count of 4 yields 3 cells.
        al = new ArrayList();
        for (int i = 1; i < getColumnCount(); i++)
            al.add("");
        
        // The buffer has no original row; the new and changed flags make the insert pass of save
        // pick it up.
        b = new ResultSetTableModelBuffer();
        b.setChangedRow(al);
        b.setNew(true);
        b.setChanged(true);
        
        return addRow(row, b);
    }
    
    /**
     * Method adds the specified row to the specified location
     * @param row the  location of the specified row
     * @param b the data to be inserted
     */
    public boolean addRow(int row, ResultSetTableModelBuffer b)
    {
        // Returns false without inserting when the model cannot be edited.
        if (!_valid) 
        	return false;
        // Inserting at index row shifts that row and all later rows down by one.
        _rows.add(row, b);
        _changed = true;
        fireTableDataChanged();
        return true;
    }

    /**
     * Returns a log which stores all the DML to be executed
     */
    public ArrayList getLog()
    {
        // Returns the live list itself, which the next save or rollback clears.
        return _log;
    }
    
    /**
     * Forece the resultset to store only insert statements.
     */
    public void setInsertOnly()
    {
    	// No method here turns insert-only mode off again.
    	_insertOnly = true;
    }

    /**
     * Executes on a db row whatever edits have been done to a row in the model 
     * between user interaction. It inserts a new row into a table based on the
     * indicated row. 
     * 
     * @return true if the row was successfully created or false at failure 
     *         (the error is stored on the buffer)      
     */
    private boolean insertRow(ResultSetTableModelBuffer b)
    {
        // A CallableStatement is used because on Oracle the insert runs as an anonymous block that
        // returns the new ROWID through an out parameter.
        CallableStatement pstmt = null;
        boolean result = false;
        // Extended-type values cannot be written by the INSERT itself; they are collected by
        // quoted column name and saved once the new row's ROWID is known.
        Map extendedTypes = new HashMap();
        List changedRow = b.getChangedRow();
        StringBuffer insertSql = new StringBuffer();
        if (isOracle()) insertSql.append("BEGIN INSERT INTO ");
        else insertSql.append("INSERT INTO ");
        ArrayList ncharList = new ArrayList();
        insertSql.append(_tablename);
        boolean start = true;
        int nullCount = 0;
        boolean fillAllColumns = false;
        int pcount = 0;
        // First pass: builds the column list only from non-empty values and counts the empty ones
        // so an all-empty row can be recognized.
        for (int i = 1; i < getColumnCount(); i++) 
        { 
        	String colDBName = getColumnDBName(i);
        	try {
        		// If quoting fails, the raw column name is used.
        		colDBName = getDatabase().quoteIdentifier(colDBName, false);
        	} catch (DBException e) {}
            if (changedRow.get(i-1) instanceof ExtendedType)
                extendedTypes.put(colDBName, (ExtendedType) changedRow.get(i-1));
            // An empty string counts as no value, the same as null.
            if (changedRow.get(i-1) == null || changedRow.get(i-1).toString().length() <= 0) 
            {
              // Ignore it
              nullCount++;
              continue;
            }
            
            if (!start) 
            {
                insertSql.append(", ");
            }
            else 
            {
            	start = false;
            	insertSql.append(" (");
            }
            insertSql.append(colDBName);
        }
        // If every data column is empty, no column list is written and VALUES gets an entry for
        // each column; for example, 3 empty columns on a table give VALUES (DEFAULT, DEFAULT,
        // DEFAULT).
        if (nullCount == (getColumnCount() - 1))
        {
        	fillAllColumns = true;
        	insertSql.append(" VALUES (");
        }
        else
        	insertSql.append(") VALUES (");
        // substring(6) drops the leading "BEGIN " of the Oracle form, so the log starts at the
        // INSERT keyword.
        StringBuffer log = new StringBuffer(insertSql.substring(6));
        boolean needComma = false;
        pcount = 1;
        int colType = -1;
        int i = 0;
        // Second pass: walks the values in the same order as the first pass, writing one
        // placeholder or expression for each value that is present.
        for (i = 0; i < changedRow.size(); i++)
        {
            Object o = changedRow.get(i);
            
            if (needComma) 
            { 
                insertSql.append(", "); 
                log.append(", "); 
            } 
            
            try
            {
                // If the type lookup fails, colType keeps the previous column's type and starts at
                // -1.
                colType = _rsmd.getColumnType(i+1+_colOffset);
            }
            catch (SQLException sql_e)
            {
                // keep the previous column type if it could not be found
            }          

            // Extended values get an empty placeholder expression from DataTypesUtil rather than a
            // bind, so pcount does not advance; their content is written later through saveToDb.
            if (o != null && o.toString().length() > 0 && DataTypesUtil.isExtendedType(o, colType))
            {
                insertSql.append(DataTypesUtil.getEmptyExtendedType(o, colType));
                log.append(DataTypesUtil.getEmptyExtendedType(o, colType));
                needComma = true;
            }
            else if (o != null && o.toString().length() > 0) 
            { 
	            String type = "unknown";
	            
	            try
	            {
	                type = _rsmd.getColumnTypeName(i+1+_colOffset);
	                if( type == null)
	                	type = "unknown";
	            }
	            catch (Exception e)
	            {
	                //we default to "unknown" if we could not find the column type
	            	type = "unknown";
	            }   
	            try {
	            	// NCHAR columns are recorded by bind position so that setFormOfUse can mark
	            	// those binds after the statement is prepared.
	            	if (getDatabase().getDatabaseType() == "Oracle Database" && ((OracleResultSetMetaData) _rsmd).isNCHAR(i+1+_colOffset))
	            		ncharList.add(new Integer(pcount));
	            } catch (SQLException sqle_e) {
	            	sqle_e.printStackTrace();
	            }
	            // On Oracle, DATE and TIMESTAMP text is bound as a string and converted on the
	            // server with the session format; the log shows only its first 19 characters, so a
	            // 26-character value appears cut short.
	            if (getDatabase().getDatabaseType() == "Oracle Database" && type.equals("DATE"))
	            {
	                insertSql.append("TO_DATE(?, '" + _nlsDateFormat + "')");
	                log.append("TO_DATE('" + o.toString().substring(0, Math.min(19, o.toString().length())) + "'" + ", '" + _nlsDateFormat + "')");
	            }
	            else if (getDatabase().getDatabaseType() == "Oracle Database" && type.equals("TIMESTAMP"))
	            {
	            	insertSql.append("TO_TIMESTAMP(?, '" + _tsFormat + "')");
	                log.append("TO_TIMESTAMP('" + o.toString().substring(0, Math.min(19, o.toString().length())) + "'" + ", '" + _tsFormat + "')");
	            }
	            else if (getDatabase().getDatabaseType() == "Oracle Database" 
	            		&& (type.equals("TIMESTAMPTZ") || type.equals("TIMESTAMPLTZ")))
	            {
	            	insertSql.append("to_timestamp_tz(?, '" + _tstzFormat + "')");
	                log.append("to_timestamp_tz('" + o.toString().substring(0, Math.min(19, o.toString().length())) + "'" + ", '" + _tstzFormat + "')");
	            }
	            else {
	                // Other types use a plain bind; the log inlines the value as a literal with
	                // quotes doubled, so it's becomes 'it''s'.
	                insertSql.append("?");
	                log.append("\'" + DataTypesUtil.stringValue(o, getConnection()).replaceAll("'", "''") + "'");
	            }
	
	            // Here pcount only tracks bind positions for the NCHAR list; the binding loop
	            // below counts them again.
	            pcount++;
	            needComma = true;
            } 
            else 
            {
            	// Empty values appear in VALUES only when the whole row is empty; otherwise they
            	// are skipped.
            	if (fillAllColumns)
            	{
            		// -13 is the BFILE type code
            		if (_dbObjectType.equals("TABLE") && colType != -13)
            		{
		            	insertSql.append("DEFAULT");
		            	log.append("DEFAULT");
            		} else {
            			insertSql.append("NULL");
		            	log.append("NULL");
            		}
	            	
            		pcount++;
	            	needComma = true;
            	}
            	else
            	{
            		// A skipped value uses the separator already written and clears needComma, so
            		// the next value gets no second comma; for example, values A, empty, C give
            		// "?, ?".
            		needComma = false;
            	}
            }
        }
        // Remove a trailing separator left over by skipped columns
        if (insertSql.toString().endsWith(", "))
        {
            // When the last column is skipped, the statement ends in ", ", which is trimmed here
            // from both the SQL and the log.
            insertSql.replace(insertSql.lastIndexOf(","), insertSql.length(), "");
            log.replace(log.lastIndexOf(","), log.length(), "");
        }
        insertSql.append(")");
        log.append(")");
        // The log entry is added before execution, so it records the attempted statement even if
        // the insert fails.
        _log.add(log.toString());
        
        if (isOracle())
        {
            // The out parameter for the new ROWID comes after every value bind.
            insertSql.append(" RETURNING ROWID INTO ?; END;"); //$NON-NLS-1$
        }
        
        try
        {
            pstmt = getConnection().prepareCall(insertSql.toString());
            // Binding mirrors the second pass: only non-empty, non-extended values are bound, and
            // an all-empty row has no binds because it uses DEFAULT or NULL literals.
            for (i = 0, pcount = 1; i < changedRow.size(); i++)
            {
                Object o = changedRow.get(i);
                
                if (!fillAllColumns && o != null && o.toString().length() > 0)
                {
                    if (!(o instanceof ExtendedType))
                    {
                        String type = "unknown";
                        
                        try
                        {
                            type = _rsmd.getColumnTypeName(i+1+_colOffset);
                            if( type == null)
                            	type = "unknown";
                        }
                        catch (Exception e)
                        {
                            //we default to "unknown" if we could not find the column type
                        	type = "unknown";
                        }
                        
	                    // all date datatypes should have been converted to String
	                    if (type.equals("DATE") || type.equals("TIMESTAMP"))
	                    {
	                        // On other databases the first 10 characters are parsed with
	                        // Date.valueOf, which needs yyyy-mm-dd form and otherwise throws
	                        // IllegalArgumentException, caught below.
	                        if (getDatabase().getDatabaseType() == "Oracle Database")
	                        	pstmt.setString(pcount, o.toString());
	                        else
	                        	pstmt.setDate(pcount, Date.valueOf(o.toString().substring(0, Math.min(10, o.toString().length()))));  
	                    }
	                    else if (type.equals("CLOB"))
	                    {
	                        // A CLOB on Oracle is bound with setStringForClob; if that throws, a
	                        // plain setString is used instead.
	                        if (getDatabase().getDatabaseType() == "Oracle Database") 
	                            try {
	                                ((OraclePreparedStatement) pstmt).setStringForClob(pcount, o.toString());
	                            }
	                            catch (Exception ex) {
	                                pstmt.setString(pcount, o.toString());
	                            }
	                        else
	                            pstmt.setString(pcount, o.toString());
	                    }
	                    else 
	                    	pstmt.setString(pcount, o.toString());
	
	                    pcount++;
	                }
                }
            }
            // Marks the recorded NCHAR binds for the national character set after all values have
            // been bound.
            if (isOracle())
            {
            	for (Iterator iter = ncharList.iterator(); iter.hasNext();) {
            	  Integer element = (Integer) iter.next();
            	  ((OraclePreparedStatement)pstmt).setFormOfUse(element.intValue(), (short) 2);
            	}
            }
            
            // After the loop, pcount is one past the last value bind, which is the position of the
            // RETURNING placeholder.
            if (isOracle()) 
            	pstmt.registerOutParameter(pcount, Types.CHAR); 
            // execute returns false for an INSERT, so its result is replaced below.
            result = pstmt.execute(); 
            // The returned ROWID identifies the new row for the SCN read and for extended-type
            // saves.
            if (isOracle())
            	b.setRowId(pstmt.getString(pcount));
            // The SCN is read even when _dataIntegrity is off; a failed read leaves the buffer's
            // old value.
            selectRowscn(b);
            // Marks the buffer as written to the database; clearChanges later removes deleted rows
            // that carry this mark.
            b.setCommitted(); 
            String key = null;
            // result ends up holding the outcome of the last saveToDb call only.
            for (Iterator iter = extendedTypes.keySet().iterator(); iter.hasNext();) 
            {
                key = (String) iter.next();
                result = ((ExtendedType) extendedTypes.get(key)).saveToDb(getConnection(), _tablename, key, b.getRowId(), b.getRowscn(), _dataIntegrity);
            }
            // Without extended values, a successful execute counts as success whatever execute
            // returned.
            if (extendedTypes.size() <= 0) 
            	result = true;
        }
        catch (NumberFormatException ex)
        {
            // A bad number or date in column i+1 is reported on the row, where i is the loop index
            // at the moment of failure.
            b.setError(MessageFormat.format(ConnectionArb.getString(594), getColumnName(i+1)));
            return false;
        }
        catch (IllegalArgumentException ex)
        {
            b.setError(MessageFormat.format(ConnectionArb.getString(594), getColumnName(i+1)));
            return false;
        }
        catch (SQLException sql_e)
        {
        	// The driver's message is stored on the buffer for getErrorMessage, and the row counts
        	// as failed.
        	Log.log(sql_e.getLocalizedMessage());
            b.setError(sql_e.getLocalizedMessage());
            result = false;
        } catch (Exception e) {
        	// Any other exception marks the row as failed without storing a message.
        	result = false;
        } finally {
        	// The statement is closed on every path.
        	try { if (pstmt != null) pstmt.close();	}
			catch (SQLException e) {}
        }
        
        return result;
    } // insertRow

    /**
     * This method writes any changes made on a row into the database.
     * @param b the model to save
     */
    private boolean updateRow(ResultSetTableModelBuffer b)
    {
        // Only columns whose new value is non-null, not an extended type, and different from the
        // original by ModelUtil.areDifferent appear in SET, so a value set back to null is left
        // out.
        StringBuffer sql = new StringBuffer("UPDATE ");
        List changedRow = b.getChangedRow();
        List originalRow = b.getOriginalRow();
        // values and valueCols are parallel lists, and bind position j maps to valueCols.get(j-1).
        List values = new ArrayList();
        List valueCols = new ArrayList();
        boolean start = true;
        int i;
        
        sql.append(_tablename + " SET ");

        StringBuffer log = new StringBuffer(sql.toString());
        
        ArrayList ncharList = new ArrayList();
        
        for (i = 0; i < changedRow.size(); i++)
        {
            Object o = changedRow.get(i);
            Object r = originalRow.get(i);
            
            if (o != null && !(o instanceof ExtendedType) && ModelUtil.areDifferent(o,r))
            {
                values.add(o);
                valueCols.add(Integer.valueOf(i));
                if (!start) 
                { 
                    sql.append(", "); 
                    log.append(", ");
                } 
                else {
                	start = false;
                }

                // The type name, looked up by index with the _colOffset shift, decides the date
                // conversion and how the value is bound.
                String type = "unknown";
                
                try
                {
                    type = _rsmd.getColumnTypeName(i+1+_colOffset);
                    if( type == null)
                    	type = "unknown";
                }
                catch (Exception e)
                {
                    //we default to "unknown" if we could not find the column type
                	type = "unknown";
                }
                
                try {
                	// values.size() is the 1-based bind position of the value just added; for
                	// example, the third changed value is recorded as 3.
                	if (_rsmd instanceof OracleResultSetMetaData && ((OracleResultSetMetaData) _rsmd).isNCHAR(i+1+_colOffset))
                		ncharList.add(Integer.valueOf(values.size()));
                } catch (SQLException sqle_e) {
                	sqle_e.printStackTrace();
                }

	            // all date datatypes should already have been converted to String
                String dbType = getDatabase().getDatabaseType();
                
                // The name is found through the column model and then quoted; if quoting fails,
                // the raw name is used.
                String column = getColumnDBName(i+1);
                try {
                	column = getDatabase().quoteIdentifier(column, false);
                } catch (DBException e) {}
	                
                // On Oracle, DATE and TIMESTAMP columns are converted from text with the session
                // formats, as in insertRow; the log shows the first 19 characters.
                if (dbType == "Oracle Database" && type.equals("DATE"))
                {
	                sql.append(column + " = TO_DATE(?, '" + _nlsDateFormat + "')");
	                log.append(column + " = TO_DATE(" + "'" + o.toString().substring(0, Math.min(19, o.toString().length())) + "'" + ", '" + _nlsDateFormat + "')");
                }
                else if (dbType == "Oracle Database" && type.equals("TIMESTAMP"))
                {
	                sql.append(column + " = TO_TIMESTAMP(?, '" + _tsFormat + "')");
	                log.append(column + " = TO_TIMESTAMP(" + "'" + o.toString().substring(0, Math.min(19, o.toString().length())) + "'" + ", '" + _tsFormat + "')");
                }
                else if (dbType == "Oracle Database" && 
                		(type.equals("TIMESTAMPTZ") || type.equals("TIMESTAMPLTZ")))
                {
	                sql.append(column + " = to_timestamp_tz(?, '" + _tstzFormat + "')");
	                log.append(column + " = to_timestamp_tz(" + "'" + o.toString().substring(0, Math.min(19, o.toString().length())) + "'" + ", '" + _tstzFormat + "')");
                }
                else
                {
                    // Log the new value; an empty value is logged without quotes
                    sql.append(column + " = ?");
                    // quote(null) returns an empty string, so an empty value is logged as "COL = "
                    // with nothing after it.
                    log.append(column + " = " + quote(
                        DataTypesUtil.stringValue(o, getConnection()).length() == 0 ? null : DataTypesUtil.stringValue(o, getConnection())
                    ));
                }
            }
        }
        
        // Now append the ROWID clause for identification of the unique row; 
        // log it as well without setting the values however
        //
        sql.append(" WHERE ROWID = ?");
        // ROWID locates the row, and the ORA_ROWSCN term, added only when both integrity checks
        // and a stored SCN exist, makes the update match nothing if the row changed since it was
        // fetched.
        log.append(" WHERE ROWID = " + quote(b.getRowId()));
        
        if (_dataIntegrity && b.getRowscn() != null)
        {
            sql.append(" AND ORA_ROWSCN = ?");
            // Remember old rowscn
            log.append(" AND ORA_ROWSCN = " + quote(b.getRowscn()));
        }
        
        // now update the transaction log by the string we have been building...
        //
        _log.add(log.toString());

        PreparedStatement pstmt = null;
        try
        {
            // The log is already recorded at this point, so a failure to prepare still leaves the
            // statement in it.
            pstmt = getConnection().prepareStatement(sql.toString());

            int j = 1;
            
            for (Iterator e = values.iterator(); e.hasNext();)
            {
                Object o = e.next();
                // Recovers the column index of this value to look up its type.
                i = ((Integer) valueCols.get(j - 1)).intValue();
                
                if (o != null)
                {
                    String type = "unknown";
                    
                    try
                    {
                        type = _rsmd.getColumnTypeName(i+1+_colOffset);
                        if( type == null)
                        	type = "unknown";
                    }
                    catch (Exception e2)
                    {
                        //we default to "unknown" if we could not find the column type
                    	type = "unknown";
                    }
                    
                    // The recorded NCHAR positions are marked on each pass of this loop, before
                    // the value is bound.
                    if (pstmt instanceof OraclePreparedStatement) {
	                	for (Iterator iter = ncharList.iterator(); iter.hasNext();) {
	                	  Integer element = (Integer) iter.next();
	                	  ((OraclePreparedStatement)pstmt).setFormOfUse(element.intValue(), (short) 2);
	                	}
                    }
                    
                    // all date datatypes should have been converted to String
                    if (type.equals("DATE") || type.equals("TIMESTAMP"))
                    {
	                    // On Oracle the text is bound and converted by TO_DATE or TO_TIMESTAMP;
	                    // elsewhere an empty value binds SQL NULL with the column's JDBC type.
	                    if (getDatabase().getDatabaseType() == "Oracle Database")
	                        pstmt.setString(j, o.toString());
	                    else
	                    {
	                        if (o.toString().length() == 0)                                                    
		                        pstmt.setNull(j, _rsmd.getColumnType(i+1+_colOffset));
	                        else
	                            pstmt.setString(j, o.toString());
	                    }
                    }
                    else if (type.equals("CLOB"))
                    {
                        if (getDatabase().getDatabaseType() == "Oracle Database")
                        {
                            try {
                                ((OraclePreparedStatement) pstmt).setStringForClob(j, o.toString());
                            }
                            catch (Exception e1) 
                            {
                                pstmt.setString(j, o.toString());
                            }
                        }
                        else
                            pstmt.setString(j, o.toString());
                    }
                    else 
                    {
                        // An emptied cell is written as NULL; for example, clearing a number cell
                        // whose original was 5 binds NULL.
                        if (o.toString().length() == 0)                                                    
	                        pstmt.setNull(j, _rsmd.getColumnType(i+1+_colOffset));
                    	else
                        	pstmt.setString(j, o.toString());
                    }
                    j++;
                }
            }
                
            // bind the ROWID...            
            pstmt.setString(j++, b.getRowId());
            if (_dataIntegrity && b.getRowscn() != null)
            {
                pstmt.setString(j++, b.getRowscn());
            }
            // No UPDATE runs when no plain column changed; only extended values are saved then.
            if (values.size() > 0)
            {
                int count = pstmt.executeUpdate();
                // One row updated counts as success; extended values are then saved by ROWID, and
                // the first failure fails the row.
                if (count == 1) 
                {
                    b.setCommitted();
                    Object o1 = null;
                    Object o2 = null;
                    for (i = 0; i < changedRow.size(); i++)
                    {
                        o1 = changedRow.get(i);
                        o2 = originalRow.get(i);
                        if (o1 != null && o1 instanceof ExtendedType) 
                        {
                            // extended types are not part of the UPDATE and are saved separately
                            if(!((ExtendedType) o1).saveToDb(getConnection(), _tablename, getColumnDBName(i + 1), b.getRowId(), b.getRowscn(), _dataIntegrity))
                            	return false;
                        }
                    }
                }
                else if (count == 0)
                {
                    // Zero rows means the row is gone or its SCN no longer matches, so the row
                    // gets an error and the model records that another user changed the data.
                    b.setError(ConnectionArb.getString(592) + System.getProperty("line.separator"));
                    _updatedByAnotherUser = true;
                    return false;
                }
                // Update counts other than 0 and 1 also count as success.
                return true;
           }
            else
            {
                // In this branch, if no column holds an extended value, result stays false and the
                // row counts as failed.
                Object o1 = null;
                Object o2 = null;
                boolean result = false;
                for (i = 0; i < changedRow.size(); i++)
                {
                    o1 = changedRow.get(i);
                    o2 = originalRow.get(i);
                    if (o1 != null && o1 instanceof ExtendedType) 
                    {
                        result = ((ExtendedType) o1).saveToDb(getConnection(), _tablename, getColumnDBName(i + 1), b.getRowId(), b.getRowscn(), _dataIntegrity);
                        
                    }
                }
                if (result)
                {
                    b.setCommitted();
                    return true;
                }
                else
                {
                    return false;
                }
            }
            
        }
        catch (NumberFormatException ex)
        {
            // Conversion errors report column i+1, where i is the index of the last value that was
            // bound.
            b.setError(MessageFormat.format(ConnectionArb.getString(594), getColumnName(i+1)));
            return false;
        }
        catch (IllegalArgumentException ex)
        {
            b.setError(MessageFormat.format(ConnectionArb.getString(594), getColumnName(i+1)));
            return false;
        }
        catch (SQLException sql_e)
        {
        	Log.log(sql_e.getLocalizedMessage());
            b.setError(sql_e.getLocalizedMessage());
            return false;
        } catch (Exception e){
        // Other exceptions print a stack trace and fail the row without storing a message.
        e.printStackTrace();
        	return false;
        }
        finally {
        	try
			{
				if (pstmt != null)
					pstmt.close();
			}
			catch (SQLException e) {}
        }
    }
    
    /**
     * Delete a row in the resultset
     * @param b The row to delete
     */
    private boolean deleteRow(ResultSetTableModelBuffer b)
    {
        StringBuffer sql = new StringBuffer("DELETE FROM ");
        // The log reuses the SQL prefix but inlines the quoted ROWID in place of the bind.
        sql.append(_tablename + " WHERE ROWID = ");

        StringBuffer log = new StringBuffer(sql.toString());
        
        sql.append("?");
        log.append(quote(b.getRowId()));
        
        // For anything that is not a view, with integrity checks on, the delete also requires the
        // stored SCN and adds a term on the first column that every row satisfies, so it filters
        // nothing.
        if (_dataIntegrity && !_dbObjectType.equals("VIEW"))
        {
            sql.append(" AND ORA_ROWSCN = ?");
            log.append(" AND ORA_ROWSCN = " + quote(b.getRowscn()));
            String c = getColumnDBName(1);
            sql.append(" and ( " + c + " is null or " + c + " is not null )");
            log.append(" and /* workaround for base db bug */( " + c + " is null or " + c + " is not null )");
        }
        
        // The log entry is added before the delete runs.
        _log.add(log.toString());
        
        PreparedStatement pstmt = null;
        try
        {
            pstmt = getConnection().prepareStatement(sql.toString());
            pstmt.setString(1, b.getRowId());
            if (_dataIntegrity && !_dbObjectType.equals("VIEW"))
            {
                pstmt.setString(2, b.getRowscn());
            }

            // Zero rows means the row was already gone or its SCN changed; the row gets an error
            // and save rolls back.
            int count = pstmt.executeUpdate();
            if (count == 1)
            {
                b.setCommitted();
                return true;
            }
            else if (count == 0)
            {
                b.setError(ConnectionArb.getString(593) + System.getProperty("line.separator"));
                return false;
            }
            // Counts other than 0 and 1 are treated as success.
            return true;
        }
        catch (Exception sql_e)
        {
        	// Any exception, not only SQL errors, stores its message on the row and fails it.
        	Log.log(sql_e.getLocalizedMessage());
            b.setError(sql_e.getLocalizedMessage());
            return false;
        }
        finally {
        	try
			{
				if (pstmt != null)
					pstmt.close();
			}
			catch (SQLException e) {}
        }
    }
    
    /**
     * Removes newly added rows as well as clears all changes
     *
     */
    public void clearChanges()
    {
        // Walks backward so that removing rows does not shift the indexes still to be visited.
        for (int i = _rows.size()-1; i >= 0; i--)
        {            
            Object o = _rows.get(i);
            if (o == null || !(o instanceof ResultSetTableModelBuffer)) 
            	continue;
            ResultSetTableModelBuffer b = (ResultSetTableModelBuffer) o;
            // Rows are removed when they were deleted and written, deleted while still new (they
            // never reached the table), or new but not changed; other edited or new rows keep
            // their data and drop their change state through the buffer.
            if ((b.getDeleted() && (b.getCommitted() || b.getNew())) || (b.getNew() && !b.getChanged())) 
            {
                _rows.remove(i);
            }
            else if (b.getChanged() || b.getNew()) 
            {
                b.clearChanges();
            }
        }
        _changed = false;
    }
    
    public boolean getChanged()
    {
        return _changed;
    }

    public boolean getValid()
    {
    	return _valid;
    }
    
    /**
     * True after an UPDATE matched no row, until rollback clears it.
     */
    public boolean getUpdatedByAnotherUser()
    {
        return _updatedByAnotherUser;
    }
    
    /**
     * Sets the model-level changed flag directly; row buffers are not touched.
     */
    public void setChanged(boolean b)
    {
        _changed = b;
    }
    
    public void setOrderBy(String s)
    {
    	// While the stored clause sorts by several columns and a sort column is set, the sort
    	// column is cleared; otherwise a single-column clause such as "ENAME desc" sets the sort
    	// column and direction.
    	if (_orderByClause != null && _orderByClause.indexOf(",") > -1 && getSortCol() != -1)
    		setSortCol(-1);
    	else if (s != null && s.indexOf(",") == -1)
    	{
    		setSortCol(getOrderByColumn(s));
    		setSortDirection(getOrderByDir(s));
    	}
        // The clause is stored in any case and applies at the next open through _buildModifiedSql.
        _orderByClause = s;
    }
    
    // The column in the JTable, not the ResultSet
    public void setOrderBy(int col)
    {
        // col is a view position; the column model turns it into the model index.
        int modelCol = _tabColModel.getColumn(col).getModelIndex();
    	if (_orderByClause != null && _orderByClause.indexOf(",") > -1 && getSortCol() != -1)
    		setSortCol(-1);
        else
            setSortCol(modelCol);
    	// Column 0 is the row number, so sorting on it, or having no sort column, clears the
    	// clause; otherwise the result looks like "SAL asc".
    	if (modelCol > 0 && getSortCol() != -1)
    	    _orderByClause = getRawColumnName(col) + getSortDirection();
    	else
    	    _orderByClause = null;
    }
    
    private int getOrderByColumn(String s)
    {
    	// Takes the text before the first space and strips double quotes, so "\"ENAME\" desc"
    	// gives ENAME; the string must contain a space.
    	String name = s.substring(0, s.indexOf(" ")).replaceAll("\"", "");

    	if (_tabColModel.getColumn(_colNames.indexOf(name)) != null)
    	{
    		return _tabColModel.getColumn(_colNames.indexOf(name)).getModelIndex();
    	}
    	
    	return -1;
    }
    
    private String getOrderByDir(String s)
    {
    	// Any occurrence of DESC, in any case, selects descending; the leading space lets the
    	// result be appended straight after a column name.
    	if (s.toUpperCase().lastIndexOf("DESC") > -1) 
    		return " desc";
    	return " asc";
    }
    
    
    

    public void setWhere(String where)
    {
        // Applied at the next open, after the WHERE keyword, with no further checks.
        _whereClause = where;
    }

    protected void _fetchNext(int atLeast)
    {
    	// Fields are copied into finals so the worker keeps reading the result set and offsets
    	// that were current when it started, even if open later replaces _rs.
    	final int _fetchSize = _getFetchSize();
    	final int _size = _colNames.size() + _colOffset;
    	final ResultSet _nrs = _rs;
    	final int _coffset = _colOffset;
    	final boolean _mDataIntegrity = _dataIntegrity;
        WaitCursor wc = Ide.getWaitCursor();
        wc.show(500);
        // The list is created here on the first fetch; finished appends to this same list object.
        if (_rows == null) _rows = new ArrayList();
        final List _nrows = _rows;

        // Callers in getValueAt and setValueAt start a fetch only when _worker is null under LOCK;
        // finished resets it to null.
        _worker = new NamedSwingWorker("Fetching"){
            public Object construct() 
            {
                // At least atLeast rows, but normally one full batch; with a fetch size of 50,
                // atLeast 3 reads 50 and atLeast 120 reads 120.
                int count = Math.max(_fetchSize, atLeast);
                List nrows = new ArrayList(_fetchSize);
                // Reading under LOCK stops getValueAt and setValueAt from starting another fetch
                // while this one is reading.
                synchronized (LOCK) 
                {
                    try {
                    	
                    	while (count > 0 && _nrs.next()) 
                        {
                    		
                            ArrayList row = new ArrayList();
                            
                            // Skips the identifier columns; with _coffset 2 and 3 data columns,
                            // _size is 5 and columns 3 to 5 are read, while getType takes the
                            // 0-based data index.
                            for (int i = 1 + _coffset; i <= _size; i++) 
                            {
                            	Object o = null;
                            	int t = getType(i - (1 + _coffset));
                            	if (_nrs instanceof OracleResultSet)
                            	{
                            		// Oracle result sets return driver-native objects, not
                            		// standard Java types.
                            		o = ((OracleResultSet)_nrs).getOracleObject(i);
                            	}
                            	else
                            	{
                            		o = _nrs.getObject(i);
                            	}
                            	// ROWID values in OTHER-typed columns are rebuilt from the bytes
                            	// of their string form, and raw byte arrays become hex text
                            	// through rawToHex.
                            	if (t == Types.OTHER && o instanceof ROWID)
                            	{
                            		byte[] bb = _nrs.getString(i).getBytes();
                            		o = new ROWID(bb);
                            	}
                            	else if (o instanceof byte[]) o = rawToHex((byte[]) o);
                            	row.add(o);
                            }
                            ResultSetTableModelBuffer buff = new ResultSetTableModelBuffer(row);
                            
                            // rowid is the only thing for non-Oracle but an Oracle folder open will 
                            // have it as well as rowscn
                            //
                            buff.setRowId(_nrs.getString(1));
                            if (_mDataIntegrity) 
                            {
                                // The SCN is stored only when column 2 really is ORA_ROWSCN.
                                if (_nrs.getMetaData().getColumnName(2).equals("ORA_ROWSCN"))
                                {
                                    buff.setRowscn(_nrs.getString(2));
                                }
                            }
                            nrows.add(buff);
                            count--;
                            
                        }
                    } catch (SQLException e) {
                        // An SQL error ends the batch; the rows read so far are still returned and
                        // appended.
                        logger.log(Level.SEVERE, "construct", e);
                    } catch (Exception e) {
                    	
                    }
                }
                return nrows;
            }
            public void finished()
            {            	
            	try
            	{
		    		// The worker's result is the list of row buffers read in construct.
		    		Object o = get(); 
		    		if (o instanceof List)
		    		{
		    			List ro = (List)o;
		    			int nrowsc = ro.size();
		    			if (nrowsc > 0) _nrows.addAll(ro);
		    			// A short batch means the result set is exhausted; with a fetch size of
		    			// 50, a batch of 37 sets _allFetched.
		    			if (nrowsc < _fetchSize)
		    			{
		    				_allFetched = true;
		    				Log.status(Translate.translate("All Rows Fetched: ") + getRowCount());
		    			}
		    			else Log.status(Translate.translate("Fetched Rows: ") + getRowCount());		    			
		    			fireTableDataChanged();
		    		}
            	}
    			finally
    			{
    				// The cursor is hidden and _worker is cleared even if appending fails, so the
    				// next read past the end can start a new fetch.
    				wc.hide();
    				synchronized (LOCK) {
    					_worker = null;
    				}
    			}
            }
        };
        _worker.start();
    }
    
    public int getRowCount()
    {
        int count = 0;
        if (_rows != null) 
        {
            count = _rows.size();
            // While rows remain, 5 extra rows are reported so the table shows rows past the loaded
            // ones; reading them through getValueAt starts the next fetch, so 50 loaded rows
            // report 55.
            if (!_allFetched) count += 5;            
        }
        return count;
    }
    
    private String formatValue(Object o)
    {
    	// A null value becomes the text " null "; otherwise the database's quoting is tried, with
    	// quote as the fallback.
    	if (o == null) {
            return " null ";
        }
    	try {
    	    return getDatabase().quoteIdentifier(o.toString(), true);
    	}
    	catch (Exception e) {
    	    return quote(o.toString());	    
    	}
    }
    
    private String quote(String s)
    {
    	// A null becomes an empty string without quotes; otherwise single quotes are doubled and
    	// the value is wrapped, so it's becomes 'it''s'.
    	if (s == null)
    		return "";
    	String a = s.replaceAll("'", "''");
        return "'" + a +"'"; 
    }
    
    private void _createColumnNamesList() throws SQLException
    {
        ResultSetMetaData rsmd = _rs.getMetaData();
        final int size = rsmd.getColumnCount();
        // Names and types are collected from column 1+_colOffset onward and indexed from 0; with 5
        // columns and an offset of 2, they cover 3 data columns.
        _colNames = new ArrayList(size-1);
        int []types = new int[size-_colOffset];
        int i = 0;
        for (int c = 1+_colOffset; c <= size; c++)
        {
            _colNames.add(rsmd.getColumnLabel(c));
            types[i++] = rsmd.getColumnType(c);
        }
        setTypes(types);
    }    

 
    /**
     * Used to prepend a ROWID field to the original query. Also for Oracle 10gR2 dbs we grab the
     * ORA_ROWSCN field explicitly (second column).
     * <br>
     * The rowscn column can be used to check current data integrity.
     */
    private void _buildModifiedSql(boolean retrying) throws SQLException
    {
        StringBuffer sb = null;
    
        // For external tables (before 10gR2) or objects without updatable columns
        // neither the ROWID nor the ORA_ROWSCN pseudocolumn is added.
        // On a retry the ORA_ROWSCN pseudocolumn is left out.
        boolean retried = retrying;
        boolean noRowid = false;
        // An external table before 10gR2, or an Oracle object with no updatable columns, gets
        // neither ROWID nor ORA_ROWSCN, and setting retried keeps ORA_ROWSCN out as well.
        if ((_isExternalTable && !(getDatabase() instanceof Oracle10gR2)) 
            || (isOracle() && getEditableColumnNames().size() == 0) ) 
        { 		
        	noRowid = true;
        	retried = true;
        }
    	sb = new StringBuffer("SELECT ");
    	if (!noRowid)
    	{
    		sb.append("ROWID,");
    	    _colOffset = 1;
    	}
        // Reset on every build, so integrity checks are on only when this build adds ORA_ROWSCN.
        _dataIntegrity = false;
        if (getDatabase() instanceof Oracle10gR2)
        {
        	if (!retried)
        	{
        		sb.append(" ORA_ROWSCN,");
        		_colOffset = 2;
        		_dataIntegrity = true;
        	}
        }
        
    	// Now add in the actual column list
    	
        ResultSetMetaData rsmd = _rs.getMetaData();
        // For a base query with columns A and B on 10gR2 without retry, this builds SELECT ROWID,
        // ORA_ROWSCN,"A","B" FROM the table.
        int count = rsmd.getColumnCount();
        for (int i = 1; i <= count; i++)
        {    
        	sb.append("\"" + rsmd.getColumnLabel(i) + "\"");
        	// OTHER-typed columns are concatenated with an empty string to turn them into text,
        	// and the alias keeps the original label.
        	if (rsmd.getColumnType(i) == Types.OTHER)
        	{
        		//append the Oracle 10g way of converting to string
        		sb.append(" ||''  \"" + rsmd.getColumnLabel(i) + "\"");
        	}
            if (i != count) sb.append(",");
        }
    	    	
    	// ...and append what remains from the former from clause
    	// 
        sb.append(" FROM " + _tablename);
        if ((_whereClause != null) && (_whereClause.length() > 0))
        {
            sb.append(" WHERE " + _whereClause);
        }
        if (_orderByClause != null && _orderByClause.length() > 0)
        {
        	sb.append(" ORDER BY " + _orderByClause);
        }
        
        _modifiedSql = sb.toString();
    }
        
    /**
     * Queries the current ORACLE rowscn of a row and stores it in the buffer.
     */
    private void selectRowscn(ResultSetTableModelBuffer b)
    {
    	// Rereads the row's current SCN by ROWID; errors are ignored and the buffer keeps its old
    	// SCN if no row is found.
    	String sql = "SELECT ORA_ROWSCN FROM " + _tablename + " WHERE ROWID = ?";
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	try
    	{
	        pstmt = getConnection().prepareStatement(sql);
	        pstmt.setString(1, b.getRowId());
	        rs = pstmt.executeQuery();
	        if (rs.next())
	        {
	            b.setRowscn(rs.getString(1));
	        }
    	}
    	catch (SQLException sql_e)
    	{    		
    	}
    	finally
    	{
    		 	try
    		 	{
	    			if (rs != null)
	    				rs.close();
    		 	}
    		 	catch (SQLException sql_e) {}
    		 	try
    		 	{
	    			if (pstmt != null)
	    				pstmt.close();
    		 	}
    		 	catch (SQLException sql_e) {}
    	}  
    }
    
    /**
     * Returns column name given the column index.
     * @param index the index number to lookup.
     */
    public String getColumnDBName(int index)
    {
        // Starts from the index as given, which is what is used when no column model is set or no
        // view column carries this model index.
        int realIndex = index;
        
        // Looks for the view column whose model index equals index and uses its view position
        // instead.
        for (int i = 0;i < getColumnCount(); i++)
        {
            // Without a column model the index is used as given
            if (_tabColModel != null && _tabColModel.getColumn(i).getModelIndex() == index)
            {
                realIndex = i;
                break;
            }    
        }

    	// Index 0 is the row-number column, so it yields null.
    	if (index > 0 && realIndex != -1)
        {
    	    return getRawColumnName(realIndex);
        }
        return null;
    }

    public String getRawColumnName(int index){
        
        // Index is 0-based into the data column labels.
        return _colNames.get(index);
    
    }

    public Border getRowCountBorder(int row, int column)
    {
        // Rows past the loaded ones get no border.
        Object o =  _rows.size() > row ? _rows.get(row) : null;
        Border b = null;
        if (o != null && o instanceof ResultSetTableModelBuffer)
        {
            ResultSetTableModelBuffer buf = (ResultSetTableModelBuffer) o;
            // The row-number cell is red for deleted rows and blue for changed rows, which include
            // new ones; data cells of changed or new rows are green.
            if (column == 0 && buf.getDeleted())
            {
                b = BorderFactory.createEtchedBorder(Color.RED, Color.BLACK);
            }
            else if (column == 0 && buf.getChanged())
            { 
                b = BorderFactory.createEtchedBorder(Color.BLUE, Color.BLACK);
            }
            else if (buf.getChanged() || buf.getNew())
            {                    
                b = BorderFactory.createEtchedBorder(Color.GREEN, Color.BLACK);
            }
        }
        return b;
    }
    
    public String getSQL()
    {
    	// Return the original query.
    	return _modifiedSql != null ? _modifiedSql.replaceAll("ROWID,", "").replaceAll("ORA_ROWSCN,", "") : null;
    }
    
    public void setColumnModel(TableColumnModel model)
    {
        // Needed before sorting or getColumnDBName can map view positions to model indexes.
        _tabColModel = model;
    }
    
    public boolean isColumnEditable(String o) {
    	for (String column : getEditableColumnNames()) 
		{
			// The comparison is exact and case-sensitive against the dictionary's names; interning
			// does not change the result of equals.
			if (column.intern().equals(o.intern()))
			{
				return true;
			}
		}	
    	return false;
    }

	public ArrayList<String> getEditableColumnNames() {
		// Queried once; an SQL error leaves the list empty, and on Oracle that makes every cell
		// read-only for the life of the model.
		if (_editableColNames == null) {
			_editableColNames = new ArrayList<String>();
			
	        ResultSet rs = null;
	        try {
	            // The named binds in the query are filled from the object's dictionary map through
	            // DBUtil.
	            rs = DBUtil.getInstance().executeQuery(getConnection(),
	                EDITABLE_COLS, getDBObject().getDictionary());
	            while (rs.next()) 
	            {
	                _editableColNames.add(rs.getString(1));
	            }
	        }
	        catch (SQLException sql_e)
	        {
	            sql_e.printStackTrace();
	        }	
	        finally
	        {	
	            try
	            {
	                if( rs != null )
	                {
	                    // Closes the statement that produced the result set, then the result set
	                    // itself.
	                    rs.getStatement().close();
	                    rs.close();
	                    rs = null;
	                }
	            }
	            catch( SQLException logOrIgnore )
	            {
	            }
	        }		
		}
		return _editableColNames;
	}
}
