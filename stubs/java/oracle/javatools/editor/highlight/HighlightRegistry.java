// Stand-in for javatools' HighlightRegistry: the highlight styles of an editor pane.
package oracle.javatools.editor.highlight;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class HighlightRegistry
{
  private final Map<String, HighlightStyle> _styles = new HashMap<String, HighlightStyle>();

  /**
   * The style of the name, made on first use. Type 1 paints whole lines; the
   * foreground colour underlines, the background colour fills.
   */
  public synchronized HighlightStyle createStyle(String name, String displayName, int type, Color foreground, Color background)
  {
    HighlightStyle style = _styles.get(name);
    if (style == null)
    {
      style = new HighlightStyle(name, type, foreground, background);
      _styles.put(name, style);
    }
    return style;
  }
}
