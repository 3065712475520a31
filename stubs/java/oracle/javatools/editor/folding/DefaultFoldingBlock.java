// Stand-in for javatools' DefaultFoldingBlock: a foldable block of text (offsets, replacement text, expanded state) with child blocks.
package oracle.javatools.editor.folding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultFoldingBlock
{
  private int _startOffset;
  private int _endOffset;
  private String _replacementText;
  private boolean _expanded = true;
  private DefaultFoldingBlock _parent;
  private final List<DefaultFoldingBlock> _children = new ArrayList<DefaultFoldingBlock>();

  public DefaultFoldingBlock(int startOffset, int endOffset)
  {
    _startOffset = startOffset;
    _endOffset = endOffset;
  }

  public int getStartOffset()
  {
    return _startOffset;
  }

  public void setStartOffset(int offset)
  {
    _startOffset = offset;
  }

  public int getEndOffset()
  {
    return _endOffset;
  }

  public void setEndOffset(int offset)
  {
    _endOffset = offset;
  }

  /** The text shown in place of the block when it is folded. */
  public String getReplacementText()
  {
    return _replacementText;
  }

  public void setReplacementText(String text)
  {
    _replacementText = text;
  }

  public boolean isExpanded()
  {
    return _expanded;
  }

  public void setExpanded(boolean expanded)
  {
    _expanded = expanded;
  }

  public DefaultFoldingBlock getParent()
  {
    return _parent;
  }

  public void add(DefaultFoldingBlock child)
  {
    child._parent = this;
    _children.add(child);
  }

  public void remove(DefaultFoldingBlock child)
  {
    if (_children.remove(child))
    {
      child._parent = null;
    }
  }

  public Iterator getChildren()
  {
    return _children.iterator();
  }

  /** Moves the offsets of this block and its children for an edit at offset (delta > 0 inserted, < 0 removed). */
  void shift(int offset, int delta)
  {
    _startOffset = moved(_startOffset, offset, delta);
    _endOffset = moved(_endOffset, offset, delta);
    for (DefaultFoldingBlock child : _children)
    {
      child.shift(offset, delta);
    }
  }

  private static int moved(int position, int offset, int delta)
  {
    if (delta >= 0)
    {
      return position >= offset ? position + delta : position;
    }
    int removedEnd = offset - delta;
    if (position >= removedEnd)
    {
      return position + delta;
    }
    return position > offset ? offset : position;
  }
}
