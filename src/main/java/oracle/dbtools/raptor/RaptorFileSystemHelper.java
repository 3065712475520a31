/*
 * Decorates the file-system helper for connection-manager URLs so database object URLs get
 * readable names, passing all other URLs to the wrapped helper.
 */
package oracle.dbtools.raptor;

import java.net.URL;

import oracle.ide.net.URLFileSystemHelper;
import oracle.ide.net.URLFileSystemHelperDecorator;
import oracle.jdeveloper.cm.ds.db.DBUtil;
import oracle.jdeveloper.cm.dt.CmUtil;

/**
 * Raptor URLFileSystemHelper decorator
 */
public class RaptorFileSystemHelper extends URLFileSystemHelperDecorator {
    public RaptorFileSystemHelper(URLFileSystemHelper helper) {
        super(helper);
    }

    @Override
    public String getPlatformPathName(URL url) {
        // A null object type means a non-database URL, which goes to the wrapped helper.
        // Otherwise: schema URLs give "schema@conn", folders give the type's display name plus
        // "@conn", and objects give e.g. "TABLE HR.EMP@dev", dropping schema and name parts that
        // are null.
        final String type = CmUtil.getDbObjectType(url);
        if (null != type) {
            final String connName = CmUtil.getConnName(url);
            String name = null;
            if ("SCHEMA".equals(type)) {
                name = CmUtil.getSchema(url);
            } else {
                if (CmUtil.isFolder(url)) {
                    name = DBUtil.getDisplayName(type);
                } else {
                    name = type;
                    final String schema = CmUtil.getSchema(url);
                    if (null != schema) {
                        name += " " + schema;
                        final String objname = CmUtil.getName(url);
                        if (null != objname) {
                            name += "." + objname;
                        }
                    }
                }
            }
            return name + "@" + connName;
        }
        return super.getPlatformPathName(url);
    }
    
    /**
     * Folders return only the display name without the connection suffix; everything else uses
     * getPlatformPathName.
     */
    public String toDisplayString(URL url) {
        final String type = CmUtil.getDbObjectType(url);
        if (CmUtil.isFolder(url)) {
            return DBUtil.getDisplayName(type);
        } else {
            return getPlatformPathName(url);
        }
    }
    
} //end RaptorFileSystemHelper
