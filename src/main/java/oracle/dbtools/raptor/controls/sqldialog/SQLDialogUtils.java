/*
 * Gives a JTable a right-click context menu built from a list of object actions, shown only while
 * at least one row is selected.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;

public class SQLDialogUtils {

    

    public static void attachActionsToJTable(final ArrayList<ObjectAction> actions, final JTable table) {
        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent me) {
                // Reacts when mouse button 3 is pressed. The menu is rebuilt on each press from
                // every action's menu item, and the context it is shown with carries the mouse
                // event.
                if (table.getSelectedRows().length > 0 && me.getButton() == MouseEvent.BUTTON3) {
                    ContextMenu cm = new ContextMenu();
                    for (ObjectAction oa: actions) {
                        cm.add(oa.getMenuItem());
                    }

                    
                    Context c = new Context();
                    c.setEvent(me);
                    cm.show(c);
                }

            }

        });

    }


}
