package oracle.ide.db;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;

/**
 * This is a factory to create URLs from DB objects.  Helpers are registered to create the URLs.
 * <p>Note that a DBObjectProvider and a SchemaObject (which represent the same object) is required
 * to create the URL.
 */
public final class DBURLFactory {

  /**
   * Helper to do the URL creation work.
   */
  public interface Helper {
    /** Return true if the helper can create a URL from the provider */
    public boolean canCreateURL(DBObjectProvider dbc);
    /**
     * Return a url corresponding to the information provided.
     * @param newRef
     * @return url, or null if not supported.
     */
    public URL createURL(DBObjectProvider dbc, SchemaObject newRef, String key);
  };

  /**
   * Kept newest first, so the helper registered last is tried first.
   */
  private static List<Helper> s_helpers = new ArrayList<Helper>();
  private DBURLFactory() {}

  public static void registerHelper(Helper helper) {
    // Adding at the front lets a later registration override an earlier helper for the same
    // providers.
    s_helpers.add(0, helper);
  }

  public static URL getURL(DBObjectProvider dbc, SchemaObject ref) {
    return getURL(dbc, ref, null);
  }

  /**
   * Return the URL corresponding to dbc and ref and key.
   * @param dbc - the provider of ref
   * @param ref - the DBObject
   * @param key - may be null
   * @return URL, or null.
   */
  public static URL getURL(DBObjectProvider dbc, SchemaObject ref, String key) {
    // The first helper whose canCreateURL accepts dbc decides the result. Its createURL value is
    // returned even when null, and no later helper is tried.
    for (Iterator<Helper> it = s_helpers.iterator(); it.hasNext(); ) {
      Helper helper = it.next();

      // use a two stage process to determine if a URL can be built
      // can the Helper only handle certain types of DBObjectProviders?
      if (helper.canCreateURL(dbc)) {
        //  if the Helper can handle this type then go for it
        return helper.createURL(dbc, ref, key);
      }
    }

    // Reached when no helper accepts dbc, including when none is registered.
    return null;
  }
}
