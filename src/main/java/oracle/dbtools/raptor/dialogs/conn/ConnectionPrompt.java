/*
 * Decides, before a connection is opened, whether to ask for credentials, and clears the URL when
 * a TNS entry is set.
 */
package oracle.dbtools.raptor.dialogs.conn;

import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectInfoPrompter;
import oracle.jdeveloper.cm.ConnectionDescriptor;

public class ConnectionPrompt implements ConnectInfoPrompter {

    public void promptUser(ConnectionDescriptor cd) throws CMException {
        String up = cd.getPassword();
        String n = "AlwaysPrompt";
        // AlwaysPrompt defaults to "true", so the dialog appears whenever no password is stored
        // unless the descriptor sets it to false.
        boolean alwaysPrompt = Boolean.parseBoolean(cd.getProperty(n, "true"));
        if (!ModelUtil.hasLength(up)) {
            if (alwaysPrompt) {
                ConnectionInfoPanel.promptForConnection(cd);
            }
        }
        // A nonempty TNS value takes precedence, so URL is set to null.
        String url = cd.getProperty("TNS");
        if (ModelUtil.hasLength(url)) {
            cd.setProperty("URL", null);
        }
    }
}
