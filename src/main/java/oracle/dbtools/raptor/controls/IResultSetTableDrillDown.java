/*
 * Single-method callback that takes an IDE Element to drill down into.
 */
package oracle.dbtools.raptor.controls;

import oracle.ide.model.Element;

public interface IResultSetTableDrillDown {
	
	public void performDrill(Element elemDrillDown);
}
