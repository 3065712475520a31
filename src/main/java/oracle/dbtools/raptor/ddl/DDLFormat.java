/*
 * Mutable set of boolean DDL options, each with a setter and a getter. A fresh instance has
 * pretty, terminator, alter and schema on and the others off. DDLGenerator creates one with these
 * defaults when no format has been set.
 */
package oracle.dbtools.raptor.ddl;

public class DDLFormat {
    private boolean _usePrefs = false;
    private boolean _segments = false;
    /**
     * Field and setter are spelled terminiator, but the getter is getTerminator; all three use
     * this one flag.
     */
    private boolean _terminiator = true;
    private boolean _pretty = true;
    private boolean _byte = false;
    private boolean _force = false;
    private boolean _alter = true;
    private boolean _schema = true;
    private boolean _drop = false;
    
    public void setUsePrefs(boolean usePrefs) {
	_usePrefs = usePrefs;
    }
    
    public void setAlter(boolean alter) {
	_alter = alter;
    }
    
    public void setDrop(boolean drop) {
	_drop = drop;
    }
    
    public void setByte(boolean _byte) {
	this._byte = _byte;
    }
    
    public void setForce(boolean _force) {
	this._force = _force;
    }
    public void setPretty(boolean pretty) {
	_pretty = pretty;
	
    }

    public void setSchema(boolean schema) {
	_schema = schema;
    }

    public void setSegments(boolean segments) {
	_segments = segments;
	
    }

    public void setTerminiator(boolean term) {
	_terminiator = term;
    }

    /**
     * Getter for _usePrefs is named usePrefs rather than getUsePrefs.
     */
    public boolean usePrefs() {
	return _usePrefs;
    }	
    
    public boolean getAlter() {
	return _alter;
    }

    public boolean getDrop() {
	return _drop;
    }
    
    
    public boolean getByte() {
	return _byte;
    }
    
    public boolean getForce() {
	return _force;
    }
    
    public boolean getPretty() {
	return _pretty;
    }
    
    public boolean getSchema() {
	return _schema;
    }

    public boolean getSegments() {
	return _segments;
    }

    public boolean getTerminator() {
	return _terminiator;
    }
}
