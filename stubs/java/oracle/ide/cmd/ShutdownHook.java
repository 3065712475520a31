// Stand-in for the Oracle IDE's ShutdownHook: asked before the host exits, then told to clean up.
package oracle.ide.cmd;

public interface ShutdownHook
{
  /** False keeps the host running. */
  boolean canShutdown();

  void shutdown();
}
