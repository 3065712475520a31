/*
 * Catalog descriptor that reports no icon, no type and no implementation class: each accessor
 * returns null.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.Catalog;

class MetadataCatalog implements Catalog {
	public Icon getIcon() {
		return null;
	}

	public String getType() {
		return null;
	}

	public Class getImplementationClass() {
		return null;
	}
}
