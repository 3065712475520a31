package oracle.dbtools.raptor;

import oracle.ide.model.Element;

/**
 * Used to identify a node or other tree thingy that is owned by a particular
 * element.
 */
public interface Child
{
  /**
   * The element this node belongs to, for example the relation a column sits in.
   */
  Element getOwningElement();
}
