package oracle.ide.db.model;

import java.net.URL;

import oracle.ide.model.TextNode;

/**
 * A text node holding SQL: a .sql script, or PL/SQL source converted to a
 * SQL node so that it can be run in a SQL worksheet.
 */
public class SqlNode
  extends TextNode
{
  public SqlNode()
  {
    super();
  }

  public SqlNode(URL url)
  {
    super(url);
  }
}
