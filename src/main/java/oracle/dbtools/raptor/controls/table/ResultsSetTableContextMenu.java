/*
 * Keeps one popup menu shared by every result set table and hooks it to components. The static
 * block registers five listeners, and each one adds its own items when the menu is about to show.
 * attachMenu installs one shared mouse listener that, on a right or middle button press, stores
 * the source and the event in the shared context and shows the menu.
 */
package oracle.dbtools.raptor.controls.table;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import oracle.dbtools.raptor.format.ExportContextMenuListener;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;

public class ResultsSetTableContextMenu {
  /**
   * Context property key under which the clicked component is stored for the menu listeners.
   */
  public static final String RESULTSETTABLE ="RSETTABLE";
  private static ContextMenu _menu = new ContextMenu();
  private static Context _context = new Context();
  private static MouseListener _listener;

  static {
    _menu.addContextMenuListener(ExportContextMenuListener.getInstance());
    _menu.addContextMenuListener(SingleRecordViewMenu.getInstance());
    _menu.addContextMenuListener(RSTableHeaderMenu.getInstance());
    _menu.addContextMenuListener(DuplicateRowMenu.getInstance());
    _menu.addContextMenuListener(CountRowsMenu.getInstance());
  }

  /**
   * @return Returns the menu.
   */
  public static ContextMenu getContextMenu() {
    return _menu;
  }

  /**
   * Attach popup menu to a component
   * 
   * @param component
   */
  public static void attachMenu(Component component) {
    if ( _listener == null ) {
      _listener = new MouseAdapter() {
          public void mousePressed(MouseEvent event) {
            // Either button mask is enough; the menu opens on press, not on release.
            if (( event.getModifiers() & (event.BUTTON2_MASK | event.BUTTON3_MASK))!= 0 ) { 
              _context.setProperty(RESULTSETTABLE, event.getSource());
              // right or middle button
              _context.setEvent(event);  
              _menu.show(_context);
            }
          }
        };
    }
    // ok stays true only if the shared listener is not yet on the component, so repeated calls
    // never add it twice.
    boolean ok = true;
    for (MouseListener listener : component.getMouseListeners()) {
      ok = ok && listener != _listener;
    }
    if ( ok ) {
      component.addMouseListener(_listener);
    }
  }
}
