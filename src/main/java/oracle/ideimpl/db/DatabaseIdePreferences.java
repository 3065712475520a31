package oracle.ideimpl.db;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * The preferences of the database dialogs (for example whether a create
 * dialog opens in its advanced form, or the search history of a text
 * area), kept in the user's preferences under one key.
 */
public final class DatabaseIdePreferences
  extends HashStructureAdapter
{
  private static final String DATA_KEY = "oracle.ideimpl.db.DatabaseIdePreferences";

  private DatabaseIdePreferences(HashStructure hash)
  {
    super(hash);
  }

  /**
   * @return the database preferences of the user
   */
  public static DatabaseIdePreferences getPreferences()
  {
    return getInstance(Preferences.getPreferences());
  }

  /**
   * @return the database preferences kept in the given storage
   */
  public static DatabaseIdePreferences getInstance(PropertyStorage storage)
  {
    return new DatabaseIdePreferences(findOrCreate(storage, DATA_KEY));
  }

  /**
   * @return the structure that holds the preference values
   */
  public HashStructure getProperties()
  {
    return _hash;
  }
}
