/*
 * Renders connection names in a list with the default look, adds a tooltip to each cell, and sizes
 * the label to its preferred size.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class DBConnectionNameCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component ret = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (ret instanceof JLabel) {
           ((JLabel) ret).setToolTipText("Select this Connection");
           ((JLabel) ret).setSize(((JLabel) ret).getPreferredSize());
        }
        // For DefaultListCellRenderer, super returns this same renderer, so this is the component
        // that was just configured.
        return this;
    }
    
    
}
