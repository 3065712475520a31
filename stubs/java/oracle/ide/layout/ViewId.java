// Stand-in for the Oracle IDE's ViewId: the id and title of a view.
package oracle.ide.layout;

public class ViewId
{
  private final String _id;
  private final String _title;

  public ViewId(String id, String title)
  {
    _id = id;
    _title = title;
  }

  public String getId()
  {
    return _id;
  }

  public String getTitle()
  {
    return _title;
  }

  public boolean equals(Object o)
  {
    return o instanceof ViewId && _id.equals(((ViewId) o)._id);
  }

  public int hashCode()
  {
    return _id.hashCode();
  }

  public String toString()
  {
    return _id;
  }
}
