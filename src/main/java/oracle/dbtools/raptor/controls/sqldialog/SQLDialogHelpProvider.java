/*
 * Shows an action's help text in a dialog titled Help. The text is put in a label as HTML, with
 * each newline turned into a line break, and the label's panel is shown through UIUtils.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUnavailableException;
import oracle.dbtools.raptor.utils.UIUtils;

public class SQLDialogHelpProvider implements HelpProvider {

    private JPanel _helpPanel = new JPanel(new BorderLayout());
    private JLabel _helpText = new JLabel();
    
    private String _help;
    
    public SQLDialogHelpProvider(String help) {

        _helpPanel.add(_helpText, BorderLayout.CENTER);
        _help = help;
        _helpText.setBackground(Color.GRAY);
        _helpText.setBorder(null);
    }

    public void showHelp(Component component) throws
                                              HelpUnavailableException {
        
        // Each request restyles the label with the dialog background and rebuilds its text from
        // the stored help.
        _helpText.setBackground(UIManager.getColor("EWTDialog.background"));
        _helpText.setBorder(null);
       _helpText.setText("<HTML>" + _help.replaceAll("\n", "<br>"));
       
       if (_helpText.getText().length() > 0) {
           showDialog();
       }

    }
    
    public void showDialog() {
        UIUtils.showPanelAsDialog(_helpPanel, 
                                  "Help", 
                                  null, 
                                  1);
    }


}
