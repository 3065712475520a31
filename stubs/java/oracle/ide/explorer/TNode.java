// Stand-in for the Oracle IDE's TNode: a node of a navigator tree holding an Element.
package oracle.ide.explorer;

import oracle.ide.model.DefaultFilter;
import oracle.ide.model.Element;

public interface TNode extends Element
{
  /** The element shown by this tree node. */
  Element getData();

  /** The tree this node belongs to. */
  TreeExplorer getOwner();

  /** The filter that supplies this node's children (made on first use). */
  DefaultFilter findChildFilter();

  /** The nearest element of the class up the tree (from this node when includeSelf). */
  Element getAncestor(Class type, boolean includeSelf);

  /** The nearest tree node up the tree whose element is of the class. */
  TNode getAncestorTNode(Class type, boolean includeSelf);
}
