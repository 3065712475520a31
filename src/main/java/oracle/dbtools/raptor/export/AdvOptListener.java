/*
 * Closes the JEWT dialog that fires an "apply" action, passing true to closeDialog; any other
 * command, or a source that is not such a dialog, is ignored.
 */
package oracle.dbtools.raptor.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.bali.ewt.dialog.JEWTDialog;

public class AdvOptListener implements ActionListener {
    public AdvOptListener() {
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("apply")) {
            if(e.getSource() instanceof JEWTDialog) {
                ((JEWTDialog)e.getSource()).closeDialog(true);
            }

        }
    }
}
