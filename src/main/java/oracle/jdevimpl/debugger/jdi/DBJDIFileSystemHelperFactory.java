/*
 * Installs a factory whose createInstance wraps the current "sqldev.nav" helper in a
 * DBJDIFileSystemHelper and registers that wrapper in its place.
 */
package oracle.jdevimpl.debugger.jdi;

import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFileSystemHelper;

public final class DBJDIFileSystemHelperFactory implements DebugJDIAnonymousBlockManagerFactory {
    public static void initialize() {
        DebugJDI.setDebugJDIAnonymousBlockManagerFactory( new DBJDIFileSystemHelperFactory() );
    }

    public DebugJDIAnonymousBlockManager createInstance() {
        DebugJDIAnonymousBlockManager result;
        URLFileSystemHelper oldhelper = URLFileSystem.findHelper("sqldev.nav");
        // Returns null when no helper is registered or it is already wrapped, so repeated calls
        // never wrap twice.
        if ((oldhelper != null) && !(oldhelper instanceof DBJDIFileSystemHelper)) {
            DBJDIFileSystemHelper fsh = new DBJDIFileSystemHelper( oldhelper );
            URLFileSystem.registerHelper("sqldev.nav", fsh );
            result = fsh;
        } else {
            result = null;
        }
        return result;
    }
}
