/*
 * Holds the edit state of one result-set row: the row as fetched, a pending edited copy, flags for
 * new, changed, deleted, committed and error, an error message, and rowId and rowscn strings.
 * Callers store edits with setChangedRow and the flag setters. reset folds the changed copy into
 * the original and clears the flags, and clearChanges does that only after setCommitted has been
 * called. The getters return the stored lists themselves, so callers that change them change this
 * buffer.
 */
package oracle.dbtools.raptor.models;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ResultSetTableModelBuffer {
    private Logger logger = Logger.getLogger(ResultSetTableModelBuffer.class.getName());
    private List _originalRow;
    private List _changedRow;
    private boolean _new;
    private boolean _changed;
    private boolean _deleted;
    private boolean _committed;
    private boolean _error;
    
    private String _errorMessage = null;
    private String _rowId;
    private String _rowscn;
    
    public ResultSetTableModelBuffer() {
        _new = false;
        _changed = false;
        _deleted = false;
        _originalRow = null;
        _changedRow = null;
        _committed = false;
        _error = false;
        _rowId = null;
        _rowscn = null;
    }

    /**
     * The list is stored, not copied, so later changes to the caller's list show through
     * getOriginalRow; rowId and rowscn stay null.
     */
    public ResultSetTableModelBuffer(ArrayList originalRow) {
        _new = false;
        _changed = false;
        _deleted = false;
        _originalRow = originalRow;
        _changedRow = null;
        _committed = false;
        _error = false;
    }
    
    public boolean getNew() {
        return _new;
    }
    
    public boolean getChanged() {
        return _changed;
    }
    
    public boolean getDeleted() {
        return _deleted;
    }
    
    public boolean getCommitted() {
        return _committed;
    }
    
    public boolean getError() {
        return _error;
    }
    
    public String getErrorMessage() {
        return _errorMessage;
    }
    
    /**
     * Logs the row id at info level on every read, as setRowId does on every write.
     */
    public String getRowId() {
        logger.info("gROWID:"+_rowId);
        return _rowId;
    }
    
    public String getRowscn() {
        return _rowscn;
    }
    
    public List getOriginalRow() {
        return _originalRow;
    }
    
    public List getChangedRow() {
        return _changedRow;
    }
    
    public void setChangedRow(List row) {
        _changedRow = row;
    }
    
    public void setNew(boolean aNew) {
        this._new = aNew;
    }
    
    public void setChanged(boolean changed) {
        this._changed = changed;
    }
    
    public void setDeleted(boolean deleted) {
        this._deleted = deleted;
    }
    
    public void setCommitted() {
        this._committed = true;
    }
    
    /**
     * Sets the flag and the message together; setError(boolean) leaves any earlier message in
     * place, so getErrorMessage can still return it after setError(false).
     */
    public void setError(String errorMessage) {
        this._error = true;
        this._errorMessage = errorMessage;
    }
    
    public void setError(boolean error) {
        this._error = error;
    }
    
    public void setRowId(String rowid) {
        logger.info("sROWID:"+rowid);
        _rowId = rowid;
    }
    
    public void setRowscn(String rowscn) {
        _rowscn = rowscn;
    }
    
    /**
     * An uncommitted buffer keeps its changed row and all flags as they are.
     */
    public void clearChanges() {
        // only committed changes are folded into the original row
        if (_committed)
            reset();
    }
    
    public void reset() {
        if (_changedRow != null) {
            // The new ArrayList no longer shares storage with the list given to setChangedRow;
            // with no changed row the original row is kept.
            _originalRow = new ArrayList(_changedRow);
            _changedRow = null;
        }
        _new = false;
        _changed = false;
        _deleted = false;
        _committed = false;
        _error = false;
    }
}
