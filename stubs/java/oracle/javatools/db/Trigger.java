// Stand-in for Oracle javatools' Trigger: a DML trigger on a table or view, or a system trigger on a schema or database.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Trigger extends PlSql
{
  public enum BaseType
  {
    TABLE, VIEW, SCHEMA, DATABASE
  }

  public enum Timing
  {
    BEFORE("BEFORE"), AFTER("AFTER"), INSTEAD_OF("INSTEAD OF");

    private final String m_sql;

    Timing(String sql)
    {
      m_sql = sql;
    }

    @Override
    public String toString()
    {
      return m_sql;
    }
  }

  private static final String[] DML_EVENTS = { "INSERT", "UPDATE", "DELETE" };
  private static final String[] DDL_EVENTS =
  { "ALTER", "ANALYZE", "ASSOCIATE STATISTICS", "AUDIT", "COMMENT", "CREATE", "DDL",
    "DISASSOCIATE STATISTICS", "DROP", "GRANT", "NOAUDIT", "RENAME", "REVOKE", "TRUNCATE" };

  private BaseType m_baseType = BaseType.TABLE;
  private Timing m_timing = Timing.BEFORE;
  private String[] m_events = new String[0];
  private String[] m_columns = new String[0];
  private String[] m_referenceNames = new String[2];
  private boolean m_statementLevel = true;
  private String m_tableName;
  private transient Schema m_tableOwner;
  private String m_whenClause;
  private String m_code;

  public Trigger()
  {
  }

  public Trigger(Schema schema, String name)
  {
    super(name, schema);
  }

  public String getType()
  {
    return "TRIGGER";
  }

  /** The events a trigger of that base type can fire on at that timing. */
  public static List<String> getEvents(BaseType baseType, Timing timing)
  {
    List<String> l = new ArrayList<String>();
    if (baseType == BaseType.TABLE || baseType == BaseType.VIEW)
      l.addAll(Arrays.asList(DML_EVENTS));
    else
    {
      l.addAll(Arrays.asList(DDL_EVENTS));
      if (timing == Timing.AFTER)
      {
        if (baseType == BaseType.DATABASE)
          l.add("STARTUP");
        l.add("LOGON");
        l.add("SERVERERROR");
        l.add("SUSPEND");
      }
      else if (timing == Timing.BEFORE)
      {
        if (baseType == BaseType.DATABASE)
          l.add("SHUTDOWN");
        l.add("LOGOFF");
      }
    }
    return l;
  }

  public BaseType getBaseType() { return m_baseType; }
  public void setBaseType(BaseType t) { m_baseType = t; }
  public Timing getTiming() { return m_timing; }
  public void setTiming(Timing t) { m_timing = t; }

  public String[] getEvents()
  {
    return m_events.clone();
  }

  public void setEvents(String[] events)
  {
    m_events = events == null ? new String[0] : events.clone();
  }

  /** The columns of an UPDATE OF event. */
  public String[] getColumns()
  {
    return m_columns.clone();
  }

  public void setColumns(String[] columns)
  {
    m_columns = columns == null ? new String[0] : columns.clone();
  }

  /** The REFERENCING names: [OLD, NEW] (either may be null). */
  public String[] getReferenceNames()
  {
    return m_referenceNames.clone();
  }

  public void setReferenceNames(String[] names)
  {
    m_referenceNames = names == null ? new String[2] : names.clone();
  }

  public boolean isStatementLevel() { return m_statementLevel; }
  public void setStatementLevel(boolean b) { m_statementLevel = b; }
  public String getTableName() { return m_tableName; }
  public void setTableName(String name) { m_tableName = name; }
  public Schema getTableOwner() { return m_tableOwner; }
  public void setTableOwner(Schema owner) { m_tableOwner = owner; }
  public String getWhenClause() { return m_whenClause; }
  public void setWhenClause(String when) { m_whenClause = when; }

  /** The trigger body (a PL/SQL block). */
  public String getCode()
  {
    return m_code;
  }

  public void setCode(String code)
  {
    m_code = code;
  }
}
