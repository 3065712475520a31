/*
 * Wizard panel where the user picks tables, views, columns and FK paths from a source tree and
 * shuttles them into the query's SELECT list. init takes the SQLQueryBuilder from the traversable
 * context, or builds one from the edited object and stores it back. It then hands the builder to
 * the QueryTargetPicker and loads the query; without a builder, the shuttle is replaced by a
 * message. commit writes the picker's select list into the query, attaches the query to the edited
 * object, prunes unused FROM objects the picker created and syncs view columns.
 */
package oracle.ide.db.panels.sql;

import java.awt.BorderLayout;

import oracle.bali.ewt.shuttle.ItemPicker;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.DBObjectSourcePicker;
import oracle.ide.db.panels.SelectDBObjectsPanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.View;
import oracle.javatools.db.sql.AbstractSQLQuery;
import oracle.javatools.db.sql.AliasInUseException;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SQLQueryOwner;

public class QuickPickObjectsPanel extends SelectDBObjectsPanel
{
  /** Settings key for the list of DBObject types this panel shows. */
  public static final String SETTINGS_KEY_DB = "QuickPickObjectsPanel_DB";
  /**
   * Settings key used for providers that are not a Database; getSettingsKey picks between the two
   * keys.
   */
  public static final String SETTINGS_KEY_OTHER = "QuickPickObjectsPanel";

  private String[] m_types;
  private QueryTargetPicker m_toPick = new QueryTargetPicker();
  private QuickPickSourcePicker m_fromPick;
  private boolean m_init;
  private SQLQueryBuilder m_builder;
  private String m_parseMessage;
  /**
   * True while the message replaces the shuttle, so a later init with a builder knows to rebuild
   * the layout.
   */
  private boolean m_nondecl;
  private SchemaObject m_sObj;
  /**
   * Returned by canAlwaysNext.
   */
  private boolean m_canAlwaysNext = true;


  public QuickPickObjectsPanel()
  {
    super();
    m_shuttle.setButtonsShown(13);
  }

  public QuickPickObjectsPanel(boolean canAlwaysNext){
	  this();
	  m_canAlwaysNext = canAlwaysNext;
  }
  
  protected ItemPicker getToPicker()
  {
    return m_toPick;
  }

  
  protected DBObjectSourcePicker getFromPicker()
  {
    // Created on the first call, and the edited view is passed only here. If m_sObj is not yet set
    // when the picker is first created, the view is never hidden.
    if (m_fromPick == null){
      m_fromPick = new QuickPickSourcePicker(getProvider(), true, false);
      if (m_sObj instanceof View){
        m_fromPick.setView((View)m_sObj);
      }
    }
    return m_fromPick;
  }


  /** The setting to remember the types to display in the FROM picker. */
  protected String getSettingsKey()
  {
    return (getProvider() instanceof Database ? SETTINGS_KEY_DB : SETTINGS_KEY_OTHER);
  }


  /** The types this panel will populate the FROM picker with. */ 
  protected String[] getAvailableTypes()
  {
    // Fixed to TABLE and VIEW on the first call.
    if (m_types == null)
      m_types = new String[]{"TABLE", "VIEW"};
    return m_types;
  }


  /** Finish initializing component hierarchy. */
  public void init(boolean init, TraversableContext context)
  {
    Object data = context.get("NewObject");
    // Data that is not a SchemaObject gives null, and the schema is then taken from the context
    // instead.
    m_sObj = data instanceof SchemaObject ? (SchemaObject)data : null;
    m_builder = (SQLQueryBuilder)context.get("SQLQueryBuilder");
    Schema context_schema = (m_sObj != null) ? m_sObj.getSchema() : 
      (Schema)context.get("Schema");
    super.init(init, context);
    if (m_builder == null){
      SQLQuery query = null;
      if (data instanceof SQLQueryOwner){
        query = ((SQLQueryOwner)data).getSQLQuery();
      } else if (data instanceof SQLQuery){
        query = (SQLQuery)data;
      }
      try { 
        // A parse failure leaves the builder null and keeps the exception message.
        m_builder = SQLQueryBuilderFactory.createBuilder(getProvider(), context_schema, query);
      } catch (SQLQueryException e){
        m_parseMessage = e.getMessage();
      }
      // Stored so that later panels share the same builder; a null builder stores null.
      context.put("SQLQueryBuilder", m_builder);
    }
    if (m_builder  == null){
      m_toPick.clear();
      m_shuttle.setEnabled(false);
      removeAll();
      setLayout(new BorderLayout());
      add(new JWrappedLabel(UIArb.getString(219)), 
          BorderLayout.NORTH);
      m_nondecl = true;
    } else {
      // Restores the shuttle layout only after the message layout was shown.
      if (m_nondecl){
        removeAll();
        layoutComponents();
        m_nondecl = false;
      }
      m_shuttle.setEnabled(true);
      // setQueryBuilder clears the list and loadQuery refills it, so re-entering the panel reloads
      // from the builder's current query.
      m_toPick.setQueryBuilder(m_builder);
      m_toPick.loadQuery();
    }
  }


  public void commit(TraversableContext context) throws TraversalException
  {
    if (m_builder != null){
      AbstractSQLQuery query = (AbstractSQLQuery)m_builder.getSQLQuery();
      // Written first so that the query's SELECT list matches the picker's contents and order
      // before unused FROMs are pruned and view columns synced.
      query.setSelectObjects(m_toPick.getSelectList());
      Object data = context.get("NewObject");
      if (data instanceof SQLQueryOwner){
        //no effect if they were the same query anyways
        if (((SQLQueryOwner)data).getSQLQuery() != query)
          ((SQLQueryOwner)data).setSQLQuery(query);
      } else if (data instanceof SQLQuery){
        // When the builder works on a different query instance, that instance replaces NewObject
        // in the context.
        if (data != query)
          context.put("NewObject", query);
      }
      m_toPick.removeNewEmptyFroms();
      try {
        m_builder.syncViewColumns();
      } catch (AliasInUseException e){
        // An alias conflict surfaces as a TraversalException carrying the same message.
        throw new TraversalException(e.getMessage());
      }
    }
  }


  protected boolean canFinish()
  {
    return true;
  }
  
  protected boolean canAlwaysNext(){
	  return m_canAlwaysNext;
  }

}
