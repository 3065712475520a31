/*
 * Presents export settings as labelled check boxes in a one-column panel and exposes each one as a
 * boolean getter and setter pair. The constructor builds every box, so the fields are non-null
 * from then on. The getters read the live selection, while the setters and setDefault change what
 * the user sees.
 */
package oracle.dbtools.raptor.export;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import oracle.dbtools.raptor.utils.SpringUtilities;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.UIUtils;

public class ExportOptions extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Each box's state is read and written only through the accessors below; no separate copy of
	 * the value is kept.
	 */
	private JCheckBox _schema;
	private JCheckBox _segments;
	private JCheckBox _terminiator;
	private JCheckBox _pretty;
	private JCheckBox _byte;
	private JCheckBox _force;
	private JCheckBox _alter;
	private JCheckBox _drop;		
	
	public ExportOptions() {
		this.setLayout(new BorderLayout());
		
		add(createCheckBoxes(), BorderLayout.CENTER);
	}
	
	
	/**
	 * Creates the boxes, sets their starting states and adds them to a SpringLayout panel arranged
	 * as a compact grid.
	 */
	private JPanel createCheckBoxes(){
		JPanel checkBoxes =  new JPanel(new SpringLayout());
		
		this._schema =  new JCheckBox(Translate.translate("Show Schema"));		
	    // The char is boxed as its int code and unboxed by setMnemonic(int), so S becomes this
	    // box's mnemonic key.
	    this._schema.setMnemonic(new Integer('S'));	    
	    
	    this._segments =  new JCheckBox(Translate.translate("Storage"));
	    this._segments.setMnemonic(new Integer('G'));	   
	    
	    this._terminiator =  new JCheckBox(Translate.translate("Terminator"));
	    this._terminiator.setMnemonic(new Integer('T'));	    
	    
	    this._pretty =  new JCheckBox(Translate.translate("Pretty Print"));
	    this._pretty.setMnemonic(new Integer('P'));	    
	    
	    this._byte =  new JCheckBox(Translate.translate("Include BYTE keyword"));
	    this._byte.setMnemonic(new Integer('I'));		    
	    
	    this._force =  new JCheckBox(Translate.translate("Add Force to Views"));
	    this._force.setMnemonic(new Integer('F'));	
	    
        this._alter =  new JCheckBox(Translate.translate("Constraints as alters "));
        this._alter.setMnemonic(new Integer('C'));	            
        
        this._drop =  new JCheckBox(Translate.translate("Include Drop Statement"));
        this._drop.setMnemonic(new Integer('D'));	        	
	    
	    // Starting states: Show Schema, Terminator and Pretty Print are on, the rest off.
	    // setDefault repeats these same values, so the two lists must be changed together.
	    this._schema.setSelected(true);
	    this._segments.setSelected(false);
	    this._terminiator.setSelected(true);
	    this._pretty.setSelected(true);
	    this._byte.setSelected(false);
	    this._force.setSelected(false);
	    this._alter.setSelected(false);
	    this._drop.setSelected(false);

	    // The order of the add calls sets the top-to-bottom order in the single column.
	    checkBoxes.add(_schema);
	    checkBoxes.add(_segments);
	    checkBoxes.add(_terminiator);
	    checkBoxes.add(_pretty);
	    checkBoxes.add(_byte);
	    checkBoxes.add(_force);
	    checkBoxes.add(_drop);

	    
	    UIUtils.makeTitledBorder(checkBoxes, "Options");
	    // The 7 rows and 1 column must match the seven components added above for the compact grid
	    // to place each one in its own row.
	    SpringUtilities.makeCompactGrid(checkBoxes, 7, 1, 0, 0, 0, 5);

	    
	    return checkBoxes;
	    
	}

	/**
	 * Reads the current selection directly, so the result reflects any change the user made after
	 * construction.
	 */
	public boolean getSchema(){
		return this._schema.isSelected();
	}
	
	public boolean getSegments(){
		return this._segments.isSelected();
	}	
	
	public boolean getPretty(){
		return this._pretty.isSelected();
	}
	
	public boolean getTerminator(){
		return this._terminiator.isSelected();
	}

    public boolean getByte(){
        return this._byte.isSelected();
    }
    
    public boolean getForce(){
        return this._force.isSelected();
    }
    
    public boolean getAlter(){
        return this._alter.isSelected();
    }	
    
    public boolean getDrop(){
        return this._drop.isSelected();
    }    	
    
    
    /**
     * Updates the displayed box at once, letting a caller preload saved choices before the panel
     * is shown.
     */
    public void setSchema(boolean value){
        this._schema.setSelected(value);
    }
    
    public void setSegments(boolean value){
        this._segments.setSelected(value);
    }

    public void setPretty(boolean value){        
        this._pretty.setSelected(value);
    }
    
    public void setTerminator(boolean value){
        this._terminiator.setSelected(value);
    } 
        
    public void setByte(boolean value){ 
        this._byte.setSelected(value);
    }
    
    public void setForce(boolean value){
        this._force.setSelected(value);
    }
    
    public void setAlter(boolean value){
        this._alter.setSelected(value);
    } 
    
    public void setDrop(boolean value){
        this._drop.setSelected(value);
    }    	
    
	/**
	 * Restores the constructor's starting states, for example turning Storage off again and Show
	 * Schema back on.
	 */
	public void setDefault(){
	    _schema.setSelected(true);
	    _segments.setSelected(false);
	    _terminiator.setSelected(true);
	    _pretty.setSelected(true);
	    _byte.setSelected(false);
	    _force.setSelected(false);
	    _alter.setSelected(false);
	    _drop.setSelected(false);	    
	}

}
