/*
 * Keeps the SELECT list of a query being built as a reorderable list of SelectObjects and applies
 * each change to the shared SQLQueryBuilder. setQueryBuilder must come before loadQuery, which
 * fills the list from the builder's query. Dropped relations and columns go through
 * addSelectedItems, which uses findOrCreateFromPath to turn the dropped object's tree path into
 * FROM objects and FK joins, then appends new selects. The picker tracks the paths, the FROM
 * objects it created and the selects it added. Removing only new selects therefore needs no
 * confirmation, and removeNewEmptyFroms can later drop created FROM objects that nothing depends
 * on.
 */
package oracle.ide.db.panels.sql;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ToolTipManager;

import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.ide.Ide;
import oracle.ide.db.DBObjectTransferable;
import oracle.ide.db.UIArb;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Relation;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.JoinObject;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SelectObject;
import oracle.javatools.dialogs.ExceptionDialog;

public final class QueryTargetPicker extends ReorderableListPicker
{

  /**
   * Help id passed to the removal confirmation dialog; it is null here.
   */
  public static final String REMOVE_HELP_ID = null;
  
  private SQLQueryBuilder m_builder;
  /**
   * Cache from a path prefix (a list of DBObjects, matched by List equality) to the FromObject
   * built for it. Dropping another item under the same prefix reuses that FROM entry and its join
   * instead of building them again.
   */
  private Map/*List(DBObject),FromObject*/ m_paths = new HashMap();
  /**
   * Selects added through this picker since the last loadQuery; removing only these skips the
   * confirmation dialog.
   */
  private Collection m_newToMe = new ArrayList();
  /**
   * FromObjects created by this picker since the last loadQuery; canRemove only ever prunes these.
   */
  private Collection m_newFroms = new HashSet();


  public QueryTargetPicker()
  {
    this(new JList());
  }


  public QueryTargetPicker(JList list)
  {
    super(list);
    // Without this registration the JList shows no per-item tooltips.
    ToolTipManager.sharedInstance().registerComponent(list);
  }


  /** Attempt to load the specified query builder, clearing anything first. */
  public void setQueryBuilder(SQLQueryBuilder m_builder)
  {
    // clear goes through the superclass removal, so old items leave the list without a
    // confirmation and without touching any builder.
    clear();
    this.m_builder = m_builder;
  }


  /** Get the query builder; may be null. */
  public SQLQueryBuilder getQueryBuilder()
  {
    return m_builder;
  }

  
  /** Load the current query. */
  public void loadQuery()
  {
    DefaultListModel model = (DefaultListModel)getList().getModel();
    model.removeAllElements();
    // Reset so that everything loaded from the query counts as pre-existing, and removing it asks
    // for confirmation.
    m_newToMe.clear();
    m_newFroms.clear();

    // Needs a builder from setQueryBuilder first.
    SQLQuery query = (SQLQuery)m_builder.getSQLQuery();
    SelectObject[] selects = query.getSelectObjects();
    for (int i = 0; i < selects.length; i++)
      model.addElement(selects[i]);
  }


  /** Create or load the path; may return null if path is empty or
    * creating the FromObject throws an exception.
    */
  private FromObject findOrCreateFromPath(List path)
  {
    // Holds the FromObject for the relation at the end of the path; it stays null for a null or
    // empty path.
    FromObject last = null;
    if (path != null && path.size() > 0){
      // A whole path seen before returns its cached FromObject and builds nothing.
      if (m_paths.containsKey(path)){
        last = (FromObject)m_paths.get(path);
      } else {
        //iterate backwards to get FKConstraint, then Relation to create join
        path = new ArrayList(path);
        try {
          FromObject currLeft = null;
          DBObject obj;
          // Walks backward: the last relation becomes the left side, and each FK before it joins
          // the relation in front of it. Example: [RelA, FK1, RelB] creates B, cached under all
          // three elements. At FK1 it finds or creates A under [RelA] and joins with A as right
          // and B as left, then returns B.
          for (int i = path.size() - 1; i >= 0; i--){
            obj = (DBObject)path.get(i);
            if (obj instanceof Relation){
              last = (FromObject)m_builder.constructFromObject((Relation)obj, false,
                                                               false, null).getObject();
              currLeft = last;
              // The key is a copy because path is shortened below, and a key changed after
              // insertion could no longer be found.
              m_paths.put(new ArrayList(path), last);
              m_newFroms.add(last);
              // Dropping the relation leaves the prefix that keys the next cache lookup.
              path.remove(i);
            } else if (obj instanceof FKConstraint){
              // The FK and the relation before it are both consumed here. The extra i-- moves to
              // that relation, and the loop's own decrement then steps past it.
              path.remove(i);
              i--;
              Relation rightRel = (Relation)path.get(i);
              FromObject rightFrom = null;
              boolean existing = false;
              // Looks up the prefix ending at this relation, so a prefix built by an earlier drop
              // is joined to rather than duplicated.
              if (m_paths.containsKey(path)){
                rightFrom = (FromObject)m_paths.get(path);
                existing = true;
              } else {
                rightFrom = (FromObject)m_builder.constructFromObject(rightRel, false,
                                                                      false, null).getObject();
                m_paths.put(new ArrayList(path), rightFrom);
                m_newFroms.add(rightFrom);
              }
              path.remove(i);
              // When the left side is already a join, the FK join is built against that join's
              // left expression.
              if (currLeft.getExpression() instanceof JoinObject){
                //Need to make left table name available 
                currLeft = ((JoinObject)currLeft.getExpression()).getLeftExpression();
              }
              m_builder.constructFKJoin((FKConstraint)obj, rightFrom, currLeft);
              // The FromObject two levels above rightFrom, where the join construction placed it,
              // becomes the left side for any FK further back.
              currLeft = (FromObject)rightFrom.getParent().getParent();
              // Once a join reaches an existing prefix, the rest of the path is already built, so
              // the walk stops.
              if (existing){
                //already have the path
                break;
              }
            }
          }
        } catch (SQLQueryException e) {
          // After the dialog, whatever was built so far is returned, which may be null.
          ExceptionDialog.showExceptionDialog(getComponent(), e);
        }
      }
    }
    return last;
  }


  /** Get the confirmed Select list after it has been loaded or modified. */
  public SelectObject[] getSelectList()
  {
    // The model's order, including any user reordering, becomes the SELECT order that commit
    // writes into the query.
    DefaultListModel model = (DefaultListModel)getList().getModel();
    SelectObject[] selects = new SelectObject[model.getSize()];
    for (int i = 0; i < selects.length; i++)
      selects[i] = (SelectObject)model.get(i);
    return selects;
  }


  /** Add objects, returning true if results should be added to the list. */
  public boolean addSelectedItems(Transferable[] allDraggable)
  {
    // Nothing is added until a builder has been set.
    for (int i = 0; i < allDraggable.length && m_builder != null; i++)
    {
      if (allDraggable[i] instanceof DBObjectTransferable){
        DBObject obj = ((DBObjectTransferable)allDraggable[i]).getDBObject();
        DBObject[] path = ((DBObjectTransferable)allDraggable[i]).getPath();
        if (obj instanceof Relation || 
            obj instanceof Column){
          //both create a Select; relation needs alias fix-up to get all columns
          //if Relation selected, add FromObjects so Select if fixed-up
          //if Column, add FromObjectsthat contribute
          List pathL = new ArrayList(Arrays.asList(path));
          try {
            if (obj instanceof Relation){
              // A null from (empty path or failed construction) skips only this item.
              FromObject from = findOrCreateFromPath(pathL);
              if (from == null){
                continue;
              }
              // The from is added only when the builder's FROM of that name is a different
              // instance, so a cached from already in the query is not added twice.
              if (m_builder.getFromObject(from.getName()) != from){
                m_builder.addFromObject(from);
                m_newFroms.add(from);
              }
              Column[] cols = ((Relation)obj).getColumns();
              SelectObject[] selects =
                m_builder.constructSelectObjects(cols, new FromObject[]{from}).getSelectObjects();
              for (int s = 0; s < selects.length; s++){
                // Each generated select gets a temporary ID before it enters the list.
                DBObjectID id = TemporaryObjectID.createID(selects[s]);
                selects[s].setID(id);
                ((DefaultListModel)getList().getModel()).addElement(selects[s]);
                m_newToMe.add(selects[s]);
              }
            } else if (obj instanceof Column){
              // Removes the first element equal to the column, so the remaining path ends at the
              // column's relation.
              pathL.remove(obj);
              // When the path held only the column, the select is built with a null from.
              FromObject from = findOrCreateFromPath(pathL); //could be null
              SelectObject select = (SelectObject)m_builder.constructSelectObject((Column)obj, from).getObject();
              select.setID(TemporaryObjectID.createID(select));
              ((DefaultListModel)getList().getModel()).addElement(select);
              m_newToMe.add(select);
            }
          } catch (SQLQueryException e){
            // The failing item is skipped after the dialog, and the loop continues.
            ExceptionDialog.showExceptionDialog(getComponent(), e);
          }
        } else if (obj instanceof FKConstraint){
          //can't do anything with these
        }
      }
    }
    return true;
  }


  /** This picker produces DBObject transferables from all objects added. */
  protected Transferable createTransferable(Object component)
  {
    // Only selects over a plain column usage map back to their column. A failed resolveID, and
    // every other item, yields a transferable with a null object.
    if (component instanceof SelectObject)
    {
      SelectObject sel = (SelectObject)component;
      SQLFragment f = sel.getExpression();
      if (f instanceof ColumnUsage)
      {
        DBObjectID id = ((ColumnUsage)f).getObjectID();
        try
          { return new DBObjectTransferable(id.resolveID()); }
        catch(DBException err)
          { err.printStackTrace(); }
      }
    }
    return new DBObjectTransferable(null);
  }


  /** Remove all items in this picker. */
  public void removeAllSelectableItems()
  {
    // Selects every row and then delegates, so the same confirmation and builder updates apply as
    // for a manual selection.
    getList().setSelectionInterval(0, getList().getModel().getSize() - 1);
    removeSelectedItems();
  }


  /** Removes the selected items in this picker. */
  public void removeSelectedItems()
  {
    ListModel model = getList().getModel();
    if (!(model instanceof DefaultListModel))
      return;

    DefaultListModel defModel = (DefaultListModel)model;
    Object[] selected = getList().getSelectedValues();
    // An empty selection leaves this true, and nothing is removed.
    boolean canRemoveWithoutConfirm = true;
    for (int i = 0; i < selected.length; i++){
      // One selected item loaded from the query, rather than added here, is enough to require
      // confirmation.
      if (!m_newToMe.contains(selected[i])){
        canRemoveWithoutConfirm = false;
        break;
      }
    }
    if (!canRemoveWithoutConfirm){
      canRemoveWithoutConfirm =
        MessageDialog.confirm(Ide.getMainWindow(),
                              UIArb.getString(182), 
                              UIArb.getString(183),
                              REMOVE_HELP_ID, true);
    }
    if (canRemoveWithoutConfirm){
      for (int i = 0; i < selected.length; i++){
        // Only SelectObjects are removed, from both the builder and the list.
        if (selected[i] instanceof SelectObject){
          m_builder.removeSelectObject((SelectObject)selected[i]);
          defModel.removeElement(selected[i]);
        }
      }
    }
  }


  /**
   * Empties the list through the superclass, bypassing this class's override. No confirmation is
   * shown, the builder is unchanged, and the tracking collections and path cache keep their
   * contents.
   */
  void clear()
  {
    super.removeAllSelectableItems();
  }


  /** Remove any FromObjects added via this picker that aren't depended on. */
  void removeNewEmptyFroms()
  {
    // Checks each top-level FROM object of the builder's query.
    FromObject[] all = m_builder.getSQLQuery().getFromObjects();
    for (int i = 0; i < all.length; i++){
      if (canRemove(all[i])){
        m_builder.removeFromObject(all[i]);
        // Drops the cache entry holding this exact FromObject. The break right after the removal
        // stops iterating a HashMap changed outside its iterator, which would throw
        // ConcurrentModificationException.
        Iterator it = m_paths.entrySet().iterator();
        while (it.hasNext()){
          Map.Entry entry = (Map.Entry)it.next();
          if (entry.getValue() == all[i]){
            m_paths.remove(entry.getKey());
            break;
          }
        }
      }
    }
  }


  /**
   * A join is removable only when both sides are. A plain FROM is removable only when this picker
   * created it and the builder lists no non-null dependent objects. Example: a join of new A with
   * pre-existing B is kept, because B is not in m_newFroms.
   */
  private boolean canRemove(FromObject from)
  {
    boolean remove = true;
    SQLFragment frag = from.getExpression();
    if (frag instanceof JoinObject){
      if (!canRemove(((JoinObject)frag).getLeftExpression())){
        remove = false;
      } else if (!canRemove(((JoinObject)frag).getRightExpression())){
        remove = false;
      }
    } else {
      if (m_newFroms.contains(from)){
        Collection dependent = Arrays.asList(m_builder.getDependentObjects(from));
        remove = !ModelUtil.hasNonNullElement(dependent);
      } else {
        remove = false;
      }
    }
    return remove;
  }

}
