// Stand-in for the Oracle IDE's DefaultFolder: an element holding child elements.
package oracle.ide.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultFolder extends DefaultElement implements Folder
{
  protected final List<Element> _children = new ArrayList<Element>();

  public boolean mayHaveChildren()
  {
    return true;
  }

  public Iterator getChildren()
  {
    return new ArrayList<Element>(_children).iterator();
  }
}
