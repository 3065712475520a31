// Stand-in for JDeveloper's SourceFinder: finds the source file a debugger location names.
package oracle.jdeveloper.runner;

import java.net.URL;

import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

public interface SourceFinder
{
  URL findSourceFile(Workspace workspace, Project project, String srcType, String name);
}
