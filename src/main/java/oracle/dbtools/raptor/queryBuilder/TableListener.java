/*
 * Listens to the view builder's table, relationship and property-change events and keeps the query
 * builder's SQL in sync with the diagram. Most events end with a call to _builderUI.updateSQL.
 * Events that change the selected tables, columns or relationships also set a dirty flag, which
 * the UI reads through isDirty and clears through setDirty. While the UI's _updating flag is set,
 * tableAdded, propertyChange and relationshipAdding return at once, so changes made during an
 * update are not handled again.
 */
package oracle.dbtools.raptor.queryBuilder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.viewBuilder.VBRelationshipListener;
import oracle.bali.dbUI.viewBuilder.VBTableListener;
import oracle.bali.dbUI.viewBuilder.ViewBuilderEvent;
import oracle.bali.ewt.event.Cancelable;
import oracle.dbtools.raptor.queryBuilder.model.TableWrapper;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryException;

class TableListener implements VBTableListener, PropertyChangeListener, VBRelationshipListener 
{

  private final QueryBuilderUI _builderUI;
  public TableListener(QueryBuilderUI builderUI) 
  {
    _builderUI = builderUI;
  }

  public void tableAdding(ViewBuilderEvent event) 
  {
  }

  public void tableAdded(ViewBuilderEvent event) 
  {
    if(_builderUI._updating) 
      return;
    // Builds a FROM object for the new table's relation and stores its RelationUsage on the node,
    // so the node is linked to that usage in the builder's query model.
    TableWrapper node = (TableWrapper)event.getTable(); 
    FromObject[] list = null;
    _builderUI.updateSQL();    
    SQLQueryBuilder builder = _builderUI.getSQLQueryBuilder();
    try 
    {            
      FromObject fromObject = builder.constructFromObject(node.getRelation(), false, false, null);
      list = fromObject.getFromObjects();
      // Only the first FROM object is inspected, and its usage is stored only when its expression
      // is a RelationUsage.
      FromObject f =  list[0]; 
      if (f.getExpression() instanceof RelationUsage)      
      {
        RelationUsage tu = (RelationUsage)f.getExpression();
        node.setRelationUsage(tu);
      }    
      _dirty = true;
    } 
    catch (SQLQueryException e) 
    {
      e.printStackTrace();
    }
      
    _builderUI.updateSQL();
  }

  public void tableRemoving(ViewBuilderEvent event) 
  {
    _builderUI.updateSQL();
  }

  public void tableRemoved(ViewBuilderEvent event) 
  {
    _dirty = true;
    _builderUI.updateSQL();
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    if(_builderUI._updating) 
      return;
      
    String _name = e.getPropertyName();
    // Only column-selection and relationship-inclusion changes mark the query dirty, but the SQL
    // is refreshed for every property change.
    if("selectedColumns".equals(_name) || e.getPropertyName().equals("includedRelationships")) 
    {    
      _dirty = true;
    }

    _builderUI.updateSQL();
  }

  public void relationshipAdding(ViewBuilderEvent event) 
  {
     if(_builderUI._updating) 
      return;
     
     // if a table has a relationship to itself, we don't want it
     Relationship rel = event.getRelationship();
     Table t1 = rel.getColumn(0).getTable();
     Table t2 = rel.getReferencedColumn(0).getTable();
     // Cancels a relationship whose first column pair joins a table to itself, so self-joins
     // cannot be added from the diagram.
     if(t1.equals(t2))
       ((Cancelable)event).cancel();
  }

  public void relationshipAdded(ViewBuilderEvent event) 
  {
    System.out.println("Added:"+event.getRelationship().toString());    
    _dirty = true;  
	  _builderUI.updateSQL();
  }

  public void relationshipRemoving(ViewBuilderEvent event) 
  {
    System.out.println("Removed:"+event.getRelationship().toString());    
	  _builderUI.updateSQL();
  }

  public void relationshipRemoved(ViewBuilderEvent event) 
  {
	  _builderUI.updateSQL();
  }

  public boolean isDirty() 
  {
    return _dirty;
  }

  public void setDirty(boolean dirty) 
  {
    _dirty = dirty;
  }    

  private boolean _dirty = false;
}
