// Stand-in for JDeveloper's debugger Source registry: the source finders and source finder managers it asks for sources.
package oracle.jdeveloper.runner;

import java.util.ArrayList;
import java.util.List;

public final class Source
{
  private static final List<SourceFinder> s_finders = new ArrayList<SourceFinder>();
  private static final List<SourceFinderManager> s_managers = new ArrayList<SourceFinderManager>();

  private Source()
  {
  }

  public static synchronized void addSourceFinder(SourceFinder finder)
  {
    s_finders.add(finder);
  }

  public static synchronized void addSourceFinderManager(SourceFinderManager manager)
  {
    s_managers.add(manager);
  }
}
