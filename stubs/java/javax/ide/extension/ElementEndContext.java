// Stand-in for the javax.ide extension API's ElementEndContext: the element being ended, with its text.
package javax.ide.extension;

public interface ElementEndContext
{
  ElementName getElementName();

  /** The element's text, trimmed. */
  String getText();
}
