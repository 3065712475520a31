// Stand-in for javatools' HighlightedText: one highlighted range of a highlight layer.
package oracle.javatools.editor.highlight;

public class HighlightedText
{
  final Object tag;

  HighlightedText(Object tag)
  {
    this.tag = tag;
  }
}
