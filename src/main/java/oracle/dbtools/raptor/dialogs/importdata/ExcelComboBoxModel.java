/*
 * Exposes a list of column names, given at construction, as a combo box model: elements are the
 * names in order and the selection is held as a separate string. Registered ListDataListeners are
 * kept in a synchronized weak map, so a listener no longer referenced elsewhere can drop out of
 * it.
 */
package oracle.dbtools.raptor.dialogs.importdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class ExcelComboBoxModel implements ComboBoxModel {
	private final Object present = new Object();
	private Map listenerList = Collections
			.synchronizedMap(new WeakHashMap());
	private ArrayList<chosenCol> columns = new ArrayList<chosenCol>();
	private String selectedItem = "";

	public ExcelComboBoxModel(ArrayList<String> existingCols) {
		for (String c : existingCols) {
			this.columns.add(new chosenCol(c));
		}
	}

	public void setSelectedItem(Object anItem) {
		// Casts to String, so a non-string item throws ClassCastException; null is accepted.
		this.selectedItem = (String) anItem;
	}

	public Object getSelectedItem() {
		return this.selectedItem;
	}

	public int getSize() {
		return this.columns.size();
	}

	/**
	 * Returns the name at the given index, or null when the index is negative or not below
	 * getSize.
	 */
	public Object getElementAt(int index) {
		int counter = 0;

		for (int i = 0; i < this.columns.size(); i++) {

			if (counter == index) {
				return this.columns.get(i).getCol();
			}
			counter++;
		}
		return null;
	}

	public void addListDataListener(ListDataListener l) {
		this.listenerList.put(l, this.present);
	}

	public void removeListDataListener(ListDataListener l) {
		this.listenerList.remove(l);
	}

	private class chosenCol {
		private String col = "";
		private boolean chosen = false;

		chosenCol(String c) {
			this.col = c;
		}

		public boolean isChosen() {
			return this.chosen;
		}

		public void setChosen(boolean chosen) {
			this.chosen = chosen;
		}

		public String getCol() {
			return this.col;
		}

		public void setCol(String col) {
			this.col = col;
		}
	}
}
