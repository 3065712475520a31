/*
 * Export options page with a format combo, a File/Clipboard output choice, a table name field and
 * a file chooser. Each change of format runs setTableFocus. That call swaps the file name's
 * extension for the formatter's extension and enables the table name field only when the formatter
 * prompts for a table. getFileName adds ".sql" when the name has no extension and, for names
 * without a directory, prefixes the export directory or the home directory.
 */
package oracle.dbtools.raptor.dialogs.export;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.FilePanel;
import oracle.dbtools.raptor.controls.JComboPanel;
import oracle.dbtools.raptor.controls.RadioGroupPanel;
import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.ide.help.HelpSystem;

public class ExportFormatPanel extends JPanel implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	private JComboPanel _formatGroup;
	private RadioGroupPanel _outputGroup;
	private JTextField _tableName;
	private FilePanel _file;
	private String _format;

	public ExportFormatPanel(String format) {
		_format=format;
		
		HelpSystem.getHelpSystem().registerTopic(this,  
                "f1_exporttableformat_html");
		
		setLayout(new GridBagLayout());
		
		_formatGroup = new JComboPanel();
		_outputGroup = new RadioGroupPanel("STATIC:File:Clipboard");
		_tableName = new JTextField();
		Dimension dim = new Dimension(40,1);
		_tableName.setSize(dim);
		_file = new FilePanel(this);
		
		
		
		// Runs once before the combo listener is attached, so the file name starts out with the
		// initial format's extension.
		setTableFocus(_format);
		
		add(new JLabel("Format"),new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,20,0,0),10,0));
		add(_formatGroup,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,0,0,0),0,0));
		add(new JLabel("Output"),new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,20,0,0),0,0));
		add(_outputGroup,new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,0,0,0),0,0));
		add(new JLabel("Table"),new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,20,0,0),0,0));
		add(_tableName,new GridBagConstraints(1,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(20,0,0,100),0,0));
		add(new JLabel("File"),new GridBagConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,20,0,0),0,0));
		add(_file,new GridBagConstraints(1,3,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(10,0,0,20),0,0));
		add(new JLabel("Encoding set in preferences will be used unless you select another one using the file dialog."),new GridBagConstraints(0,4,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,20,0,0),0,0));
		// The empty row-5 label has weight 1.0 and absorbs the spare space, which keeps the other
		// rows packed at the top left.
		add(new JLabel(),new GridBagConstraints(0,5,2,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		_formatGroup.addActionListener(this);
		_formatGroup.setSelectedValue(_format);
	}
	
	public String getFormat() {
		return _formatGroup.getSelectedValue();
	}
	
	public FilePanel getFilePanel() {
		return _file;
	}
	
	public void setFileName(String fileName) {
		_file.setFileName(fileName);
	}
	
	/**
	 * Only a backslash position is kept; without one, index is 0 and the whole name is examined.
	 * For example, "emp" becomes the export directory (or the home directory) + separator +
	 * "emp.sql", "/tmp/emp" becomes "/tmp/emp.sql", and "C:\x\emp.csv" is returned unchanged.
	 */
	public String getFileName() {
		String fileName=_file.getFileName();
		int index = fileName.lastIndexOf("\\");
		if (index==-1) {
			index = fileName.lastIndexOf("/");
			index=0;
		}
		String pPath = fileName.substring(index);
		String pre = "";
		String post = "";
		// The extension check looks only at the part after the last backslash, but the whole
		// original name is used as the result.
		if (pPath.lastIndexOf(".")>-1) {
			post=_file.getFileName();
		}
		else {
			post=_file.getFileName()+".sql";
		}
		// A prefix is added only when there is no backslash and the name does not start with "/".
		// EXPORTDIR is used when it is set and nonempty; otherwise user.home.
		if (pPath.indexOf("/") != 0) {
			if (index==0) {
				if(((String)DBConfig.getInstance().getParameter("EXPORTDIR")!= null)&&
						!((String)DBConfig.getInstance().getParameter("EXPORTDIR")).equals(""))
					pre = (String)DBConfig.getInstance().getParameter("EXPORTDIR")+File.separator;
				else
					pre = System.getProperty("user.home")+File.separator;
			}
		}
		return pre+post;
	}
	
	public String getDestination() {
		return _outputGroup.getSelectedValue();
	}
	
	public void setDefaultName(String defaultName) {
		_tableName.setText(defaultName);
	}
	
	public String getDefaultName() {
		return _tableName.getText();
	}
	
	/**
	 * The base name is the file name up to its last dot, or the table name when there is no dot.
	 * For example, "emp.csv" with an "xml" formatter becomes "emp.xml", and a name without a dot
	 * with table EMP becomes "EMP.xml".
	 */
	public void setTableFocus(String format) {
		String text;
		if (_file.getFileName().lastIndexOf('.')>-1) {
			text=_file.getFileName().substring(0,_file.getFileName().lastIndexOf('.'));
		}
		else {
			text=_tableName.getText();
		}
		_file.setFileName(text+"."+FormatRegistry.getFormatter(format).getExt());
		// The formatter's table prompt flag controls both whether the field can be edited and
		// whether it can take focus.
		_tableName.setEnabled(FormatRegistry.getFormatter(format).getPromptForTable());
		_tableName.setFocusable(FormatRegistry.getFormatter(format).getPromptForTable());
	}
	
	/**
	 * Fires on combo changes and reapplies the extension and table-field state for the newly
	 * selected format.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		setTableFocus(_formatGroup.getSelectedValue());
				
	}
}
