/*
 * A combo box model over a fixed array of Item values; filter rebuilds the shown list so that
 * items already in use are hidden while the current selection stays listed and selected.
 */
package oracle.dbtools.raptor.dialogs.importdata;

import javax.swing.DefaultComboBoxModel;

public class ExcelComboModel extends DefaultComboBoxModel {
	private static final long serialVersionUID = -3766432776548878651L;
	Item[] items;

	ExcelComboModel(Item[] items)
	{
		this.items = items;
	}
	
    public void filter() {
        Item selected;
        // A typed-in String selection is wrapped as a new Item marked used.
        if (getSelectedItem() instanceof String) {
        	selected = new Item((String)getSelectedItem(), true);
        } else {
        	selected = (Item)getSelectedItem();
        }
        removeAllElements();
        for (int i = 0, n = items.length; i < n; i++) {
        	Item element = items[i];
            if (!element.isUsed()) {
        		addElement(element);
        	}

            // The placeholder Choose Data Type is marked used when it is the selection, any other
            // selected item is marked not used, and either is added back so it stays in the list.
            if (selected.item.equals("Choose Data Type") && element.equals(selected) )
            {
            	selected.setUsed(true);
            	addElement(element);
            }
            else if (element.equals(selected)) {
            	selected.setUsed(false);
            	addElement(element);
                  
            }
        }
        setSelectedItem(selected);
    }
    
}
