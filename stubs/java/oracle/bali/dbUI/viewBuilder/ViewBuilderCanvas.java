// Stand-in for Bali dbUI's view builder canvas: the drawing area holding the table boxes and their join lines.
package oracle.bali.dbUI.viewBuilder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class ViewBuilderCanvas extends JPanel
{
  private final ViewBuilder _builder;

  ViewBuilderCanvas(ViewBuilder builder)
  {
    super(null);
    _builder = builder;
    setBackground(Color.white);
    setOpaque(true);
  }

  /** The component that displays the canvas. */
  public Component getComponent()
  {
    return this;
  }

  public Dimension getPreferredSize()
  {
    int w = 200, h = 150;
    for (Component c : getComponents())
    {
      w = Math.max(w, c.getX() + c.getWidth() + 20);
      h = Math.max(h, c.getY() + c.getHeight() + 20);
    }
    return new Dimension(w, h);
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D)g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    for (ViewBuilder.Link link : _builder.links())
    {
      Point[] ends = _builder.linkEnds(link);
      if (ends == null)
        continue;
      g2.setColor(link.outer != null ? new Color(0, 110, 0) : new Color(40, 60, 160));
      g2.setStroke(new BasicStroke(link == _builder.selectedLink() ? 3f : 1.5f));
      int midX = (ends[0].x + ends[1].x) / 2;
      g2.drawLine(ends[0].x, ends[0].y, midX, ends[0].y);
      g2.drawLine(midX, ends[0].y, midX, ends[1].y);
      g2.drawLine(midX, ends[1].y, ends[1].x, ends[1].y);
      String label = link.label();
      int tw = g2.getFontMetrics().stringWidth(label);
      int ty = (ends[0].y + ends[1].y) / 2;
      g2.setColor(Color.white);
      g2.fill(new Rectangle(midX - tw / 2 - 2, ty - 10, tw + 4, 14));
      g2.setColor(Color.darkGray);
      g2.drawString(label, midX - tw / 2, ty + 1);
    }
    Point[] dragged = _builder.joinBeingDragged();
    if (dragged != null)
    {
      g2.setColor(Color.gray);
      g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] { 4f, 4f }, 0f));
      g2.drawLine(dragged[0].x, dragged[0].y, dragged[1].x, dragged[1].y);
    }
    g2.dispose();
  }
}
