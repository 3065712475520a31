// Stand-in for javatools' HighlightLayer: a set of highlighted ranges of an editor pane, removed together.
package oracle.javatools.editor.highlight;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

public class HighlightLayer
{
  private final Highlighter _highlighter;
  private final List<HighlightedText> _highlights = new ArrayList<HighlightedText>();

  public HighlightLayer(Highlighter highlighter)
  {
    _highlighter = highlighter;
  }

  /** Highlights start..end (moving with edits); null if the range is not in the text. */
  public HighlightedText addHighlight(HighlightStyle style, int start, int end)
  {
    try
    {
      HighlightedText h = new HighlightedText(_highlighter.addHighlight(start, end, style));
      _highlights.add(h);
      return h;
    }
    catch (BadLocationException e)
    {
      return null;
    }
  }

  public void removeHighlight(HighlightedText h)
  {
    if (h != null && _highlights.remove(h))
    {
      _highlighter.removeHighlight(h.tag);
    }
  }

  public void removeAllHighlights()
  {
    for (HighlightedText h : _highlights)
    {
      _highlighter.removeHighlight(h.tag);
    }
    _highlights.clear();
  }
}
