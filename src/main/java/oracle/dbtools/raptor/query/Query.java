/*
 * Holds one query definition: SQL text, version range, required objects, binds, optional binds,
 * columns, hidden columns and a constrained flag. It is filled either through setters or by
 * buildQuery, which reads a DOM node through XMLHelper and QueryUtils, and it is written back with
 * toXML. The bind accessors reconcile the stored binds with those that Parser finds in the SQL,
 * and getBindValues turns them into a name-to-value map.
 */
package oracle.dbtools.raptor.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Version;

import org.w3c.dom.Node;

public final class Query
{
 
  private Version m_minversion;
  private Version m_maxversion;
  private String m_sql;
  private List<Column> m_cols;
  private List<Bind> m_binds;
  private List<Bind> m_optBinds;
  private List<String> m_skipCols;
  private boolean m_constrained;  
  String _id;
  private ArrayList<String>_reqs;
  
  /**
   * All fields come from buildQuery here; unlike the no-argument constructor, the bind and column
   * lists are whatever QueryUtils returns.
   */
  protected Query(org.w3c.dom.Node queryNode) {
    buildQuery(queryNode);
  }
  
  public Query() {
    m_binds = new ArrayList<Bind>();
    m_cols = new ArrayList<Column>();    
  }    

  /**
   * Null unless the node had a requiredAccessObjects attribute.
   */
  public List<String> getRequiredObjects() {
      return this._reqs;
  }
  
  public void setMinversion(Version minversion)
  {
    m_minversion = minversion;
  }

  public Version getMinversion()
  {
    return m_minversion;
  }

  public void setMaxversion(Version maxversion)
  {
    m_maxversion = maxversion;
  }

  public Version getMaxversion()
  {
    return m_maxversion;
  }

  public void setSql(String sql)
  {
    m_sql = sql;
  }

  public String getSql()
  {
    return m_sql;
  }
  
  public void setBinds(List<Bind> binds)
  {
    m_binds = binds;
  }
  
  
  /**
   * Maps each stored bind's name to its raw value with no placeholder translation; a later bind
   * with the same name overwrites an earlier one.
   */
  public Map<String,Object> getBindMap(){
    HashMap<String, Object> bindMap = new HashMap<String, Object>();
    for ( Bind b: m_binds ) {
      bindMap.put(b.getName(), b.getValue());
    }
    return  bindMap;
  }

  /**
   * Without SQL, the stored list is returned unchanged. When at least as many binds are stored as
   * the SQL uses, it returns the stored binds whose names occur in the SQL, in stored order; for
   * example, stored a, b, c with SQL using :a and :c gives a, c. Otherwise it returns the parsed
   * binds, each carrying the "NULL_VALUE" placeholder instead of any stored value.
   */
  public List<Bind> getBinds()
  {
    
      if(m_sql == null)
          return m_binds;
      ArrayList<Bind> actualBinds = Parser.getInstance().getBinds(m_sql);
      if(m_binds.size() >= actualBinds.size())
      {
          ArrayList<Bind> tBinds = new ArrayList();
          Iterator iterator = m_binds.iterator();
          do
          {
              if(!iterator.hasNext())
                  break;
              Bind tBind = (Bind)iterator.next();
              Iterator iterator1 = actualBinds.iterator();
              do
              {
                  if(!iterator1.hasNext())
                      break;
                  Bind aBind = (Bind)iterator1.next();
                  if(aBind.getName().equals(tBind.getName()))
                  {
                      tBinds.add(tBind);
                      break;
                  }
              } while(true);
          } while(true);
          return tBinds;
      } else
      {
          return actualBinds;
      }
  }
  
  /**
  @return a list of binds that are used in the report.  This can be a subset of all the binds that
  are actually in the list.  Equality is determined by name.
  */
  public List<Bind> getReportBinds() {
    // Unlike getBinds, this does no filtering: the whole stored list is returned when it is at
    // least as long as the parsed one. Null SQL parses as empty, so in that case the stored list
    // is returned.
    ArrayList<Bind> actualBinds = Parser.getInstance().getBinds(m_sql);
    if (m_binds.size() >= actualBinds.size()) {
      return m_binds;
    } 
    
    return actualBinds;
  }
  
  public void addBind(Bind bind) {
    // The list is created on first use, since setBinds may have left it null.
    if (m_binds == null) {
      m_binds = new ArrayList<Bind>();        
    }
    String id = bind.getName();
    boolean found = false;
    for (Bind b:m_binds) {
      if (b.getName() == id) {
        found = true;
        break;
      }
    }
    if (!found) {
      m_binds.add(bind);
    }
  }  
  
  /**
   * Optional binds. Bind params supplied here will be substituted if included in the query
   */
  public void setOptionalBinds(List<Bind> optionalBinds)
  { 
    m_optBinds = optionalBinds;
  }
  /**
   * Optional binds. Bind params supplied here will be substituted if included in the query
   */  
  public List<Bind> getOptionalBinds()
  {
    return m_optBinds;
  }
  /**
   * Optional binds. Bind params supplied here will be substituted if included in the query
   */  
  protected void addOptionalBind(Bind bind)
  {
    // Null after the no-argument constructor, so the list is created on first use.
    if (m_optBinds == null) {
      m_optBinds = new ArrayList<Bind>();
    }
    String id = bind.getName();
    boolean found = false;
    for (Bind b : m_optBinds)
    {
      if (b.getName() == id)
      {
        found = true;
        break;
      }
    }
    if (!found) {
      m_optBinds.add(bind);
    }
  }

  public HashMap<String, Object> getBindValues()
  {
    HashMap<String, Object> bindValues = new HashMap<String, Object>();

    // make sure any binds added to the query are also used for our calculated bind params
    // call out to a parser here
    ArrayList<Bind> parsedBinds = Parser.getInstance().getBinds(m_sql);
    if(m_binds.isEmpty())
      m_binds = parsedBinds;    

    if (m_binds.isEmpty())
    {
      return bindValues;
    }

    for (int i = 0; i < m_binds.size(); i++)
    {      
      String k = m_binds.get(i).getName();      
      String v = m_binds.get(i).getValue();
      // The "NULL_VALUE" placeholder set by Parser becomes DBUtil.NULL_VALUE; for example, SQL
      // with :id and no stored binds gives {id=DBUtil.NULL_VALUE}.
      if (v != null && v.equals("NULL_VALUE")) {
        bindValues.put(k,DBUtil.NULL_VALUE);  
      } else {
        bindValues.put(k,v);
      }
    }

    return bindValues;
  }

  public void setCols(List<Column> cols)
  {
    m_cols = cols;
  }
  
  public List<Column> getCols()
  {
    return m_cols;
  }
  
  protected void addColumn(Column column) {
    // Created on first use, since setCols may have left it null.
    if (m_cols == null) {
      m_cols = new ArrayList<Column>();      
    }
    String id = column.getID();
    boolean found = false;
    for (Column c:m_cols) {
      if (c.getID() == id) {
        found = true;
        break;
      }
    }
    if (!found) {
      m_cols.add(column);
    }
  }   
  
  /**
   * Maps each column name to its Column object; for duplicate names, the last column is kept.
   */
  public HashMap getColValues() { 
    
    HashMap colValues = new HashMap();
    
    if (m_cols.isEmpty()) {    
      return colValues;
    }    

    for (int i=0; i < m_cols.size(); i++) { 
      colValues.put(m_cols.get(i).getName(), m_cols.get(i));            
    }     
    
    return colValues;
  }


  
  public void buildQuery(org.w3c.dom.Node queryNode) {

    setID(XMLHelper.getAttributeNode(queryNode, "id"));    
    
    String minversion = XMLHelper.getAttributeNode(queryNode,"minversion");
    if (ModelUtil.hasLength(minversion)) {    
      setMinversion(new Version(minversion));    
    }
    
    // The attribute is split on commas as is, without trimming; for example, "A,B" gives [A, B],
    // while a missing attribute leaves the list null.
    String reqs = XMLHelper.getAttributeNode(queryNode,"requiredAccessObjects");
    if (reqs != null){
        this._reqs = new ArrayList();
        Collections.addAll(this._reqs, reqs.split(","));
    }
    
    String maxversion = XMLHelper.getAttributeNode(queryNode,"maxversion");
    if (ModelUtil.hasLength(maxversion)) {
      setMaxversion(new Version(maxversion));
    }

    String sqlText = XMLHelper.getNodeValue(queryNode,"sql");
    if (sqlText != null)
      setSql(sqlText);

    // do we have a constrained query ?
    org.w3c.dom.Node sqlNode = XMLHelper.getChildNode(queryNode,"sql");    
    // parseBoolean gives false for a missing attribute or for any text other than "true", ignoring
    // case.
    setConstrained(Boolean.parseBoolean(XMLHelper.getAttributeNode(sqlNode, "constrained")));    
        
    List<Bind> binds = QueryUtils.getNodeBinds(queryNode);           
    setBinds(binds);

    List<Column> cols = QueryUtils.getNodeCols(queryNode);    
    setCols(cols);
    
    // Hidden columns are set only when a nodisplay child has a value; otherwise the previous list
    // stays.
    String noDisplay = XMLHelper.getNodeValue(queryNode,"nodisplay");
    if (noDisplay != null)
      setSkipCols(noDisplay);
    List<Bind> optBinds = QueryUtils.getNodeBinds(queryNode,"optionalBinds");    
    setOptionalBinds(optBinds);           
  }

  /**
   * A comma separated list of columns that are not displayed in reports even if they are part of the query
   */
  public void setSkipCols(String cols) {
    // Splits on commas without trimming, so "A, B" gives "A" and " B".
    String[] segs = cols.split(",");    
    List<String> l = new ArrayList<String>();    
    for (int i=0;i<segs.length;i++) {          
      l.add(segs[i]);
    }
    setSkipCols(l);
  }
  
  /**
   * A list of columns that are not displayed in reports even if they are part of the query
   */  
  public void setSkipCols(List<String> skipCols) {
    m_skipCols = skipCols;
  }
  
  /**
   * A list of columns that are not displayed in reports even if they are part of the query
   */  
  public List<String> getSkipCols() {
    return m_skipCols;
  }

  public boolean isConstrained()
  {
    return m_constrained;
  }

  public void setConstrained(boolean constrained)
  {
    m_constrained = constrained;
  }

  /**
   * One tab per level; zero or a negative level gives an empty string.
   */
  public String getIndent(int indentLevel) {
    String out = "";
    for (int i=0;i<indentLevel;i++) {
      out+="\t";
    }
    return out;
  }
  
  public String toXML(int indentLevel) {
    StringBuilder sb = new StringBuilder();
    sb.append(getIndent(indentLevel)+"<query");
    if (m_minversion != null) {
      sb.append(" minversion=\"" + m_minversion + "\"");
    }
    if (m_maxversion != null) {    
      sb.append(" maxversion=\"" + m_maxversion + "\"");
    }     
    // The required objects are joined again with commas and the trailing comma is deleted; an
    // empty list gives an empty attribute.
    if (_reqs != null) {
        StringBuilder req_str_builder = new StringBuilder();
        for (String s : _reqs){
            req_str_builder.append(s);
            req_str_builder.append(",");
        }
        if (req_str_builder.length() > 0) {
            req_str_builder.deleteCharAt(req_str_builder.length() - 1);
        }
        sb.append(" requiredAccessObjects=\"" + req_str_builder + "\"");               
    }
    sb.append(">\n");
    // Only versions, required objects, SQL, binds and columns are written; the id, constrained
    // flag, hidden columns and optional binds are not. An empty bind or column list produces no
    // wrapper element.
    sb.append(getIndent(indentLevel+1) + "<sql><![CDATA[" + m_sql + "]]></sql>\n");        
    if (m_binds.size() > 0) {
      sb.append(getIndent(indentLevel+1) + "<binds>\n");
      for (Bind bind:m_binds) {
        sb.append(bind.toXML(indentLevel+2));
      }
      sb.append(getIndent(indentLevel+1) + "</binds>\n");
    }     
    if (m_cols.size() > 0) {     
      sb.append(getIndent(indentLevel+1) + "<columns>\n");
      for (Column col:m_cols) {
        sb.append(col.toXML(indentLevel+2)); 
      }
      sb.append(getIndent(indentLevel+1) + "</columns>\n");
    }

    sb.append(getIndent(indentLevel) + "</query>\n");
    return sb.toString();
  }

  
  public String getID()
  {
    return _id;
  }


  public void setID(String id)
  {
    this._id = id;
  }
  
  
  
  public static Query getQuery(org.w3c.dom.Node node) 
  {
    return QueryUtils.getQuery(node);     
  }
  
  public static List<Query> getQueries(org.w3c.dom.Node node) 
  {
    return QueryUtils.getQueries(node); 
  }  
  
}
