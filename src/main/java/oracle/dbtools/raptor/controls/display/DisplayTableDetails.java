/*
 * Editor panel for a result table's TYPE setting: a combo box offering vertical or horizontal,
 * defaulting to horizontal, laid out with SpringLayout. getValues returns a one-entry map under
 * the TYPE key, the key and vertical value DisplayResultTable tests, and setValues selects the
 * stored TYPE.
 */
package oracle.dbtools.raptor.controls.display;

import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class DisplayTableDetails extends JPanel implements IDisplayDetail{
	private static final long serialVersionUID = 1L;

	private JComboBox _type;
	private SpringLayout springLayout = new SpringLayout();
	
	public DisplayTableDetails() {
		setLayout(springLayout);
		
		JLabel label = new JLabel();
		label.setText("Table Type");
		// The label spans 10 to 85 pixels from the panel's left edge, 30 pixels from the top.
		springLayout.putConstraint(SpringLayout.EAST, label, 85, SpringLayout.WEST, this);
		springLayout.putConstraint(SpringLayout.NORTH, label, 30, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.WEST, label, 10, SpringLayout.WEST, this);
		add(label);
		
		_type = new JComboBox();
		_type.setModel(new DefaultComboBoxModel(new String[] {"vertical", "horizontal"}));
		_type.setSelectedItem("horizontal");
		// The combo starts 5 pixels right of the label (x 90), ends 136 past the label's right
		// edge (x 221) and is 20 pixels tall from the label's top.
		springLayout.putConstraint(SpringLayout.SOUTH, _type, 20, SpringLayout.NORTH, label);
		springLayout.putConstraint(SpringLayout.EAST, _type, 136, SpringLayout.EAST, label);
		springLayout.putConstraint(SpringLayout.NORTH, _type, 0, SpringLayout.NORTH, label);
		springLayout.putConstraint(SpringLayout.WEST, _type, 5, SpringLayout.EAST, label);
		add(_type);
		
		JLabel lblNoteVerticalShould = new JLabel();
		lblNoteVerticalShould.setText("Note: Vertical should only be used for single row results.");
		springLayout.putConstraint(SpringLayout.NORTH, lblNoteVerticalShould, 20, SpringLayout.SOUTH, _type);
		springLayout.putConstraint(SpringLayout.WEST, lblNoteVerticalShould, 10, SpringLayout.WEST, this);
		add(lblNoteVerticalShould);
		
	}
	@Override
	public HashMap<String, String> getValues(){
		HashMap<String, String> ret = new HashMap<String, String>();
		ret.put("TYPE", (String)_type.getSelectedItem());
		return ret;
	}
	
	@Override
	public void setValues(HashMap<String, String> values){
		// Sets the model's selection directly from the stored TYPE value.
		_type.getModel().setSelectedItem(values.get("TYPE"));
	}
}
