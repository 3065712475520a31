/*
 * When a newly active view implements IViewStatus, shows its status text in the IDE status bar;
 * other views leave the bar unchanged.
 */
package oracle.dbtools.raptor.editors;

import oracle.ide.Ide;
import oracle.ide.view.ActiveViewEvent;
import oracle.ide.view.ActiveViewListener;

public class ActiveViewStatusChanger implements ActiveViewListener { 
  public void activeViewChanged(ActiveViewEvent ave) {  
      if (ave.getNewView() instanceof IViewStatus){
          Ide.getStatusBar().setText(((IViewStatus)(ave.getNewView())).getStatus());
      }
  }

}
