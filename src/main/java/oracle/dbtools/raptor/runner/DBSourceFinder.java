/*
 * Turns a source type prefix and a procedure name into a database navigator URL through
 * ArgusHelper, using the connection given at construction or else the one from the project's run
 * configuration, and returns the URL only when the IDE file system reports that it exists.
 */
package oracle.dbtools.raptor.runner;

import java.net.URL;
import java.util.logging.Logger;

import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.SourceFinder;

/**
 * DBSourceFinder, a class for locating database sources.
 */

public final class DBSourceFinder implements SourceFinder
{
    private static Logger logger = Logger.getLogger(DBSourceFinder.class.getName());
    /**
     * Connection fixed at construction; when null, each lookup falls back to the project's run
     * configuration.
     */
    private String _cName;

    public DBSourceFinder(String connName)
    {
        _cName = connName;
    }

    public URL findSourceFile(Workspace workspace, Project project, String srcType, String procedure)
    {
        // An empty connection name counts as missing, so no lookup is attempted and null is
        // returned.
        String cName = _cName != null ? _cName : getProjectConnectionName(project);
        if (cName != null && cName.length() > 0)
            return findSourceFile(cName, srcType, procedure);
        return null;
    }

    /**
    * Given a source and a type attempt to find an equivalent DB url
    * @param cName - the connection name
    * @param srcType - the ARGUS type prefix of the source
    * @param procedure - the procedure name
    */
    public static URL findSourceFile(String cName, String srcType, String procedure)
    {
        URL u = ArgusHelper.argusStringToUrl(_createArgusString(srcType, procedure), cName);

        // A URL that does not exist, or cannot be built, gives null.
        if (URLFileSystem.exists(u))
        {
            logger.info("CmSourceFinder: URL=" + u);
            return u;
        }
        return null;
    }

    private static RunConfiguration _getRunConfiguration(Project prj)
    {
        RunConfiguration rc = null;
        if (prj != null)
        {
            rc = RunConfiguration.getInstance(prj);
        }
        return rc;
    }

    public static String getProjectConnectionName(Project prj)
    {
        RunConfiguration rc = _getRunConfiguration(prj);
        return rc != null ? rc.getConnectionName() : null;
    }

    private static String _createArgusString(String srcType, String proc)
    {
        String procName = proc;
        // A trailing .pls is dropped, so type prefix "$Oracle.Package.HR" with procedure
        // "EMP_PKG.pls" becomes "$Oracle.Package.HR.EMP_PKG".
        if (proc.endsWith(".pls"))
        {
            procName = proc.substring(0, proc.length() - 4);
        }
        return srcType + "." + procName;
    }
}
