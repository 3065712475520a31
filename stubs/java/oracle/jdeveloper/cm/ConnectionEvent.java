// Stand-in for JDeveloper connection manager's ConnectionEvent: a descriptor was added, removed or modified.
package oracle.jdeveloper.cm;

import java.util.EventObject;

/**
 * The source is the descriptor the event is about (for a modification: the
 * previous descriptor); the data is the new descriptor of a modification.
 */
public class ConnectionEvent extends EventObject
{
  private final Object m_data;

  public ConnectionEvent(ConnectionDescriptor source, Object data)
  {
    super(source);
    m_data = data;
  }

  public Object getData()
  {
    return m_data;
  }
}
