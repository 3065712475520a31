package oracle.dbtools.raptor.query;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.javatools.util.Version;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads queries from their XML form and picks the one that fits a connection.
 * <pre>
 * &lt;queries&gt;
 *   &lt;query id="..." minversion="10.1" maxversion="11.2" requiredAccessObjects="SYS.DBA_OBJECTS"&gt;
 *     &lt;sql constrained="true"&gt;&lt;![CDATA[select ...]]&gt;&lt;/sql&gt;
 *     &lt;binds&gt;&lt;bind id="OWNER"&gt;&lt;type/&gt;&lt;prompt/&gt;&lt;tooltip/&gt;&lt;value/&gt;&lt;/bind&gt;&lt;/binds&gt;
 *     &lt;columns&gt;&lt;column id="NAME" filterable="true" sortable="true"&gt;&lt;colName/&gt;&lt;type/&gt;&lt;/column&gt;&lt;/columns&gt;
 *     &lt;optionalBinds&gt;&lt;bind id="..." filterable="true"&gt;...&lt;/bind&gt;&lt;/optionalBinds&gt;
 *     &lt;nodisplay&gt;COL1,COL2&lt;/nodisplay&gt;
 *   &lt;/query&gt;
 * &lt;/queries&gt;
 * </pre>
 */
public final class QueryUtils
{
  private static final Logger LOGGER = Logger.getLogger(QueryUtils.class.getName());

  /** Per connection: which required objects the user may read. */
  private static final Map<Connection, Map<String, Boolean>> s_access =
    new WeakHashMap<Connection, Map<String, Boolean>>();

  private QueryUtils()
  {
  }

  /**
   * @param node a &lt;query&gt; element, or an element holding one
   * @return the query, or null if there is none
   */
  public static Query getQuery(Node node)
  {
    if (node == null)
    {
      return null;
    }
    if ("query".equals(node.getNodeName()))
    {
      return new Query(node);
    }
    Node queryNode = XMLHelper.getChildNode(node, "query");
    return queryNode != null ? new Query(queryNode) : null;
  }

  /**
   * @param node a &lt;queries&gt; element
   * @return its queries, in document order
   */
  public static List<Query> getQueries(Node node)
  {
    List<Query> queries = new ArrayList<Query>();
    if (node != null)
    {
      for (XMLNode queryNode : XMLHelper.getChildNodes(node, "query"))
      {
        queries.add(new Query(queryNode));
      }
    }
    return queries;
  }

  /**
   * @return the binds under &lt;binds&gt; of a query element
   */
  public static List<Bind> getNodeBinds(Node queryNode)
  {
    return getNodeBinds(queryNode, "binds");
  }

  /**
   * @param tag the element holding the &lt;bind&gt; elements ("binds", "optionalBinds")
   * @return the binds, empty if there are none
   */
  public static List<Bind> getNodeBinds(Node queryNode, String tag)
  {
    List<Bind> binds = new ArrayList<Bind>();
    if (queryNode == null)
    {
      return binds;
    }
    for (XMLNode bindNode : XMLHelper.getChildNodes(queryNode, tag + "/bind"))
    {
      String name = XMLHelper.getAttributeNode(bindNode, "id");
      String value = childText(bindNode, "value", false);
      // as the parser makes them: no prompt or tooltip means the name, no value means null
      Bind bind = new Bind(name, childText(bindNode, "type", true),
                           orDefault(childText(bindNode, "prompt", true), name),
                           value != null ? value : "NULL_VALUE",
                           orDefault(childText(bindNode, "tooltip", true), name));
      bind.setFilterable(Boolean.parseBoolean(XMLHelper.getAttributeNode(bindNode, "filterable")));
      bind.setSortable(Boolean.parseBoolean(XMLHelper.getAttributeNode(bindNode, "sortable")));
      binds.add(bind);
    }
    return binds;
  }

  /**
   * A column's id is the name its value goes by (a node property such as NAME); its
   * &lt;colName&gt; is the result set column the value is read from. Either defaults to the other.
   *
   * @return the columns under &lt;columns&gt; of a query element, empty if there are none
   */
  public static List<Column> getNodeCols(Node queryNode)
  {
    List<Column> cols = new ArrayList<Column>();
    if (queryNode == null)
    {
      return cols;
    }
    for (XMLNode colNode : XMLHelper.getChildNodes(queryNode, "columns/column"))
    {
      String id = XMLHelper.getAttributeNode(colNode, "id");
      String colName = childText(colNode, "colName", true);
      if (colName == null)
      {
        colName = id;
      }
      Column col = new Column(colName, attr(colNode, "align"), attr(colNode, "valign"),
                              attr(colNode, "colFormat"));
      col.setID(id != null ? id : colName);
      col.setType(childText(colNode, "type", true));
      col.setPrompt(childText(colNode, "prompt", true));
      col.setTooltip(childText(colNode, "tooltip", true));
      col.setFilterable(Boolean.parseBoolean(XMLHelper.getAttributeNode(colNode, "filterable")));
      col.setSortable(Boolean.parseBoolean(XMLHelper.getAttributeNode(colNode, "sortable")));
      cols.add(col);
    }
    return cols;
  }

  /**
   * The query for the database behind a connection name.
   *
   * @see #getQuery(List, Connection)
   */
  public static Query getQuery(List<Query> queries, String connName)
  {
    Connection conn = null;
    try
    {
      conn = Connections.getInstance().getConnection(connName);
    }
    catch (Exception e)
    {
      LOGGER.log(Level.WARNING, "No connection " + connName + ": " + e.getMessage());
    }
    return getQuery(queries, conn);
  }

  /**
   * Picks the query for the database of a connection. A query fits when the database version
   * lies within its minversion and maxversion (a maxversion of "9.2" holds 9.2.0.8) and the user
   * can read the objects it names in requiredAccessObjects. Of the fitting queries, one with a
   * version range beats one without; then the higher minversion wins; then the one that requires
   * objects; then the later one. When the version cannot be read every range fits.
   *
   * @return the query, or null if none fits
   */
  public static Query getQuery(List<Query> queries, Connection conn)
  {
    if (queries == null || queries.isEmpty())
    {
      return null;
    }
    Version version = null;
    if (conn != null)
    {
      try
      {
        version = DBUtil.getDbVersion(conn);
      }
      catch (RuntimeException e)
      {
        LOGGER.log(Level.WARNING, "Cannot read the database version: " + e.getMessage());
      }
    }
    Query best = null;
    for (Query query : queries)
    {
      if (fits(query, version) && canAccess(conn, query.getRequiredObjects()) &&
          (best == null || rank(query, best) >= 0))
      {
        best = query;
      }
    }
    return best;
  }

  /**
   * Replaces each #NAME# in the SQL text with the value of NAME in the bind map (for what binds
   * cannot carry, such as identifiers); #NAME# with no such key stays as it is.
   */
  public static String expandQuery(String sql, Map bindMap)
  {
    if (sql == null || bindMap == null || sql.indexOf('#') < 0)
    {
      return sql;
    }
    StringBuilder sb = new StringBuilder();
    int pos = 0;
    while (pos < sql.length())
    {
      int start = sql.indexOf('#', pos);
      int end = start < 0 ? -1 : sql.indexOf('#', start + 1);
      if (end < 0)
      {
        break;
      }
      String key = sql.substring(start + 1, end);
      if (key.length() > 0 && bindMap.containsKey(key))
      {
        Object value = bindMap.get(key);
        sb.append(sql, pos, start);
        sb.append(value == null || value == DBUtil.NULL_VALUE ? "" : value.toString());
        pos = end + 1;
      }
      else
      {
        sb.append(sql, pos, end);
        pos = end;
      }
    }
    sb.append(sql.substring(pos));
    return sb.toString();
  }

  /**
   * Loads a query file (debugging aid): reads it from the file system, or else the class path,
   * replaces the queries of a loaded query file of the same name with it, and writes what it
   * read to the output.
   */
  public static void loadFile(String fileName, OutputStream out)
  {
    PrintWriter pw = new PrintWriter(new OutputStreamWriter(out), true);
    String name = fileName == null ? "" : fileName.trim();
    try
    {
      InputStream in;
      File file = new File(name);
      if (file.isFile())
      {
        in = new FileInputStream(file);
      }
      else
      {
        in = QueryUtils.class.getResourceAsStream(name);
        if (in == null)
        {
          pw.println("Query file not found: " + name);
          return;
        }
      }
      List<Query> queries;
      try
      {
        queries = parseQueries(in);
      }
      finally
      {
        in.close();
      }
      String replaced = QueryXMLSupport.replaceQueries(file.getName(), queries);
      pw.println("Loaded " + queries.size() + " queries from " + name +
                 (replaced != null ? " into " + replaced : ""));
      for (Query q : queries)
      {
        pw.println("  " + q.getID() +
                   (q.getMinversion() != null ? " minversion=" + q.getMinversion() : "") +
                   (q.getMaxversion() != null ? " maxversion=" + q.getMaxversion() : ""));
      }
    }
    catch (Exception e)
    {
      pw.println("Cannot load " + name + ": " + e.getMessage());
    }
  }

  /**
   * @return the queries of a query XML document (the &lt;query&gt; elements under its root)
   */
  static List<Query> parseQueries(InputStream in) throws IOException
  {
    DOMParser parser = new DOMParser();
    parser.setPreserveWhitespace(false);
    try
    {
      parser.parse(in);
    }
    catch (SAXException e)
    {
      throw new IOException(e.getMessage(), e);
    }
    XMLDocument doc = parser.getDocument();
    return getQueries(doc.getDocumentElement());
  }

  private static boolean fits(Query query, Version version)
  {
    if (version == null)
    {
      return true;
    }
    Version min = query.getMinversion();
    Version max = query.getMaxversion();
    return (min == null || version.compareTo(min) >= 0) &&
           (max == null || compareUpTo(version, max) <= 0);
  }

  /** Compares only as many parts of the version as the bound has. */
  private static int compareUpTo(Version version, Version bound)
  {
    int[] v = version.toIntArray();
    int[] b = bound.toIntArray();
    for (int i = 0; i < b.length; i++)
    {
      int a = i < v.length ? v[i] : 0;
      if (a != b[i])
      {
        return a < b[i] ? -1 : 1;
      }
    }
    return 0;
  }

  /** @return &gt; 0 if a is to be preferred over b, 0 if they are alike */
  private static int rank(Query a, Query b)
  {
    boolean aVersioned = a.getMinversion() != null || a.getMaxversion() != null;
    boolean bVersioned = b.getMinversion() != null || b.getMaxversion() != null;
    if (aVersioned != bVersioned)
    {
      return aVersioned ? 1 : -1;
    }
    Version aMin = a.getMinversion() != null ? a.getMinversion() : new Version("0");
    Version bMin = b.getMinversion() != null ? b.getMinversion() : new Version("0");
    int c = aMin.compareTo(bMin);
    if (c != 0)
    {
      return c;
    }
    boolean aReqs = a.getRequiredObjects() != null && !a.getRequiredObjects().isEmpty();
    boolean bReqs = b.getRequiredObjects() != null && !b.getRequiredObjects().isEmpty();
    return aReqs == bReqs ? 0 : (aReqs ? 1 : -1);
  }

  /** @return whether the user of the connection may select from each named object */
  private static boolean canAccess(Connection conn, List<String> objects)
  {
    if (conn == null || objects == null)
    {
      return true;
    }
    Map<String, Boolean> known;
    synchronized (s_access)
    {
      known = s_access.get(conn);
      if (known == null)
      {
        known = new HashMap<String, Boolean>();
        s_access.put(conn, known);
      }
    }
    for (String object : objects)
    {
      String name = object.trim();
      if (name.length() == 0)
      {
        continue;
      }
      Boolean ok;
      synchronized (known)
      {
        ok = known.get(name);
      }
      if (ok == null)
      {
        ok = Boolean.valueOf(canSelect(conn, name));
        synchronized (known)
        {
          known.put(name, ok);
        }
      }
      if (!ok.booleanValue())
      {
        return false;
      }
    }
    return true;
  }

  private static boolean canSelect(Connection conn, String object)
  {
    if (!object.matches("[\\w$#.\"]+"))
    {
      return false;
    }
    Statement stmt = null;
    try
    {
      stmt = conn.createStatement();
      stmt.executeQuery("SELECT 1 FROM " + object + " WHERE 1=0").close();
      return true;
    }
    catch (SQLException e)
    {
      LOGGER.fine("No access to " + object + ": " + e.getMessage());
      return false;
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (SQLException e)
        {
        }
      }
    }
  }

  /** @return the text of a child element, or null if there is no such child */
  private static String childText(Node node, String tag, boolean trim)
  {
    if (XMLHelper.getChildNode(node, tag) == null)
    {
      return null;
    }
    String text = XMLHelper.getNodeValue(node, tag);
    if (text != null && trim)
    {
      text = text.trim();
      if (text.length() == 0)
      {
        text = null;
      }
    }
    return text;
  }

  private static String attr(Node node, String name)
  {
    String value = XMLHelper.getAttributeNode(node, name);
    return value != null ? value : "";
  }

  private static String orDefault(String value, String dflt)
  {
    return value != null ? value : dflt;
  }
}
