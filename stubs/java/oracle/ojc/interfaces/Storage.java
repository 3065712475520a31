// Stand-in for the JDeveloper compiler's Storage: one input of a compilation.
package oracle.ojc.interfaces;

public interface Storage
{
  String getName();
}
