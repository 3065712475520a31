/*
 * Names the single settings key, SqlPlusOptions, that ExtensionMigrator handles for the extension
 * id "oracle.jdeveloper.db.sqlplus".
 */
package oracle.dbtools.raptor.config;

import java.util.Arrays;
import java.util.List;

import oracle.ide.migration.ExtensionMigrator;

public class SqlPlusMigrator extends ExtensionMigrator {
    private String[] KEYS = {
        "SqlPlusOptions"
    };
    
    protected String getExtensionID() {
        return "oracle.jdeveloper.db.sqlplus";
    }
    
    protected List getSettingKeys() {
        return Arrays.asList(KEYS);
    }
}
