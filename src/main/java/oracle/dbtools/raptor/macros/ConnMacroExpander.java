/*
 * Expands the sqldev.conn macro into a connection string for the context's connection. The result
 * is either a TNS-resolved JDBC URL or host:port:sid, and an empty string when no connection is
 * found.
 */
package oracle.dbtools.raptor.macros;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.cm.ConnectionDescriptor;

public class ConnMacroExpander extends AbstractRaptorExpander {
    @Override
    public String expand(Context context) {
        ConnectionDescriptor connInfo = getConnectionInfo(context);
        String sConn = null;
        if (connInfo == null) {
            return "";
        }

        String url = connInfo.getURL();
        String conn = null;
        // A non-empty URL that does not start with "jdbc" is handed to the registry for TNS
        // resolution. Any other URL, including an empty or null one, falls back to host, port and
        // SID, e.g. dbhost, 1521 and XE give dbhost:1521:XE.
        if (ModelUtil.hasLength(url) && url.indexOf("jdbc")!=0) {
            Connections connections = Connections.getInstance();
            sConn = connections.resovleTNS2JDBCURL(connInfo.getURL());
        } else {
            sConn = connInfo.getHostname() + ":" + connInfo.getJdbcPort() + ":" + connInfo.getSid();
        }

        // A resolution that returns null expands to an empty string rather than the text null.
        return sConn == null ? "" : sConn;
    }

    @Override
    public String getMacro() {
        return "sqldev.conn";
    }

    @Override
    public String getLongLabel() {
        return "Database Connection String";
    }

    @Override
    public String getShortLabel() {
        return "DB Connection String";
    }
}
