/*
 * Holds the help ID strings that the database editor panel libraries attach to their panels,
 * either through addPanel or through setHelpID on a main tabbed panel. The constants are grouped
 * by object type. For example, TablePanelLibrary passes one ID for each table page it registers,
 * and PackagePanelLibrary sets PACKAGE_CREATE on its single tabbed panel.
 */
package oracle.ideimpl.db.ora;

/**
 * Help IDs of the Oracle database object editor panels.
 */
public final class OracleHelpIDs
{

  /** 
   * panel containing the generated DDL text 
   */ 
  public final static String DDL_PANEL = "f1_dbddlpanel_html";
  
  
  /* Table part */
  public final static String TABLE_SIMPLE_CREATE = "f1_createsimpletable_html";
  /**
   * IDs for the individual table editor pages. TablePanelLibrary pairs each of them with the panel
   * class of the same name in initPanels.
   */
  public final static String TABLE_TABLE_INFO = "f1_bdbwcreatetabletablename_html";
  public final static String TABLE_COLUMN = "f1_bdbwcreatetablecolumns_html";
  public final static String TABLE_PK = "f1_bdbwcreateprimarykey_html";
  public final static String TABLE_UK = "f1_bdbwcreatetableuniqueconstraints_html";
  public final static String TABLE_FK = "f1_bdbwcreatetableforeignkey_html";
  public final static String TABLE_CHECK = "f1_bdbwcreatetablecheckconstraints_html";
  public final static String TABLE_INDEX = "f1_bdbwcreatetableindexes_html";
  public final static String TABLE_ORA_STORAGE = "f1_bdbwcreatetablestorageoptions_html";
  public final static String TABLE_EXT_TABLE = "f1_bdbwcreatetableexternaloptions_html";
  public final static String TABLE_IOT = "f1_bdbwcreatetableiotoptions_html";
  public final static String TABLE_PARTITION = "f1_bdbwcreatetablepartitionoptions_html";
  /**
   * TablePanelLibrary registers PartitionDefinitionPanel twice. This ID goes with the instance
   * built without extra arguments, and the next ID goes with the one built with a boolean true
   * argument.
   */
  public final static String TABLE_PARTITION_DEF = "f1_bdbwcreatetablepartitiondefinitions_html";
  public final static String TABLE_SUBPARTITION_TEMP = "f1_bdbwcreatetablesubpartitiontemplates_html";
  public final static String TABLE_FINISH = "f1_bdbwcreatetablefinish_html";
  public final static String TABLE_LOB_PARAMS = "f1_bdbwcreatetablelobparams_html";
  /**
   * Attached to ColumnSequencePanel, which getTitles in TablePanelLibrary hides when editing
   * against a Database provider.
   */
  public final static String TABLE_COL_SEQ = "f1_bdbwcreatetablecolseq_html";
  

  /* Miscellaneous Types */
  public final static String VIEW_VIEW_INFO = "f1_dbviewwizardviewinfo_html";
  /**
   * SynonymPanelLibrary uses this ID for SynonymPanel and SequencePanelLibrary uses the next one
   * for SequencePanel; each of those editors registers only that one page.
   */
  public final static String SYNONYM_INFO = "f1_dbnewsynonymwizardsynonyminfo_html";
  public final static String SEQUENCE_INFO = "f1_dbnewsequencewizardsequenceinfo_html";

  /* Index part */
  public final static String INDEX_INFO = "f1_bdbwcreateindexindexname_html";

  /* Procedure / Function / Package part */
  public final static String PLSQL_PARAMETERS = "f1_dbcreatesubprogram_html";

  /* User Defined Type part */
  public final static String UDT_CREATE = "f1_dbcreateudt_html";
  
  /* Package part */
  public final static String PACKAGE_CREATE = "f1_dbcreatepackage_html";

  /* Trigger part */
  public final static String TRIGGER_CREATE = "f1_bdbdcreatetrigger_html";

  /* XmlSchema part*/
  public final static String XML_SCHEMA_CREATE = "f1_dbcreatexmlschemainfo_html";

  /* MVIEW part*/
  public final static String MVIEW_INFO = "f1_dbcreatemviewinfo_html";
  
  /* MVIEW LOG part */
  public final static String MVIEWLOG_INFO = "f1_dbcreatemviewloginfo_html";

  /* DBLINK part */
  public final static String DBLINK_INFO = "f1_dbcreatedblinkinfo_html";
  
  private OracleHelpIDs()
  {
    // constants only, not instantiable
  }
}
