// Stand-in for JDeveloper code insight's BaseInsightableItem: a tree item (type, schema, name, children) offered by completion insight.
package oracle.jdeveloper.cm.ds.db.insight;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseInsightableItem
{
  private final String m_type;
  private final String m_schema;
  private final String m_name;
  private final List<BaseInsightableItem> m_children = new ArrayList<BaseInsightableItem>();

  public BaseInsightableItem(String type, String schema, String name)
  {
    this(type, schema, name, null);
  }

  /**
   * @param parent the item this one is loaded under; the caller adds it there with putChild
   */
  public BaseInsightableItem(String type, String schema, String name, BaseInsightableItem parent)
  {
    m_type = type;
    m_schema = schema;
    m_name = name;
  }

  public String getType()
  {
    return m_type;
  }

  public String getSchema()
  {
    return m_schema;
  }

  public String getName()
  {
    return m_name;
  }

  /**
   * Adds a child; a child of the same type, schema and name is replaced.
   */
  public synchronized void putChild(BaseInsightableItem child)
  {
    for (int i = 0; i < m_children.size(); i++)
    {
      BaseInsightableItem c = m_children.get(i);
      if (same(c.m_type, child.m_type) && same(c.m_schema, child.m_schema) && same(c.m_name, child.m_name))
      {
        m_children.set(i, child);
        return;
      }
    }
    m_children.add(child);
  }

  /**
   * @return the first child of the name, or null.
   */
  public synchronized BaseInsightableItem getChild(String name)
  {
    for (BaseInsightableItem c : m_children)
    {
      if (same(c.m_name, name))
      {
        return c;
      }
    }
    return null;
  }

  /**
   * @return the children as they are now (later additions are not seen).
   */
  public synchronized Iterator getChildrenIterator()
  {
    return new ArrayList<BaseInsightableItem>(m_children).iterator();
  }

  public String toString()
  {
    return m_type + " " + (m_schema == null || m_schema.length() == 0 ? "" : m_schema + ".") + m_name;
  }

  private static boolean same(String a, String b)
  {
    return a == null ? b == null : a.equals(b);
  }
}
