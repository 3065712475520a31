/*
 * Addin that turns on JDBC tracing and, when the driver is in debug mode, sends its fine-level
 * logging to a handler that reports database calls made on the Swing event dispatch thread.
 */
package oracle.dbtools.raptor;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.ide.Addin;
import oracle.jdbc.OracleDriver;

public class MonitorJDBCAddin implements Addin
{

  public MonitorJDBCAddin()
  {
  }

  public void initialize()
  {
    System.setProperty("oracle.jdbc.Trace","true");
    if (OracleDriver.isDebug())
    {
        Logger.getLogger("oracle.jdbc").setLevel(
          Level.FINE);
        Logger.getLogger("oracle.jdbc")
            .addHandler(new JDBCEventHandler());
    }
  }
  
  class JDBCEventHandler extends Handler{
      private AWTEvent _current;

      @Override
      public void close() throws SecurityException
      {
      }

      @Override
      public void flush()
      {
      }

      @Override
      public void publish(LogRecord record)
      {
          // Warns and dumps the stack only once per AWT event: _current holds the event last
          // reported, so further JDBC log records during that same event stay silent.
          if (EventQueue.isDispatchThread() &&( _current == null || _current != EventQueue.getCurrentEvent())){
              _current = EventQueue.getCurrentEvent();
              Logger.getLogger("oracle.dbtools.raptor").warning("\n\nDatabase actions on the eventQueue.\n"+
              "This should be moved off the eventqueue.\n");
              Thread.dumpStack();
              Logger.getLogger("oracle.dbtools.raptor").warning("\n\n");

          }

      }
      
  }
}
