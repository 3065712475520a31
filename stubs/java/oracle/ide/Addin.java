// Stand-in for the Oracle IDE's Addin: an extension class the host creates and initializes at start.
package oracle.ide;

public interface Addin
{
  void initialize();
}
