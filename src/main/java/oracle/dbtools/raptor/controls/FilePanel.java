/*
 * Shows a file-name text field with a Browse button that opens a save dialog. The chosen path goes
 * back into the field, with .sql appended when its last name has no extension, and the encoding
 * picked in the dialog's FilePanelAcc accessory is kept. The panel is its own button listener.
 * getFileName returns whatever is typed or chosen, and getEncoding stays null until a dialog is
 * approved.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.config.DBConfig;

public class FilePanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JTextField _fileName;
	private Component _parent;
	private JButton _browse;
	private String _defaultName = "";
	private String _encoding;
	
	public FilePanel(Component parent) {
		_parent = parent;
		setLayout(new BorderLayout());
		_fileName = new JTextField(_defaultName);
		add(_fileName,BorderLayout.CENTER);
		_browse = new JButton("Browse...");
		_browse.setMnemonic((int) 'R');
		_browse.addActionListener(this);
		add(_browse,BorderLayout.EAST);
		// The preferred size is widened by 150 pixels over the laid-out size and also set as the
		// maximum, so layouts cannot stretch the panel beyond it.
		int w = Double.valueOf(getPreferredSize().getWidth()).intValue();
		int h = Double.valueOf(getPreferredSize().getHeight()).intValue();
		Dimension size = new Dimension(w + 150, h);
		setSize(size);
		setPreferredSize(size);
		setMaximumSize(size);	
	}

	public void prompt() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Export File Chooser");

		
		// Example: an empty field and no EXPORTDIR setting preselect export.sql in the user's home
		// directory.
		String defaultfile = _fileName.getText();
		String location = (String)
		DBConfig.getInstance().getParameter("EXPORTDIR"); 
		if (location == null || location.equals("")) {
            location = System.getProperty("user.home");
        }
		location = location + File.separator;
		if (defaultfile.equals("")) {
			try{
				chooser.setSelectedFile(new File( location + "export.sql" ));
			}catch(Exception e){
				chooser.setSelectedFile(new File( location + "export.sql" ));
			}
		} else {
			// A typed name that contains a path separator is used as is; a bare name is placed in
			// the EXPORTDIR directory.
			int slopos = defaultfile.lastIndexOf(File.separator);
			if (slopos > -1) {
				chooser.setSelectedFile(new File( defaultfile ));
			} else {
				chooser.setSelectedFile(new File( (String)
		DBConfig.getInstance().getParameter("EXPORTDIR") + File.separator + defaultfile ));
			}
		}
		
		chooser.setAccessory(new FilePanelAcc());
		int returnVal = chooser.showSaveDialog(_parent);
		if (returnVal == JFileChooser.APPROVE_OPTION) { 
			// set export file name to text box, adding .sql when there is no extension
			String dotfile = chooser.getSelectedFile().toString();
			 
			// Only the last path segment is checked for a dot, so a dot in a directory name does
			// not count: /a.b/out gets .sql, while /a/out.txt does not.
			int slopos = dotfile.lastIndexOf(File.separator);
			dotfile = dotfile.substring(slopos);
			slopos = dotfile.lastIndexOf(".");
			if (slopos > -1) {
				_fileName.setText(chooser.getSelectedFile().toString());
			} else {
				_fileName.setText(chooser.getSelectedFile().toString() + ".sql");
			}
			_encoding = ((FilePanelAcc) chooser.getAccessory()).getEncoding();	
		} 
	}

	public void setFileName(String filename){
		_fileName.setText(filename);
	}
	public String getFileName(){
		return _fileName.getText();
	}
	public String getEncoding(){
		return _encoding;
	}
	
	
	public void actionPerformed(ActionEvent e) {
		prompt();
	}


	

}
