// Stand-in for JDeveloper's PackagedSource: marks a source node whose code belongs to a package/schema and can be run.
package oracle.jdeveloper.model;

public interface PackagedSource
{
}
