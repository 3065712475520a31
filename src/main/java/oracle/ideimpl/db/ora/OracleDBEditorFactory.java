package oracle.ideimpl.db.ora;

import java.awt.Dimension;

import oracle.ide.db.UIArb;
import oracle.ide.db.dialogs.BaseDBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.db.panels.DDLPanel;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.Navigable;
import oracle.javatools.db.ora.OracleDatabase;

/**
 * The editor factory of Oracle databases: creates and edits tables, views,
 * sequences, synonyms, triggers, packages, procedures, types and XML
 * schemas through their panel libraries. Every library gets the DDL page
 * as its default page.
 */
public class OracleDBEditorFactory
  extends BaseDBEditorFactory
{
  /** Size of the dialogs with one or two small pages. */
  public static final Dimension SMALL_DIALOG_SIZE = new Dimension(550, 450);

  /** Size of the dialogs with a larger page (triggers). */
  public static final Dimension MEDIUM_DIALOG_SIZE = new Dimension(700, 550);

  /** Size of the dialogs that only have the name/schema header. */
  public static final Dimension NO_PANELS_DIALOG_SIZE = new Dimension(450, 220);

  private static OracleDBEditorFactory s_registered;

  public OracleDBEditorFactory()
  {
    super();
    registerLibrary("TABLE", TablePanelLibrary.class);
    registerLibrary("VIEW", ViewPanelLibrary.class);
    registerLibrary("SEQUENCE", SequencePanelLibrary.class);
    registerLibrary("SYNONYM", SynonymPanelLibrary.class);
    registerLibrary("TRIGGER", TriggerPanelLibrary.class);
    registerLibrary("PACKAGE", PackagePanelLibrary.class);
    registerLibrary("PROCEDURE", ProcedurePanelLibrary.class);
    registerLibrary("TYPE", UserDefinedTypePanelLibrary.class);
    registerLibrary("XML SCHEMA", XMLSchemaPanelLibrary.class);
  }

  /**
   * Gives each library the DDL page as its default page: it is added after
   * the library's own pages and shown in the simple dialogs.
   */
  protected void initializeLibrary(PanelLibrary lib)
  {
    Navigable ddl = new Navigable(UIArb.getString(93), DDLPanel.class,
                                  null, null, null);
    lib.setDefaultPanels(new Navigable[] { ddl });
  }

  /**
   * Registers the factory for Oracle databases, once.
   */
  public static synchronized void register()
  {
    if (s_registered == null)
    {
      s_registered = new OracleDBEditorFactory();
      DBEditorFactoryRegistry.registerDBEditorFactory(OracleDatabase.class,
                                                      s_registered);
    }
  }
}
