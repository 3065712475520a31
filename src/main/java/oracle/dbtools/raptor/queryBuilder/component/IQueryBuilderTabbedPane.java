/*
 * Declares two no-argument callbacks, onEnter and onExit, for tab panes to implement.
 */
package oracle.dbtools.raptor.queryBuilder.component;

public interface IQueryBuilderTabbedPane {
	public void onEnter();
	public void onExit();
}
