/*
 * Names the settings keys for PL/SQL compiler options, connection options and connection panel
 * settings that ExtensionMigrator handles for the extension id "oracle.onlinedb".
 */
package oracle.dbtools.raptor.config;

import java.util.Arrays;
import java.util.List;

import oracle.ide.migration.ExtensionMigrator;

public class OnlineDBMigrator extends ExtensionMigrator {
    private String[] KEYS = {
        "PlSqlCompilerOptions",
        "ConnectionOptions", 
        "ConnectionPanelSettings"
    };

    protected String getExtensionID() {
        return "oracle.onlinedb";
    }
    
    protected List getSettingKeys() {
        return Arrays.asList(KEYS);
    }
}
