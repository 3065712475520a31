// Stand-in for Oracle javatools' Database: a provider over a live JDBC connection.
package oracle.javatools.db;

import java.sql.Connection;
import java.util.Collection;

public interface Database extends DBObjectProvider
{
  Connection getConnection();

  String getConnectionName();

  /** The kind of database, e.g. "Oracle Database". */
  String getDatabaseType();

  /** The user the connection logged in as. */
  String getUserName() throws DBException;

  String getIdentifierQuoteString();

  /** The object types the provider can read. */
  Collection<String> listObjectTypes();

  /** Whether the object exists (false when the dictionary cannot be read). */
  boolean exists(String type, String owner, String name);

  void addProviderListener(DBObjectProviderAdapter listener);

  void removeProviderListener(DBObjectProviderAdapter listener);

  /** Forgets the provider (its connection stays open). */
  void close();
}
