// Stand-in for JDeveloper connection browser's ConnectionEditorDelegate: the dialog a ConnectionEditor runs.
package oracle.jdeveloper.cm.dt;

import java.awt.Dialog;
import java.awt.Frame;

import oracle.jdeveloper.cm.ConnectionDescriptor;

public interface ConnectionEditorDelegate
{
  /**
   * Runs the dialog.
   *
   * @param connName the connection to show first, or null
   * @param action 1: create a connection, 2: edit connName
   * @param connectionTypes the connection type names offered, or null for all
   * @return true when the user created or chose a connection
   */
  boolean runConnectionEditor(String connName, int action, String[] connectionTypes);

  ConnectionDescriptor getConnectionDescriptor();

  void setConnectionDescriptor(ConnectionDescriptor cd);

  void setParentFrame(Frame parent);

  void setParentDialog(Dialog parent);
}
