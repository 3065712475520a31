package oracle.dbtools.raptor.explorer.jdev;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.IOException;

import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.jdeveloper.cm.ConnectionCanceledException;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.jdeveloper.cm.dt.ConnectionEditorDelegate;

/**
 * An implementation of Oracle JDeveloper's base ConnectionEditorDelegate class
 */
public class ConnectionEditorImpl implements ConnectionEditorDelegate 
{
  Frame parent = null;

  public ConnectionEditorImpl()
  {
  }  

  @Override
  public boolean runConnectionEditor(String connName, int action, String[] modifiedProperties) 
  {
    // Stays null when launch throws, and in that case the method returns false.
    ConnectionDescriptor descriptor = null;
    // Show the connection dialog
    try
    {
      descriptor = ConnectionDialog.launch(connName);
    }
    catch (IOException e)
    {
      String cause    = e.getLocalizedMessage();
      // error dialog title
      String title    = ConnectionArb.getString(104);
      // Falls back to toString() so that the error dialog never shows an empty message.
      if (cause == null || cause.length() == 0)  //if no localized exception message, get text for exception
      {
        cause    = e.toString();
      }
      //show dialog to user
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, title, cause, null);
    }

   // A descriptor from the dialog is connected to at once. The method returns true even if that
   // connection fails, because the failure is reported here.
   if (null != descriptor) {
       try {
           // Only the side effect of opening the connection matters; the returned value is
           // discarded.
           Connections.getInstance().getConnection(descriptor.getConnectionName());
       } catch (ConnectionCanceledException e) {
           // If the user cancels the connection attempt that is OKAY
       } catch (Exception e)
       {
           String cause    = e.getLocalizedMessage();
           String title    = ConnectionArb.getString(104);
           if (cause == null || cause.length() == 0)  //if no localized exception message, get text for exception
           {
               cause    = e.toString();
           }
           //show dialog to user
           ExceptionDialog.showExceptionDialog(
                   Ide.getMainWindow(), e, title, cause, null);
       }
       // Signals that a connection was chosen, whether or not the connect attempt above succeeded.
       return true;
   } else {
      return false;
    }
  }

  @Override
  public ConnectionDescriptor getConnectionDescriptor() 
  {
    return _cd;
  }
  private ConnectionDescriptor _cd;

  @Override
  public void setConnectionDescriptor(ConnectionDescriptor cd) 
  {
    _cd = cd;
  }

  @Override
  public void setParentFrame(Frame parent) 
  {
    this.parent = parent;
  }

  @Override
  public void setParentDialog(Dialog parent) 
  {
  }
}
