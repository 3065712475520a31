/*
 * Checks that a value is a valid identifier in the character set of the database behind a named
 * connection, reading NLS_CHARACTERSET from that connection's NLS settings.
 */
package oracle.dbtools.raptor.controls.validators;

import java.io.UnsupportedEncodingException;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.i18n.util.OraSQLUtil;
import oracle.jdeveloper.cm.CMException;

public class DBCharset implements IValidator {

    @Override
    public boolean isValid(final String connectionName, final Object value) {
        // Starts false and stays false if the connection lookup or the encoding check throws, so
        // those failures report the value as invalid.
        boolean valid = false;
        try {
            final Object objNLS = NLSUtils.getNLSMap(Connections.getInstance().getConnection(connectionName))
                    .get("NLS_CHARACTERSET");
            valid = OraSQLUtil.isValidIdentifier(value.toString(), (String) objNLS);
        } catch (final CMException e) {
            
        } catch (final UnsupportedEncodingException e) {
            
        }
        return valid;
    }

    @Override
    public String getMessage() {
        return "{0} is not a valid in the characterset of the database.";
    }

}
