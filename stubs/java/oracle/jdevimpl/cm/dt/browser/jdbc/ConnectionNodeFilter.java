// Stand-in for JDeveloper connection browser's ConnectionNodeFilter: passes on the children of a connection-browser node, which subclasses filter.
package oracle.jdevimpl.cm.dt.browser.jdbc;

import java.util.Iterator;

import oracle.ide.model.Element;

public abstract class ConnectionNodeFilter
{
  private Element m_node;

  /**
   * @param node the node whose children this filter passes on
   */
  public void setNode(Element node)
  {
    m_node = node;
  }

  /**
   * @return the node's children (null when it has none or no node is set).
   */
  public Iterator getChildren()
  {
    return m_node == null ? null : m_node.getChildren();
  }
}
