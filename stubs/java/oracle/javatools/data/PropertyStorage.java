// Stand-in for javatools' PropertyStorage: something that keeps its settings in a HashStructure (e.g. the IDE preferences).
package oracle.javatools.data;

public interface PropertyStorage
{
  HashStructure getProperties();
}
