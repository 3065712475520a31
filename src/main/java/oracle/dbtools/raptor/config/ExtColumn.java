/*
 * Holds a type string and a name string, given through the two-argument constructor or the
 * setters; both stay null after the no-argument constructor.
 */
package oracle.dbtools.raptor.config;

public class ExtColumn {
    public ExtColumn() {
        super();
    }

    public ExtColumn(String type, String name) {
        super();
        _type = type;
        _name = name;
    }

    private String _name;
    private String _type;
        
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        this._type = type;
    }
}
