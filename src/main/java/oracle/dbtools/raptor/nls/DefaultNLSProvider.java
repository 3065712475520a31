package oracle.dbtools.raptor.nls;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.cm.CMException;
import oracle.sql.DATE;

/**
 * The NLSProvider classes provide helpers for working with NLS types.
 */

public class DefaultNLSProvider {
   
    public DefaultNLSProvider() {
        super();
        
    }

    /**
     * Does nothing in this class; name is ignored.
     */
    public void setNlsFromPrefs(String name) {
  
    }

    /**
     * Looks up the named connection and initializes it.
     * @param name the connection name
     */
    public void initConnection(String name) {
        // A CMException from the lookup is only printed, and the connection hook is then not
        // called.
        try {
            initConnection( Connections.getInstance().getConnection(name));
        } catch (CMException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for initializing a connection; the default implementation does nothing.
     * @param connection
     */
    public void initConnection(Connection connection) {
    }

    /**
     * Format the specified <tt>DATE.</tt>
     * 
     * The default implementation uses the DATE's own string form.
     * 
     * @param date the DATE to format
     * @return the string representation of the DATE
     */
    public String formatDate(Connection connection, DATE date) throws SQLException {
        // The connection is not read; a null date throws NullPointerException.
        return date.toString();
    }

    /**
     * Get the NLS group separator character, given a connection.
     * 
     * @param connection the connection
     * @return the NLS group separator
     */
    public char getGroupSeparator(Connection connection) {
        // Fixed value: the connection is never read, so null is accepted here and for the decimal
        // separator.
        return ',';
    }

    /**
     * Get the NLS decimal separator character, given a connection.
     *
     * @param connection the connection
     * @return the NLS decimal separator
     */
    public char getDecimalSeparator(Connection connection) {
        return '.';
    }

    /**
     * Get the value as an object; the default implementation returns its string form.
     *
     * @param connection
     * @param value
     * @return
     */
    public Object getValue(Connection connection,Object value) {
        // value must be non-null; toString on null throws NullPointerException.
        return value.toString();
    }
    
    /**
     * Get the value in the form used for SQL; the default implementation returns its string form.
     * @param connection
     * @param value
     * @return
     */
    public Object getSQL(Connection connection,Object value) {
        // Same rule as getValue: a null value throws NullPointerException.
        return value.toString();
    }
    

    /**
     * The timestamp format; the default implementation has none and returns null.
     * @return
     */
    public String getTimeStampFormat() {
        // Callers must handle a null format.
        return null;
    }
    
}
