package oracle.dbtools.raptor.utils;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of the given name, then finished() on the event thread.
 */
public abstract class NamedSwingWorker
{
  private final Thread m_thread;
  private volatile Object m_value;

  public NamedSwingWorker(String name)
  {
    m_thread = new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          m_value = construct();
        }
        finally
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              finished();
            }
          });
        }
      }
    }, name);
    m_thread.setDaemon(true);
  }

  /**
   * The work, done on the worker's own thread.
   */
  public abstract Object construct();

  /**
   * Called on the event thread once construct() has returned.
   */
  public void finished()
  {
  }

  public void start()
  {
    m_thread.start();
  }

  /**
   * @return what construct() returned, or null before it has returned
   */
  public Object get()
  {
    return m_value;
  }
}
