// Stand-in for the Oracle IDE's Element: an item of the IDE model shown in trees.
package oracle.ide.model;

import java.util.Iterator;

public interface Element extends Displayable
{
  /** The object this element stands for (the element itself for model objects). */
  Object getData();

  boolean mayHaveChildren();

  /** The child elements, or null when there are none. */
  Iterator getChildren();

  Attributes getAttributes();
}
