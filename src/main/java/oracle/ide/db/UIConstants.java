package oracle.ide.db;

/**
 * Keys of the entries that the database object dialogs keep in their
 * namespace (the TraversableContext shared by the panels of a create or
 * edit dialog). BaseDBEditorFactory fills the namespace, the panels and
 * verifiers read it.
 */
public interface UIConstants
{
  /** The DBObjectProvider the object is created in or read from. */
  public static final String PROVIDER_KEY = "DBObjectProvider";

  /** The object being created, or the copy of the object being edited. */
  public static final String NEW_OBJECT_KEY = "NewObject";

  /** The object being edited as it was read; absent when creating. */
  public static final String ORIGINAL_OBJECT_KEY = "OriginalObject";

  /** The child object (column, constraint, ...) the dialog opens on. */
  public static final String DEFAULT_CHILD_KEY = "DefaultChild";

  /** The schema of the object. */
  public static final String SCHEMA_KEY = "Schema";

  /** The schemas of the provider (Schema[]). */
  public static final String SCHEMA_LIST_KEY = "SchemaList";

  /** The PanelLibrary of the object type. */
  public static final String PANEL_LIBRARY_KEY = "PANEL_LIBRARY";

  /** Objects created together with the main object (SchemaObject[]). */
  public static final String NEW_SECONDARY_OBJECTS_KEY = "NewSecondaryDBObjects";

  /** The query builder shared by the SQL query panels. */
  public static final String SQL_QUERY_BUILDER_KEY = "SQLQueryBuilder";

  /** The provider objects are copied to, for target pickers. */
  public static final String TARGET_PROVIDER_KEY = "TargetDBObjectProvider";

  // Verifier keys
  public static final String SCHEMA_OBJECT_VERIFIER_KEY = "SchemaObjectInfoVerifier";
  public static final String COLUMN_VERIFIER_KEY = "ColumnInfoVerifier";
  public static final String CONSTRAINTS_VERIFIER_KEY = "ConstraintsInfoVerifier";
  public static final String INDEX_VERIFIER_KEY = "IndexVerifier";
  public static final String STORAGE_VERIFIER_KEY = "StorageInfoVerifier";
  public static final String LOB_PARAMS_VERIFIER_KEY = "LobParamsVerifier";
}
