// Stand-in for the Oracle IDE's IconOverlayTracker: works out which overlay each tree element gets and has the trees repainted.
package oracle.ide.explorer;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.ide.model.Element;

public abstract class IconOverlayTracker
{
  private static final List<IconOverlayTracker> s_trackers = new ArrayList<IconOverlayTracker>();

  private final String _typeId;
  private final IconOverlayCache _cache;
  private final int _batchSize;

  protected IconOverlayTracker(String typeId, IconOverlayCache cache, int batchSize)
  {
    _typeId = typeId;
    _cache = cache;
    _batchSize = batchSize;
    synchronized (s_trackers)
    {
      s_trackers.add(this);
    }
  }

  /** Whether the element gets overlays from this tracker. */
  protected abstract boolean isControlled(Element element);

  /** One overlay (or null) per element. */
  protected abstract IconOverlay[] getOverlays(Element[] elements);

  /** Works out the element's overlay again. */
  public void validateOverlay(Element element)
  {
    if (element != null && isControlled(element))
    {
      IconOverlay[] o = getOverlays(new Element[] { element });
      _cache.put(_typeId, element, o != null && o.length > 0 ? o[0] : null);
    }
  }

  public void repaintOverlays()
  {
    TreeExplorer.repaintAll();
  }

  private IconOverlay overlayOf(Element element)
  {
    if (!isControlled(element))
    {
      return null;
    }
    if (!_cache.contains(_typeId, element))
    {
      validateOverlay(element);
    }
    return _cache.get(_typeId, element);
  }

  /** The icon with the overlays of every tracker that controls the element. */
  static Icon decorate(Element element, Icon base)
  {
    List<IconOverlayTracker> trackers;
    synchronized (s_trackers)
    {
      trackers = new ArrayList<IconOverlayTracker>(s_trackers);
    }
    Icon icon = base;
    for (IconOverlayTracker t : trackers)
    {
      IconOverlay o = t.overlayOf(element);
      if (o != null && o.getIcon() != null && icon != null)
      {
        icon = new Overlaid(icon, o.getIcon());
      }
    }
    return icon;
  }

  private static final class Overlaid implements Icon
  {
    private final Icon _base;
    private final Icon _over;

    Overlaid(Icon base, Icon over)
    {
      _base = base;
      _over = over;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      _base.paintIcon(c, g, x, y);
      _over.paintIcon(c, g, x + getIconWidth() - _over.getIconWidth(), y + getIconHeight() - _over.getIconHeight());
    }

    public int getIconWidth()
    {
      return _base.getIconWidth();
    }

    public int getIconHeight()
    {
      return _base.getIconHeight();
    }
  }
}
