package oracle.dbtools.raptor.explorer.jdev;

import oracle.ide.Addin;
import oracle.jdeveloper.cm.dt.ConnectionEditor;

/**
 * Addin that installs the Raptor connection editor
 */
public class ConnectionDialogAddin implements Addin 
{  

  /**
   * The only constructor
   */
  public ConnectionDialogAddin()
  {
    // No state is set up here; all the work happens in initialize().
    super();
  }

  /**
   * Initialize this addin, if appropriate
   */
  public void initialize()
  {
    // Register the Raptor connection editor delegate
    ConnectionEditor.setConnectionEditorDelegateClass(ConnectionEditorImpl.class);    
  }
}
