/*
 * Result tab of the diff dialog: shows the generated script in a read-only editor. Save As writes
 * the text to a chosen file in the encoding picked on the chooser's accessory. Open Editor opens
 * the text in a new SQL editor on the source selector's connection.
 */
package oracle.dbtools.raptor.controls.diff;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.FilePanelAcc;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.help.HelpSystem;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class ResultPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * DiffPanel writes the script here through getSqlPane.
	 */
	public BasicEditorPane _sql;
	public JButton _saveAs = new JButton(Translate.translate("Save As"));
	public JButton _openEditor = new JButton(Translate.translate("Open Editor"));
	private SourceSelector _source;
	
	public BasicEditorPane getSqlPane(){
		return _sql;
	}
	
	private void openSQLEditor() {
		  // The connection name is read from the source selector when the button is pressed, so a
		  // source database must be set by then.
		  RaptorDBAddin.getSqlOpener().openNewEditor( _sql.getText(), _source.getDatabase().getConnectionName());			
	}
	/**
	 * Prompt for save location.
	 */
	private void savePrompt() {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Save Diff File Chooser");
		// Missing or empty EXPORTDIR falls back to the user's home; e.g. home /home/u suggests
		// /home/u/dbDiff.sql.
		String fileName = (String) DBConfig.getInstance().getParameter("EXPORTDIR");

		if (fileName == null || fileName.equals("")) {
			fileName = System.getProperty("user.home");
		}				
		fileName = fileName + File.separator;
	
	    fc.setSelectedFile(new File(fileName + "dbDiff.sql"));
		fc.setAccessory(new FilePanelAcc());
		int returnVal = fc.showSaveDialog(this);
		// Only an approved dialog saves; cancel does nothing.
		if (returnVal == fc.APPROVE_OPTION) {
			// The encoding comes from the FilePanelAcc set as accessory above, so the cast holds.
			saveFile(fc.getSelectedFile().toString(), _sql.getText(), ((FilePanelAcc)fc.getAccessory()).getEncoding());
		}
	}

	private void saveFile(String filename, String text, String encoding) {
		// FileOutputStream replaces an existing file; any failure, such as an unknown encoding
		// name, is printed and shown in an error dialog.
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			OutputStreamWriter osr = new OutputStreamWriter(bos, encoding);
			osr.write(text);
			osr.flush();
			osr.close();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.toString(), Translate.translate("Save As"), JOptionPane.ERROR_MESSAGE);
		}

	}
	
	 
	/**
	 * Set up the layout of this panel
	 */
	public ResultPanel(SourceSelector source){
		_source = source;
		_openEditor.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event) {
				openSQLEditor();
			}
		});
		
		_saveAs.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				savePrompt();
			}
		});
		HelpSystem.getHelpSystem().registerTopic(this, "f1_diffresults_html");
    	this.setLayout(new GridBagLayout());
    	
    	JLabel label = new JLabel();   
        // Right-to-left orientation for the label.
        label.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    	this.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0,
    			GridBagConstraints.NORTHWEST,
    			GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
        label.setText("SQL:");
    	
    	_sql = EditorFactory.createIdeEditorPane();   
        _sql.setPreferredSize(new Dimension(300, 200));
        _sql.setText("");
        _sql.setDocument(new BasicDocument("foo.plsql"));
        _sql.installPlugin(new LineHighlightPlugin());
        // Read-only for the user; DiffPanel makes it editable only while setting the script.
        _sql.setEditable(false);
        // Both scroll bars are always shown, even for short scripts.
        JScrollPane sp = new JScrollPane(_sql,
        		ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        sp.setPreferredSize(_sql.getPreferredSize());
        sp.setSize(sp.getPreferredSize());
        
    	// Spans both button columns with weight 1 in each direction, so the editor takes all spare
    	// space.
    	this.add(sp, new GridBagConstraints(0, 1, 2, 1, 1, 1,
    			GridBagConstraints.NORTHWEST,
    			GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
    	// Save As in column 0 and Open Editor in column 1, both on the row below the editor.
    	this.add(_saveAs, new GridBagConstraints(0, 2, 1, 1,0,0,GridBagConstraints.NORTHWEST,
    			GridBagConstraints.NONE, new Insets(10,10,5,0),0,0));
    	this.add(_openEditor, new GridBagConstraints(1, 2, 1, 1,0,0,GridBagConstraints.NORTHWEST,
    			GridBagConstraints.NONE, new Insets(10,10,5,0),0,0));
    	JLabel close = new JLabel();
    	close.setText("You must press the CLOSE button to close this dialog.");
    	// The notice spans both columns on the last row.
    	this.add(close, new GridBagConstraints(0, 3, 2, 1,0,0,GridBagConstraints.NORTHWEST,
    			GridBagConstraints.NONE, new Insets(10,10,5,0),0,0));
    }
}
