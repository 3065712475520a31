// Stand-in for JDeveloper's SourceFinderManager: offers source finders by name (e.g. per database connection) for the debugger's source path choice.
package oracle.jdeveloper.runner;

public interface SourceFinderManager
{
  String getRadioLabel();

  String[] getSourceFinderNames();

  SourceFinder getSourceFinder(String name);
}
