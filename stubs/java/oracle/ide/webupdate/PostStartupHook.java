// Stand-in for the Oracle IDE's PostStartupHook: run once after an update was installed.
package oracle.ide.webupdate;

public interface PostStartupHook
{
  void install();
}
