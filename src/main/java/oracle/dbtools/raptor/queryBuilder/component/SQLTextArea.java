/*
 * Editable text area that moves SQL text between itself and a query builder kept in the parent
 * UI's shared context under the key "builder". updateSql copies the builder's SQL text into the
 * area. updateBuilder goes the other way: it parses the area's text into a new builder, using the
 * context's "schema" and "provider" entries, and stores that builder back in the context.
 */
package oracle.dbtools.raptor.queryBuilder.component;

import javax.swing.JTextArea;

import oracle.dbtools.raptor.queryBuilder.QueryBuilderUI;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.sql.SQLQueryException;

public class SQLTextArea extends JTextArea
{
	QueryBuilderUI _parent;

	public SQLTextArea(QueryBuilderUI parent)
	{
		super();
		_parent = parent;
		this.setEditable(true);
	}
	
	public void updateSql() 
	{
		String sql = getQueryBuilder().getSQLQuery().getSQLText();
		setText(sql);
	}
	
	public void updateBuilder()
	{
		String sql = getText();
		try
		{
			Schema schema = (Schema)_parent.getContext().get("schema");
			SQLQueryBuilder builder = SQLQueryBuilderFactory.createBuilder(getDBObjectProvider(),schema, sql);
			// Replaces the "builder" entry, so later readers of the context see the new parse; on
			// SQLQueryException the previous builder stays in place and the error only goes to
			// standard error.
			_parent.getContext().put("builder", builder);
		}
		catch (SQLQueryException sqe)
		{
			sqe.printStackTrace();
		}
	}
	
	private SQLQueryBuilder getQueryBuilder()
	{
		return (SQLQueryBuilder)_parent.getContext().get("builder");
	}
	
	private DBObjectProvider getDBObjectProvider()
	{
		return (DBObjectProvider)_parent.getContext().get("provider");
	}

}
