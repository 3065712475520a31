/*
 * Expands the sqldev.dbuser macro to the user name of the context's connection, or to an empty
 * string when the context resolves to no connection.
 */
package oracle.dbtools.raptor.macros;

import oracle.ide.Context;
import oracle.jdeveloper.cm.ConnectionDescriptor;

public class DBUserMacroExpander extends AbstractRaptorExpander {
    @Override
    public String expand(Context context) {
        ConnectionDescriptor connInfo = getConnectionInfo(context);
        return connInfo == null ? "" : connInfo.getUsername();
    }

    @Override
    public String getMacro() {
        return "sqldev.dbuser";
    }

    @Override
    public String getLongLabel() {
        return "Database UserName";
    }

    @Override
    public String getShortLabel() {
        return "DB UserName";
    }
}
