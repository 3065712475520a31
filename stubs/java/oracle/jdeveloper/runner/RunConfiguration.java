// Stand-in for JDeveloper's RunConfiguration: a named run configuration of a project, its settings kept in a HashStructure.
package oracle.jdeveloper.runner;

import oracle.ide.model.Project;
import oracle.javatools.data.HashStructure;

public class RunConfiguration
{
  private static final String NAME = "name";
  private static final String CONNECTION_NAME = "connectionName";
  private static final String REMOTE_DEBUGGING = "remoteDebuggingProfiling";
  private static final String RUN_ACTIVE_FILE = "runActiveFile";

  private final HashStructure _properties = HashStructure.newInstance();

  /** The active run configuration of the project, or null. */
  public static RunConfiguration getInstance(Project project)
  {
    return RunConfigurations.getActiveRunConfiguration(project);
  }

  public HashStructure getProperties()
  {
    return _properties;
  }

  public String getName()
  {
    return _properties.getString(NAME);
  }

  public void setName(String name)
  {
    _properties.putString(NAME, name);
  }

  /** The database connection a debugger looks sources up in. */
  public String getConnectionName()
  {
    return _properties.getString(CONNECTION_NAME);
  }

  public void setConnectionName(String name)
  {
    _properties.putString(CONNECTION_NAME, name);
  }

  /** Does a debug run listen for a remote debuggee instead of starting the target? */
  public boolean isRemoteDebuggingProfiling()
  {
    return _properties.getBoolean(REMOTE_DEBUGGING, false);
  }

  public void setRemoteDebuggingProfiling(boolean remote)
  {
    _properties.putBoolean(REMOTE_DEBUGGING, remote);
  }

  public void setRunActiveFile(boolean runActiveFile)
  {
    _properties.putBoolean(RUN_ACTIVE_FILE, runActiveFile);
  }
}
