/*
 * An abstract source of element children with a private constructor; getChildProvider returns null
 * for every connection.
 */
package oracle.dbtools.raptor.navigator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.ide.model.Element;

public abstract class ChildProvider {
  private static Map<String, Class> s_providers = new HashMap<String, Class>();

  public static ChildProvider getChildProvider(DatabaseConnection connection) {
    return null;
  }

  private ChildProvider() {
    super();
  }

  public abstract Iterator<Element> getChildren();
}
