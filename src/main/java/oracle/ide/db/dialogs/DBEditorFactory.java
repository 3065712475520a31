package oracle.ide.db.dialogs;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

/**
 * A provider-specific component that knows how to create or edit items
 * within the provider's framework. As such, it should have knowledge of what
 * types of objects and operations the provider supports.
 */
public interface DBEditorFactory {
  /**
   * DBEditorFactoryRegistry.getCreateFactory returns the most recently registered matching factory
   * for which this is true. In BaseDBEditorFactory it is true exactly for registered library
   * types.
   */
  public boolean isCreateSupported(String type);

  /**
   * The type strings accepted by the type parameters of the other methods. In BaseDBEditorFactory
   * these are the keys of its library map, in no guaranteed order.
   */
  public String[] listSupportedTypes();

  /**
   * Returns the label used by the create action for the object type, e.g.
   * "Create Table..." for a table.
   * @param type One of the objects as defined by {@link #listSupportedTypes()}.
   * @return The label used by the create action for the object type.
   */
  public String getCreateLabel(String type);

  /**
   * Whether the current user has sufficient permissions within this factory's
   * provider for creating a particular object {@code type} within a particular
   * {@code schema}.
   * @param schema A schema in {@code prov}'s host system.
   * @param prov The DBObjectProvider interface. Used to query the provider for
   * privileges.
   * @param type An object type, as defined in {@link #listSupportedTypes()}.
   * @return Whether the current user has sufficient permissions within this
   * factory's provider for creating a particular object {@code type} in
   * {@code schema}.
   */
  public boolean canCreateDBObject(Schema schema, DBObjectProvider prov,
                                   String type);

  /**
   * Invokes a dialog for the creation of an object. Empty or default initial
   * values should avoid naming collisions. That is to say, when the dialog
   * is first shown it should start out valid.
   * @param schema A schema in {@code prov}'s host system.
   * @param prov The DBObjectProvider interface. Used to query the provider for
   * privileges, types and names.
   * @param type An object type, as defined in {@link #listSupportedTypes()}.
   * @return A SchemaObject.
   */
  public SchemaObject createDBObject(Schema schema, DBObjectProvider prov,
                                     String type);

  /**
   * Invokes a dialog for the creation of an object with an optional default
   * node. As with the complementary form of
   * {@code #createDBObject(Schema, DBObjectProvider, String)}, empty or default
   * initial values should avoid naming collisions. That is to say, when the
   * dialog is first shown it should start out valid.
   * 
   * @param schema A schema in {@code prov}'s host system.
   * @param prov The DBObjectProvider interface. Used to query the provider for
   * privileges, types and names.
   * @param type An object type, as defined in {@link #listSupportedTypes()}.
   * @param dflt An optional default node.
   * @param useDefaultName Whether to use a default name.
   * @return A SchemaObject. May be null
   */
  public DBObject createDBObject(Schema schema, DBObjectProvider prov,
                                 String type, DBObject dflt,
                                 boolean useDefaultName);

  /**
   * Invokes a dialog for the creation of an object.  As with the
   * complementary form of
   * {@code #createDBObject(Schema, DBObjectProvider, String)}, empty or
   * default initial values should avoid naming collisions. That is to say,
   * when the dialog is first shown it should start out valid.
   * @param newObject The object to be created.
   * @param prov The DBObjectProvider interface. Used to query the provider for
   * privileges, types and names.
   * @return Whether the dialog completed successfully.
   */
  public boolean createDBObject(DBObject newObject, DBObjectProvider prov);

  /**
   * Whether the current user has sufficient permissions within this factory's
   * provider for editing a particular object.
   * @param dbobj The node to check privileges to modify against.
   * @param prov The DBObjectProvider interface. Used to query the provider for
   * privileges, types and names.
   * @return Whether the user has edit privileges.
   */
  public boolean canEditDBObject(DBObject dbobj, DBObjectProvider prov);

  /**
   * Invokes a dialog for the editing of an object. As with
   * {@code #createDBObject}, empty or default initial values must avoid
   * naming collisions.
   * @param dbobj The object to be edited.
   * @param prov The DBObjectProvider interface. Used to query the provider for
   * privileges, types and names.
   * @return Whether there has been a recorded modification to {@code dbobj}.
   */
  public boolean editDBObject(DBObject dbobj, DBObjectProvider prov);

  /**
   * Invokes a dialog for the editing of an object. As with
   * {@code #createDBObject}, empty or default initial values must avoid
   * naming collisions.
   * @param dbobj The object to be edited.
   * @param prov The DBObjectProvider interface. Used to query the provider for
   * privileges, types and names.
   * @param dflt An optional default node.
   * @return Whether there has been a recorded modification to {@code dbobj}.
   */
  public boolean editDBObject(DBObject dbobj, DBObjectProvider prov,
                              DBObject dflt);

}
