// Stand-in for Oracle BI Beans' Graph: a plain chart component drawing the rows it is given as pies or bars.
package oracle.dss.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class Graph extends JPanel
{
  // graph type codes, as the callers pass them
  private static final int BAR_VERT_CLUST = 17, BAR_VERT_STACK = 18, BAR_HORIZ_CLUST = 24, BAR_HORIZ_STACK = 25;
  private static final int PIE = 55, PIE_MULTI = 57;

  private static final Map<String, Color[]> PALETTES = new LinkedHashMap<String, Color[]>();
  static
  {
    PALETTES.put("default", colors(0x3366cc, 0xdc3912, 0xff9900, 0x109618, 0x990099, 0x0099c6, 0xdd4477, 0x66aa00));
    PALETTES.put("autumn_simple", colors(0xb5651d, 0xd2691e, 0x8b4513, 0xcd853f, 0xdaa520, 0xa0522d, 0xe9967a, 0x808000));
    PALETTES.put("blackwhite", colors(0x202020, 0x606060, 0x909090, 0xb0b0b0, 0x404040, 0xd0d0d0, 0x707070, 0x101010));
    PALETTES.put("earth", colors(0x6b8e23, 0x8b7355, 0x556b2f, 0xbdb76b, 0xa0522d, 0x2e8b57, 0xcdaa7d, 0x8fbc8f));
    PALETTES.put("executive", colors(0x1f3a5f, 0x4a6fa5, 0x9ab3d5, 0x7f7f7f, 0xc0c0c0, 0x2f4f4f, 0x5f9ea0, 0x4682b4));
    PALETTES.put("financial", colors(0x006400, 0x228b22, 0xdaa520, 0x2f4f4f, 0x8fbc8f, 0xb8860b, 0x556b2f, 0x808080));
    PALETTES.put("projection", colors(0x00bfff, 0xff1493, 0xffd700, 0x7cfc00, 0xff4500, 0x9400d3, 0x00ced1, 0xff69b4));
    PALETTES.put("regatta_simple", colors(0x000080, 0x4169e1, 0x87ceeb, 0xffffff, 0xb22222, 0x1e90ff, 0xf0e68c, 0x708090));
  }

  private static Color[] colors(int... rgb)
  {
    Color[] c = new Color[rgb.length];
    for (int i = 0; i < rgb.length; i++)
      c[i] = new Color(rgb[i]);
    return c;
  }

  private int _type = BAR_VERT_CLUST;
  private Color[] _palette = PALETTES.get("default");
  private int _seriesEffect;
  private boolean _3d;
  private final LegendArea _legend = new LegendArea(this);
  private final MajorTick _x1 = new MajorTick(this), _y1 = new MajorTick(this), _y2 = new MajorTick(this);
  private final MarkerText _markerText = new MarkerText(this);

  // the data: groups (first column), series (second column), values[series][group]
  private final List<String> _groups = new ArrayList<String>();
  private final List<String> _series = new ArrayList<String>();
  private double[][] _values = new double[0][0];

  public Graph()
  {
    setBackground(Color.white);
    setOpaque(true);
    setPreferredSize(new Dimension(400, 300));
  }

  public void setGraphType(int type)
  {
    _type = type;
    repaint();
  }

  /** Picks the colors of the named style (the style file's base name, e.g. .../earth.xml). */
  public void setStylePath(String path)
  {
    // In this stub the path only picks one of the fixed palettes by its base name, and no style
    // file is read, so fonts and other style settings are left unchanged; an unknown name falls
    // back to the default colors. The real Graph instead applies the XML style document found at
    // that path.
    String name = path == null ? "default" : path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.xml$", "");
    Color[] p = PALETTES.get(name);
    _palette = p != null ? p : PALETTES.get("default");
    repaint();
  }

  /** 1 fills with a gradient, 0 with flat colors. */
  public void setSeriesEffect(int effect)
  {
    _seriesEffect = effect;
    repaint();
  }

  public void set3DEffect(boolean threeD)
  {
    _3d = threeD;
    repaint();
  }

  public LegendArea getLegendArea()
  {
    return _legend;
  }

  public MajorTick getX1MajorTick()
  {
    return _x1;
  }

  public MajorTick getY1MajorTick()
  {
    return _y1;
  }

  public MajorTick getY2MajorTick()
  {
    return _y2;
  }

  public MarkerText getMarkerText()
  {
    return _markerText;
  }

  /**
   * Takes rows of {group label, series label, value[, more values]}; a value column after the
   * first adds a series of its own. Returns true if there is a value to draw.
   */
  public boolean setTabularData(List<Object[]> rows)
  {
    _groups.clear();
    _series.clear();
    Map<String, Map<String, Double>> cells = new LinkedHashMap<String, Map<String, Double>>();
    boolean any = false;
    for (Object[] row : rows)
    {
      if (row == null || row.length < 2)
        continue;
      String group = String.valueOf(row[0]);
      if (!_groups.contains(group))
        _groups.add(group);
      for (int k = 2; k < row.length || (k == 2 && row.length == 2); k++)
      {
        Object v = row.length == 2 ? row[1] : row[k];
        String series = row.length == 2 ? group : (k == 2 ? String.valueOf(row[1]) : row[1] + " (" + (k - 1) + ")");
        Double d = number(v);
        if (!_series.contains(series))
          _series.add(series);
        if (d != null)
        {
          Map<String, Double> bySeries = cells.get(group);
          if (bySeries == null)
            cells.put(group, bySeries = new LinkedHashMap<String, Double>());
          Double old = bySeries.get(series);
          bySeries.put(series, old == null ? d : old + d);
          any = true;
        }
      }
    }
    _values = new double[_series.size()][_groups.size()];
    for (int s = 0; s < _series.size(); s++)
    {
      for (int g = 0; g < _groups.size(); g++)
      {
        Map<String, Double> bySeries = cells.get(_groups.get(g));
        Double d = bySeries == null ? null : bySeries.get(_series.get(s));
        _values[s][g] = d == null ? Double.NaN : d;
      }
    }
    repaint();
    return any;
  }

  private static Double number(Object v)
  {
    if (v instanceof Number)
      return ((Number)v).doubleValue();
    if (v != null)
    {
      try
      {
        return Double.valueOf(v.toString().trim());
      }
      catch (NumberFormatException e)
      {
        return null;
      }
    }
    return null;
  }

  private Color color(int series)
  {
    return _palette[series % _palette.length];
  }

  private String format(double v)
  {
    return _markerText.getViewFormat(0).format(v, getLocale());
  }

  private void fill(Graphics2D g, java.awt.Shape shape, Color c)
  {
    Rectangle b = shape.getBounds();
    if (_seriesEffect == 1)
      g.setPaint(new GradientPaint(b.x, b.y, c.brighter(), b.x + b.width, b.y + b.height, c.darker()));
    else
      g.setPaint(c);
    g.fill(shape);
  }

  protected void paintComponent(Graphics g0)
  {
    super.paintComponent(g0);
    if (_series.isEmpty() || _groups.isEmpty())
      return;
    Graphics2D g = (Graphics2D)g0.create();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    Rectangle area = new Rectangle(10, 10, getWidth() - 20, getHeight() - 20);
    if (_legend.isVisible())
      area.width -= paintLegend(g, area);
    // Any type code other than the two pie codes and the four bar codes is drawn here as vertical
    // clustered bars, whereas the real Graph draws its other graph types, such as lines and areas,
    // in their own forms.
    if (_type == PIE || _type == PIE_MULTI)
      paintPies(g, area);
    else
      paintBars(g, area, _type == BAR_HORIZ_CLUST || _type == BAR_HORIZ_STACK, _type == BAR_VERT_STACK || _type == BAR_HORIZ_STACK);
    g.dispose();
  }

  /** Draws the legend at the right; returns the width it takes. */
  private int paintLegend(Graphics2D g, Rectangle area)
  {
    FontMetrics fm = g.getFontMetrics();
    int w = 0;
    for (String s : _series)
      w = Math.max(w, fm.stringWidth(s));
    w += 30;
    int x = area.x + area.width - w + 10, y = area.y + 10;
    for (int s = 0; s < _series.size(); s++)
    {
      g.setColor(color(s));
      g.fillRect(x, y, 12, 12);
      g.setColor(Color.black);
      g.drawString(_series.get(s), x + 16, y + 11);
      y += fm.getHeight() + 4;
    }
    return w;
  }

  private void paintPies(Graphics2D g, Rectangle area)
  {
    // PIE draws one pie of all groups together; PIE_MULTI one pie per group
    int pies = _type == PIE_MULTI ? _groups.size() : 1;
    FontMetrics fm = g.getFontMetrics();
    int cellW = area.width / pies;
    for (int p = 0; p < pies; p++)
    {
      double[] slice = new double[_series.size()];
      double total = 0;
      for (int s = 0; s < slice.length; s++)
      {
        for (int gr = 0; gr < _groups.size(); gr++)
        {
          if ((pies == 1 || gr == p) && !Double.isNaN(_values[s][gr]) && _values[s][gr] > 0)
            slice[s] += _values[s][gr];
        }
        total += slice[s];
      }
      int titleH = pies > 1 ? fm.getHeight() + 4 : 0;
      int d = Math.max(10, Math.min(cellW, area.height - titleH) - 60);
      int cx = area.x + p * cellW + (cellW - d) / 2, cy = area.y + titleH + (area.height - titleH - d) / 2;
      if (pies > 1)
      {
        g.setColor(Color.black);
        String t = _groups.get(p);
        g.drawString(t, area.x + p * cellW + (cellW - fm.stringWidth(t)) / 2, area.y + fm.getAscent());
      }
      if (total <= 0)
        continue;
      int depth = _3d ? Math.max(6, d / 12) : 0;
      for (int layer = depth; layer >= 0; layer--)
      {
        double start = 90;
        for (int s = 0; s < slice.length; s++)
        {
          double extent = -360 * slice[s] / total;
          java.awt.geom.Arc2D arc = new java.awt.geom.Arc2D.Double(cx, cy + layer, d, d, start, extent, java.awt.geom.Arc2D.PIE);
          if (layer > 0)
          {
            g.setColor(color(s).darker());
            g.fill(arc);
          }
          else
          {
            fill(g, arc, color(s));
            g.setColor(Color.white);
            g.setStroke(new BasicStroke(1f));
            g.draw(arc);
          }
          start += extent;
        }
      }
      // value labels at the middle of each slice
      double start = 90;
      g.setColor(Color.black);
      for (int s = 0; s < slice.length; s++)
      {
        if (slice[s] <= 0)
          continue;
        double extent = 360 * slice[s] / total;
        double mid = Math.toRadians(start - extent / 2);
        String label = format(slice[s]);
        int lx = (int)(cx + d / 2 + Math.cos(mid) * (d / 2 + 14)) - fm.stringWidth(label) / 2;
        int ly = (int)(cy + d / 2 - Math.sin(mid) * (d / 2 + 14)) + fm.getAscent() / 2;
        g.drawString(label, lx, ly);
        start -= extent;
      }
    }
  }

  private void paintBars(Graphics2D g, Rectangle area, boolean horizontal, boolean stacked)
  {
    FontMetrics fm = g.getFontMetrics();
    int nG = _groups.size(), nS = _series.size();
    double max = 0, min = 0;
    for (int gr = 0; gr < nG; gr++)
    {
      double pos = 0, neg = 0;
      for (int s = 0; s < nS; s++)
      {
        double v = _values[s][gr];
        if (Double.isNaN(v))
          continue;
        if (stacked)
        {
          if (v >= 0) pos += v; else neg += v;
        }
        else
        {
          max = Math.max(max, v);
          min = Math.min(min, v);
        }
      }
      if (stacked)
      {
        max = Math.max(max, pos);
        min = Math.min(min, neg);
      }
    }
    if (max == min)
      max = min + 1;
    double step = niceStep((max - min) / 5);
    double dataMax = max, dataMin = min;
    max = Math.ceil(max / step) * step;
    min = Math.floor(min / step) * step;
    // room for the value labels beyond the longest bars
    if (dataMax > 0 && max - dataMax < step * 0.3)
      max += step;
    if (dataMin < 0 && dataMin - min < step * 0.3)
      min -= step;

    int labelW = 0;
    for (String s : _groups)
      labelW = Math.max(labelW, fm.stringWidth(s));
    int valueW = Math.max(fm.stringWidth(format(max)), fm.stringWidth(format(min)));
    Rectangle plot = horizontal
      ? new Rectangle(area.x + labelW + 8, area.y, area.width - labelW - 8, area.height - fm.getHeight() - 6)
      : new Rectangle(area.x + valueW + 8, area.y, area.width - valueW - 8, area.height - fm.getHeight() - 6);
    int depth = _3d ? 8 : 0;
    plot.width -= depth;
    plot.y += depth;
    plot.height -= depth;

    // value axis and its grid
    g.setFont(g.getFont());
    for (double v = min; v <= max + step / 2; v += step)
    {
      int p = horizontal ? plot.x + (int)((v - min) / (max - min) * plot.width) : plot.y + plot.height - (int)((v - min) / (max - min) * plot.height);
      String label = format(v);
      g.setColor(new Color(220, 220, 220));
      if (_y1.isVisible())
      {
        if (horizontal)
          g.drawLine(p, plot.y, p, plot.y + plot.height);
        else
          g.drawLine(plot.x, p, plot.x + plot.width, p);
      }
      g.setColor(Color.darkGray);
      if (horizontal)
        g.drawString(label, p - fm.stringWidth(label) / 2, plot.y + plot.height + fm.getAscent() + 4);
      else
        g.drawString(label, plot.x - fm.stringWidth(label) - 4, p + fm.getAscent() / 2);
    }
    g.setColor(Color.black);
    g.drawRect(plot.x, plot.y, plot.width, plot.height);

    double slot = (horizontal ? plot.height : plot.width) / (double)nG;
    int zero = horizontal ? plot.x + (int)((0 - min) / (max - min) * plot.width) : plot.y + plot.height - (int)((0 - min) / (max - min) * plot.height);
    for (int gr = 0; gr < nG; gr++)
    {
      double slotStart = (horizontal ? plot.y : plot.x) + gr * slot;
      // category label and tick
      g.setColor(Color.darkGray);
      String label = _groups.get(gr);
      if (horizontal)
        g.drawString(label, plot.x - fm.stringWidth(label) - 4, (int)(slotStart + slot / 2) + fm.getAscent() / 2);
      else
        g.drawString(label, (int)(slotStart + slot / 2) - fm.stringWidth(label) / 2, plot.y + plot.height + fm.getAscent() + 4);
      if (_x1.isVisible() && gr > 0)
      {
        g.setColor(new Color(220, 220, 220));
        if (horizontal)
          g.drawLine(plot.x, (int)slotStart, plot.x + plot.width, (int)slotStart);
        else
          g.drawLine((int)slotStart, plot.y, (int)slotStart, plot.y + plot.height);
      }
      double inner = slot * 0.8, barW = stacked ? inner : inner / nS;
      double pos = 0, neg = 0;
      for (int s = 0; s < nS; s++)
      {
        double v = _values[s][gr];
        if (Double.isNaN(v))
          continue;
        double from = stacked ? (v >= 0 ? pos : neg) : 0;
        double to = from + v;
        if (stacked)
        {
          if (v >= 0) pos = to; else neg = to;
        }
        int a = scale(from, min, max, plot, horizontal), b = scale(to, min, max, plot, horizontal);
        int off = (int)(slotStart + slot * 0.1 + (stacked ? 0 : s * barW));
        Rectangle bar = horizontal
          ? new Rectangle(Math.min(a, b), off, Math.abs(b - a), Math.max(1, (int)barW - 1))
          : new Rectangle(off, Math.min(a, b), Math.max(1, (int)barW - 1), Math.abs(b - a));
        if (depth > 0)
        {
          g.setColor(color(s).darker());
          java.awt.Polygon top = new java.awt.Polygon(new int[] { bar.x, bar.x + depth, bar.x + bar.width + depth, bar.x + bar.width },
                                                      new int[] { bar.y, bar.y - depth, bar.y - depth, bar.y }, 4);
          java.awt.Polygon side = new java.awt.Polygon(new int[] { bar.x + bar.width, bar.x + bar.width + depth, bar.x + bar.width + depth, bar.x + bar.width },
                                                       new int[] { bar.y, bar.y - depth, bar.y + bar.height - depth, bar.y + bar.height }, 4);
          g.fill(top);
          g.fill(side);
        }
        fill(g, bar, color(s));
        String text = format(v);
        g.setColor(Color.black);
        if (stacked)
        {
          // inside the segment, where it fits
          if (fm.stringWidth(text) + 4 <= bar.width && fm.getAscent() + 2 <= bar.height)
            g.drawString(text, bar.x + (bar.width - fm.stringWidth(text)) / 2, bar.y + (bar.height + fm.getAscent()) / 2 - 1);
        }
        else if (!horizontal && fm.stringWidth(text) <= barW + 8)
          g.drawString(text, bar.x + (bar.width - fm.stringWidth(text)) / 2, bar.y - 2 - depth);
        else if (horizontal && fm.getHeight() <= barW + 4)
          g.drawString(text, bar.x + bar.width + 3 + depth, bar.y + (bar.height + fm.getAscent()) / 2 - 1);
      }
    }
    g.setColor(Color.black);
    if (horizontal)
      g.drawLine(zero, plot.y, zero, plot.y + plot.height);
    else
      g.drawLine(plot.x, zero, plot.x + plot.width, zero);
  }

  private static int scale(double v, double min, double max, Rectangle plot, boolean horizontal)
  {
    double f = (v - min) / (max - min);
    return horizontal ? plot.x + (int)Math.round(f * plot.width) : plot.y + plot.height - (int)Math.round(f * plot.height);
  }

  private static double niceStep(double raw)
  {
    double mag = Math.pow(10, Math.floor(Math.log10(raw)));
    double n = raw / mag;
    return (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * mag;
  }
}
