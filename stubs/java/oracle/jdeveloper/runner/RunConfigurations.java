// Stand-in for JDeveloper's RunConfigurations: the run configurations of a project and which one is active.
package oracle.jdeveloper.runner;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.model.Project;

public class RunConfigurations
{
  private static final Map<Project, RunConfigurations> s_byProject = new WeakHashMap<Project, RunConfigurations>();

  private RunConfiguration[] _configurations = new RunConfiguration[0];
  private RunConfiguration _active;

  public static synchronized RunConfigurations getInstance(Project project)
  {
    RunConfigurations rcs = s_byProject.get(project);
    if (rcs == null)
    {
      rcs = new RunConfigurations();
      s_byProject.put(project, rcs);
    }
    return rcs;
  }

  /** Replaces the configurations; the active one stays if it is still among them. */
  public synchronized void setRunConfigurations(RunConfiguration[] configurations, boolean keepActive)
  {
    _configurations = configurations.clone();
    boolean stillThere = false;
    for (RunConfiguration rc : _configurations)
    {
      stillThere |= rc == _active;
    }
    if (!keepActive || !stillThere)
    {
      _active = _configurations.length > 0 ? _configurations[0] : null;
    }
  }

  public static void setActiveRunConfiguration(Project project, RunConfiguration configuration)
  {
    RunConfigurations rcs = getInstance(project);
    synchronized (rcs)
    {
      rcs._active = configuration;
    }
  }

  public static RunConfiguration getActiveRunConfiguration(Project project)
  {
    if (project == null)
    {
      return null;
    }
    RunConfigurations rcs = getInstance(project);
    synchronized (rcs)
    {
      return rcs._active;
    }
  }

  public static String getActiveName(Project project)
  {
    RunConfiguration rc = getActiveRunConfiguration(project);
    return rc != null ? rc.getName() : null;
  }

  public static RunConfiguration getRunConfigurationByName(Project project, String name)
  {
    RunConfigurations rcs = getInstance(project);
    synchronized (rcs)
    {
      for (RunConfiguration rc : rcs._configurations)
      {
        if (name != null && name.equals(rc.getName()))
        {
          return rc;
        }
      }
      return null;
    }
  }
}
