/*
 * Catalogs descriptor whose only non-null value is the type string "Catalogs"; its label, icon and
 * implementation class are all null.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.Catalogs;

class MetadataCatalogs implements Catalogs {
	public String getLabel() {
		return null;
	}

	public Icon getIcon() {
		return null;
	}

	public String getType() {
		return "Catalogs";
	}

	public Class getImplementationClass() {
		return null;
	}
}
