// Part of the stand-in Oracle provider (no counterpart in javatools): builds model objects from the ALL_* dictionary views.
package oracle.javatools.db.ora;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Function;
import oracle.javatools.db.IdentifierBasedID;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.PlSqlParameter;
import oracle.javatools.db.Procedure;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.Table;
import oracle.javatools.db.Trigger;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.ViewColumn;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.ObjectType;
import oracle.javatools.db.datatypes.ObjectTypeUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.NonDeclarativeSQLQuery;

/** Reads objects of an Oracle provider through the data dictionary (ALL_* views, Oracle column names). */
class CatalogReader
{
  /** For each type: the view, its owner column and its name column. */
  private static final Map<String, String[]> NAME_VIEWS = new HashMap<String, String[]>();
  static
  {
    NAME_VIEWS.put("TABLE", new String[] { "ALL_TABLES", "OWNER", "TABLE_NAME" });
    NAME_VIEWS.put("VIEW", new String[] { "ALL_VIEWS", "OWNER", "VIEW_NAME" });
    NAME_VIEWS.put("INDEX", new String[] { "ALL_INDEXES", "OWNER", "INDEX_NAME" });
    NAME_VIEWS.put("SEQUENCE", new String[] { "ALL_SEQUENCES", "SEQUENCE_OWNER", "SEQUENCE_NAME" });
    NAME_VIEWS.put("SYNONYM", new String[] { "ALL_SYNONYMS", "OWNER", "SYNONYM_NAME" });
    NAME_VIEWS.put("TRIGGER", new String[] { "ALL_TRIGGERS", "OWNER", "TRIGGER_NAME" });
    NAME_VIEWS.put("CONSTRAINT", new String[] { "ALL_CONSTRAINTS", "OWNER", "CONSTRAINT_NAME" });
    NAME_VIEWS.put("MATERIALIZED VIEW", new String[] { "ALL_MVIEWS", "OWNER", "MVIEW_NAME" });
    NAME_VIEWS.put("MATERIALIZED VIEW LOG", new String[] { "ALL_MVIEW_LOGS", "LOG_OWNER", "MASTER" });
    NAME_VIEWS.put("DATABASE LINK", new String[] { "ALL_DB_LINKS", "OWNER", "DB_LINK" });
    NAME_VIEWS.put("DIRECTORY", new String[] { "ALL_DIRECTORIES", "OWNER", "DIRECTORY_NAME" });
    NAME_VIEWS.put("XML SCHEMA", new String[] { "ALL_XML_SCHEMAS", "OWNER", "SCHEMA_URL" });
    NAME_VIEWS.put("INDEXTYPE", new String[] { "ALL_INDEXTYPES", "OWNER", "INDEXTYPE_NAME" });
    NAME_VIEWS.put("SCHEMA", new String[] { "ALL_USERS", null, "USERNAME" });
  }

  /** Data type names of other databases (as a dictionary may report them) and their Oracle type. */
  private static final Map<String, String> FOREIGN_TYPES = new HashMap<String, String>();
  static
  {
    FOREIGN_TYPES.put("CHARACTER VARYING", "VARCHAR2");
    FOREIGN_TYPES.put("VARCHAR", "VARCHAR2");
    FOREIGN_TYPES.put("CHARACTER", "CHAR");
    FOREIGN_TYPES.put("NATIONAL CHARACTER VARYING", "NVARCHAR2");
    FOREIGN_TYPES.put("NATIONAL CHARACTER", "NCHAR");
    FOREIGN_TYPES.put("INTEGER", "NUMBER");
    FOREIGN_TYPES.put("INT", "NUMBER");
    FOREIGN_TYPES.put("BIGINT", "NUMBER");
    FOREIGN_TYPES.put("SMALLINT", "NUMBER");
    FOREIGN_TYPES.put("TINYINT", "NUMBER");
    FOREIGN_TYPES.put("NUMERIC", "NUMBER");
    FOREIGN_TYPES.put("DECIMAL", "NUMBER");
    FOREIGN_TYPES.put("DECFLOAT", "NUMBER");
    FOREIGN_TYPES.put("BOOLEAN", "NUMBER");
    FOREIGN_TYPES.put("DOUBLE PRECISION", "BINARY_DOUBLE");
    FOREIGN_TYPES.put("DOUBLE", "BINARY_DOUBLE");
    FOREIGN_TYPES.put("REAL", "BINARY_FLOAT");
    FOREIGN_TYPES.put("BINARY LARGE OBJECT", "BLOB");
    FOREIGN_TYPES.put("CHARACTER LARGE OBJECT", "CLOB");
    FOREIGN_TYPES.put("NATIONAL CHARACTER LARGE OBJECT", "NCLOB");
    FOREIGN_TYPES.put("BINARY VARYING", "RAW");
    FOREIGN_TYPES.put("VARBINARY", "RAW");
    FOREIGN_TYPES.put("BINARY", "RAW");
    FOREIGN_TYPES.put("TIME", "DATE");
  }

  private static final Pattern NOT_NULL_CHECK = Pattern.compile("^\\s*\"?[^\"\\s]+\"?\\s+IS\\s+NOT\\s+NULL\\s*$",
                                                                Pattern.CASE_INSENSITIVE);

  private final BaseOracleDatabase m_db;

  CatalogReader(BaseOracleDatabase db)
  {
    m_db = db;
  }

  // ------------------------------------------------------------ value access

  static String str(Map<String, Object> row, String col)
  {
    Object v = row.get(col);
    return v == null ? null : v.toString();
  }

  static Long lng(Map<String, Object> row, String col)
  {
    Object v = row.get(col);
    if (v instanceof Number)
      return ((Number)v).longValue();
    if (v != null)
    {
      try
      {
        return new BigDecimal(v.toString().trim()).longValue();
      }
      catch (NumberFormatException e)
      {
        return null;
      }
    }
    return null;
  }

  static Integer integer(Map<String, Object> row, String col)
  {
    Long l = lng(row, col);
    return l == null ? null : Integer.valueOf(l.intValue());
  }

  static BigInteger big(Map<String, Object> row, String col)
  {
    Object v = row.get(col);
    if (v == null)
      return null;
    try
    {
      return new BigDecimal(v.toString().trim()).toBigInteger();
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  private static boolean yes(Map<String, Object> row, String col)
  {
    String s = str(row, col);
    return s != null && (s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("YES") || s.equalsIgnoreCase("TRUE"));
  }

  // ------------------------------------------------------------------- names

  /** The names of the objects of a type in a schema (optionally LIKE a pattern). */
  List<String> listNames(String type, String owner, String like) throws DBException
  {
    String[] v = NAME_VIEWS.get(type);
    List<Map<String, Object>> rows;
    String filter = like == null ? "" : " AND UPPER(" + (v == null ? "OBJECT_NAME" : v[2]) + ") LIKE UPPER(?)";
    Object[] binds = like == null ? new Object[] { owner } : new Object[] { owner, like };
    if (v != null && v[1] != null)
    {
      rows = "TABLE".equals(type) || "VIEW".equals(type) || "INDEX".equals(type) || "SEQUENCE".equals(type) ||
             "SYNONYM".equals(type) || "TRIGGER".equals(type) || "CONSTRAINT".equals(type) ?
        m_db.rows("SELECT " + v[2] + " FROM " + v[0] + " WHERE " + v[1] + " = ?" + filter + " ORDER BY 1", binds) :
        m_db.tryRows("SELECT " + v[2] + " FROM " + v[0] + " WHERE " + v[1] + " = ?" + filter + " ORDER BY 1", binds);
    }
    else
      rows = m_db.rows("SELECT DISTINCT OBJECT_NAME FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE = '" +
                       type.replace("'", "''") + "'" + filter + " ORDER BY 1", binds);
    List<String> l = new ArrayList<String>();
    for (Map<String, Object> r : rows)
      l.add(str(r, v == null || v[1] == null ? "OBJECT_NAME" : v[2]));
    return l;
  }

  boolean nameExists(String type, String owner, String name) throws DBException
  {
    if (type.equals("SCHEMA"))
      return !m_db.rows("SELECT USERNAME FROM ALL_USERS WHERE USERNAME = ?", name).isEmpty();
    String[] v = NAME_VIEWS.get(type);
    if (v != null)
      return !m_db.tryRows("SELECT " + v[2] + " FROM " + v[0] + " WHERE " + v[1] + " = ? AND " + v[2] + " = ?",
                           owner, name).isEmpty();
    return !m_db.rows("SELECT OBJECT_NAME FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?",
                      owner, name, type).isEmpty();
  }

  /** Whether an object in the namespace of type already has the name in the schema. */
  boolean nameInUse(String type, String owner, String name) throws DBException
  {
    if (BaseOracleDatabase.SHARED_NAMESPACE.contains(type))
    {
      if (BaseOracleDatabase.PUBLIC.equals(owner))
        return nameExists("SYNONYM", owner, name);
      StringBuilder in = new StringBuilder();
      for (String t : BaseOracleDatabase.SHARED_NAMESPACE)
        in.append(in.length() == 0 ? "'" : ",'").append(t).append("'");
      if (!m_db.rows("SELECT OBJECT_NAME FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE IN (" +
                     in + ")", owner, name).isEmpty())
        return true;
      for (String t : new String[] { "TABLE", "VIEW", "SEQUENCE", "SYNONYM" })
        if (nameExists(t, owner, name))
          return true;
      return false;
    }
    return nameExists(type, owner, name);
  }

  /** The type of the object of a schema with that name (tables, views, ... first), or null. */
  String typeOf(String owner, String name) throws DBException
  {
    for (String t : new String[] { "TABLE", "VIEW", "SEQUENCE", "SYNONYM" })
      if (nameExists(t, owner, name))
        return t;
    List<Map<String, Object>> r =
      m_db.rows("SELECT OBJECT_TYPE FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? ORDER BY OBJECT_TYPE",
                owner, name);
    return r.isEmpty() ? null : str(r.get(0), "OBJECT_TYPE");
  }

  /** The ID of a schema object: its OBJECT_ID in ALL_OBJECTS (or its name). */
  IdentifierBasedID objectID(String type, String owner, String name)
  {
    List<Map<String, Object>> r =
      m_db.tryRows("SELECT OBJECT_ID FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?",
                   owner, name, type);
    Long id = r.isEmpty() ? null : lng(r.get(0), "OBJECT_ID");
    return new IdentifierBasedID(type, id, owner, name, m_db);
  }

  // ----------------------------------------------------------------- objects

  SchemaObject read(String type, Schema schema, String name) throws DBException
  {
    String owner = schema.getName();
    if (type.equals("TABLE"))
      return readTable(schema, name);
    if (type.equals("VIEW"))
      return readView(schema, name);
    if (type.equals("MATERIALIZED VIEW"))
      return readMView(schema, name);
    if (type.equals("INDEX"))
      return readIndex(schema, name);
    if (type.equals("SEQUENCE"))
      return readSequence(schema, name);
    if (type.equals("SYNONYM"))
      return readSynonym(schema, name);
    if (type.equals("TRIGGER"))
      return readTrigger(schema, name);
    if (type.equals("PROCEDURE") || type.equals("FUNCTION"))
      return readSubprogram(type, schema, name);
    if (type.equals("PACKAGE") || type.equals("PACKAGE BODY"))
      return readSpec(new oracle.javatools.db.Package(), "PACKAGE", schema, name);
    if (type.equals("TYPE") || type.equals("TYPE BODY"))
      return readType(schema, name);
    if (type.equals("MATERIALIZED VIEW LOG"))
      return readMViewLog(schema, name);
    if (type.equals("DATABASE LINK"))
      return readDBLink(schema, name);
    if (type.equals("DIRECTORY"))
      return readDirectory(schema, name);
    if (type.equals("XML SCHEMA"))
      return readXMLSchema(schema, name);
    if (type.equals("INDEXTYPE"))
      return nameExists(type, owner, name) ? id(new Indextype(name, schema), type) : null;
    return null;
  }

  private <T extends SchemaObject> T id(T o, String type)
  {
    o.setID(objectID(type, o.getSchema().getName(), o.getName()));
    return o;
  }

  private Table readTable(Schema schema, String name) throws DBException
  {
    String owner = schema.getName();
    List<Map<String, Object>> t = m_db.rows("SELECT * FROM ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?", owner, name);
    if (t.isEmpty())
      return null;
    Map<String, Object> row = t.get(0);
    Table tab = id(new Table(name, schema), "TABLE");
    if (yes(row, "TEMPORARY"))
      tab.setProperty("TableType", "SYS$TRANSACTION".equals(str(row, "DURATION")) ?
                      Table.TableType.TRANSACTION_TEMP : Table.TableType.SESSION_TEMP);
    else if ("IOT".equals(str(row, "IOT_TYPE")))
      tab.setProperty("TableType", Table.TableType.INDEX_ORGANIZED);
    OracleStorageProperties sp = storage(row);
    if (sp != null)
      tab.setProperty("OracleStorageProperties", sp);
    readExternal(tab);
    comment(tab, m_db.tryRows("SELECT COMMENTS FROM ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ?", owner, name));
    readColumns(tab, false);
    readConstraints(tab);
    readIndexes(tab);
    if (yes(row, "PARTITIONED"))
    {
      tab.setProperty("PARTITIONED TABLE", Boolean.TRUE);
      readPartitions(tab);
    }
    return tab;
  }

  private static void comment(oracle.javatools.db.DBObject o, List<Map<String, Object>> r)
  {
    String c = r.isEmpty() ? null : str(r.get(0), "COMMENTS");
    if (c != null && c.length() > 0)
      o.setProperty("Comment", c);
  }

  private static OracleStorageProperties storage(Map<String, Object> row)
  {
    OracleStorageProperties sp = new OracleStorageProperties();
    boolean any = false;
    if (str(row, "TABLESPACE_NAME") != null)
    {
      sp.setTablespace(str(row, "TABLESPACE_NAME"));
      any = true;
    }
    String[][] ints = { { "PCT_FREE" }, { "PCT_USED" }, { "INI_TRANS" }, { "MAX_TRANS" }, { "INITIAL_EXTENT" },
                        { "NEXT_EXTENT" }, { "MIN_EXTENTS" }, { "MAX_EXTENTS" }, { "PCT_INCREASE" },
                        { "FREELISTS" }, { "FREELIST_GROUPS" } };
    Integer[] v = new Integer[ints.length];
    for (int i = 0; i < ints.length; i++)
    {
      v[i] = integer(row, ints[i][0]);
      any |= v[i] != null;
    }
    sp.setPercentFree(v[0]);
    sp.setPercentUsed(v[1]);
    sp.setInitrans(v[2]);
    sp.setMaxtrans(v[3]);
    sp.setInitialExtent(v[4]);
    sp.setNextExtent(v[5]);
    sp.setMinExtent(v[6]);
    sp.setMaxExtent(v[7]);
    sp.setPercentIncrease(v[8]);
    sp.setFreelists(v[9]);
    sp.setFreelistGroups(v[10]);
    String logging = str(row, "LOGGING");
    if ("NO".equalsIgnoreCase(logging))
    {
      sp.setLogging(Boolean.FALSE);
      any = true;
    }
    String pool = str(row, "BUFFER_POOL");
    if (pool != null)
    {
      for (OracleStorageProperties.BufferModes b : OracleStorageProperties.BufferModes.values())
        if (b.name().equalsIgnoreCase(pool))
          sp.setBufferMode(b);
      any = true;
    }
    return any ? sp : null;
  }

  private void readExternal(Table tab)
  {
    String owner = tab.getSchema().getName();
    List<Map<String, Object>> e =
      m_db.tryRows("SELECT * FROM ALL_EXTERNAL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?", owner, tab.getName());
    if (e.isEmpty())
      return;
    Map<String, Object> row = e.get(0);
    tab.setProperty("TableType", Table.TableType.EXTERNAL);
    OracleExternalTableProperties p = new OracleExternalTableProperties();
    p.setAccessDriverType(str(row, "TYPE_NAME"));
    Schema sys = m_db.schema("SYS");
    if (str(row, "DEFAULT_DIRECTORY_NAME") != null)
      p.setDefaultDirectory(new NameBasedRefID(sys, str(row, "DEFAULT_DIRECTORY_NAME")));
    p.setRejectLimit(str(row, "REJECT_LIMIT"));
    String ap = str(row, "ACCESS_PARAMETERS");
    p.setAccessParameters(ap);
    List<OracleExternalTableProperties.LocationSpecifier> locs =
      new ArrayList<OracleExternalTableProperties.LocationSpecifier>();
    for (Map<String, Object> l :
         m_db.tryRows("SELECT * FROM ALL_EXTERNAL_LOCATIONS WHERE OWNER = ? AND TABLE_NAME = ?", owner, tab.getName()))
    {
      OracleExternalTableProperties.LocationSpecifier s = new OracleExternalTableProperties.LocationSpecifier();
      s.setSpecifier(str(l, "LOCATION"));
      if (str(l, "DIRECTORY_NAME") != null)
        s.setDirectory(new NameBasedRefID(sys, str(l, "DIRECTORY_NAME")));
      locs.add(s);
    }
    p.setLocationSpecifiers(locs.toArray(new OracleExternalTableProperties.LocationSpecifier[locs.size()]));
    tab.setProperty("OracleExternalTableProperties", p);
  }

  private void readColumns(Relation rel, boolean view) throws DBException
  {
    String owner = rel.getSchema().getName();
    Map<String, String> comments = new HashMap<String, String>();
    for (Map<String, Object> c :
         m_db.tryRows("SELECT COLUMN_NAME, COMMENTS FROM ALL_COL_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ?",
                      owner, rel.getName()))
      if (str(c, "COMMENTS") != null)
        comments.put(str(c, "COLUMN_NAME"), str(c, "COMMENTS"));
    for (Map<String, Object> r :
         m_db.rows("SELECT * FROM ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID",
                   owner, rel.getName()))
    {
      String cn = str(r, "COLUMN_NAME");
      Column c = view ? new ViewColumn(cn) : new Column(cn);
      c.setID(new IdentifierBasedID("COLUMN", cn, rel.getID()));
      c.setDataTypeUsage(usage(r));
      c.setNotNull("N".equals(str(r, "NULLABLE")));
      String dflt = str(r, "DATA_DEFAULT");
      if (dflt != null && dflt.trim().length() > 0)
        c.setDefault(dflt.trim());
      if (comments.containsKey(cn))
        c.setProperty("Comment", comments.get(cn));
      rel.addColumn(c);
    }
  }

  /** The usage of a column's data type from its ALL_TAB_COLUMNS row. */
  private DataTypeUsage usage(Map<String, Object> r)
  {
    String dt = str(r, "DATA_TYPE");
    if (dt == null)
      dt = "VARCHAR2";
    dt = dt.trim().toUpperCase(Locale.ENGLISH);
    Long frac = null, lead = null;
    Matcher m;
    if ((m = Pattern.compile("TIMESTAMP\\((\\d+)\\)(.*)").matcher(dt)).matches())
    {
      frac = Long.valueOf(m.group(1));
      dt = "TIMESTAMP" + m.group(2);
    }
    else if ((m = Pattern.compile("INTERVAL YEAR\\((\\d+)\\) TO MONTH").matcher(dt)).matches())
    {
      lead = Long.valueOf(m.group(1));
      dt = "INTERVAL YEAR TO MONTH";
    }
    else if ((m = Pattern.compile("INTERVAL DAY\\((\\d+)\\) TO SECOND\\((\\d+)\\)").matcher(dt)).matches())
    {
      lead = Long.valueOf(m.group(1));
      frac = Long.valueOf(m.group(2));
      dt = "INTERVAL DAY TO SECOND";
    }
    else if (dt.indexOf('(') > 0)
      dt = dt.substring(0, dt.indexOf('(')).trim();
    Long prec = lng(r, "DATA_PRECISION");
    Long scale = lng(r, "DATA_SCALE");
    String foreign = dt;
    DataType type = DataTypeRegistry.getInstance().findDataType(dt, null);
    if (type == null && FOREIGN_TYPES.containsKey(dt))
      type = DataTypeRegistry.getInstance().findDataType(FOREIGN_TYPES.get(dt), null);
    String typeOwner = str(r, "DATA_TYPE_OWNER");
    if (type == null)
    {
      Schema s = m_db.schema(typeOwner == null ? "SYS" : typeOwner);
      return new ObjectTypeUsage(objectID("TYPE", s.getName(), dt));
    }
    DataTypeUsage u = new DataTypeUsage(((oracle.javatools.db.DBObject)type).getID());
    String n = type.getName();
    if (n.equals("NUMBER"))
    {
      if (foreign.equals("INTEGER") || foreign.equals("INT") || foreign.equals("BIGINT") ||
          foreign.equals("SMALLINT") || foreign.equals("TINYINT") || foreign.equals("BOOLEAN"))
      {
        if (prec == null)
          prec = foreign.equals("BIGINT") ? 19L : foreign.equals("SMALLINT") ? 5L :
            foreign.equals("TINYINT") ? 3L : foreign.equals("BOOLEAN") ? 1L : 10L;
        scale = 0L;
      }
      if (prec != null)
        u.putAttributeValue("precision", prec);
      if (scale != null && (prec != null || scale != 0))
        u.putAttributeValue("scale", scale);
      else if (scale != null && prec == null)
        u.putAttributeValue("scale", scale);
    }
    else if (n.equals("FLOAT"))
    {
      if (prec != null)
        u.putAttributeValue("precision", prec);
    }
    else if (type.getDataTypeAttribute("size") != null)
    {
      String used = str(r, "CHAR_USED");
      Long size = "C".equals(used) || n.startsWith("N") ? lng(r, "CHAR_LENGTH") : lng(r, "DATA_LENGTH");
      if (size == null || size == 0)
        size = lng(r, "DATA_LENGTH");
      if (size != null && size > 0)
        u.putAttributeValue("size", size);
      if (type.getDataTypeAttribute("units") != null && used != null)
        u.putAttributeValue("units", "C".equals(used) ? "CHAR" : "BYTE");
    }
    else if (n.startsWith("TIMESTAMP"))
    {
      if (frac == null)
        frac = scale;
      if (frac != null)
        u.putAttributeValue("fractionalPrecision", frac);
    }
    else if (n.startsWith("INTERVAL"))
    {
      if (lead == null)
        lead = prec;
      if (lead != null)
        u.putAttributeValue("leadingPrecision", lead);
      if (frac != null && n.equals("INTERVAL DAY TO SECOND"))
        u.putAttributeValue("fractionalPrecision", frac);
    }
    return u;
  }

  private void readConstraints(Table tab) throws DBException
  {
    String owner = tab.getSchema().getName();
    List<Map<String, Object>> cons =
      m_db.rows("SELECT * FROM ALL_CONSTRAINTS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY CONSTRAINT_NAME",
                owner, tab.getName());
    for (Map<String, Object> r : cons)
    {
      String type = str(r, "CONSTRAINT_TYPE");
      String name = str(r, "CONSTRAINT_NAME");
      Constraint c;
      if ("P".equals(type))
        c = new PKConstraint();
      else if ("U".equals(type))
        c = new UniqueConstraint();
      else if ("R".equals(type))
        c = new FKConstraint();
      else if ("C".equals(type))
      {
        String cond = str(r, "SEARCH_CONDITION");
        if (cond == null || NOT_NULL_CHECK.matcher(cond).matches())
          continue;
        CheckConstraint cc = new CheckConstraint();
        cc.setCheckCondition(cond.trim());
        c = cc;
      }
      else
        continue;
      c.setName(name);
      c.setEnabled(!"DISABLED".equalsIgnoreCase(str(r, "STATUS")));
      c.setID(new IdentifierBasedID("CONSTRAINT", name, tab.getID()));
      tab.addConstraint(c);
      if (c instanceof oracle.javatools.db.ColumnConstraint)
      {
        List<Column> cols = new ArrayList<Column>();
        for (Map<String, Object> cc :
             m_db.rows("SELECT COLUMN_NAME FROM ALL_CONS_COLUMNS WHERE OWNER = ? AND CONSTRAINT_NAME = ? " +
                       "AND TABLE_NAME = ? ORDER BY POSITION", owner, name, tab.getName()))
        {
          Column col = tab.getColumn(str(cc, "COLUMN_NAME"));
          cols.add(col != null ? col : new Column(str(cc, "COLUMN_NAME")));
        }
        ((oracle.javatools.db.ColumnConstraint)c).setColumns(cols.toArray(new Column[cols.size()]));
      }
      if (c instanceof FKConstraint)
      {
        FKConstraint fk = (FKConstraint)c;
        String rOwner = str(r, "R_OWNER") == null ? owner : str(r, "R_OWNER");
        String rName = str(r, "R_CONSTRAINT_NAME");
        if (rName != null)
        {
          List<Map<String, Object>> rt =
            m_db.rows("SELECT TABLE_NAME FROM ALL_CONSTRAINTS WHERE OWNER = ? AND CONSTRAINT_NAME = ?", rOwner, rName);
          if (!rt.isEmpty())
          {
            String rTable = str(rt.get(0), "TABLE_NAME");
            DBObjectID tableID = rOwner.equals(owner) && rTable.equals(tab.getName()) ? tab.getID() :
              objectID("TABLE", rOwner, rTable);
            fk.setReferenceID(new IdentifierBasedID("CONSTRAINT", rName, tableID));
          }
        }
        String rule = str(r, "DELETE_RULE");
        fk.setDeleteMode("CASCADE".equalsIgnoreCase(rule) ? FKConstraint.DELETE_CASCADE :
                         "SET NULL".equalsIgnoreCase(rule) ? FKConstraint.DELETE_SET_NULL :
                         FKConstraint.DELETE_RESTRICT);
      }
    }
  }

  /** The table's indexes, leaving out those that back its keys and the system's own. */
  private void readIndexes(Table tab) throws DBException
  {
    String owner = tab.getSchema().getName();
    Set<String> keyIndexes = new HashSet<String>();
    for (Map<String, Object> r :
         m_db.rows("SELECT * FROM ALL_CONSTRAINTS WHERE OWNER = ? AND TABLE_NAME = ?", owner, tab.getName()))
      if ("P".equals(str(r, "CONSTRAINT_TYPE")) || "U".equals(str(r, "CONSTRAINT_TYPE")))
      {
        keyIndexes.add(str(r, "CONSTRAINT_NAME"));
        if (str(r, "INDEX_NAME") != null)
          keyIndexes.add(str(r, "INDEX_NAME"));
      }
    for (Map<String, Object> r :
         m_db.rows("SELECT * FROM ALL_INDEXES WHERE TABLE_OWNER = ? AND TABLE_NAME = ? ORDER BY INDEX_NAME",
                   owner, tab.getName()))
    {
      String name = str(r, "INDEX_NAME");
      String itype = str(r, "INDEX_TYPE");
      if (keyIndexes.contains(name) || "Y".equals(str(r, "GENERATED")) ||
          (itype != null && (itype.startsWith("LOB") || itype.startsWith("IOT"))))
        continue;
      Index idx = indexFrom(r, tab);
      tab.addIndex(idx);
    }
  }

  private Index indexFrom(Map<String, Object> r, Table tab) throws DBException
  {
    String name = str(r, "INDEX_NAME");
    String iowner = str(r, "OWNER") == null ? tab.getSchema().getName() : str(r, "OWNER");
    Index idx = new Index(name, tab);
    idx.setSchema(m_db.schema(iowner));
    idx.setID(objectID("INDEX", iowner, name));
    String itype = str(r, "INDEX_TYPE") == null ? "" : str(r, "INDEX_TYPE");
    if (itype.startsWith("BITMAP"))
      idx.setIndexType(Index.IndexType.BITMAP);
    else if (itype.startsWith("DOMAIN"))
    {
      idx.setIndexType(Index.IndexType.DOMAIN);
      if (str(r, "ITYP_NAME") != null)
        idx.setDomainIndextype(new NameBasedRefID(m_db.schema(str(r, "ITYP_OWNER")), str(r, "ITYP_NAME")));
      idx.setDomainIndextypeParameters(str(r, "PARAMETERS"));
      idx.setDomainIndextypeOpStatus(str(r, "DOMIDX_OPSTATUS"));
    }
    else if ("UNIQUE".equals(str(r, "UNIQUENESS")))
      idx.setIndexType(Index.IndexType.UNIQUE);
    String degree = str(r, "DEGREE");
    if (degree != null)
    {
      degree = degree.trim();
      idx.setParallelDegree(degree.equalsIgnoreCase("DEFAULT") ? 0 : degree.matches("\\d+") ?
                            Integer.parseInt(degree) : 1);
    }
    Map<Long, String> exprs = new HashMap<Long, String>();
    for (Map<String, Object> e :
         m_db.tryRows("SELECT COLUMN_POSITION, COLUMN_EXPRESSION FROM ALL_IND_EXPRESSIONS " +
                      "WHERE INDEX_OWNER = ? AND INDEX_NAME = ?", iowner, name))
      exprs.put(lng(e, "COLUMN_POSITION"), str(e, "COLUMN_EXPRESSION"));
    List<IndexObject> cols = new ArrayList<IndexObject>();
    for (Map<String, Object> c :
         m_db.rows("SELECT * FROM ALL_IND_COLUMNS WHERE INDEX_OWNER = ? AND INDEX_NAME = ? ORDER BY COLUMN_POSITION",
                   iowner, name))
    {
      String expr = exprs.get(lng(c, "COLUMN_POSITION"));
      if (expr == null)
        expr = m_db.getExternalName(str(c, "COLUMN_NAME"));
      String order = "DESC".equalsIgnoreCase(str(c, "DESCEND")) ? "DESC" : "ASC";
      cols.add(new IndexObject(OracleIndexBuilder.createExpression(expr, tab, m_db), order));
    }
    idx.setColumnExpressions(cols.toArray(new IndexObject[cols.size()]));
    return idx;
  }

  private Index readIndex(Schema schema, String name) throws DBException
  {
    List<Map<String, Object>> r =
      m_db.rows("SELECT TABLE_OWNER, TABLE_NAME FROM ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?",
                schema.getName(), name);
    if (r.isEmpty())
      return null;
    Table tab = readTable(m_db.schema(str(r.get(0), "TABLE_OWNER")), str(r.get(0), "TABLE_NAME"));
    if (tab == null)
      return null;
    Index idx = tab.getIndex(name);
    if (idx == null)
    {
      // an index backing a key: read it on its own
      for (Map<String, Object> row :
           m_db.rows("SELECT * FROM ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?", schema.getName(), name))
        idx = indexFrom(row, tab);
    }
    return idx;
  }

  private void readPartitions(Table tab)
  {
    String owner = tab.getSchema().getName();
    List<Map<String, Object>> pt =
      m_db.tryRows("SELECT * FROM ALL_PART_TABLES WHERE OWNER = ? AND TABLE_NAME = ?", owner, tab.getName());
    if (pt.isEmpty())
      return;
    OracleTablePartitions.PartitionType type = partType(str(pt.get(0), "PARTITIONING_TYPE"));
    OracleTablePartitions parts = new OracleTablePartitions(type, OracleTablePartitions.ObjectType.PARTITION);
    List<DBObjectID> cols = new ArrayList<DBObjectID>();
    for (Map<String, Object> k :
         m_db.tryRows("SELECT COLUMN_NAME FROM ALL_PART_KEY_COLUMNS WHERE OWNER = ? AND NAME = ? " +
                      "ORDER BY COLUMN_POSITION", owner, tab.getName()))
    {
      Column c = tab.getColumn(str(k, "COLUMN_NAME"));
      if (c != null)
        cols.add(c.getID());
    }
    parts.setPartitionColumns(cols.toArray(new DBObjectID[cols.size()]));
    List<TablePartition> l = new ArrayList<TablePartition>();
    for (Map<String, Object> p :
         m_db.tryRows("SELECT * FROM ALL_TAB_PARTITIONS WHERE TABLE_OWNER = ? AND TABLE_NAME = ? " +
                      "ORDER BY PARTITION_POSITION", owner, tab.getName()))
    {
      TablePartition tp = new TablePartition(type, OracleTablePartitions.ObjectType.PARTITION);
      tp.setName(str(p, "PARTITION_NAME"));
      if (str(p, "HIGH_VALUE") != null)
        tp.setValues(str(p, "HIGH_VALUE"));
      OracleStorageProperties sp = storage(p);
      tp.setSegmentAttributes(sp);
      l.add(tp);
    }
    parts.setPartitions(l.toArray(new TablePartition[l.size()]));
    String sub = str(pt.get(0), "SUBPARTITIONING_TYPE");
    if (sub != null && !"NONE".equals(sub))
      parts.setSubpartitionModel(new OracleTablePartitions(partType(sub),
                                                           OracleTablePartitions.ObjectType.SUBPARTITION));
    tab.setProperty("OracleTablePartitions", parts);
  }

  private static OracleTablePartitions.PartitionType partType(String s)
  {
    for (OracleTablePartitions.PartitionType t : OracleTablePartitions.PartitionType.values())
      if (t.name().equalsIgnoreCase(s))
        return t;
    return OracleTablePartitions.PartitionType.RANGE;
  }

  private View readView(Schema schema, String name) throws DBException
  {
    List<Map<String, Object>> r =
      m_db.rows("SELECT * FROM ALL_VIEWS WHERE OWNER = ? AND VIEW_NAME = ?", schema.getName(), name);
    if (r.isEmpty())
      return null;
    View v = id(new View(name, schema), "VIEW");
    v.setSQLQuery(query(str(r.get(0), "TEXT")));
    comment(v, m_db.tryRows("SELECT COMMENTS FROM ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ?",
                            schema.getName(), name));
    readColumns(v, true);
    return v;
  }

  private static NonDeclarativeSQLQuery query(String text)
  {
    NonDeclarativeSQLQuery q = new NonDeclarativeSQLQuery();
    q.setSQLText(text == null ? "" : text.trim());
    return q;
  }

  private MaterializedView readMView(Schema schema, String name) throws DBException
  {
    List<Map<String, Object>> r =
      m_db.tryRows("SELECT * FROM ALL_MVIEWS WHERE OWNER = ? AND MVIEW_NAME = ?", schema.getName(), name);
    if (r.isEmpty())
      return null;
    Map<String, Object> row = r.get(0);
    MaterializedView mv = id(new MaterializedView(name, schema), "MATERIALIZED VIEW");
    mv.setSQLQuery(query(str(row, "QUERY")));
    for (MaterializedView.RefreshMethod m : MaterializedView.RefreshMethod.values())
      if (m.name().equalsIgnoreCase(str(row, "REFRESH_METHOD")))
        mv.setRefreshMethod(m);
    for (MaterializedView.RefreshMode m : MaterializedView.RefreshMode.values())
      if (m.name().equalsIgnoreCase(str(row, "REFRESH_MODE")))
        mv.setRefreshMode(m);
    String build = str(row, "BUILD_MODE");
    if ("DEFERRED".equalsIgnoreCase(build))
      mv.setBuildType(MaterializedView.BuildType.DEFERRED);
    else if ("PREBUILT".equalsIgnoreCase(build))
      mv.setOnPrebuilt(MaterializedView.PrebuiltType.WITHOUT_REDUCED_PRECISION);
    mv.setRewrite(yes(row, "REWRITE_ENABLED"));
    readColumns(mv, true);
    return mv;
  }

  private MaterializedViewLog readMViewLog(Schema schema, String master)
  {
    List<Map<String, Object>> r =
      m_db.tryRows("SELECT * FROM ALL_MVIEW_LOGS WHERE LOG_OWNER = ? AND MASTER = ?", schema.getName(), master);
    if (r.isEmpty())
      return null;
    Map<String, Object> row = r.get(0);
    MaterializedViewLog log = new MaterializedViewLog();
    log.setName(master);
    log.setSchema(schema);
    log.setID(new IdentifierBasedID("MATERIALIZED VIEW LOG", null, schema.getName(), master, m_db));
    log.setMaster(master);
    log.setLogTable(str(row, "LOG_TABLE"));
    log.setRowidLogged(yes(row, "ROWIDS"));
    log.setPrimaryKeyLogged(yes(row, "PRIMARY_KEY"));
    log.setObjectIdLogged(yes(row, "OBJECT_ID"));
    log.setSequenceLogged(yes(row, "SEQUENCE"));
    log.setNewValues(yes(row, "INCLUDE_NEW_VALUES"));
    return log;
  }

  private Sequence readSequence(Schema schema, String name) throws DBException
  {
    List<Map<String, Object>> r =
      m_db.rows("SELECT * FROM ALL_SEQUENCES WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?", schema.getName(), name);
    if (r.isEmpty())
      return null;
    Map<String, Object> row = r.get(0);
    Sequence s = id(new Sequence(name, schema), "SEQUENCE");
    s.setMinValue(big(row, "MIN_VALUE"));
    s.setMaxValue(big(row, "MAX_VALUE"));
    s.setIncrementBy(big(row, "INCREMENT_BY"));
    s.setStartWith(big(row, "LAST_NUMBER"));
    s.setCycleFlag(yes(row, "CYCLE_FLAG"));
    s.setOrderFlag(yes(row, "ORDER_FLAG"));
    BigInteger cache = big(row, "CACHE_SIZE");
    if (cache != null)
    {
      s.setCacheFlag(cache.signum() > 0);
      if (cache.signum() > 0)
        s.setCacheSize(cache);
    }
    return s;
  }

  private Synonym readSynonym(Schema schema, String name) throws DBException
  {
    List<Map<String, Object>> r =
      m_db.rows("SELECT * FROM ALL_SYNONYMS WHERE OWNER = ? AND SYNONYM_NAME = ?", schema.getName(), name);
    if (r.isEmpty())
      return null;
    Map<String, Object> row = r.get(0);
    Synonym s = id(new Synonym(), "SYNONYM", schema, name);
    s.setPublic(BaseOracleDatabase.PUBLIC.equals(schema.getName()));
    String target = str(row, "TABLE_NAME");
    if (str(row, "DB_LINK") != null)
      target = target + "@" + str(row, "DB_LINK");
    String towner = str(row, "TABLE_OWNER") == null ? schema.getName() : str(row, "TABLE_OWNER");
    // the existing target's own ID, else a reference by name
    String ttype = typeOf(towner, target);
    s.setReference(ttype != null ? objectID(ttype, towner, target) : new NameBasedRefID(m_db.schema(towner), target));
    return s;
  }

  private <T extends SchemaObject> T id(T o, String type, Schema schema, String name)
  {
    o.setName(name);
    o.setSchema(schema);
    return id(o, type);
  }

  private Trigger readTrigger(Schema schema, String name) throws DBException
  {
    List<Map<String, Object>> r =
      m_db.rows("SELECT * FROM ALL_TRIGGERS WHERE OWNER = ? AND TRIGGER_NAME = ?", schema.getName(), name);
    if (r.isEmpty())
      return null;
    Map<String, Object> row = r.get(0);
    Trigger t = id(new Trigger(schema, name), "TRIGGER");
    String ttype = str(row, "TRIGGER_TYPE") == null ? "" : str(row, "TRIGGER_TYPE").toUpperCase(Locale.ENGLISH);
    t.setTiming(ttype.startsWith("INSTEAD") ? Trigger.Timing.INSTEAD_OF :
                ttype.startsWith("AFTER") ? Trigger.Timing.AFTER : Trigger.Timing.BEFORE);
    t.setStatementLevel(!ttype.contains("EACH ROW"));
    String base = str(row, "BASE_OBJECT_TYPE") == null ? "TABLE" : str(row, "BASE_OBJECT_TYPE").trim();
    for (Trigger.BaseType b : Trigger.BaseType.values())
      if (base.toUpperCase(Locale.ENGLISH).startsWith(b.name()))
        t.setBaseType(b);
    String ev = str(row, "TRIGGERING_EVENT");
    if (ev != null)
    {
      List<String> evs = new ArrayList<String>();
      for (String e : ev.split("\\s+OR\\s+"))
        if (e.trim().length() > 0)
          evs.add(e.trim());
      t.setEvents(evs.toArray(new String[evs.size()]));
    }
    if (str(row, "TABLE_OWNER") != null)
      t.setTableOwner(m_db.schema(str(row, "TABLE_OWNER").trim()));
    t.setTableName(str(row, "TABLE_NAME"));
    if (str(row, "COLUMN_NAME") != null)
      t.setColumns(str(row, "COLUMN_NAME").split("\\s*,\\s*"));
    String refs = str(row, "REFERENCING_NAMES");
    if (refs != null)
    {
      Matcher o = Pattern.compile("OLD AS (\\S+)", Pattern.CASE_INSENSITIVE).matcher(refs);
      Matcher n = Pattern.compile("NEW AS (\\S+)", Pattern.CASE_INSENSITIVE).matcher(refs);
      t.setReferenceNames(new String[] { o.find() ? o.group(1) : null, n.find() ? n.group(1) : null });
    }
    t.setWhenClause(str(row, "WHEN_CLAUSE"));
    t.setCode(str(row, "TRIGGER_BODY"));
    String src = source(schema.getName(), name, "TRIGGER");
    if (src == null && str(row, "DESCRIPTION") != null && t.getCode() != null)
      src = "TRIGGER " + str(row, "DESCRIPTION").trim() + "\n" + t.getCode();
    t.setSource(src == null ? null : "CREATE OR REPLACE " + src);
    return t;
  }

  /** The stored source of a unit (without CREATE OR REPLACE), or null. */
  private String source(String owner, String name, String type)
  {
    StringBuilder sb = new StringBuilder();
    for (Map<String, Object> l :
         m_db.tryRows("SELECT TEXT FROM ALL_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY LINE",
                      owner, name, type))
      if (str(l, "TEXT") != null)
        sb.append(str(l, "TEXT"));
    return sb.length() == 0 ? null : sb.toString();
  }

  private boolean unitExists(String owner, String name, String type) throws DBException
  {
    return !m_db.rows("SELECT OBJECT_NAME FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?",
                      owner, name, type).isEmpty() || source(owner, name, type) != null;
  }

  private PlSql readSubprogram(String type, Schema schema, String name) throws DBException
  {
    if (!unitExists(schema.getName(), name, type))
      return null;
    oracle.javatools.db.DeclarativePlSql p = type.equals("FUNCTION") ? new Function() : new Procedure();
    id(p, type, schema, name);
    String src = source(schema.getName(), name, type);
    p.setSource(src == null ? null : "CREATE OR REPLACE " + src);
    List<PlSqlParameter> params = new ArrayList<PlSqlParameter>();
    for (Map<String, Object> a :
         m_db.tryRows("SELECT * FROM ALL_ARGUMENTS WHERE OWNER = ? AND OBJECT_NAME = ? AND PACKAGE_NAME IS NULL " +
                      "AND DATA_LEVEL = 0 ORDER BY SEQUENCE", schema.getName(), name))
    {
      DataType dt = DataTypeRegistry.getInstance().findDataType(str(a, "DATA_TYPE"), null);
      Long pos = lng(a, "POSITION");
      if (pos != null && pos == 0)
      {
        p.setReturnType(dt);
        continue;
      }
      if (str(a, "ARGUMENT_NAME") == null)
        continue;
      PlSqlParameter pp = new PlSqlParameter(str(a, "ARGUMENT_NAME"), dt);
      String io = str(a, "IN_OUT");
      pp.setMode("OUT".equals(io) ? PlSqlParameter.Mode.OUT : "IN/OUT".equals(io) ?
                 PlSqlParameter.Mode.IN_OUT : PlSqlParameter.Mode.IN);
      params.add(pp);
    }
    p.setParameters(params.toArray(new PlSqlParameter[params.size()]));
    return p;
  }

  private <T extends oracle.javatools.db.SpecPlSql> T readSpec(T p, String type, Schema schema, String name)
    throws DBException
  {
    if (!unitExists(schema.getName(), name, type))
      return null;
    id(p, type, schema, name);
    String src = source(schema.getName(), name, type);
    p.setSource(src == null ? null : "CREATE OR REPLACE " + src);
    String body = source(schema.getName(), name, type + " BODY");
    p.setBodySource(body == null ? null : "CREATE OR REPLACE " + body);
    return p;
  }

  private ObjectType readType(Schema schema, String name) throws DBException
  {
    ObjectType t = readSpec(new ObjectType(), "TYPE", schema, name);
    if (t == null)
    {
      if (m_db.tryRows("SELECT TYPE_NAME FROM ALL_TYPES WHERE OWNER = ? AND TYPE_NAME = ?", schema.getName(), name)
          .isEmpty())
        return null;
      t = id(new ObjectType(), "TYPE", schema, name);
    }
    List<Map<String, Object>> r =
      m_db.tryRows("SELECT TYPECODE FROM ALL_TYPES WHERE OWNER = ? AND TYPE_NAME = ?", schema.getName(), name);
    if (!r.isEmpty() && str(r.get(0), "TYPECODE") != null)
      t.setTypeCode(str(r.get(0), "TYPECODE"));
    List<Map<String, Object>> c =
      m_db.tryRows("SELECT COLL_TYPE FROM ALL_COLL_TYPES WHERE OWNER = ? AND TYPE_NAME = ?", schema.getName(), name);
    if (!c.isEmpty())
    {
      t.setTypeCode("COLLECTION");
      t.setCollectionType(str(c.get(0), "COLL_TYPE"));
    }
    return t;
  }

  private DatabaseLink readDBLink(Schema schema, String name)
  {
    List<Map<String, Object>> r =
      m_db.tryRows("SELECT * FROM ALL_DB_LINKS WHERE OWNER = ? AND DB_LINK = ?", schema.getName(), name);
    if (r.isEmpty())
      return null;
    DatabaseLink l = id(new DatabaseLink(), "DATABASE LINK", schema, name);
    l.setPublic(BaseOracleDatabase.PUBLIC.equals(schema.getName()));
    l.setHost(str(r.get(0), "HOST"));
    l.setUsername(str(r.get(0), "USERNAME"));
    l.setCurrentUser(str(r.get(0), "USERNAME") == null);
    return l;
  }

  private Directory readDirectory(Schema schema, String name)
  {
    List<Map<String, Object>> r = m_db.tryRows("SELECT * FROM ALL_DIRECTORIES WHERE DIRECTORY_NAME = ?", name);
    if (r.isEmpty())
      return null;
    Directory d = id(new Directory(name, m_db.schema(str(r.get(0), "OWNER") == null ? schema.getName() :
                                                     str(r.get(0), "OWNER"))), "DIRECTORY");
    d.setPath(str(r.get(0), "DIRECTORY_PATH"));
    return d;
  }

  private XMLSchema readXMLSchema(Schema schema, String url)
  {
    List<Map<String, Object>> r =
      m_db.tryRows("SELECT * FROM ALL_XML_SCHEMAS WHERE OWNER = ? AND SCHEMA_URL = ?", schema.getName(), url);
    if (r.isEmpty())
      return null;
    XMLSchema x = new XMLSchema();
    x.setName(url);
    x.setSchema(schema);
    x.setID(new IdentifierBasedID("XML SCHEMA", null, schema.getName(), url, m_db));
    x.setSchemaText(str(r.get(0), "SCHEMA"));
    return x;
  }
}
