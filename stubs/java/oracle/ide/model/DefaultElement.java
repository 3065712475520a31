// Stand-in for the Oracle IDE's DefaultElement: an element with no children.
package oracle.ide.model;

import java.util.Iterator;

public class DefaultElement extends DefaultDisplayable implements Element
{
  private Attributes _attributes;

  public Object getData()
  {
    return this;
  }

  public boolean mayHaveChildren()
  {
    return false;
  }

  public Iterator getChildren()
  {
    return null;
  }

  public synchronized Attributes getAttributes()
  {
    if (_attributes == null)
    {
      _attributes = new Attributes();
    }
    return _attributes;
  }
}
