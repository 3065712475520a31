// Stand-in for Oracle's DBMS_METADATA package: GET_DDL and GET_DEPENDENT_DDL as H2 functions that write an object's DDL from the dictionary views.
package oracle.jdbc.driver;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DBMS_METADATA.GET_DDL(object_type, name, schema) and
 * DBMS_METADATA.GET_DEPENDENT_DDL(object_type, base_object_name, base_object_schema), made
 * aliases in schema DBMS_METADATA by oracle/jdbc/dictionary.sql. H2 passes the session's own
 * connection first; the DDL is read from the SYS dictionary views of that session and returned
 * as a CLOB, as Oracle does.
 * <p>
 * Oracle shapes the DDL by session transforms, set with SET_TRANSFORM_PARAM from PL/SQL, which the
 * stand-in does not run. The DDL is therefore always written as with PRETTY, SQLTERMINATOR,
 * EMIT_SCHEMA, FORCE and CONSTRAINTS_AS_ALTER on: each statement ends with ';' and runs by itself,
 * and a table's constraints follow its CREATE TABLE as ALTER TABLE statements, so that a table is
 * created even when a table it refers to is not there yet. Clauses H2 does not read (ENABLE after
 * a constraint, NOORDER, segment attributes) are left out; Oracle takes the same defaults.
 * <p>
 * An object that is not there raises ORA-31603; an object type with no dependent objects of the
 * kind asked for raises ORA-31608; an unknown object type raises ORA-31600. PL/SQL units have DDL
 * only where SYS.ALL_SOURCE holds their source (H2 keeps none).
 */
public final class DbmsMetadata
{
  private static final String NL = "\n";

  /** Object types asked for that the stand-in's catalog never holds. */
  private static final List<String> ABSENT_TYPES = Arrays.asList("MATERIALIZED_VIEW", "MATERIALIZED_VIEW_LOG", "DB_LINK");

  private DbmsMetadata()
  {
  }

  /** DBMS_METADATA.GET_DDL: the DDL that creates one object. */
  public static Clob getDdl(Connection conn, String objectType, String name, String schema) throws SQLException
  {
    String type = checkType(objectType, "GET_DDL");
    if (name == null)
      throw invalid("NULL", "NAME", "GET_DDL");
    String owner = schema != null ? schema : currentSchema(conn);
    String ddl = null;
    if (type.equals("TABLE"))
      ddl = tableDdl(conn, owner, name);
    else if (type.equals("VIEW"))
      ddl = viewDdl(conn, owner, name);
    else if (type.equals("SEQUENCE"))
      ddl = sequenceDdl(conn, owner, name);
    else if (type.equals("INDEX"))
      ddl = indexDdl(conn, owner, name);
    else if (type.equals("SYNONYM"))
      ddl = synonymDdl(conn, owner, name);
    else if (type.equals("CONSTRAINT") || type.equals("REF_CONSTRAINT"))
      ddl = constraintDdl(conn, owner, name, type.equals("REF_CONSTRAINT"));
    else if (sourceTypes(type) != null)
      ddl = sourceDdl(conn, owner, name, sourceTypes(type));
    if (ddl == null)
      throw new SQLException("ORA-31603: object \"" + name + "\" of type " + type + " not found in schema \"" + owner + "\"",
                             "99999", 31603);
    return clob(conn, ddl);
  }

  /** DBMS_METADATA.GET_DEPENDENT_DDL: the DDL of the objects of one type that hang on a table. */
  public static Clob getDependentDdl(Connection conn, String objectType, String baseName, String baseSchema)
    throws SQLException
  {
    String type = checkType(objectType, "GET_DEPENDENT_DDL");
    if (baseName == null)
      throw invalid("NULL", "BASE_OBJECT_NAME", "GET_DEPENDENT_DDL");
    String owner = baseSchema != null ? baseSchema : currentSchema(conn);
    StringBuilder sb = new StringBuilder();
    if (type.equals("CONSTRAINT") || type.equals("REF_CONSTRAINT"))
    {
      for (String c : constraintsOf(conn, owner, baseName, type.equals("REF_CONSTRAINT")))
        sb.append(constraintDdl(conn, owner, c, type.equals("REF_CONSTRAINT")));
    }
    else if (type.equals("COMMENT"))
      sb.append(commentDdl(conn, owner, baseName));
    else if (type.equals("OBJECT_GRANT"))
      sb.append(grantDdl(conn, owner, baseName));
    if (sb.length() == 0)
      throw new SQLException("ORA-31608: specified object of type " + type + " not found", "99999", 31608);
    return clob(conn, sb.toString());
  }

  private static String checkType(String objectType, String function) throws SQLException
  {
    String type = objectType == null ? null : objectType.trim().toUpperCase().replace(' ', '_');
    if (type == null || !(type.equals("TABLE") || type.equals("VIEW") || type.equals("SEQUENCE") || type.equals("INDEX")
                          || type.equals("SYNONYM") || type.equals("CONSTRAINT") || type.equals("REF_CONSTRAINT")
                          || type.equals("COMMENT") || type.equals("OBJECT_GRANT") || sourceTypes(type) != null
                          || ABSENT_TYPES.contains(type)))
      throw invalid(objectType, "OBJECT_TYPE", function);
    return type;
  }

  private static SQLException invalid(String value, String parameter, String function)
  {
    return new SQLException("ORA-31600: invalid input value " + value + " for parameter " + parameter + " in function "
                            + function, "99999", 31600);
  }

  /** The ALL_SOURCE types of a PL/SQL object type, or null if it has no source. */
  private static String[] sourceTypes(String type)
  {
    if (type.equals("PROCEDURE") || type.equals("FUNCTION") || type.equals("TRIGGER") || type.equals("PACKAGE_BODY"))
      return new String[] { type.replace('_', ' ') };
    if (type.equals("PACKAGE_SPEC"))
      return new String[] { "PACKAGE" };
    if (type.equals("PACKAGE") || type.equals("TYPE"))
      return new String[] { type, type + " BODY" };
    return null;
  }

  private static String tableDdl(Connection conn, String owner, String table) throws SQLException
  {
    if (queryOne(conn, "SELECT TABLE_NAME FROM SYS.ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?", owner, table) == null)
      return null;
    StringBuilder sb = new StringBuilder(NL + "  CREATE TABLE " + q(owner) + "." + q(table) + " " + NL + "   (");
    PreparedStatement ps = conn.prepareStatement(
      "SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, CHAR_LENGTH, NULLABLE, DATA_DEFAULT"
      + " FROM SYS.ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? AND HIDDEN_COLUMN = 'NO' ORDER BY COLUMN_ID");
    try
    {
      ps.setString(1, owner);
      ps.setString(2, table);
      ResultSet rs = ps.executeQuery();
      boolean first = true;
      while (rs.next())
      {
        sb.append(first ? "\t" : ", " + NL + "\t");
        first = false;
        sb.append(q(rs.getString(1))).append(' ').append(dataType(rs));
        String dflt = rs.getString(8);
        if (dflt != null && dflt.trim().length() > 0)
          sb.append(" DEFAULT ").append(dflt.trim());
        if ("N".equals(rs.getString(7)))
          sb.append(" NOT NULL ENABLE");
      }
    }
    finally
    {
      ps.close();
    }
    sb.append(NL + "   ) ;" + NL);
    for (String c : constraintsOf(conn, owner, table, false))
      sb.append(constraintDdl(conn, owner, c, false));
    for (String c : constraintsOf(conn, owner, table, true))
      sb.append(constraintDdl(conn, owner, c, true));
    return sb.toString();
  }

  /** A column's type as Oracle writes it, from a row of ALL_TAB_COLUMNS. */
  private static String dataType(ResultSet rs) throws SQLException
  {
    String type = rs.getString(2);
    if (type.equals("NUMBER"))
    {
      Object precision = rs.getObject(4);
      Object scale = rs.getObject(5);
      if (precision != null)
        return "NUMBER(" + precision + (scale != null ? "," + scale : "") + ")";
      // Oracle writes NUMBER(*,0) for integers, which H2 does not read
      return scale != null ? "NUMBER(38," + scale + ")" : "NUMBER";
    }
    if (type.equals("VARCHAR2") || type.equals("CHAR") || type.equals("NVARCHAR2") || type.equals("NCHAR"))
      return type + "(" + rs.getObject(6) + ")";
    if (type.equals("RAW"))
      return type + "(" + rs.getObject(3) + ")";
    return type;
  }

  /** Names of a table's constraints: foreign keys, or primary, unique and check constraints (in that order). */
  private static List<String> constraintsOf(Connection conn, String owner, String table, boolean foreignKeys)
    throws SQLException
  {
    return queryList(conn, "SELECT CONSTRAINT_NAME FROM SYS.ALL_CONSTRAINTS WHERE OWNER = ? AND TABLE_NAME = ? AND "
                     + (foreignKeys ? "CONSTRAINT_TYPE = 'R'" : "CONSTRAINT_TYPE IN ('P', 'U', 'C')")
                     + " ORDER BY CASE CONSTRAINT_TYPE WHEN 'P' THEN 1 WHEN 'U' THEN 2 ELSE 3 END, CONSTRAINT_NAME",
                     owner, table);
  }

  /** ALTER TABLE ... ADD CONSTRAINT for one constraint (a foreign key when refs), or null if there is none. */
  private static String constraintDdl(Connection conn, String owner, String name, boolean refs) throws SQLException
  {
    String table = null;
    String type = null;
    String condition = null;
    String rOwner = null;
    String rName = null;
    String deleteRule = null;
    boolean generatedName = false;
    PreparedStatement ps = conn.prepareStatement(
      "SELECT TABLE_NAME, CONSTRAINT_TYPE, SEARCH_CONDITION, R_OWNER, R_CONSTRAINT_NAME, DELETE_RULE, GENERATED"
      + " FROM SYS.ALL_CONSTRAINTS WHERE OWNER = ? AND CONSTRAINT_NAME = ?");
    try
    {
      ps.setString(1, owner);
      ps.setString(2, name);
      ResultSet rs = ps.executeQuery();
      if (rs.next())
      {
        table = rs.getString(1);
        type = rs.getString(2);
        condition = rs.getString(3);
        rOwner = rs.getString(4);
        rName = rs.getString(5);
        deleteRule = rs.getString(6);
        generatedName = "GENERATED NAME".equals(rs.getString(7));
      }
    }
    finally
    {
      ps.close();
    }
    if (type == null || refs != type.equals("R"))
      return null;
    StringBuilder sb = new StringBuilder(NL + "  ALTER TABLE " + q(owner) + "." + q(table) + " ADD ");
    if (!generatedName)
      sb.append("CONSTRAINT ").append(q(name)).append(' ');
    if (type.equals("C"))
      sb.append("CHECK (").append(condition).append(")");
    else
    {
      sb.append(type.equals("P") ? "PRIMARY KEY" : type.equals("U") ? "UNIQUE" : "FOREIGN KEY");
      sb.append(" (").append(consColumns(conn, owner, name)).append(")");
      if (type.equals("R"))
      {
        String rTable = queryOne(conn, "SELECT TABLE_NAME FROM SYS.ALL_CONSTRAINTS WHERE OWNER = ? AND CONSTRAINT_NAME = ?",
                                 rOwner, rName);
        sb.append(NL + "\t  REFERENCES ").append(q(rOwner)).append('.').append(q(rTable));
        sb.append(" (").append(consColumns(conn, rOwner, rName)).append(")");
        if ("CASCADE".equals(deleteRule) || "SET NULL".equals(deleteRule))
          sb.append(" ON DELETE ").append(deleteRule);
      }
    }
    return sb.append(";" + NL).toString();
  }

  private static String consColumns(Connection conn, String owner, String constraint) throws SQLException
  {
    return quotedList(queryList(conn, "SELECT COLUMN_NAME FROM SYS.ALL_CONS_COLUMNS WHERE OWNER = ? AND CONSTRAINT_NAME = ?"
                                + " ORDER BY POSITION", owner, constraint));
  }

  private static String viewDdl(Connection conn, String owner, String view) throws SQLException
  {
    String text = queryOne(conn, "SELECT TEXT FROM SYS.ALL_VIEWS WHERE OWNER = ? AND VIEW_NAME = ?", owner, view);
    if (text == null)
      return null;
    String columns = quotedList(queryList(conn, "SELECT COLUMN_NAME FROM SYS.ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ?"
                                          + " ORDER BY COLUMN_ID", owner, view));
    return NL + "  CREATE OR REPLACE FORCE VIEW " + q(owner) + "." + q(view) + " (" + columns + ") AS " + NL + "  "
      + text.trim() + ";" + NL;
  }

  private static String sequenceDdl(Connection conn, String owner, String sequence) throws SQLException
  {
    PreparedStatement ps = conn.prepareStatement(
      "SELECT MIN_VALUE, MAX_VALUE, INCREMENT_BY, LAST_NUMBER, CACHE_SIZE, CYCLE_FLAG, ORDER_FLAG"
      + " FROM SYS.ALL_SEQUENCES WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?");
    try
    {
      ps.setString(1, owner);
      ps.setString(2, sequence);
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        return null;
      long cache = rs.getLong(5);
      return NL + "   CREATE SEQUENCE  " + q(owner) + "." + q(sequence) + "  MINVALUE " + rs.getString(1) + " MAXVALUE "
        + rs.getString(2) + " INCREMENT BY " + rs.getString(3) + " START WITH " + rs.getString(4)
        + (cache > 1 ? " CACHE " + cache : " NOCACHE") + ("Y".equals(rs.getString(7)) ? " ORDER" : "")
        + ("Y".equals(rs.getString(6)) ? "  CYCLE" : "  NOCYCLE") + " ;" + NL;
    }
    finally
    {
      ps.close();
    }
  }

  private static String indexDdl(Connection conn, String owner, String index) throws SQLException
  {
    String[] row = queryRow(conn, "SELECT TABLE_OWNER, TABLE_NAME, UNIQUENESS FROM SYS.ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?",
                            owner, index);
    if (row == null)
      return null;
    StringBuilder columns = new StringBuilder();
    PreparedStatement ps = conn.prepareStatement(
      "SELECT COLUMN_NAME, DESCEND FROM SYS.ALL_IND_COLUMNS WHERE INDEX_OWNER = ? AND INDEX_NAME = ? ORDER BY COLUMN_POSITION");
    try
    {
      ps.setString(1, owner);
      ps.setString(2, index);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
      {
        if (columns.length() > 0)
          columns.append(", ");
        columns.append(q(rs.getString(1)));
        if ("DESC".equals(rs.getString(2)))
          columns.append(" DESC");
      }
    }
    finally
    {
      ps.close();
    }
    return NL + "  CREATE " + ("UNIQUE".equals(row[2]) ? "UNIQUE " : "") + "INDEX " + q(owner) + "." + q(index) + " ON "
      + q(row[0]) + "." + q(row[1]) + " (" + columns + ") ;" + NL;
  }

  /** A synonym; those of PUBLIC are public synonyms. */
  private static String synonymDdl(Connection conn, String owner, String synonym) throws SQLException
  {
    String[] row = queryRow(conn, "SELECT TABLE_OWNER, TABLE_NAME, DB_LINK FROM SYS.ALL_SYNONYMS WHERE OWNER = ? AND SYNONYM_NAME = ?",
                            owner, synonym);
    if (row == null)
      return null;
    String target = (row[0] != null ? q(row[0]) + "." : "") + q(row[1]) + (row[2] != null ? "@" + q(row[2]) : "");
    if (owner.equals("PUBLIC"))
      return NL + "  CREATE OR REPLACE PUBLIC SYNONYM " + q(synonym) + " FOR " + target + ";" + NL;
    return NL + "  CREATE OR REPLACE SYNONYM " + q(owner) + "." + q(synonym) + " FOR " + target + ";" + NL;
  }

  /** A PL/SQL unit from its source lines (one or two units, e.g. a package and its body), or null. */
  private static String sourceDdl(Connection conn, String owner, String name, String[] types) throws SQLException
  {
    StringBuilder sb = new StringBuilder();
    for (String type : types)
    {
      List<String> lines = queryList(conn, "SELECT TEXT FROM SYS.ALL_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY LINE",
                                     owner, name, type);
      if (lines.isEmpty())
        continue;
      sb.append(NL + "  CREATE OR REPLACE ");
      for (String line : lines)
        sb.append(line);
      if (sb.charAt(sb.length() - 1) != '\n')
        sb.append(NL);
      sb.append("/" + NL);
    }
    return sb.length() > 0 ? sb.toString() : null;
  }

  private static String commentDdl(Connection conn, String owner, String table) throws SQLException
  {
    StringBuilder sb = new StringBuilder();
    String comment = queryOne(conn, "SELECT COMMENTS FROM SYS.ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ?", owner, table);
    if (comment != null && comment.length() > 0)
      sb.append(NL + "   COMMENT ON TABLE " + q(owner) + "." + q(table) + "  IS " + literal(comment) + ";" + NL);
    PreparedStatement ps = conn.prepareStatement(
      "SELECT C.COLUMN_NAME, C.COMMENTS FROM SYS.ALL_COL_COMMENTS C JOIN SYS.ALL_TAB_COLUMNS T"
      + " ON T.OWNER = C.OWNER AND T.TABLE_NAME = C.TABLE_NAME AND T.COLUMN_NAME = C.COLUMN_NAME"
      + " WHERE C.OWNER = ? AND C.TABLE_NAME = ? AND C.COMMENTS IS NOT NULL ORDER BY T.COLUMN_ID");
    try
    {
      ps.setString(1, owner);
      ps.setString(2, table);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        sb.append(NL + "   COMMENT ON COLUMN " + q(owner) + "." + q(table) + "." + q(rs.getString(1)) + " IS "
                  + literal(rs.getString(2)) + ";" + NL);
    }
    finally
    {
      ps.close();
    }
    return sb.toString();
  }

  private static String grantDdl(Connection conn, String owner, String table) throws SQLException
  {
    StringBuilder sb = new StringBuilder();
    PreparedStatement ps = conn.prepareStatement(
      "SELECT PRIVILEGE, GRANTEE, GRANTABLE FROM SYS.ALL_TAB_PRIVS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?"
      + " ORDER BY GRANTEE, PRIVILEGE");
    try
    {
      ps.setString(1, owner);
      ps.setString(2, table);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        sb.append(NL + "  GRANT " + rs.getString(1) + " ON " + q(owner) + "." + q(table) + " TO " + q(rs.getString(2))
                  + ("YES".equals(rs.getString(3)) ? " WITH GRANT OPTION" : "") + ";" + NL);
    }
    finally
    {
      ps.close();
    }
    return sb.toString();
  }

  private static String currentSchema(Connection conn) throws SQLException
  {
    return queryOne(conn, "SELECT CURRENT_SCHEMA FROM DUAL");
  }

  private static Clob clob(Connection conn, String text) throws SQLException
  {
    Clob clob = conn.createClob();
    clob.setString(1, text);
    return clob;
  }

  private static String q(String identifier)
  {
    return "\"" + identifier + "\"";
  }

  private static String literal(String text)
  {
    return "'" + text.replace("'", "''") + "'";
  }

  private static String quotedList(List<String> names)
  {
    StringBuilder sb = new StringBuilder();
    for (String name : names)
    {
      if (sb.length() > 0)
        sb.append(", ");
      sb.append(q(name));
    }
    return sb.toString();
  }

  private static String queryOne(Connection conn, String sql, String... args) throws SQLException
  {
    String[] row = queryRow(conn, sql, args);
    return row == null ? null : row[0];
  }

  private static String[] queryRow(Connection conn, String sql, String... args) throws SQLException
  {
    PreparedStatement ps = conn.prepareStatement(sql);
    try
    {
      for (int i = 0; i < args.length; i++)
        ps.setString(i + 1, args[i]);
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        return null;
      String[] row = new String[rs.getMetaData().getColumnCount()];
      for (int i = 0; i < row.length; i++)
        row[i] = rs.getString(i + 1);
      return row;
    }
    finally
    {
      ps.close();
    }
  }

  private static List<String> queryList(Connection conn, String sql, String... args) throws SQLException
  {
    List<String> list = new ArrayList<String>();
    PreparedStatement ps = conn.prepareStatement(sql);
    try
    {
      for (int i = 0; i < args.length; i++)
        ps.setString(i + 1, args[i]);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        list.add(rs.getString(1));
    }
    finally
    {
      ps.close();
    }
    return list;
  }
}
