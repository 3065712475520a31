// Stand-in for JDeveloper connection browser's OCBBaseFolder: a filterable Oracle folder node.
package oracle.jdeveloper.cm.dt.browser.jdbc;

import oracle.ide.model.Node;

public class OCBBaseFolder extends Node
{
  private String m_filter;

  /**
   * @param filter the name filter of the folder's children, or null for none
   */
  public void setFilter(String filter)
  {
    m_filter = filter;
  }

  public boolean isFiltered()
  {
    return m_filter != null;
  }
}
