// Stand-in for Oracle's DBMS_METADATA package: GET_DDL and GET_DEPENDENT_DDL as H2 functions that write an object's DDL from the dictionary views, shaped by the session's transform parameters.
package oracle.jdbc.driver;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
 * The DDL is shaped by the session's transform parameters, which the block of
 * SET_TRANSFORM_PARAM(SESSION_TRANSFORM, ...) calls sets (a built-in of PlSqlInterpreter keeps them
 * in session variables, VARIABLE_PREFIX and the name), with Oracle's defaults where none is set: PRETTY (layout over several lines, on),
 * SQLTERMINATOR (';' or '/' after each statement, off), EMIT_SCHEMA (the owner before the object's
 * name and before names of its own schema it refers to, on), CONSTRAINTS and REF_CONSTRAINTS (a
 * table's primary, unique and check constraints, and its foreign keys, on), CONSTRAINTS_AS_ALTER
 * (those as ALTER TABLE statements after the CREATE TABLE rather than inside it, off), FORCE (views
 * as FORCE views, on), SIZE_BYTE_KEYWORD (BYTE in the length of VARCHAR2 and CHAR columns, off).
 * SEGMENT_ATTRIBUTES, STORAGE and TABLESPACE are taken but change nothing: H2 has no segments.
 * Clauses H2 does not read (ENABLE after a constraint, NOFORCE, NOORDER, segment attributes) are
 * left out; Oracle takes the same defaults.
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

  /** Session variable that holds a transform parameter. */
  static final String VARIABLE_PREFIX = "@DBMS_METADATA_";
  /** The transform parameters SET_TRANSFORM_PARAM takes, and Oracle's defaults of the first eight (the ones that shape the DDL). */
  private static final List<String> TRANSFORM_PARAMS = Arrays.asList(
    "PRETTY", "SQLTERMINATOR", "EMIT_SCHEMA", "CONSTRAINTS", "REF_CONSTRAINTS", "CONSTRAINTS_AS_ALTER", "FORCE",
    "SIZE_BYTE_KEYWORD", "SEGMENT_ATTRIBUTES", "STORAGE", "TABLESPACE");
  private static final boolean[] TRANSFORM_DEFAULTS = { true, false, true, true, true, false, true, false };

  private DbmsMetadata()
  {
  }

  static boolean isTransformParam(String name)
  {
    return TRANSFORM_PARAMS.contains(name);
  }

  /** The session's transform parameters, as the SET_TRANSFORM_PARAM block left them, else Oracle's defaults. */
  private static final class Transforms
  {
    final boolean pretty, terminator, emitSchema, constraints, refConstraints, asAlter, force, sizeByte;

    Transforms(Connection conn) throws SQLException
    {
      boolean[] v = TRANSFORM_DEFAULTS.clone();
      StringBuilder sql = new StringBuilder("SELECT ");
      for (int i = 0; i < v.length; i++)
        sql.append(i > 0 ? ", " : "").append(VARIABLE_PREFIX).append(TRANSFORM_PARAMS.get(i));
      Statement st = conn.createStatement();
      try
      {
        ResultSet rs = st.executeQuery(sql + " FROM DUAL");
        rs.next();
        for (int i = 0; i < v.length; i++)
        {
          boolean b = rs.getBoolean(i + 1);
          if (!rs.wasNull())
            v[i] = b;
        }
      }
      finally
      {
        st.close();
      }
      pretty = v[0];
      terminator = v[1];
      emitSchema = v[2];
      constraints = v[3];
      refConstraints = v[4];
      asAlter = v[5];
      force = v[6];
      sizeByte = v[7];
    }

    /** The name of an object of the owner's, with the owner if EMIT_SCHEMA. */
    String name(String owner, String name)
    {
      return emitSchema ? q(owner) + "." + q(name) : q(name);
    }

    /** The name of an object that an object of the owner's refers to: without EMIT_SCHEMA, its owner is left out where it is the same. */
    String ref(String owner, String refOwner, String name)
    {
      return emitSchema || !refOwner.equals(owner) ? q(refOwner) + "." + q(name) : q(name);
    }

    /** The terminator, if SQLTERMINATOR. */
    String end(String terminator)
    {
      return this.terminator ? terminator : "";
    }
  }

  /** DBMS_METADATA.GET_DDL: the DDL that creates one object. */
  public static Clob getDdl(Connection conn, String objectType, String name, String schema) throws SQLException
  {
    String type = checkType(objectType, "GET_DDL");
    if (name == null)
      throw invalid("NULL", "NAME", "GET_DDL");
    String owner = schema != null ? schema : currentSchema(conn);
    Transforms t = new Transforms(conn);
    String ddl = null;
    if (type.equals("TABLE"))
      ddl = tableDdl(conn, t, owner, name);
    else if (type.equals("VIEW"))
      ddl = viewDdl(conn, t, owner, name);
    else if (type.equals("SEQUENCE"))
      ddl = sequenceDdl(conn, t, owner, name);
    else if (type.equals("INDEX"))
      ddl = indexDdl(conn, t, owner, name);
    else if (type.equals("SYNONYM"))
      ddl = synonymDdl(conn, t, owner, name);
    else if (type.equals("CONSTRAINT") || type.equals("REF_CONSTRAINT"))
      ddl = constraintDdl(conn, t, owner, name, type.equals("REF_CONSTRAINT"), false);
    else if (sourceTypes(type) != null)
      ddl = sourceDdl(conn, t, owner, name, sourceTypes(type));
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
    Transforms t = new Transforms(conn);
    StringBuilder sb = new StringBuilder();
    if (type.equals("CONSTRAINT") || type.equals("REF_CONSTRAINT"))
    {
      for (String c : constraintsOf(conn, owner, baseName, type.equals("REF_CONSTRAINT")))
        sb.append(constraintDdl(conn, t, owner, c, type.equals("REF_CONSTRAINT"), false));
    }
    else if (type.equals("COMMENT"))
      sb.append(commentDdl(conn, t, owner, baseName));
    else if (type.equals("OBJECT_GRANT"))
      sb.append(grantDdl(conn, t, owner, baseName));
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

  static SQLException invalid(String value, String parameter, String function)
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

  /** A table; its constraints (as CONSTRAINTS and REF_CONSTRAINTS allow) inside it, or after it with CONSTRAINTS_AS_ALTER. */
  private static String tableDdl(Connection conn, Transforms t, String owner, String table) throws SQLException
  {
    if (queryOne(conn, "SELECT TABLE_NAME FROM SYS.ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?", owner, table) == null)
      return null;
    String nextColumn = t.pretty ? ", " + NL + "\t" : ", ";
    StringBuilder sb = new StringBuilder(NL + "  CREATE TABLE " + t.name(owner, table) + (t.pretty ? " " + NL + "   (\t" : " ("));
    boolean first = true;
    for (String[] column : queryRows(conn,
           "SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, CHAR_LENGTH, NULLABLE, DATA_DEFAULT"
           + " FROM SYS.ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? AND HIDDEN_COLUMN = 'NO' ORDER BY COLUMN_ID", owner, table))
    {
      sb.append(first ? "" : nextColumn);
      first = false;
      sb.append(q(column[0])).append(' ').append(dataType(column, t.sizeByte));
      String dflt = column[7];
      if (dflt != null && dflt.trim().length() > 0)
        sb.append(" DEFAULT ").append(dflt.trim());
      if ("N".equals(column[6]))
        sb.append(" NOT NULL ENABLE");
    }
    StringBuilder after = new StringBuilder();
    for (boolean refs : new boolean[] { false, true })
      if (refs ? t.refConstraints : t.constraints)
        for (String c : constraintsOf(conn, owner, table, refs))
          if (t.asAlter)
            after.append(constraintDdl(conn, t, owner, c, refs, false));
          else
            sb.append(nextColumn).append(t.pretty ? " " : "").append(constraintDdl(conn, t, owner, c, refs, true));
    sb.append(t.pretty ? NL + "   )" : ")").append(t.end(" ;")).append(NL);
    return sb.append(after).toString();
  }

  /** A column's type as Oracle writes it, from a row of ALL_TAB_COLUMNS (sizeByte: SIZE_BYTE_KEYWORD). */
  private static String dataType(String[] column, boolean sizeByte)
  {
    String type = column[1];
    if (type.equals("NUMBER"))
    {
      String precision = column[3];
      String scale = column[4];
      if (precision != null)
        return "NUMBER(" + precision + (scale != null ? "," + scale : "") + ")";
      // Oracle writes NUMBER(*,0) for integers, which H2 does not read
      return scale != null ? "NUMBER(38," + scale + ")" : "NUMBER";
    }
    if (type.equals("VARCHAR2") || type.equals("CHAR"))
      return type + "(" + column[5] + (sizeByte ? " BYTE" : "") + ")";
    if (type.equals("NVARCHAR2") || type.equals("NCHAR"))
      return type + "(" + column[5] + ")";
    if (type.equals("RAW"))
      return type + "(" + column[2] + ")";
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

  /** ALTER TABLE ... ADD CONSTRAINT for one constraint (a foreign key when refs), or its clause in CREATE TABLE if inline; null if there is none. */
  private static String constraintDdl(Connection conn, Transforms t, String owner, String name, boolean refs, boolean inline)
    throws SQLException
  {
    String[] row = queryRow(conn, "SELECT TABLE_NAME, CONSTRAINT_TYPE, SEARCH_CONDITION, R_OWNER, R_CONSTRAINT_NAME, DELETE_RULE, GENERATED"
                            + " FROM SYS.ALL_CONSTRAINTS WHERE OWNER = ? AND CONSTRAINT_NAME = ?", owner, name);
    String type = row != null ? row[1] : null;
    if (type == null || refs != type.equals("R"))
      return null;
    String table = row[0];
    String condition = row[2];
    String rOwner = row[3];
    String rName = row[4];
    String deleteRule = row[5];
    boolean generatedName = "GENERATED NAME".equals(row[6]);
    StringBuilder sb = new StringBuilder();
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
        sb.append(t.pretty ? NL + "\t  " : " ").append("REFERENCES ").append(t.ref(owner, rOwner, rTable));
        sb.append(" (").append(consColumns(conn, rOwner, rName)).append(")");
        if ("CASCADE".equals(deleteRule) || "SET NULL".equals(deleteRule))
          sb.append(" ON DELETE ").append(deleteRule);
      }
    }
    if (inline)
      return sb.toString();
    return NL + "  ALTER TABLE " + t.name(owner, table) + " ADD " + sb + t.end(";") + NL;
  }

  private static String consColumns(Connection conn, String owner, String constraint) throws SQLException
  {
    return quotedList(queryList(conn, "SELECT COLUMN_NAME FROM SYS.ALL_CONS_COLUMNS WHERE OWNER = ? AND CONSTRAINT_NAME = ?"
                                + " ORDER BY POSITION", owner, constraint));
  }

  private static String viewDdl(Connection conn, Transforms t, String owner, String view) throws SQLException
  {
    String text = queryOne(conn, "SELECT TEXT FROM SYS.ALL_VIEWS WHERE OWNER = ? AND VIEW_NAME = ?", owner, view);
    if (text == null)
      return null;
    String columns = quotedList(queryList(conn, "SELECT COLUMN_NAME FROM SYS.ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ?"
                                          + " ORDER BY COLUMN_ID", owner, view));
    return NL + "  CREATE OR REPLACE " + (t.force ? "FORCE " : "") + "VIEW " + t.name(owner, view) + " (" + columns + ") AS " + NL
      + "  " + text.trim() + t.end(";") + NL;
  }

  private static String sequenceDdl(Connection conn, Transforms t, String owner, String sequence) throws SQLException
  {
    String[] row = queryRow(conn, "SELECT MIN_VALUE, MAX_VALUE, INCREMENT_BY, LAST_NUMBER, CACHE_SIZE, CYCLE_FLAG, ORDER_FLAG"
                            + " FROM SYS.ALL_SEQUENCES WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?", owner, sequence);
    if (row == null)
      return null;
    long cache = Long.parseLong(row[4]);
    return NL + "   CREATE SEQUENCE  " + t.name(owner, sequence) + "  MINVALUE " + row[0] + " MAXVALUE "
      + row[1] + " INCREMENT BY " + row[2] + " START WITH " + row[3]
      + (cache > 1 ? " CACHE " + cache : " NOCACHE") + ("Y".equals(row[6]) ? " ORDER" : "")
      + ("Y".equals(row[5]) ? "  CYCLE" : "  NOCYCLE") + t.end(" ;") + NL;
  }

  private static String indexDdl(Connection conn, Transforms t, String owner, String index) throws SQLException
  {
    String[] row = queryRow(conn, "SELECT TABLE_OWNER, TABLE_NAME, UNIQUENESS FROM SYS.ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?",
                            owner, index);
    if (row == null)
      return null;
    StringBuilder columns = new StringBuilder();
    for (String[] column : queryRows(conn, "SELECT COLUMN_NAME, DESCEND FROM SYS.ALL_IND_COLUMNS"
                                     + " WHERE INDEX_OWNER = ? AND INDEX_NAME = ? ORDER BY COLUMN_POSITION", owner, index))
    {
      if (columns.length() > 0)
        columns.append(", ");
      columns.append(q(column[0]));
      if ("DESC".equals(column[1]))
        columns.append(" DESC");
    }
    return NL + "  CREATE " + ("UNIQUE".equals(row[2]) ? "UNIQUE " : "") + "INDEX " + t.name(owner, index) + " ON "
      + t.ref(owner, row[0], row[1]) + " (" + columns + ")" + t.end(" ;") + NL;
  }

  /** A synonym; those of PUBLIC are public synonyms. */
  private static String synonymDdl(Connection conn, Transforms t, String owner, String synonym) throws SQLException
  {
    String[] row = queryRow(conn, "SELECT TABLE_OWNER, TABLE_NAME, DB_LINK FROM SYS.ALL_SYNONYMS WHERE OWNER = ? AND SYNONYM_NAME = ?",
                            owner, synonym);
    if (row == null)
      return null;
    String target = (row[0] != null ? t.ref(owner, row[0], row[1]) : q(row[1])) + (row[2] != null ? "@" + q(row[2]) : "");
    if (owner.equals("PUBLIC"))
      return NL + "  CREATE OR REPLACE PUBLIC SYNONYM " + q(synonym) + " FOR " + target + t.end(";") + NL;
    return NL + "  CREATE OR REPLACE SYNONYM " + t.name(owner, synonym) + " FOR " + target + t.end(";") + NL;
  }

  /** A PL/SQL unit from its source lines (one or two units, e.g. a package and its body), or null. */
  private static String sourceDdl(Connection conn, Transforms t, String owner, String name, String[] types) throws SQLException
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
      sb.append(t.end("/" + NL));
    }
    return sb.length() > 0 ? sb.toString() : null;
  }

  private static String commentDdl(Connection conn, Transforms t, String owner, String table) throws SQLException
  {
    StringBuilder sb = new StringBuilder();
    String comment = queryOne(conn, "SELECT COMMENTS FROM SYS.ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ?", owner, table);
    if (comment != null && comment.length() > 0)
      sb.append(NL + "   COMMENT ON TABLE " + t.name(owner, table) + "  IS " + literal(comment) + t.end(";") + NL);
    for (String[] column : queryRows(conn, "SELECT C.COLUMN_NAME, C.COMMENTS FROM SYS.ALL_COL_COMMENTS C JOIN SYS.ALL_TAB_COLUMNS T"
                                     + " ON T.OWNER = C.OWNER AND T.TABLE_NAME = C.TABLE_NAME AND T.COLUMN_NAME = C.COLUMN_NAME"
                                     + " WHERE C.OWNER = ? AND C.TABLE_NAME = ? AND C.COMMENTS IS NOT NULL ORDER BY T.COLUMN_ID",
                                     owner, table))
      sb.append(NL + "   COMMENT ON COLUMN " + t.name(owner, table) + "." + q(column[0]) + " IS "
                + literal(column[1]) + t.end(";") + NL);
    return sb.toString();
  }

  private static String grantDdl(Connection conn, Transforms t, String owner, String table) throws SQLException
  {
    StringBuilder sb = new StringBuilder();
    for (String[] grant : queryRows(conn, "SELECT PRIVILEGE, GRANTEE, GRANTABLE FROM SYS.ALL_TAB_PRIVS"
                                    + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY GRANTEE, PRIVILEGE", owner, table))
      sb.append(NL + "  GRANT " + grant[0] + " ON " + t.name(owner, table) + " TO " + q(grant[1])
                + ("YES".equals(grant[2]) ? " WITH GRANT OPTION" : "") + t.end(";") + NL);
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

  /** The first row of the query, or null if it has none. */
  private static String[] queryRow(Connection conn, String sql, String... args) throws SQLException
  {
    List<String[]> rows = queryRows(conn, sql, args);
    return rows.isEmpty() ? null : rows.get(0);
  }

  /** The first column of each row of the query. */
  private static List<String> queryList(Connection conn, String sql, String... args) throws SQLException
  {
    List<String> list = new ArrayList<String>();
    for (String[] row : queryRows(conn, sql, args))
      list.add(row[0]);
    return list;
  }

  /** The rows of the query (its string arguments bound in order), each as the strings of its columns. */
  private static List<String[]> queryRows(Connection conn, String sql, String... args) throws SQLException
  {
    List<String[]> rows = new ArrayList<String[]>();
    PreparedStatement ps = conn.prepareStatement(sql);
    try
    {
      for (int i = 0; i < args.length; i++)
        ps.setString(i + 1, args[i]);
      ResultSet rs = ps.executeQuery();
      int columns = rs.getMetaData().getColumnCount();
      while (rs.next())
      {
        String[] row = new String[columns];
        for (int i = 0; i < columns; i++)
          row[i] = rs.getString(i + 1);
        rows.add(row);
      }
    }
    finally
    {
      ps.close();
    }
    return rows;
  }
}
