// Stand-in for Oracle javatools' DBObjectProvider: reads, names, checks, creates and updates database objects.
package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataType;

public interface DBObjectProvider
{
  Schema getDefaultSchema() throws DBException;

  /** The schema of that name, or null if it does not exist. */
  Schema getSchema(String name) throws DBException;

  Schema[] listSchemas() throws DBException;

  /** The object, fully read, or null if there is none. */
  SchemaObject getObject(String type, Schema schema, String name) throws DBException;

  /** The names of the objects of a type in a schema. */
  String[] listObjects(String type, Schema schema) throws DBException;

  SchemaObject[] listObjects(String[] types, Schema schema) throws DBException;

  /** The objects whose names match the filter (a LIKE pattern, or a prefix). */
  SchemaObject[] listObjects(String[] types, Schema schema, String filter) throws DBException;

  /** The name, or a numbered variant of it, that no object of that type in parent uses. */
  String getUniqueName(String type, DBObject parent, String name);

  boolean isValidName(String type, String name);

  void validateName(String type, String name) throws InvalidNameException;

  void validateUniqueName(String type, Schema schema, String name) throws NameInUseException;

  void validateObject(DBObject object) throws ValidationException;

  void validateObject(DBObject original, DBObject modified) throws ValidationException;

  /** Checks only the owned objects of childType (COLUMN, CONSTRAINT, INDEX) of a modified object. */
  void validateObject(DBObject original, DBObject modified, String childType) throws ValidationException;

  /** The name as the user writes it (quoted when needed). */
  String getExternalName(String internalName);

  /** The name of an object of that type as the user writes it. */
  String getExternalName(String internalName, String type);

  /** The name as the database stores it. */
  String getInternalName(String externalName);

  String getInternalName(String externalName, String type);

  String quoteIdentifier(String name, boolean always) throws DBException;

  /** Whether the user may CREATE or MODIFY objects of that type in that schema. */
  boolean hasPriviledge(String type, Schema schema, String privilege);

  DataType getDataType(String name);

  DataType[] listSupportedDataTypes();

  void createSchema(Schema schema, boolean replace) throws DBException;

  void createObject(SchemaObject object, boolean replace) throws DBException;

  void createObjects(SchemaObject[] objects, boolean replace) throws DBException;

  /** Changes the database so original becomes modified. */
  void updateObject(SchemaObject original, SchemaObject modified) throws DBException;

  /** Applies pairs {original, modified} (original null: create) as found by the DiffEngine. */
  void updateObjects(SchemaObject[][] changes, boolean replace) throws DBException;
}
