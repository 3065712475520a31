/*
 * Configures the table editor. initPanels registers every possible table page once, and getTitles
 * then chooses which of those pages to list, based on the table type, the provider and whether the
 * table is being created or edited. The pages are linked by their UIArb title strings: getTitles,
 * getSimpleTitles and getStartPage return the same strings that initPanels passes to addPanel.
 * getVerifiers fills the same map keys with creation verifiers or edit verifiers depending on the
 * mode.
 */
package oracle.ideimpl.db.ora;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.db.UIArb;
import oracle.ide.db.controls.CommentEditor;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.panels.table.CheckConstraintsPanel;
import oracle.ide.db.panels.table.ColumnInfoPanel;
import oracle.ide.db.panels.table.ColumnSequencePanel;
import oracle.ide.db.panels.table.ExternalTablePropPanel;
import oracle.ide.db.panels.table.FKConstraintsPanel;
import oracle.ide.db.panels.table.IOTInfoPanel;
import oracle.ide.db.panels.table.IndexPanel;
import oracle.ide.db.panels.table.LobDescriptorPanel;
import oracle.ide.db.panels.table.PKConstraintPanel;
import oracle.ide.db.panels.table.PartitionDefinitionPanel;
import oracle.ide.db.panels.table.PartitioningPanel;
import oracle.ide.db.panels.table.SimpleCreateTablePanel;
import oracle.ide.db.panels.table.StorageInfoPanel;
import oracle.ide.db.panels.table.TableInfoPanel;
import oracle.ide.db.panels.table.UniqueConstraintsPanel;
import oracle.ide.db.verifiers.table.AbstractIndexInfoVerifier;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ideimpl.db.ora.verifiers.table.CreationColumnInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.CreationConstraintsInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.CreationStorageInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.CreationTableInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.EditColumnInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.EditConstraintInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.EditIndexInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.EditStorageInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.EditTableInfoVerifier;
import oracle.ideimpl.db.ora.verifiers.table.LobDescriptorInfoVerifier;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.ora.OracleDatabase;

public class TablePanelLibrary extends PanelLibrary
{

  public TablePanelLibrary()
  {
    // Passes null tags; the protected constructor lets subclasses pass their own tags instead.
    this(null);
  }
  protected TablePanelLibrary(Map<String, String> tags)
  {
    super("TABLE", tags);

    // initPanels is called from the superclass constructor. A subclass override therefore runs
    // before that subclass's own field initializers have been applied.
    initPanels();    
  }
  
  /**
   * By default, <code>TableInfoPanel</code> is used as a header.
   */
  public Class <? extends Traversable>getHeader() {
    return TableInfoPanel.class; 
  }
  
  /**
   * Adds the table editor panels. Subclasses may override this to
   * add the panels some other way.
   */
  protected void initPanels() {
    // Every page that any table type might need is registered here; getTitles later filters them
    // per table.
    addPanel(UIArb.getString(420), SimpleCreateTablePanel.class,
             OracleHelpIDs.TABLE_SIMPLE_CREATE);
    addPanel(UIArb.getString(34), CommentEditor.class, 
             OracleHelpIDs.TABLE_TABLE_INFO);
    addPanel(UIArb.getString(429), ColumnInfoPanel.class, 
             OracleHelpIDs.TABLE_COLUMN);
    addPanel(UIArb.getString(707), ColumnSequencePanel.class, 
             OracleHelpIDs.TABLE_COL_SEQ);
    addPanel(UIArb.getString(503), PKConstraintPanel.class, 
             OracleHelpIDs.TABLE_PK);
    addPanel(UIArb.getString(504), UniqueConstraintsPanel.class, 
             OracleHelpIDs.TABLE_UK);
    addPanel(UIArb.getString(489), FKConstraintsPanel.class, 
             OracleHelpIDs.TABLE_FK);
    addPanel(UIArb.getString(486), CheckConstraintsPanel.class, 
             OracleHelpIDs.TABLE_CHECK);
    addPanel(UIArb.getString(253), IndexPanel.class, 
             OracleHelpIDs.TABLE_INDEX);
    addPanel(UIArb.getString(696), LobDescriptorPanel.class, 
             OracleHelpIDs.TABLE_LOB_PARAMS);
    addPanel(UIArb.getString(535), StorageInfoPanel.class, 
             OracleHelpIDs.TABLE_ORA_STORAGE);
    
    // The partitioning panel is kept so that the two partition definition pages can be attached
    // beneath it.
    Navigable partPanel = addPanel(UIArb.getString(337), 
                  PartitioningPanel.class, 
                  OracleHelpIDs.TABLE_PARTITION);
    
    // Uses the same panel class as the next page, but is constructed with a boolean argument of
    // true and uses the subpartition template help ID.
    Navigable panel = addPanel(UIArb.getString(350), 
                               PartitionDefinitionPanel.class, 
                               OracleHelpIDs.TABLE_SUBPARTITION_TEMP, 
                               new Class [] {Boolean.TYPE}, 
                               new Object[] {Boolean.TRUE});

    // Both definition panels become children of Partitioning, in the order templates and then
    // definitions, and each has also been added through addPanel.
    partPanel.addChildNavigable(panel);
    panel =   addPanel(UIArb.getString(349), 
                       PartitionDefinitionPanel.class, 
                               OracleHelpIDs.TABLE_PARTITION_DEF);
    partPanel.addChildNavigable(panel);
    
    addPanel(UIArb.getString(329), IOTInfoPanel.class, 
             OracleHelpIDs.TABLE_IOT);
    addPanel(UIArb.getString(316), ExternalTablePropPanel.class, 
             OracleHelpIDs.TABLE_EXT_TABLE);
  }

  protected List<String> getTitles(DBObject object, DBObjectProvider provider, boolean isEdit) {
    // A table with no TableType property is treated as NORMAL.
    Table.TableType type = (Table.TableType)object.getProperty("TableType",
                                                          Table.TableType.NORMAL);
    List<String> titles = new ArrayList<String>();
    
    // The columns page is listed for every table type, external tables included.
    titles.add(UIArb.getString(429));
    
    // External tables skip every constraint, index, storage and partitioning page. They get only
    // the columns page and the external table properties page.
    if (type != Table.TableType.EXTERNAL) {
      titles.add(UIArb.getString(503));
      titles.add(UIArb.getString(504));
      
      // Temporary tables of either kind lose the foreign key, storage, LOB and partitioning pages,
      // but keep primary keys, unique constraints, checks and indexes.
      boolean isTemp = (type == Table.TableType.SESSION_TEMP) ||
                       (type == Table.TableType.TRANSACTION_TEMP);
      if (!isTemp)
        titles.add(UIArb.getString(489));
      
      titles.add(UIArb.getString(486));
      titles.add(UIArb.getString(253));
      // The column sequence page is hidden only when editing through a Database provider. For
      // example, editing with an OracleDatabase omits it, while creating with that same provider
      // shows it.
      if (!isEdit || !(provider instanceof Database))
        titles.add(UIArb.getString(707));
      if (!isTemp) {
        titles.add(UIArb.getString(535));
        // The LOB page needs a non-null provider. It is shown when creating, when the provider is
        // not a Database, or when the edited table has no OracleTablePartitions property. This
        // means that editing a partitioned table in a Database skips it.
        if (provider != null && (!isEdit || !(provider instanceof Database) ||           // create
                                    object.getProperty("OracleTablePartitions") == null)) 
          titles.add(UIArb.getString(696));
        // Partitioning needs a provider that is either not a Database or an OracleDatabase whose
        // supportsPartitioning returns true. When editing through a Database, the table must also
        // already have OracleTablePartitions. For example, editing an unpartitioned table through
        // an OracleDatabase omits this page, but that same case shows the LOB page.
        if (provider != null && (!(provider instanceof Database) ||                     // create
                             ((provider instanceof OracleDatabase) && 
                              ((OracleDatabase)provider).supportsPartitioning())) &&
            (!isEdit || !(provider instanceof Database) ||                            //edit
             object.getProperty("OracleTablePartitions") != null))
          titles.add(UIArb.getString(337));
      }
      // This check sits outside the isTemp block, so it depends only on the table type being
      // INDEX_ORGANIZED.
      if (type == Table.TableType.INDEX_ORGANIZED) 
        titles.add(UIArb.getString(329));
      // The comment page, which initPanels registered with CommentEditor, is listed last for every
      // non-external table.
      titles.add(UIArb.getString(34));
    } else {
      // External table
      titles.add(UIArb.getString(316));
    }
        
    return titles;
  }

  /**
   * Returns the title list for the simple create flow, led by the SimpleCreateTablePanel page.
   */
  protected List<String> getSimpleTitles() {
    List<String> titles = new ArrayList<String>();

    titles.add(UIArb.getString(420));
    titles.add(UIArb.getString(93));
    
    return titles;
  }
  
  protected DBObject newDBObject(DBObject object)
  {
    // The object passed in is ignored, so every new table starts as an empty Table.
    return new Table();
  }
  
  protected Map<String, Class> getVerifiers(boolean isEdit)
  {
    Map<String, Class> verifiers = new HashMap<String, Class>();
    // Both branches fill the same six keys, and only the verifier classes differ;
    // LobDescriptorInfoVerifier is used in both modes.
    if (isEdit) {
      verifiers.put("SchemaObjectInfoVerifier", 
                 EditTableInfoVerifier.class);
      verifiers.put("ColumnInfoVerifier", 
                 EditColumnInfoVerifier.class);
      verifiers.put("ConstraintsInfoVerifier",
                 EditConstraintInfoVerifier.class);
      verifiers.put("IndexVerifier", 
                 EditIndexInfoVerifier.class);
      verifiers.put("StorageInfoVerifier", 
                 EditStorageInfoVerifier.class);
      verifiers.put("LobParamsVerifier", 
                 LobDescriptorInfoVerifier.class);

    } else {
      verifiers.put("SchemaObjectInfoVerifier", 
                 CreationTableInfoVerifier.class);
      verifiers.put("ColumnInfoVerifier", 
                 CreationColumnInfoVerifier.class);
      verifiers.put("ConstraintsInfoVerifier",
                 CreationConstraintsInfoVerifier.class);
      verifiers.put("IndexVerifier", 
                 AbstractIndexInfoVerifier.class);
      verifiers.put("StorageInfoVerifier", 
                 CreationStorageInfoVerifier.class);
      verifiers.put("LobParamsVerifier", 
                 LobDescriptorInfoVerifier.class);
    }

    return verifiers;
  }
  
  @Override
  public String getStartPage(DBObject object) 
  {
    // Maps a table sub-object to the page that edits it; for example, an FKConstraint opens on the
    // foreign keys page.
    String page = null;
    if (object instanceof Column) {
      page = UIArb.getString(429);
    } else if (object instanceof PKConstraint) {
      page = UIArb.getString(503);
    } else if (object instanceof UniqueConstraint) {
      page = UIArb.getString(504);
    } else if (object instanceof FKConstraint) {
      page = UIArb.getString(489);
    } else if (object instanceof CheckConstraint) {
      page = UIArb.getString(486);
    } else if (object instanceof Index) {
      page = UIArb.getString(253);
    }
    
    // Any other object, including a Table itself, gives null.
    return page;
  }

  public String getCreateText()
  {
    return UIArb.getString(39);
  }
  
  public String getCreateTitle()
  {
    return UIArb.getString(392);
  }
  
  public String getEditTitle()
  {
    return UIArb.getString(393);
  }

}
