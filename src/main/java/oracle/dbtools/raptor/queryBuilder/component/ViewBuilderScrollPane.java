/*
 * Keeps a ViewBuilder table diagram in step with the SQL query held by the parent QueryBuilderUI,
 * which supplies both the SQL text area and the SQLQueryBuilder stored under the "builder" context
 * key. reconstruct refreshes that builder from the text, matches each diagram table to a
 * FROM-clause object by relation ID, drops unmatched tables and adds tables for FROM objects left
 * over. updateColumns then marks which columns of each table are selected. parseSQL parses the
 * editor text separately and reports any parse errors in one dialog.
 */
package oracle.dbtools.raptor.queryBuilder.component;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JScrollPane;

import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.viewBuilder.ViewBuilder;
import oracle.dbtools.raptor.queryBuilder.QueryBuilderUI;
import oracle.dbtools.raptor.queryBuilder.model.ColumnWrapper;
import oracle.dbtools.raptor.queryBuilder.model.TableWrapper;
import oracle.ide.Ide;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SynonymUsage;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.parser.plsql.PlsqlParser;
import oracle.javatools.parser.plsql.data.PlsqlError;
import oracle.javatools.parser.plsql.data.PlsqlRoot;
import oracle.javatools.parser.plsql.data.SqlExpression;
import oracle.javatools.parser.plsql.symtab.SqlQbcdef;
import oracle.javatools.parser.plsql.syntax.SqlDriver;

public class ViewBuilderScrollPane extends JScrollPane {
	private ViewBuilder _vb;
	private QueryBuilderUI _parent;
	
	public ViewBuilderScrollPane(QueryBuilderUI parent, ViewBuilder vb)
	{
		super(vb);
		_vb = vb;
		_parent = parent;
	}
	
	/**
	 * Parses the editor text with SqlDriver from start unit 0; if any errors come back, it shows
	 * them in a single dialog and returns before walking the parsed units.
	 */
	public void parseSQL()
	{
		PlsqlParser.ParsingOptions po =  new PlsqlParser.ParsingOptions();
		po.inputType = 16;
		SqlDriver sqlDriver = new SqlDriver();
		// The SQL text currently in the editor
		String sourceCode = _parent.getSqlTextArea().getText();
		// Set the source code to the parser
		int options;
		options=16;
		sqlDriver.setTextBuffer(TextBufferFactory.createReadTextBuffer(sourceCode));
		// parse and store the result in rootTree. The start unit is 0.
		PlsqlRoot rootTree = sqlDriver.qcpidrv(0);

		PlsqlError selectErrors[] = rootTree.getErrors();
		if(selectErrors != null && selectErrors.length > 0)
		{
			StringBuilder error = new StringBuilder();
			// Each error adds one line with its message and start offset, so three errors give a
			// three-line dialog message.
			for(int i = 0; i < selectErrors.length; i++)
			{
				PlsqlError err = selectErrors[i];
				String errorMessage = err.getErrorMessage();
				int offset = err.getStartOffset();
				int errorcode = err.getTreeKind();
				error.append("ERROR: " + errorMessage + " at offset " + offset + "\n");
				}
			MessageDialog.error(Ide.getMainWindow(), error.toString(), "Error parsing sql", "f1_errsqlparse");
				return;
			}
	// Each top-level unit is cast to SqlExpression, and only SqlQbcdef units whose user and table
	// names match a diagram table pass the check.
	for(int i = 0; i < rootTree.getUnits().length; i++){
		SqlExpression expTree = (SqlExpression) rootTree.getUnits()[i];
		if(expTree instanceof SqlQbcdef && tabExistsInDiagram(expTree)){
			
		}
	}
	}
	/**
	 * Scans every parsed unit without stopping early, so the result is true if at least one unit's
	 * user and table names equal the table's schema and name.
	 */
	public boolean tabExistsInSql(Table tab, PlsqlRoot rootTree){
		String schemaName, tableName, colTableName, colUserName;
		boolean isFound = false;
		schemaName = tab.getSchema().getName();
		tableName = tab.getName();
		SqlExpression expTree[] = (SqlExpression[]) rootTree.getUnits();
		for (int i = 0; i < expTree.length; i++) {
			SqlExpression sqlexp = expTree[i];
			colUserName = sqlexp.getColumnUserName();
			colTableName = sqlexp.getColumnTableName();
			// The match is exact and case-sensitive, so "hr" does not match schema "HR".
			if(new String(colUserName).equals(schemaName) && new String(colTableName).equals(tableName)){
				isFound =  true;
			}
		}
		return isFound;
	}
	
	/**
	 * Compares the expression's user and table names with each diagram table's schema and name,
	 * and stops at the first match.
	 */
	public boolean tabExistsInDiagram(SqlExpression sqlexp){
		String schemaName, tableName, colTableName, colUserName;
		colUserName = sqlexp.getColumnUserName();
		colTableName = sqlexp.getColumnTableName();
		boolean isFound = false;
		Table[] diagramTabs = _vb.getTables();
		for (int j = 0; !isFound && j < diagramTabs.length; j++) {
			schemaName = diagramTabs[j].getSchema().getName();
			tableName = diagramTabs[j].getName();
			if(new String(colUserName).equals(schemaName) && new String(colTableName).equals(tableName)){
				isFound =  true;
				break;
			}
		}
		return isFound;
	}
	public void reconstruct()
	{
		try
		{
			// The builder must be refreshed from the text first, or the FROM objects read below
			// would describe the previous query.
			_parent.getSqlTextArea().updateBuilder();
			SQLQueryBuilder builder = (SQLQueryBuilder)_parent.getContext().get("builder");
			// A synonym is keyed by the ID of the object it refers to, so it lines up with a
			// diagram table built on that object. If two FROM objects share an ID, the later one
			// overwrites the earlier.
			Map<DBObjectID, FromObject> fobjMap = new HashMap<DBObjectID, FromObject>();
			for (FromObject fobj : builder.listAllFromObjects())
			{
				if (fobj.getExpression() instanceof RelationUsage)
					fobjMap.put(((RelationUsage)fobj.getExpression()).getObjectID(), fobj);
				else if (fobj.getExpression() instanceof SynonymUsage)
					fobjMap.put(((SynonymUsage)fobj.getExpression()).getReferencedObject().getID(), fobj);
			}
			FromObject fobj = null;
			Relation relation = null;
			RelationUsage ru = null;
			TableWrapper tw = null;
			Table[] tabs = _vb.getTables();
			for (int i = 0; i < tabs.length; i++)
			{
				tw = (TableWrapper)tabs[i];
				relation = tw.getRelation();
				fobj = fobjMap.get(relation.getID());
				// Matched entries are removed from the map, so after this loop it holds only FROM
				// objects that have no table in the diagram yet.
				if (fobj == null)
					_vb.removeTable(tw);
				else
				{
					tw.setFromObject(fobj);
					updateColumns(tw);
					fobjMap.remove(relation.getID());
				}
			}
			Iterator<DBObjectID> itr = null;
			itr = fobjMap.keySet().iterator();
			ColumnUsage cu = null;
			while(itr.hasNext())
			{
				fobj = fobjMap.get(itr.next());
				// A synonym's new table wraps the referenced relation rather than the synonym
				// usage.
				if (fobj.getExpression() instanceof SynonymUsage) // the table or view the synonym stands for
					tw = new TableWrapper((Relation)((SynonymUsage)fobj.getExpression()).getReferencedObject());
				else
					tw = new TableWrapper((RelationUsage)fobj.getExpression());
				_vb.addTable(tw, false);
				updateColumns(tw);
			}
		}
		catch (Exception e)
		{
			// Any failure is only printed, so the diagram may be left partly updated.
			e.printStackTrace();
		}
	}
	
	private void updateColumns(TableWrapper tw)
	{
		SQLQueryBuilder builder = (SQLQueryBuilder)_parent.getContext().get("builder");
		// Column usages that depend on the table's FROM object are keyed by column ID for lookup.
		SQLFragment[] fragments = builder.getDependentObjects(tw.getFromObject());
		Map<DBObjectID, ColumnUsage> cuMap = new HashMap<DBObjectID, ColumnUsage>();
		for (SQLFragment sf : fragments)
		{
			if (sf instanceof ColumnUsage)
				cuMap.put(((ColumnUsage)sf).getObjectID(), (ColumnUsage)sf);
		}
		// Only the first select item is checked: if its text is exactly "*", every column is
		// selected and no column usages are assigned.
		if (builder.getSQLQuery().getSelectObjects()[0].getExpression().getSQLText().equals("*"))
		{
			for (int i = 0; i < tw.getColumnCount(); i++)
				_vb.setColumnSelected(tw.getColumn(i), true);
		}
		else
		{
			ColumnUsage cu = null;
			ColumnWrapper cw = null;
			for (int i = 0; i < tw.getColumnCount(); i++)
			{
				cw = (ColumnWrapper)tw.getColumn(i);
				cu = cuMap.get(cw.getColumn().getID());
				// A column is selected only when a usage was found; a null usage clears any usage
				// the wrapper held before.
				_vb.setColumnSelected(cw, cu != null);
				cw.setColumnUsage(cu);
				if (cu != null)
					cuMap.remove(cw.getColumn().getID());
			}
		}
	}
}
