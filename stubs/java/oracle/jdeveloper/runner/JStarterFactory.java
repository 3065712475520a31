// Stand-in for JDeveloper's JStarterFactory: marks a starter factory of JDeveloper (JRunProcess) runs.
package oracle.jdeveloper.runner;

public interface JStarterFactory
{
}
