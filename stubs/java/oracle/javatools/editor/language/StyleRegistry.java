// Stand-in for javatools' StyleRegistry: the code editor's named text styles.
package oracle.javatools.editor.language;

import java.util.HashMap;
import java.util.Map;

public class StyleRegistry
{
  private final Map<String, BaseStyle> _styles = new HashMap<String, BaseStyle>();

  /** The style of the name, or null when none is registered. */
  public synchronized BaseStyle lookupStyle(String name)
  {
    return _styles.get(name);
  }

  /** Registers a style derived from the named parent style (which may be absent). */
  public synchronized BaseStyle createStyle(String name, String displayName, String parentName)
  {
    BaseStyle style = new BaseStyle(name, displayName, parentName != null ? _styles.get(parentName) : null);
    _styles.put(name, style);
    return style;
  }
}
