/*
 * Builds a panel for viewing and editing the bind variables of a query: a list of binds on the
 * left, and a name label, NULL checkbox and value field on the right. Selecting a list entry sets
 * the shared index sel, which the key and checkbox listeners then use to write into that Bind.
 * Each edit pushes the whole list back through query.setBinds. A NULL value is stored as the
 * marker string "NULL_VALUE", and typing in the value field clears the NULL checkbox.
 */
package oracle.dbtools.raptor.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;

public class BindInfo extends JPanel {

	private static final long serialVersionUID = 1L;
	JList list;
    DefaultListModel model;
    List<Bind> binds;
    /**
     * Index into binds of the entry selected in list; only the selection listener sets it, and the
     * key and checkbox listeners read it.
     */
    int sel;
    JLabel fName = new JLabel();
    JTextArea fDesc = new JTextArea();
    JTextField fType = new JTextField();
    JTextArea fValue = new JTextArea();
    JCheckBox fNull = new JCheckBox("NULL");
    Query query;
	
	public BindInfo(Query query) {
		this.query = query;
		this.binds = query.getBinds();
				
		setLayout(new GridBagLayout());
		model = new DefaultListModel();

        list = new JList(model);
        JScrollPane pane = new JScrollPane(list);
        // With no binds the constructor stops here, so no components or listeners are added and
        // the panel stays empty.
        if (binds.isEmpty()) {
        	return;
        }
    
        // List entries are added in the same order as binds, so a list index is also a binds
        // index; a bind with a null or empty prompt is shown by name, and that name is saved back
        // as its prompt.
        for (int i = 0; i < binds.size(); i++) {
            if (binds.get(i).getPrompt() != null && !binds.get(i).getPrompt().equals("")) {
                model.addElement(binds.get(i).getPrompt());
            } else {
                model.addElement(binds.get(i).getName());
                binds.get(i).setPrompt(binds.get(i).getName());
                query.setBinds(binds);
            }
        }

        fName.setBorder(BorderFactory.createLoweredBevelBorder());

        fDesc.setLineWrap(true);
        fDesc.setWrapStyleWord(true);
        fDesc.setBackground(getBackground());

        fValue.setToolTipText("Value");
        fValue.setColumns(20);
        fValue.setRows(1);
        fValue.setBorder(BorderFactory.createEtchedBorder());

        fValue.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent ke) {
                // Each keystroke copies the whole text of the value field into the selected bind.
                binds.get(sel).setValue(fValue.getText());
                query.setBinds(binds);
                // doClick is used rather than setSelected so that the checkbox's action listener
                // also runs.
                if (fNull.isSelected()) {
                    fNull.doClick();
                }
            }

            // Only a tab is handled here: it is consumed and moves the focus, so no tab character
            // reaches the value.
            public void keyPressed(KeyEvent ke) {
                // tab moves the focus on instead of being typed into the value
                if (ke.getKeyChar() == '\t') {
                    ke.consume();
                    fValue.transferFocus();
                    return;
                }
            }

            public void keyReleased(KeyEvent ke) {
                binds.get(sel).setValue(fValue.getText());
                query.setBinds(binds);
                if (fNull.isSelected()) {
                    fNull.doClick();
                }
            }
        });

        fNull.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Checking NULL stores the marker and empties the field; unchecking stores an
                // empty string.
                if (fNull.isSelected()) {
                    binds.get(sel).setValue("NULL_VALUE");
                    fValue.setText("");
                    query.setBinds(binds);
                } else {
                    binds.get(sel).setValue("");
                    query.setBinds(binds);                    
                }
            }
        });

        // Single selection keeps sel pointing at exactly one bind.
        DefaultListSelectionModel dsm = new DefaultListSelectionModel();
        dsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dsm.setLeadAnchorNotificationEnabled(false);
        list.setSelectionModel(dsm);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse) {
                JList list = (JList) lse.getSource();
                sel = list.getSelectedIndex();

                if (binds.get(sel) != null && binds.get(sel).getPrompt() != null) {
                    fName.setText(binds.get(sel).getPrompt());
                } else {
                    fName.setText(binds.get(sel).getName());
                }

                if (binds.get(sel) != null && binds.get(sel).getTooltip() != null) {
                    fName.setToolTipText(binds.get(sel).getTooltip().trim());
                    fValue.setToolTipText(binds.get(sel).getTooltip().trim());

                    // A tooltip equal to the bind name adds nothing, so the description is
                    // removed; any other tooltip is shown as the description.
                    if (binds.get(sel).getName().equals(binds.get(sel).getTooltip())) {
                        setDescr(null);
                    } else {
                        setDescr(binds.get(sel).getTooltip());
                    }
                }

                // A null value and the "NULL_VALUE" marker both display as a checked NULL box with
                // an empty field.
                if (binds.get(sel).getValue() != null && !binds.get(sel).getValue().equals("NULL_VALUE")) {
                    fValue.setText(binds.get(sel).getValue());
                    fNull.setSelected(false);
                } else {
                    fValue.setText("");
                    fNull.setSelected(true);
                }
            }
        });

        // Grid layout: the list fills column 0 over five rows with weight 2; name is in row 0, the
        // NULL box in row 1 and the value in row 2, each in columns 1 and 2.
        add(pane,       new GridBagConstraints(0,0,1,5,2.0,2.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(10,5,0,0),0,0));
        add(new JLabel("Name: "),                         new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,5,0,0),0,0));
        add(fName,                      new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(10,5,0,0),0,0));
        add(new JLabel("Value: "),                         new GridBagConstraints(1,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,5,0,0),0,0));
        add(fValue,                      new GridBagConstraints(2,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(10,5,0,0),0,0));
        add(fNull,                      new GridBagConstraints(2,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,5,0,0),0,0));

        // Selecting the first entry fires the selection listener, which sets sel and fills the
        // fields before the user can type.
        list.setSelectedIndex(0);

	}
	

	/**
	 * Null, empty or all-blank text removes fDesc; any other text adds it in row 2 spanning
	 * columns 1 and 2.
	 */
	public void setDescr(String txt) {

        if (txt == null || txt.trim().length() == 0) {
            remove(fDesc);
        } else {
            add(fDesc,new GridBagConstraints(1,2,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(10,5,0,0),0,0));
        }
    }
}
