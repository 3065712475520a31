/*
 * Migrates the "oracle.sqldeveloper" settings DBConfig, BindConfig and DatabaseOptions through
 * ExtensionMigrator, then converts the stored third-party driver path. When the base migration
 * reports no errors, a TPDRIVER value still held as a URLPath is replaced by the XML string that
 * TPPanel reads, and an empty path is replaced by null. The errors from the base migration are
 * returned unchanged.
 */
package oracle.dbtools.raptor.config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import oracle.ide.config.ClientSetting;
import oracle.ide.migration.ExtensionMigrator;
import oracle.ide.net.URLPath;

public class SettingsMigrator extends ExtensionMigrator {
    private String[] KEYS = {
        "DBConfig",
        "BindConfig",
        "DatabaseOptions"
    };
    
    protected String getExtensionID() {
        return "oracle.sqldeveloper";
    }
    
    protected List getSettingKeys() {
        return Arrays.asList(KEYS);
    }

    public String[] migrate(File oldHome, File newHome) {
        String[] errors = super.migrate(oldHome, newHome);
        
        if (errors == null || errors.length == 0) {
            //Don't do anything if the migration fails
            ClientSetting setting = ClientSetting.findOrCreate(getExtensionID());
            
            DBConfig config = (DBConfig)setting.getData("DBConfig");
            if (config != null) {
                Object old = config.getParameter("TPDRIVER");
                // Any other value, such as a string already in XML form, is left as it is, so a
                // second run changes nothing more.
                if (old instanceof URLPath) {
                    URLPath oldPath = (URLPath)old;
                    if (oldPath.size() > 0) {
                        String newXML = TPPanel.pathToXml(oldPath);
                        config.setParameter("TPDRIVER", newXML);
                    }else {
                        config.setParameter("TPDRIVER", (String)null);
                    }
                }
            }
        }
        
        
        return errors;
    }
}
