/*
 * Shows an XML cell value as a read-only one-line text field with a tooltip, plus a button that
 * opens the value in a read-only IDE editor pane. That pane has current-line highlighting and a
 * line-number gutter and opens in a dialog. A null value, or any exception while building the
 * field and button, yields a null component. getText always returns null, so this editor supplies
 * no text form.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.Document;

import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.resource.IdeIcons;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class XMLTypeEditor implements ICellEditor{
	
	@Override
	public Component getComponent(JTable table, Object value, final int row, final int column) {
		
		JPanel panel = new JPanel(new BorderLayout());
		// A null value gives no component.
		if (value == null)
				return null;
	    try{
		    final JTextField _fld = new JTextField();
		    _fld.setEditable(false);
				
		    Document doc = _fld.getDocument();
		    if(doc != null)
		    {
		        // Turning off newline filtering keeps line breaks in the field's text.
		        doc.putProperty("filterNewlines", Boolean.FALSE);
		        _fld.setText(DataTypesUtil.stringValue(value, null));
		    }
		    _fld.setToolTipText(DataTypesUtil.stringValue(value, null));
			panel.add(_fld, BorderLayout.CENTER);
			JButton btn = new JButton(IdeIcons.getIcon(20));
		    btn.setMargin(new Insets(2, 2, 2, 2));
		    btn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Each click builds a fresh editor pane from the current value.
					BasicEditorPane be = EditorFactory.createIdeEditorPane(); 
					be.setDocument(new BasicDocument("foo.xml"));
					be.setText(DataTypesUtil.stringValue(value, null));
				    be.installPlugin(new LineHighlightPlugin());
				    be.setEditable(false);
					LineGutterPlugin lenumplugin = new LineGutterPlugin();
					be.installPlugin(lenumplugin);
					JScrollPane jscrollpane = new JScrollPane(be, 20, 30);
					// The gutter plugin is placed as the row header so its line numbers scroll
					// together with the text.
					jscrollpane.setRowHeaderView(lenumplugin);
					JPanel jp = new JPanel(new BorderLayout());
					jp.add(jscrollpane, BorderLayout.CENTER);
					// The content panel gets a preferred size of 200 by 200 pixels before it is
					// shown as a dialog.
					jp.setPreferredSize(new Dimension(200, 200));
			        UIUtils.showPanelAsDialog(jp, "XML Data", null, 16);
			        // Returns focus to the table once the dialog closes.
			        table.requestFocusInWindow();
				}
			});
		    panel.add(btn, BorderLayout.EAST);
		} catch (Exception e) {
			// Any exception while building the field or button gives no component.
			return null;
		}
		return panel;
	}

	
	@Override
	public String getText(JTable table, Object value, int row, int column) {
		return null;
	}

}
