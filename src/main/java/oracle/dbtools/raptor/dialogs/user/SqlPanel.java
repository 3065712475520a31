/*
 * Shows a "SQL:" label above a read-only IDE editor pane that sits in a scroll pane. UserDialog
 * writes the generated user statements into the public _sql field.
 */
package oracle.dbtools.raptor.dialogs.user;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.help.HelpSystem;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class SqlPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
     * Creates new form JPanel
     */
    public SqlPanel() {
        super();
        
        HelpSystem.getHelpSystem().registerTopic(this, "f1_userdialogsql_html");
        
        setLayout(new GridBagLayout());
        
        JLabel l2 = new JLabel();
        l2.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
        l2.setText("SQL:");       
        add(l2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
        
        _sql = EditorFactory.createIdeEditorPane();        
        _sql.setPreferredSize(new java.awt.Dimension(300, 200));
        _sql.setText("");
        // Replaces the pane's document with a new BasicDocument named with a .plsql suffix. This
        // replaces the empty text that was just set.
        _sql.setDocument(new BasicDocument("foo.plsql"));
        _sql.installPlugin(new LineHighlightPlugin());
        // Because the pane is read-only, callers switch setEditable to true around setText and
        // back to false afterwards, as UserDialog's focus listener does.
        _sql.setEditable(false);
        
        // Both scrollbars are always shown. The scroll pane takes the editor's 300x200 preferred
        // size, and the cell's weights of 1.0 with fill BOTH let it grow with the panel.
        JScrollPane jScrollPane2 = new JScrollPane(_sql,
 			     ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
 			     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);        
        jScrollPane2.setPreferredSize(_sql.getPreferredSize());
        jScrollPane2.setSize(jScrollPane2.getPreferredSize());
        add(jScrollPane2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
        
        
    }
    
    // Variables declaration - do not modify
    public BasicEditorPane _sql;
    // End of variables declaration
}
