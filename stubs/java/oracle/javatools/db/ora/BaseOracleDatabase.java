// Stand-in for Oracle javatools' BaseOracleDatabase: an Oracle provider that reads the data dictionary and runs the DDL it computes.
package oracle.javatools.db.ora;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oracle.javatools.db.AbstractDatabase;
import oracle.javatools.db.DBArb;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.NameInUseException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeRegistry;

/**
 * Reads objects through the ALL_* dictionary views (see {@link CatalogReader}),
 * checks them ({@link ObjectValidator}), and creates or changes them by running
 * the statements {@link OracleDDLGenerator} computes.
 */
public abstract class BaseOracleDatabase extends AbstractDatabase implements OracleDatabase
{
  static final String PUBLIC = "PUBLIC";

  /** Oracle's reserved words: they cannot be unquoted names. */
  private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(
    "ACCESS", "ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "AUDIT", "BETWEEN", "BY", "CHAR", "CHECK",
    "CLUSTER", "COLUMN", "COMMENT", "COMPRESS", "CONNECT", "CREATE", "CURRENT", "DATE", "DECIMAL", "DEFAULT",
    "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "EXCLUSIVE", "EXISTS", "FILE", "FLOAT", "FOR", "FROM",
    "GRANT", "GROUP", "HAVING", "IDENTIFIED", "IMMEDIATE", "IN", "INCREMENT", "INDEX", "INITIAL", "INSERT",
    "INTEGER", "INTERSECT", "INTO", "IS", "LEVEL", "LIKE", "LOCK", "LONG", "MAXEXTENTS", "MINUS", "MLSLABEL",
    "MODE", "MODIFY", "NOAUDIT", "NOCOMPRESS", "NOT", "NOWAIT", "NULL", "NUMBER", "OF", "OFFLINE", "ON",
    "ONLINE", "OPTION", "OR", "ORDER", "PCTFREE", "PRIOR", "PRIVILEGES", "PUBLIC", "RAW", "RENAME",
    "RESOURCE", "REVOKE", "ROW", "ROWID", "ROWNUM", "ROWS", "SELECT", "SESSION", "SET", "SHARE", "SIZE",
    "SMALLINT", "START", "SUCCESSFUL", "SYNONYM", "SYSDATE", "TABLE", "THEN", "TO", "TRIGGER", "UID", "UNION",
    "UNIQUE", "UPDATE", "USER", "VALIDATE", "VALUES", "VARCHAR", "VARCHAR2", "VIEW", "WHENEVER", "WHERE",
    "WITH"));

  /** The types whose names share one namespace in a schema. */
  static final List<String> SHARED_NAMESPACE = Arrays.asList(
    "TABLE", "VIEW", "SEQUENCE", "SYNONYM", "PROCEDURE", "FUNCTION", "PACKAGE", "TYPE", "MATERIALIZED VIEW",
    "OPERATOR", "INDEXTYPE", "JAVA CLASS", "JAVA SOURCE", "JAVA RESOURCE");

  /** The types this provider reads. */
  private static final List<String> TYPES = Arrays.asList(
    "TABLE", "VIEW", "INDEX", "SEQUENCE", "SYNONYM", "TRIGGER", "PROCEDURE", "FUNCTION", "PACKAGE", "TYPE",
    "MATERIALIZED VIEW", "MATERIALIZED VIEW LOG", "DATABASE LINK", "DIRECTORY", "XML SCHEMA", "INDEXTYPE");

  private final int m_oracleType;
  private final CatalogReader m_reader = new CatalogReader(this);
  private final ObjectValidator m_validator = new ObjectValidator(this);
  private String m_userName;
  private Boolean m_partitioning;
  private Boolean m_debugging;

  protected BaseOracleDatabase(String name, Connection conn, int oracleType)
  {
    super(name, conn);
    m_oracleType = oracleType;
  }

  // ---------------------------------------------------------------- Database

  public String getDatabaseType()
  {
    return "Oracle Database";
  }

  public int getOracleDatabaseType()
  {
    return m_oracleType;
  }

  public String getUserName() throws DBException
  {
    String u = userName();
    if (u == null)
      throw new DBException(null, "The connection's user cannot be found");
    return u;
  }

  /** The user name, or null when the connection cannot tell. */
  synchronized String userName()
  {
    if (m_userName == null)
    {
      try
      {
        String u = getConnection().getMetaData().getUserName();
        m_userName = u == null ? null : u.toUpperCase(Locale.ENGLISH);
      }
      catch (SQLException e)
      {
        return null;
      }
    }
    return m_userName;
  }

  public Collection<String> listObjectTypes()
  {
    return new ArrayList<String>(TYPES);
  }

  public boolean exists(String type, String owner, String name)
  {
    if (type == null || owner == null || name == null)
      return false;
    try
    {
      return m_reader.nameExists(type.toUpperCase(Locale.ENGLISH), owner, name);
    }
    catch (DBException e)
    {
      return false;
    }
  }

  /** Partitioning is an option of the database (V$OPTION). */
  public synchronized boolean supportsPartitioning()
  {
    if (m_partitioning == null)
    {
      List<Map<String, Object>> r = tryRows("SELECT VALUE FROM V$OPTION WHERE PARAMETER = 'Partitioning'");
      m_partitioning = !r.isEmpty() && "TRUE".equalsIgnoreCase(CatalogReader.str(r.get(0), "VALUE"));
    }
    return m_partitioning;
  }

  /** Debugging over JDWP needs DBMS_DEBUG_JDWP (9iR2 and later). */
  public synchronized boolean supportsDebugging()
  {
    if (m_debugging == null)
    {
      List<Map<String, Object>> r =
        tryRows("SELECT OBJECT_NAME FROM ALL_OBJECTS WHERE OWNER = 'SYS' AND OBJECT_NAME = 'DBMS_DEBUG_JDWP'");
      m_debugging = m_oracleType >= 4 && !r.isEmpty();
    }
    return m_debugging;
  }

  public String[] listTablespaces()
  {
    List<String> l = new ArrayList<String>();
    for (Map<String, Object> r : tryRows("SELECT TABLESPACE_NAME FROM USER_TABLESPACES ORDER BY TABLESPACE_NAME"))
      l.add(CatalogReader.str(r, "TABLESPACE_NAME"));
    return l.toArray(new String[l.size()]);
  }

  /**
   * The owner of a schema may create its objects when it has the CREATE
   * privilege for the type (or when the session's privileges can't be read);
   * other schemas need the ANY privilege.
   */
  public boolean hasPriviledge(String type, Schema schema, String privilege)
  {
    if (type == null)
      return false;
    type = type.toUpperCase(Locale.ENGLISH);
    String user = userName();
    String owner = schema == null ? user : schema.getName();
    boolean create = !"MODIFY".equalsIgnoreCase(privilege);
    Set<String> privs = sessionPrivileges();
    if (PUBLIC.equals(owner))
    {
      String p = (create ? "CREATE PUBLIC " : "DROP PUBLIC ") + type;
      return privs != null && privs.contains(p);
    }
    String base = privilegeType(type);
    if (owner != null && owner.equals(user))
    {
      if (!create || base == null || privs == null)
        return true;
      return privs.contains("CREATE " + base) || privs.contains("CREATE ANY " + base);
    }
    if (privs == null)
      return false;
    if (type.equals("SCHEMA"))
      return privs.contains(create ? "CREATE USER" : "ALTER USER");
    if (base == null)
      base = type;
    return privs.contains((create ? "CREATE ANY " : "ALTER ANY ") + base) ||
      (!create && privs.contains("CREATE ANY " + base));
  }

  private static String privilegeType(String type)
  {
    if (type.equals("FUNCTION") || type.equals("PACKAGE") || type.equals("PACKAGE BODY") ||
        type.equals("PROCEDURE"))
      return "PROCEDURE";
    if (type.equals("MATERIALIZED VIEW LOG"))
      return "TABLE";
    if (type.equals("INDEX") || type.equals("XML SCHEMA"))
      return null;
    return type;
  }

  private Set<String> sessionPrivileges()
  {
    List<Map<String, Object>> r;
    try
    {
      r = rows("SELECT PRIVILEGE FROM SESSION_PRIVS");
    }
    catch (DBException e)
    {
      try
      {
        r = rows("SELECT PRIVILEGE FROM USER_SYS_PRIVS");
      }
      catch (DBException e2)
      {
        return null;
      }
    }
    Set<String> s = new HashSet<String>();
    for (Map<String, Object> m : r)
      s.add(CatalogReader.str(m, "PRIVILEGE"));
    return s;
  }

  // ----------------------------------------------------------------- schemas

  /** A schema of this provider (marked when it is the user's own). */
  Schema schema(String name)
  {
    Schema s = new Schema(name, this);
    if (name != null && name.equals(userName()))
      s.setProperty("isDefaultSchema", Boolean.TRUE);
    return s;
  }

  public Schema getDefaultSchema() throws DBException
  {
    return schema(getUserName());
  }

  public Schema getSchema(String name) throws DBException
  {
    if (name == null)
      return null;
    if (PUBLIC.equals(name))
      return schema(PUBLIC);
    return rows("SELECT USERNAME FROM ALL_USERS WHERE USERNAME = ?", name).isEmpty() ? null : schema(name);
  }

  public Schema[] listSchemas() throws DBException
  {
    List<Schema> l = new ArrayList<Schema>();
    for (Map<String, Object> r : rows("SELECT USERNAME FROM ALL_USERS ORDER BY USERNAME"))
      l.add(schema(CatalogReader.str(r, "USERNAME")));
    return l.toArray(new Schema[l.size()]);
  }

  // ----------------------------------------------------------------- reading

  public SchemaObject getObject(String type, Schema schema, String name) throws DBException
  {
    if (type == null || name == null)
      return null;
    if (schema == null)
      schema = getDefaultSchema();
    return m_reader.read(type.toUpperCase(Locale.ENGLISH), schema(schema.getName()), name);
  }

  public String[] listObjects(String type, Schema schema) throws DBException
  {
    if (schema == null)
      schema = getDefaultSchema();
    List<String> l = m_reader.listNames(type.toUpperCase(Locale.ENGLISH), schema.getName(), null);
    return l.toArray(new String[l.size()]);
  }

  public SchemaObject[] listObjects(String[] types, Schema schema) throws DBException
  {
    return listObjects(types, schema, null);
  }

  public SchemaObject[] listObjects(String[] types, Schema schema, String filter) throws DBException
  {
    if (schema == null)
      schema = getDefaultSchema();
    String like = null;
    if (filter != null && filter.trim().length() > 0)
    {
      like = filter.trim();
      if (like.indexOf('%') < 0 && like.indexOf('_') < 0)
        like = like + "%";
    }
    List<SchemaObject> l = new ArrayList<SchemaObject>();
    for (String type : types)
    {
      String t = type.toUpperCase(Locale.ENGLISH);
      for (String n : m_reader.listNames(t, schema.getName(), like))
      {
        SchemaObject o = m_reader.read(t, schema(schema.getName()), n);
        if (o != null)
          l.add(o);
      }
    }
    return l.toArray(new SchemaObject[l.size()]);
  }

  /** Finds an object of a schema by name whatever its type (tables first). */
  DBObject findObjectByName(String owner, String name) throws DBException
  {
    String type = m_reader.typeOf(owner, name);
    return type == null ? null : getObject(type, schema(owner), name);
  }

  // ------------------------------------------------------------------ naming

  /** An internal name is valid when it is 1-30 bytes and has no double quote. */
  static String checkInternalName(String name)
  {
    if (name == null || name.length() == 0)
      return DBArb.getString(22);
    if (name.indexOf('"') >= 0 || name.indexOf('\0') >= 0)
      return DBArb.getString(26);
    if (name.getBytes(java.nio.charset.StandardCharsets.UTF_8).length > 30)
      return DBArb.getString(23);
    return null;
  }

  /** Why an external name (as typed) is not a valid identifier, or null. */
  private String checkExternalName(String type, String name)
  {
    if (name == null || name.trim().length() == 0)
      return DBArb.getString(22);
    if ("XML SCHEMA".equals(type))
      return null;
    if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\""))
    {
      String inner = name.substring(1, name.length() - 1);
      return inner.length() == 0 || inner.indexOf('"') >= 0 ? DBArb.getString(26) : checkInternalName(inner);
    }
    if (!name.matches("\\p{L}[\\p{L}\\p{N}_$#]*"))
      return DBArb.getString(24);
    if (RESERVED.contains(name.toUpperCase(Locale.ENGLISH)))
      return DBArb.format(25, name.toUpperCase(Locale.ENGLISH));
    return checkInternalName(name);
  }

  public boolean isValidName(String type, String name)
  {
    return checkExternalName(type, name) == null;
  }

  public void validateName(String type, String name) throws InvalidNameException
  {
    String why = checkExternalName(type, name);
    if (why != null)
      throw new InvalidNameException(null, DBArb.format(21, name, why));
  }

  public void validateUniqueName(String type, Schema schema, String name) throws NameInUseException
  {
    boolean used;
    try
    {
      used = m_reader.nameInUse(type.toUpperCase(Locale.ENGLISH), schema == null ? userName() : schema.getName(),
                                name);
    }
    catch (DBException e)
    {
      used = false;
    }
    if (used)
      throw new NameInUseException(null, DBArb.format(20, name));
  }

  /**
   * name if it is free, else the name with a number appended (or its
   * trailing number raised) until it is free.
   */
  public String getUniqueName(String type, DBObject parent, String name)
  {
    if (name == null)
      return null;
    String t = type == null ? null : type.toUpperCase(Locale.ENGLISH);
    String base = name;
    int n = 0;
    int i = name.length();
    while (i > 0 && Character.isDigit(name.charAt(i - 1)))
      i--;
    String candidate = name;
    while (isNameUsed(t, parent, candidate))
    {
      if (n == 0)
      {
        if (i < name.length() && i > 0)
        {
          base = name.substring(0, i);
          n = Integer.parseInt(name.substring(i).length() > 9 ? "1" : name.substring(i));
        }
        else
          n = 0;
      }
      n++;
      candidate = base + n;
    }
    return candidate;
  }

  private boolean isNameUsed(String type, DBObject parent, String name)
  {
    if (parent != null && !(parent instanceof Schema) && !SHARED_NAMESPACE.contains(type) &&
        parent.findOwnedObject(type, name) != null)
      return true;
    String owner = null;
    if (parent instanceof Schema)
      owner = parent.getName();
    else if (parent instanceof SchemaObject && ((SchemaObject)parent).getSchema() != null)
      owner = ((SchemaObject)parent).getSchema().getName();
    else if (parent == null)
      owner = userName();
    if (owner == null || type == null || "COLUMN".equals(type) || "PARTITION".equals(type))
      return false;
    try
    {
      return m_reader.nameInUse(type, owner, name);
    }
    catch (DBException e)
    {
      return false;
    }
  }

  public String getExternalName(String internalName, String type)
  {
    if ("XML SCHEMA".equalsIgnoreCase(type))
      return internalName;
    return getExternalName(internalName);
  }

  public String getInternalName(String externalName)
  {
    if (externalName == null)
      return null;
    String s = externalName.trim();
    if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
      return s.substring(1, s.length() - 1).replace("\"\"", "\"");
    return s.toUpperCase(Locale.ENGLISH);
  }

  public String getInternalName(String externalName, String type)
  {
    if ("XML SCHEMA".equalsIgnoreCase(type))
      return externalName;
    return getInternalName(externalName);
  }

  /** The name unquoted when it reads back the same (upper case, not reserved), quoted otherwise. */
  public String getExternalName(String internalName)
  {
    if (internalName == null)
      return null;
    if (internalName.matches("[A-Z][A-Z0-9_$#]*") && !RESERVED.contains(internalName))
      return internalName;
    return "\"" + internalName + "\"";
  }

  public String quoteIdentifier(String name, boolean always) throws DBException
  {
    if (name == null)
      return null;
    if (name.indexOf('"') >= 0)
      throw new DBException(null, DBArb.format(21, name, DBArb.getString(26)));
    return always ? "\"" + name + "\"" : getExternalName(name);
  }

  public DataType getDataType(String name)
  {
    return DataTypeRegistry.getInstance().findDataType(name, getClass());
  }

  public DataType[] listSupportedDataTypes()
  {
    return DataTypeRegistry.getInstance().getDataTypes(getClass());
  }

  // -------------------------------------------------------------- validation

  public void validateObject(DBObject object) throws ValidationException
  {
    m_validator.validate(null, object, null, false);
  }

  public void validateObject(DBObject original, DBObject modified) throws ValidationException
  {
    m_validator.validate(original, modified, null, false);
  }

  public void validateObject(DBObject original, DBObject modified, String childType) throws ValidationException
  {
    m_validator.validate(original, modified, childType, false);
  }

  // ----------------------------------------------------------------- writing

  /** Creates a schema-only user (locked; it owns objects but nobody logs in as it). */
  public void createSchema(Schema schema, boolean replace) throws DBException
  {
    String why = checkInternalName(schema.getName());
    if (why != null)
      throw new ValidationException(schema, DBArb.format(21, schema.getName(), why));
    StringBuilder pw = new StringBuilder("P");
    SecureRandom r = new SecureRandom();
    for (int i = 0; i < 20; i++)
      pw.append((char)('a' + r.nextInt(26)));
    execute(Arrays.asList("CREATE USER " + getExternalName(schema.getName()) + " IDENTIFIED BY " + pw +
                          " ACCOUNT LOCK"), schema);
  }

  public void createObject(SchemaObject object, boolean replace) throws DBException
  {
    createObjects(new SchemaObject[] { object }, replace);
  }

  /** Creates the objects (tables and sequences before the code that uses them). */
  public void createObjects(SchemaObject[] objects, boolean replace) throws DBException
  {
    List<SchemaObject> l = new ArrayList<SchemaObject>();
    for (SchemaObject o : objects)
      if (o != null)
      {
        m_validator.validate(null, o, null, true);
        l.add(o);
      }
    java.util.Collections.sort(l, new java.util.Comparator<SchemaObject>()
    {
      public int compare(SchemaObject a, SchemaObject b)
      {
        return rank(a) - rank(b);
      }
    });
    OracleDDLGenerator gen = new OracleDDLGenerator(this);
    DBException failed = null;
    Map<Schema, List<SchemaObject>> added = new LinkedHashMap<Schema, List<SchemaObject>>();
    for (SchemaObject o : l)
    {
      try
      {
        execute(gen.getCreateDDL(o, replace, false).getStatements(), o);
        List<SchemaObject> s = added.get(o.getSchema());
        if (s == null)
          added.put(o.getSchema(), s = new ArrayList<SchemaObject>());
        s.add(o);
      }
      catch (DBException e)
      {
        if (failed == null)
          failed = e;
        else
          failed.setNextException(e);
      }
    }
    for (Map.Entry<Schema, List<SchemaObject>> e : added.entrySet())
      fireObjectsAdded(e.getKey(), e.getValue().toArray(new SchemaObject[e.getValue().size()]));
    if (failed != null)
      throw failed;
  }

  private static int rank(SchemaObject o)
  {
    String t = o.getType();
    if (t.equals("TABLE"))
      return 0;
    if (t.equals("SEQUENCE"))
      return 1;
    if (t.equals("VIEW") || t.equals("INDEX") || t.equals("SYNONYM") || t.equals("MATERIALIZED VIEW"))
      return 2;
    if (t.equals("TRIGGER"))
      return 4;
    return 3;
  }

  public void updateObject(SchemaObject original, SchemaObject modified) throws DBException
  {
    if (original == null)
    {
      createObject(modified, false);
      return;
    }
    m_validator.validate(original, modified, null, true);
    List<String> stmts = new OracleDDLGenerator(this).updateStatements(original, modified);
    execute(stmts, modified);
    fireObjectUpdated(original);
  }

  public void updateObjects(SchemaObject[][] changes, boolean replace) throws DBException
  {
    DBException failed = null;
    for (SchemaObject[] c : changes)
    {
      try
      {
        if (c[0] == null)
          createObject(c[1], replace);
        else
          updateObject(c[0], c[1]);
      }
      catch (DBException e)
      {
        if (failed == null)
          failed = e;
        else
          failed.setNextException(e);
      }
    }
    if (failed != null)
      throw failed;
  }

  /** Runs statements; the database's refusal becomes a DBException with its message. */
  void execute(List<String> statements, DBObject object) throws DBException
  {
    Connection conn = getConnection();
    synchronized (conn)
    {
      for (String sql : statements)
      {
        Statement st = null;
        try
        {
          st = conn.createStatement();
          st.execute(sql);
        }
        catch (SQLException e)
        {
          throw new DBException(object, e.getMessage(), e);
        }
        finally
        {
          close(st);
        }
      }
    }
  }

  // ----------------------------------------------------------------- queries

  /** Runs a query; rows are maps from upper-case column label to value. */
  List<Map<String, Object>> rows(String sql, Object... binds) throws DBException
  {
    Connection conn = getConnection();
    synchronized (conn)
    {
      PreparedStatement ps = null;
      ResultSet rs = null;
      try
      {
        ps = conn.prepareStatement(sql);
        for (int i = 0; i < binds.length; i++)
          ps.setObject(i + 1, binds[i] instanceof DBObject ? ((DBObject)binds[i]).getName() : binds[i]);
        rs = ps.executeQuery();
        ResultSetMetaData md = rs.getMetaData();
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        while (rs.next())
        {
          Map<String, Object> m = new LinkedHashMap<String, Object>();
          for (int i = 1; i <= md.getColumnCount(); i++)
          {
            Object v = rs.getObject(i);
            if (v instanceof java.sql.Clob)
              v = ((java.sql.Clob)v).getSubString(1, (int)((java.sql.Clob)v).length());
            m.put(md.getColumnLabel(i).toUpperCase(Locale.ENGLISH), v);
          }
          l.add(m);
        }
        return l;
      }
      catch (SQLException e)
      {
        throw new DBException(null, e.getMessage(), e);
      }
      finally
      {
        close(rs);
        close(ps);
      }
    }
  }

  /** A query of an optional view: no rows when the database lacks it. */
  List<Map<String, Object>> tryRows(String sql, Object... binds)
  {
    try
    {
      return rows(sql, binds);
    }
    catch (DBException e)
    {
      return new ArrayList<Map<String, Object>>();
    }
  }

  private static void close(AutoCloseable c)
  {
    if (c != null)
    {
      try
      {
        c.close();
      }
      catch (Exception e)
      {
        // nothing to do
      }
    }
  }
}
