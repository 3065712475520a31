// Stand-in for JDeveloper connection browser's ConnectionEditor: runs the (pluggable) connection dialog.
package oracle.jdeveloper.cm.dt;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.IOException;

import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;

/**
 * Runs the connection dialog of the delegate class an extension registered
 * (ConnectionDialogAddin registers the Raptor dialog).
 */
public class ConnectionEditor
{
  private static Class s_delegateClass;

  private final Component m_parent;
  private ConnectionEditorDelegate m_delegate;

  public ConnectionEditor()
  {
    this(null);
  }

  public ConnectionEditor(Component parent)
  {
    m_parent = parent;
  }

  public static void setConnectionEditorDelegateClass(Class delegateClass)
  {
    s_delegateClass = delegateClass;
  }

  /**
   * Creates a delegate and runs its dialog; in edit mode (2) the delegate gets
   * the descriptor of connName first.
   *
   * @return what the delegate returns; false when no delegate is registered
   */
  public boolean runConnectionEditor(String connName, int action, String[] connectionTypes)
  {
    if (s_delegateClass == null)
    {
      return false;
    }
    try
    {
      m_delegate = (ConnectionEditorDelegate)s_delegateClass.getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot create connection editor " + s_delegateClass.getName(), e);
    }
    if (m_parent instanceof Frame)
    {
      m_delegate.setParentFrame((Frame)m_parent);
    }
    else if (m_parent instanceof Dialog)
    {
      m_delegate.setParentDialog((Dialog)m_parent);
    }
    if (action == 2 && connName != null)
    {
      try
      {
        m_delegate.setConnectionDescriptor(ConnectionManager.getInstance().getConnectionDescriptor(connName));
      }
      catch (IOException e)
      {
        // the dialog starts without a descriptor
      }
    }
    return m_delegate.runConnectionEditor(connName, action, connectionTypes);
  }

  /**
   * @return the delegate's descriptor after runConnectionEditor, else null.
   */
  public ConnectionDescriptor getConnectionDescriptor()
  {
    return m_delegate == null ? null : m_delegate.getConnectionDescriptor();
  }
}
