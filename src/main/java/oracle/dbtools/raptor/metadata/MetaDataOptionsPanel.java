/*
 * Swing panel that collects DDL export options: a file chooser at the top and a single column of
 * nine check boxes below, whose states the getters report directly. getFileName turns the chosen
 * file into a usable path, adding a .sql extension when the name has none and placing bare names
 * in the configured export directory or the user's home.
 */
package oracle.dbtools.raptor.metadata;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.FilePanel;
import oracle.dbtools.raptor.utils.SpringUtilities;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.UIUtils;

public class MetaDataOptionsPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	private JCheckBox _schema;
	private JCheckBox _segments;
	private JCheckBox _terminiator;
	private JCheckBox _pretty;
	private JCheckBox _byte;
	private JCheckBox _force;
	private JCheckBox _alter;
	private JCheckBox _data;
	private JCheckBox _drop;
	private FilePanel _file;
	
	public MetaDataOptionsPanel(){
		setLayout(new BorderLayout());
		JPanel fp = new JPanel(new BorderLayout());
		_file = new FilePanel(this);
		fp.add(_file, BorderLayout.WEST);
		UIUtils.makeTitledBorder(fp, "File");
		add(fp, BorderLayout.NORTH);
		add(createCheckBoxes(),BorderLayout.CENTER);
	}
	
	/**
	 * Starts with schema, terminator, pretty and alter selected and the others cleared. The 9 rows
	 * passed to makeCompactGrid must match the nine boxes added.
	 */
	private JPanel createCheckBoxes() {
		JPanel p = new JPanel(new SpringLayout());

		_schema= new JCheckBox(Translate.translate("Show Schema"));
		_schema.setMnemonic(new Integer('S').intValue());
		
		
		_segments= new JCheckBox(Translate.translate("Storage"));
		_segments.setMnemonic(new Integer('G').intValue());
		_terminiator = new JCheckBox(Translate.translate("Terminator"));
		_terminiator.setMnemonic(new Integer('T').intValue());
		_pretty= new JCheckBox(Translate.translate("Pretty Print"));
		_pretty.setMnemonic(new Integer('P').intValue());
		_byte =  new JCheckBox(Translate.translate("Include BYTE keyword"));
		_byte.setMnemonic(new Integer('I').intValue());
		_force= new JCheckBox(Translate.translate("Add Force to Views"));
		_force.setMnemonic(new Integer('F').intValue());
		_alter = new JCheckBox(Translate.translate("Constraints as alters "));
		_alter.setMnemonic(new Integer('C').intValue());
		_data = new JCheckBox(Translate.translate("Export Data "));
		_data.setMnemonic(new Integer('E').intValue());
		_drop = new JCheckBox(Translate.translate("Include Drop Statements "));
		_drop.setMnemonic(new Integer('D').intValue());
		
		_schema.setSelected(true);
		_terminiator.setSelected(true);
		_pretty.setSelected(true);
		_alter.setSelected(true);
		
		
		p.add(_schema);
		p.add(_segments);
		p.add(_terminiator);
		p.add(_pretty);
		p.add(_byte);
		p.add(_force);
		p.add(_alter);
		p.add(_data);
		p.add(_drop);
		UIUtils.makeTitledBorder(p, "Options");
		SpringUtilities.makeCompactGrid(p,
                9, 1,        //rows, cols
                0, 0,        //initX, initY
                0, 5);       //xPad, yPad
		return p;
	}
	
	public boolean getSchema(){
		return _schema.isSelected();
	}
	
	public boolean getSegments(){
		return _segments.isSelected();
	}

	public boolean getPretty(){
		return _pretty.isSelected();
	}
	
	public boolean getTerminator() {
		return _terminiator.isSelected();
	}

	public boolean getByte() {
		return _byte.isSelected();
	}

	public boolean getForce() {
		return _force.isSelected();
	}

	public boolean getAlter() {
		return _alter.isSelected();
	}

	public boolean getData() {
		return _data.isSelected();
	}

	public boolean getDrop() {
		return _drop.isSelected();
	}

	/**
	 * With no separator, lastSep is 0 and the whole name is checked for a dot. For example, report
	 * becomes report.sql and then EXPORTDIR/report.sql, or home/report.sql when EXPORTDIR is unset
	 * or empty. For /tmp/ddl, only /ddl is checked, giving /tmp/ddl.sql with its directory kept. A
	 * null or empty name returns null.
	 */
	public String getFileName() {	
		String fileName = _file.getFileName();
		if(fileName!=null && !fileName.equals("")){
			int lastSep = fileName.lastIndexOf(File.separator);
			if(lastSep==-1)
				lastSep=0;
			String name= fileName.substring(lastSep);
			if(name.lastIndexOf(".")>-1)
				fileName=_file.getFileName();
			else
				fileName=_file.getFileName()+".sql";
			if(lastSep==0){
				if(DBConfig.getInstance().getParameter("EXPORTDIR")!=null&&!DBConfig.getInstance().getParameter("EXPORTDIR").equals(""))
					fileName=DBConfig.getInstance().getParameter("EXPORTDIR")+File.separator+fileName;
				else
					fileName=System.getProperty("user.home")+File.separator+fileName;
			}
			return fileName;
		} else 
			return null;
	}
}
