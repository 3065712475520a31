// Stand-in for Oracle javatools' OracleDDLGenerator: the Oracle CREATE (and ALTER/DROP) statements for model objects.
package oracle.javatools.db.ora;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnConstraint;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.DDLGenerator;
import oracle.javatools.db.Ddl;
import oracle.javatools.db.DeclarativePlSql;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Function;
import oracle.javatools.db.GlobalSettings;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.PlSqlParameter;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.SourceObject;
import oracle.javatools.db.SpecPlSql;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.Table;
import oracle.javatools.db.Trigger;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.ComplexType;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.ObjectType;
import oracle.javatools.db.sql.IndexObject;

public class OracleDDLGenerator extends DDLGenerator
{
  private final DBObjectProvider m_prov;

  public OracleDDLGenerator(DBObjectProvider provider)
  {
    m_prov = provider;
  }

  // ------------------------------------------------------------------ names

  String ext(String name)
  {
    if (name == null)
      return null;
    if (m_prov != null)
      return m_prov.getExternalName(name);
    return name.matches("[A-Z][A-Z0-9_$#]*") ? name : "\"" + name + "\"";
  }

  /** SCHEMA.NAME (or NAME when the object has no schema). */
  String qual(SchemaObject o)
  {
    return qual(o.getSchema(), o.getName());
  }

  String qual(Schema s, String name)
  {
    return s == null || s.getName() == null || BaseOracleDatabase.PUBLIC.equals(s.getName()) ? ext(name) :
      ext(s.getName()) + "." + ext(name);
  }

  static String literal(String s)
  {
    return "'" + s.replace("'", "''") + "'";
  }

  // ----------------------------------------------------------------- create

  public Ddl getCreateDDL(SchemaObject obj, boolean replace, boolean prompts)
  {
    Ddl ddl = new Ddl();
    if (obj == null)
      return ddl;
    String prompt = prompts ? obj.getType() + " " + qual(obj) : null;
    String orReplace = replace ? "OR REPLACE " : "";
    try
    {
      if (obj instanceof Table)
        createTable((Table)obj, ddl, prompt);
      else if (obj instanceof MaterializedView)
      {
        ddl.addStatement(prompt, createMView((MaterializedView)obj), false);
        comments((Relation)obj, ddl, prompt);
      }
      else if (obj instanceof View)
      {
        ddl.addStatement(prompt, createView((View)obj, orReplace), false);
        comments((Relation)obj, ddl, prompt);
      }
      else if (obj instanceof Index)
        ddl.addStatement(prompt, createIndex((Index)obj), false);
      else if (obj instanceof Sequence)
        ddl.addStatement(prompt, createSequence((Sequence)obj), false);
      else if (obj instanceof Synonym)
        ddl.addStatement(prompt, createSynonym((Synonym)obj, orReplace), false);
      else if (obj instanceof PlSql)
        createPlSql((PlSql)obj, ddl, prompt, replace);
      else if (obj instanceof MaterializedViewLog)
        ddl.addStatement(prompt, createMViewLog((MaterializedViewLog)obj), false);
      else if (obj instanceof DatabaseLink)
        ddl.addStatement(prompt, createDBLink((DatabaseLink)obj), false);
      else if (obj instanceof Directory)
        ddl.addStatement(prompt, "CREATE " + orReplace + "DIRECTORY " + ext(obj.getName()) + " AS " +
                         literal(((Directory)obj).getPath() == null ? "" : ((Directory)obj).getPath()), false);
      else if (obj instanceof XMLSchema)
        ddl.addStatement(prompt, "BEGIN\n  DBMS_XMLSCHEMA.REGISTERSCHEMA(SCHEMAURL => " + literal(obj.getName()) +
                         ", SCHEMADOC => " + literal(((XMLSchema)obj).getSchemaText() == null ? "" :
                                                    ((XMLSchema)obj).getSchemaText()) + ");\nEND;", true);
    }
    catch (DBException e)
    {
      ddl.addStatement(null, "-- " + e.getMessage(), false);
    }
    return ddl;
  }

  private void createTable(Table t, Ddl ddl, String prompt) throws DBException
  {
    Object type = t.getProperty("TableType");
    boolean temp = type == Table.TableType.SESSION_TEMP || type == Table.TableType.TRANSACTION_TEMP;
    boolean external = type == Table.TableType.EXTERNAL;
    StringBuilder sb = new StringBuilder(temp ? "CREATE GLOBAL TEMPORARY TABLE " : "CREATE TABLE ");
    sb.append(qual(t)).append(" \n(\n");
    List<String> items = new ArrayList<String>();
    for (Column c : t.getColumns())
      items.add("  " + columnDef(c, external));
    if (!external)
      for (Constraint c : t.getConstraints())
        items.add("  " + constraintDef(c));
    for (int i = 0; i < items.size(); i++)
      sb.append(items.get(i)).append(i < items.size() - 1 ? ",\n" : "\n");
    sb.append(")");
    if (temp)
      sb.append("\nON COMMIT ").append(type == Table.TableType.TRANSACTION_TEMP ? "DELETE" : "PRESERVE").append(" ROWS");
    if (type == Table.TableType.INDEX_ORGANIZED)
      sb.append(iot(t));
    if (external)
      sb.append(external((OracleExternalTableProperties)t.getProperty("OracleExternalTableProperties")));
    else if (!temp)
    {
      String s = segment((OracleStorageProperties)t.getProperty("OracleStorageProperties"));
      if (s.length() > 0)
        sb.append("\n").append(s);
    }
    for (Column c : t.getColumns())
      sb.append(columnStorage(c));
    if (Boolean.TRUE.equals(t.getProperty("PARTITIONED TABLE")) || t.getProperty("OracleTablePartitions") != null)
      sb.append(partitioning(t, (OracleTablePartitions)t.getProperty("OracleTablePartitions")));
    ddl.addStatement(prompt, sb.toString(), false);
    for (Index i : t.getIndexes())
      ddl.addStatement(prompt == null ? null : "INDEX " + qual(i.getSchema() == null ? t.getSchema() : i.getSchema(),
                                                             i.getName()), createIndex(i), false);
    comments(t, ddl, prompt);
  }

  private void comments(Relation r, Ddl ddl, String prompt)
  {
    String c = (String)r.getProperty("Comment");
    if (c != null)
      ddl.addStatement(null, "COMMENT ON TABLE " + qual(r) + " IS " + literal(c), false);
    for (Column col : r.getColumns())
      if (col.getProperty("Comment") != null)
        ddl.addStatement(null, "COMMENT ON COLUMN " + qual(r) + "." + ext(col.getName()) + " IS " +
                         literal((String)col.getProperty("Comment")), false);
  }

  String columnDef(Column c, boolean external) throws DBException
  {
    StringBuilder sb = new StringBuilder(ext(c.getName())).append(' ').append(typeDecl(c.getDataTypeUsage()));
    if (!external && c.getDefault() != null && c.getDefault().toString().trim().length() > 0)
      sb.append(" DEFAULT ").append(c.getDefault().toString().trim());
    if (!external && c.isNotNull())
      sb.append(" NOT NULL");
    return sb.toString();
  }

  /** The declaration of a data type usage; a type that cannot be found is named as recorded. */
  String typeDecl(DataTypeUsage u) throws DBException
  {
    if (u == null)
      throw new DBException(null, "A column has no data type");
    try
    {
      String d = DataTypeHelper.getDeclaration(u);
      if (d != null)
        return d;
    }
    catch (DBException e)
    {
      // fall through to the recorded name
    }
    String n = DBUtil.getDBObjectName(u.getDataTypeID());
    if (n == null)
      throw new DBException(null, "A data type cannot be found");
    return ext(n);
  }

  private String typeName(DataType t)
  {
    if (t == null)
      return "VARCHAR2";
    if (t instanceof ComplexType)
      return qual(((ComplexType)t).getSchema(), t.getName());
    return t.getName();
  }

  String constraintDef(Constraint c) throws DBException
  {
    StringBuilder sb = new StringBuilder();
    if (c.getName() != null)
      sb.append("CONSTRAINT ").append(ext(c.getName())).append(' ');
    sb.append(constraintBody(c));
    if (!c.isEnabled())
      sb.append(" DISABLE");
    return sb.toString();
  }

  /** The constraint without its name and state: PRIMARY KEY (A, B), ... */
  String constraintBody(Constraint c) throws DBException
  {
    if (c instanceof CheckConstraint)
      return "CHECK (" + ((CheckConstraint)c).getCheckCondition() + ")";
    String cols = columnList(((ColumnConstraint)c).getColumns());
    if (c instanceof PKConstraint)
      return "PRIMARY KEY " + cols;
    if (c instanceof UniqueConstraint)
      return "UNIQUE " + cols;
    FKConstraint fk = (FKConstraint)c;
    DBObject ref = fk.getReferenceID() == null ? null : fk.getReferenceID().resolveID();
    if (!(ref instanceof UniqueConstraint))
      throw new DBException(c, "Foreign key " + c.getName() + " does not refer to a key");
    UniqueConstraint uc = (UniqueConstraint)ref;
    Relation rt = uc.getRelation();
    if (rt == null)
      throw new DBException(c, "The key foreign key " + c.getName() + " refers to has no table");
    String s = "FOREIGN KEY " + cols + " REFERENCES " + qual(rt) + " " + columnList(uc.getColumns());
    if (fk.getDeleteMode() == FKConstraint.DELETE_CASCADE)
      s += " ON DELETE CASCADE";
    else if (fk.getDeleteMode() == FKConstraint.DELETE_SET_NULL)
      s += " ON DELETE SET NULL";
    return s;
  }

  private String columnList(Column[] cols)
  {
    StringBuilder sb = new StringBuilder("(");
    for (int i = 0; i < cols.length; i++)
      sb.append(i > 0 ? ", " : "").append(ext(cols[i].getName()));
    return sb.append(")").toString();
  }

  private String iot(Table t)
  {
    StringBuilder sb = new StringBuilder("\nORGANIZATION INDEX");
    OracleIndexOrganizedTableProperties p =
      (OracleIndexOrganizedTableProperties)t.getProperty("OracleIndexOrganizedTableProperties");
    if (p == null)
      return sb.toString();
    if (p.getKeyCompression() != null)
      sb.append(" COMPRESS ").append(p.getKeyCompression());
    if (p.getPctThreshold() != null)
      sb.append(" PCTTHRESHOLD ").append(p.getPctThreshold());
    if (p.isMapped())
      sb.append(" MAPPING TABLE");
    if (p.getIncludeColumn() != null)
      sb.append(" INCLUDING ").append(ext(DBUtil.getDBObjectName(p.getIncludeColumn())));
    if (p.isOverflowable())
    {
      sb.append(" OVERFLOW");
      String s = segment(p.getOverflowProperties());
      if (s.length() > 0)
        sb.append(' ').append(s);
    }
    return sb.toString();
  }

  private String external(OracleExternalTableProperties p)
  {
    if (p == null)
      return "\nORGANIZATION EXTERNAL ( )";
    StringBuilder sb = new StringBuilder("\nORGANIZATION EXTERNAL \n(\n  TYPE ");
    sb.append(p.getAccessDriverType() == null ? "ORACLE_LOADER" : p.getAccessDriverType());
    if (p.getDefaultDirectory() != null)
      sb.append("\n  DEFAULT DIRECTORY ").append(ext(DBUtil.getDBObjectName(p.getDefaultDirectory())));
    if (p.getAccessParameters() != null)
      sb.append("\n  ACCESS PARAMETERS \n  (\n    ").append(p.getAccessParameters()).append("\n  )");
    OracleExternalTableProperties.LocationSpecifier[] locs = p.getLocationSpecifiers();
    if (locs.length > 0)
    {
      sb.append("\n  LOCATION \n  (\n");
      for (int i = 0; i < locs.length; i++)
      {
        sb.append("    ");
        if (locs[i].getDirectory() != null)
          sb.append(ext(DBUtil.getDBObjectName(locs[i].getDirectory()))).append(':');
        sb.append(literal(locs[i].getSpecifier() == null ? "" : locs[i].getSpecifier()));
        sb.append(i < locs.length - 1 ? ",\n" : "\n");
      }
      sb.append("  )");
    }
    sb.append("\n)");
    if (p.getRejectLimit() != null && p.getRejectLimit().trim().length() > 0)
      sb.append("\nREJECT LIMIT ").append(p.getRejectLimit().trim());
    if (p.getProjectColumn() != null)
      sb.append("\nPROJECT COLUMN ").append(p.getProjectColumn());
    return sb.toString();
  }

  /** The segment attributes and STORAGE clause (only what is set). */
  String segment(OracleStorageProperties p)
  {
    if (p == null)
      return "";
    StringBuilder sb = new StringBuilder();
    add(sb, "PCTFREE", p.getPercentFree());
    add(sb, "PCTUSED", p.getPercentUsed());
    add(sb, "INITRANS", p.getInitrans());
    add(sb, "MAXTRANS", p.getMaxtrans());
    if (p.getLogging() != null)
      sb.append(sb.length() > 0 ? " " : "").append(p.getLogging() ? "LOGGING" : "NOLOGGING");
    StringBuilder st = new StringBuilder();
    add(st, "INITIAL", p.getInitialExtent());
    add(st, "NEXT", p.getNextExtent());
    add(st, "MINEXTENTS", p.getMinExtent());
    add(st, "MAXEXTENTS", p.getMaxExtent());
    add(st, "PCTINCREASE", p.getPercentIncrease());
    add(st, "FREELISTS", p.getFreelists());
    add(st, "FREELIST GROUPS", p.getFreelistGroups());
    if (p.getBufferMode() != null && p.getBufferMode() != OracleStorageProperties.BufferModes.DEFAULT)
      add(st, "BUFFER_POOL", p.getBufferMode());
    if (st.length() > 0)
      sb.append(sb.length() > 0 ? " " : "").append("STORAGE (").append(st).append(")");
    if (p.getTablespace() != null)
      sb.append(sb.length() > 0 ? " " : "").append("TABLESPACE ").append(ext(p.getTablespace()));
    return sb.toString();
  }

  private static void add(StringBuilder sb, String kw, Object v)
  {
    if (v != null)
      sb.append(sb.length() > 0 ? " " : "").append(kw).append(' ').append(v);
  }

  private String columnStorage(Column c)
  {
    OracleColumnProperties p = (OracleColumnProperties)c.getProperty("OracleColumnProperties");
    if (p == null)
      return "";
    StringBuilder sb = new StringBuilder();
    if (p.getLOBProperties() != null)
      sb.append("\nLOB (").append(ext(c.getName())).append(") STORE AS").append(lob(p.getLOBProperties()));
    if (p.getVAProperties() != null)
      sb.append("\nVARRAY ").append(ext(c.getName())).append(" STORE AS LOB").append(lob(p.getVAProperties()));
    OracleNestedTableProperties n = p.getNestedTableProperties();
    if (n != null && n.getTableName() != null)
    {
      sb.append("\nNESTED TABLE ").append(ext(c.getName())).append(" STORE AS ").append(ext(n.getTableName()));
      if (n.getReturnAs() != null)
        sb.append(" RETURN AS ").append(n.getReturnAs());
    }
    return sb.toString();
  }

  private String lob(LOBDescriptor d)
  {
    StringBuilder sb = new StringBuilder();
    if (d.getLOBSegName() != null)
      sb.append(' ').append(ext(d.getLOBSegName()));
    List<String> parts = new ArrayList<String>();
    OracleStorageProperties st = d.getStorage();
    if (st != null && st.getTablespace() != null)
      parts.add("TABLESPACE " + ext(st.getTablespace()));
    parts.add(d.isStorageEnabledInRow() ? "ENABLE STORAGE IN ROW" : "DISABLE STORAGE IN ROW");
    if (d.getChunk() != null)
      parts.add("CHUNK " + d.getChunk());
    if (d.isRetention())
      parts.add("RETENTION");
    else if (d.getPctVersion() != null)
      parts.add("PCTVERSION " + d.getPctVersion());
    if (d.getFreepools() != null)
      parts.add("FREEPOOLS " + d.getFreepools());
    if (d.getCache() != null)
      parts.add(d.getCache());
    sb.append(" (");
    for (int i = 0; i < parts.size(); i++)
      sb.append(i > 0 ? " " : "").append(parts.get(i));
    return sb.append(")").toString();
  }

  private String partitioning(Table t, OracleTablePartitions p)
  {
    if (p == null)
      return "";
    StringBuilder sb = new StringBuilder("\nPARTITION BY ").append(p.getPartitionType()).append(' ');
    sb.append(idList(p.getPartitionColumns()));
    OracleTablePartitions sub = p.getSubpartitionModel();
    if (sub != null)
    {
      sb.append("\nSUBPARTITION BY ").append(sub.getPartitionType()).append(' ').append(idList(sub.getPartitionColumns()));
      if (sub.getHashQuantity() != null)
        sb.append(" SUBPARTITIONS ").append(sub.getHashQuantity());
    }
    TablePartition[] parts = p.getPartitions();
    if (p.getPartitionType() == OracleTablePartitions.PartitionType.HASH && parts.length == 0)
    {
      sb.append("\nPARTITIONS ").append(p.getHashQuantity() == null ? 1 : p.getHashQuantity());
      String[] ts = p.getHashQuantityTablespaces();
      if (ts != null && ts.length > 0)
      {
        sb.append(" STORE IN (");
        for (int i = 0; i < ts.length; i++)
          sb.append(i > 0 ? ", " : "").append(ext(ts[i]));
        sb.append(")");
      }
      return sb.toString();
    }
    sb.append("\n(\n");
    for (int i = 0; i < parts.length; i++)
    {
      sb.append("  PARTITION");
      if (parts[i].getName() != null)
        sb.append(' ').append(ext(parts[i].getName()));
      Object[] v = parts[i].getValues();
      if (p.getPartitionType() == OracleTablePartitions.PartitionType.RANGE)
        sb.append(" VALUES LESS THAN (").append(join(v)).append(")");
      else if (p.getPartitionType() == OracleTablePartitions.PartitionType.LIST)
        sb.append(" VALUES (").append(join(v)).append(")");
      String s = segment(parts[i].getSegmentAttributes());
      if (s.length() > 0)
        sb.append(' ').append(s);
      sb.append(i < parts.length - 1 ? ",\n" : "\n");
    }
    return sb.append(")").toString();
  }

  private String idList(DBObjectID[] ids)
  {
    StringBuilder sb = new StringBuilder("(");
    for (int i = 0; i < ids.length; i++)
      sb.append(i > 0 ? ", " : "").append(ext(DBUtil.getDBObjectName(ids[i])));
    return sb.append(")").toString();
  }

  private static String join(Object[] v)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < v.length; i++)
      sb.append(i > 0 ? ", " : "").append(v[i]);
    return sb.toString();
  }

  String createIndex(Index i)
  {
    Table t = i.getTable();
    Schema s = i.getSchema() != null ? i.getSchema() : t == null ? null : t.getSchema();
    return "CREATE " + indexBody(i).replace("INDEX ON", "INDEX " + qual(s, i.getName()) + " ON");
  }

  /** The index without its name: [UNIQUE |BITMAP ]INDEX ON T (A, B DESC) ... */
  String indexBody(Index i)
  {
    StringBuilder sb = new StringBuilder();
    if (i.getIndexType() == Index.IndexType.UNIQUE)
      sb.append("UNIQUE ");
    else if (i.getIndexType() == Index.IndexType.BITMAP)
      sb.append("BITMAP ");
    Table t = i.getTable();
    sb.append("INDEX ON ").append(t == null ? "?" : qual(t)).append(" (");
    IndexObject[] cols = i.getColumnExpressions();
    for (int k = 0; k < cols.length; k++)
    {
      sb.append(k > 0 ? ", " : "").append(cols[k].getExpression() == null ? "" :
                                         cols[k].getExpression().getSQLText());
      if ("DESC".equalsIgnoreCase(cols[k].getOrder()))
        sb.append(" DESC");
    }
    sb.append(")");
    if (i.getIndexType() == Index.IndexType.DOMAIN && i.getDomainIndextype() != null)
    {
      DBObjectID it = i.getDomainIndextype();
      String schema = it instanceof NameBasedRefID ? ((NameBasedRefID)it).getSchemaName() : null;
      sb.append(" INDEXTYPE IS ").append(schema == null ? "" : ext(schema) + ".")
        .append(ext(DBUtil.getDBObjectName(it)));
      if (i.getDomainIndextypeParameters() != null)
        sb.append(" PARAMETERS (").append(literal(i.getDomainIndextypeParameters())).append(")");
    }
    if (i.getParallelDegree() == 0)
      sb.append(" PARALLEL");
    else if (i.getParallelDegree() > 1)
      sb.append(" PARALLEL ").append(i.getParallelDegree());
    return sb.toString();
  }

  String createView(View v, String orReplace)
  {
    StringBuilder sb = new StringBuilder("CREATE ").append(orReplace);
    if (v.isForceOnCreate())
      sb.append("FORCE ");
    sb.append("VIEW ").append(qual(v)).append(" AS \n").append(v.getViewText() == null ? "" : v.getViewText().trim());
    if (v.getQueryRestriction() != null)
      sb.append(" \n").append(v.getQueryRestriction());
    return sb.toString();
  }

  private String createMView(MaterializedView m)
  {
    StringBuilder sb = new StringBuilder("CREATE MATERIALIZED VIEW ").append(qual(m));
    if (m.getOnPrebuilt() != null && m.getOnPrebuilt() != MaterializedView.PrebuiltType.NONE)
      sb.append("\nON PREBUILT TABLE ").append(m.getOnPrebuilt() == MaterializedView.PrebuiltType.WITH_REDUCED_PRECISION ?
                                              "WITH" : "WITHOUT").append(" REDUCED PRECISION");
    else
    {
      if (m.getTablespace() != null)
        sb.append("\nTABLESPACE ").append(ext(m.getTablespace()));
      if (m.isCache())
        sb.append("\nCACHE");
      if (m.getParallel() == 0)
        sb.append("\nPARALLEL");
      else if (m.getParallel() > 1)
        sb.append("\nPARALLEL ").append(m.getParallel());
      if (m.getBuildType() != null)
        sb.append("\nBUILD ").append(m.getBuildType());
    }
    if (m.isUseNoIndex())
      sb.append("\nUSING NO INDEX");
    if (m.getRefreshMethod() == MaterializedView.RefreshMethod.NEVER ||
        m.getRefreshMode() == MaterializedView.RefreshMode.NEVER)
      sb.append("\nNEVER REFRESH");
    else
    {
      sb.append("\nREFRESH ").append(m.getRefreshMethod() == null ? "FORCE" : m.getRefreshMethod().name());
      if (m.getRefreshMode() == MaterializedView.RefreshMode.COMMIT)
        sb.append(" ON COMMIT");
      else if (m.getRefreshMode() == MaterializedView.RefreshMode.DEMAND)
        sb.append(" ON DEMAND");
      if (m.getRefreshMode() == MaterializedView.RefreshMode.SPECIFY)
      {
        if (m.getNextRefresh() != null)
          sb.append(" START WITH ").append(m.getNextRefresh().trim());
        if (m.getInterval() != null)
          sb.append(" NEXT ").append(m.getInterval().trim());
      }
      if (m.getKeyType() == MaterializedView.RefreshWith.PRIMARY_KEY)
        sb.append(" WITH PRIMARY KEY");
      else if (m.getKeyType() == MaterializedView.RefreshWith.ROWID)
        sb.append(" WITH ROWID");
      if (m.getRollbackSegmentType() != null && m.getRollbackSegmentType() != MaterializedView.RollbackSegmentType.NONE)
        sb.append(" USING ").append(m.getRollbackSegmentType()).append(" ROLLBACK SEGMENT")
          .append(m.getRollbackSegmentName() == null ? "" : " " + ext(m.getRollbackSegmentName()));
      if (m.getUsingConstraints() != null)
        sb.append(" USING ").append(m.getUsingConstraints()).append(" CONSTRAINTS");
    }
    if (m.isRewrite())
      sb.append("\nENABLE QUERY REWRITE");
    sb.append("\nAS ").append(m.getViewText() == null ? "" : m.getViewText().trim());
    return sb.toString();
  }

  private String createMViewLog(MaterializedViewLog l)
  {
    StringBuilder sb = new StringBuilder("CREATE MATERIALIZED VIEW LOG ON ")
      .append(qual(l.getSchema(), l.getMaster() != null ? l.getMaster() : l.getName()));
    if (l.getTablespace() != null)
      sb.append("\nTABLESPACE ").append(ext(l.getTablespace()));
    if (l.getLogging() != null)
      sb.append(l.getLogging() ? "\nLOGGING" : "\nNOLOGGING");
    if (l.getCache() != null)
      sb.append(l.getCache() ? "\nCACHE" : "\nNOCACHE");
    if (l.getParallel() == 0)
      sb.append("\nPARALLEL");
    else if (l.getParallel() > 1)
      sb.append("\nPARALLEL ").append(l.getParallel());
    List<String> with = new ArrayList<String>();
    if (Boolean.TRUE.equals(l.getRowidLogged()))
      with.add("ROWID");
    if (Boolean.TRUE.equals(l.getPrimaryKeyLogged()))
      with.add("PRIMARY KEY");
    if (Boolean.TRUE.equals(l.getObjectIdLogged()))
      with.add("OBJECT ID");
    if (Boolean.TRUE.equals(l.getSequenceLogged()))
      with.add("SEQUENCE");
    String[] cols = l.getColumns();
    if (!with.isEmpty() || cols.length > 0)
    {
      sb.append("\nWITH ").append(join(with.toArray()));
      if (cols.length > 0)
      {
        sb.append(with.isEmpty() ? "(" : " (");
        for (int i = 0; i < cols.length; i++)
          sb.append(i > 0 ? ", " : "").append(ext(cols[i]));
        sb.append(")");
      }
    }
    if (l.getNewValues() != null)
      sb.append(l.getNewValues() ? "\nINCLUDING NEW VALUES" : "\nEXCLUDING NEW VALUES");
    return sb.toString();
  }

  String createSequence(Sequence s)
  {
    StringBuilder sb = new StringBuilder("CREATE SEQUENCE ").append(qual(s));
    sb.append(sequenceOptions(s, true));
    return sb.toString();
  }

  private static String sequenceOptions(Sequence s, boolean withStart)
  {
    StringBuilder sb = new StringBuilder();
    if (s.getIncrementBy() != null)
      sb.append(" INCREMENT BY ").append(s.getIncrementBy());
    if (withStart && s.getStartWith() != null)
      sb.append(" START WITH ").append(s.getStartWith());
    if (s.getMinValue() != null)
      sb.append(" MINVALUE ").append(s.getMinValue());
    if (s.getMaxValue() != null)
      sb.append(" MAXVALUE ").append(s.getMaxValue());
    if (s.getCycleFlag() != null)
      sb.append(s.getCycleFlag() ? " CYCLE" : " NOCYCLE");
    if (s.getCacheFlag() != null)
    {
      if (!s.getCacheFlag())
        sb.append(" NOCACHE");
      else if (s.getCacheSize() != null)
        sb.append(" CACHE ").append(s.getCacheSize());
    }
    else if (s.getCacheSize() != null)
      sb.append(" CACHE ").append(s.getCacheSize());
    if (Boolean.TRUE.equals(s.getOrderFlag()))
      sb.append(" ORDER");
    return sb.toString();
  }

  String createSynonym(Synonym s, String orReplace) throws DBException
  {
    DBObjectID ref = s.getReference();
    if (ref == null)
      throw new DBException(s, "Synonym " + s.getName() + " does not refer to an object");
    String target;
    if (ref instanceof NameBasedRefID)
    {
      NameBasedRefID n = (NameBasedRefID)ref;
      String name = n.getName();
      String link = null;
      if (name != null && name.indexOf('@') > 0)
      {
        link = name.substring(name.indexOf('@') + 1);
        name = name.substring(0, name.indexOf('@'));
      }
      target = (n.getSchemaName() == null ? "" : ext(n.getSchemaName()) + ".") + ext(name) +
        (link == null ? "" : "@" + link);
    }
    else
    {
      DBObject o = ref.resolveID();
      if (!(o instanceof SchemaObject))
        throw new DBException(s, "The object synonym " + s.getName() + " refers to cannot be found");
      target = qual((SchemaObject)o);
    }
    boolean pub = s.isPublic() || (s.getSchema() != null && BaseOracleDatabase.PUBLIC.equals(s.getSchema().getName()));
    return "CREATE " + orReplace + (pub ? "PUBLIC SYNONYM " + ext(s.getName()) : "SYNONYM " + qual(s)) +
      " FOR " + target;
  }

  private String createDBLink(DatabaseLink l)
  {
    boolean pub = l.isPublic() || (l.getSchema() != null && BaseOracleDatabase.PUBLIC.equals(l.getSchema().getName()));
    StringBuilder sb = new StringBuilder("CREATE ");
    if (l.isShared())
      sb.append("SHARED ");
    if (pub)
      sb.append("PUBLIC ");
    sb.append("DATABASE LINK ").append(ext(l.getName()));
    if (l.isCurrentUser())
      sb.append("\nCONNECT TO CURRENT_USER");
    else if (l.getUsername() != null && l.getUsername().length() > 0)
      sb.append("\nCONNECT TO ").append(ext(l.getUsername().toUpperCase(Locale.ENGLISH)))
        .append(" IDENTIFIED BY ").append(l.getPassword() == null ? "\"\"" : "\"" + l.getPassword() + "\"");
    if (l.isShared() && l.getAuthentificationUsername() != null && l.getAuthentificationUsername().length() > 0)
      sb.append("\nAUTHENTICATED BY ").append(ext(l.getAuthentificationUsername().toUpperCase(Locale.ENGLISH)))
        .append(" IDENTIFIED BY \"").append(l.getAuthentificationPassword() == null ? "" :
                                           l.getAuthentificationPassword()).append("\"");
    if (l.getHost() != null && l.getHost().length() > 0)
      sb.append("\nUSING ").append(literal(l.getHost()));
    return sb.toString();
  }

  // ----------------------------------------------------------------- PL/SQL

  private void createPlSql(PlSql p, Ddl ddl, String prompt, boolean replace)
  {
    String src = ((SourceObject)p).getSource();
    ddl.addStatement(prompt, src != null && src.trim().length() > 0 ? createOf(src) : skeleton(p, replace), true);
    if (p instanceof SpecPlSql && ((SpecPlSql)p).getBodySource() != null &&
        ((SpecPlSql)p).getBodySource().trim().length() > 0)
      ddl.addStatement(prompt == null ? null : prompt + " BODY", createOf(((SpecPlSql)p).getBodySource()), true);
  }

  /** Source text as a CREATE statement (without a trailing "/" line). */
  private static String createOf(String src)
  {
    String s = src.trim();
    if (s.endsWith("/"))
      s = s.substring(0, s.length() - 1).trim();
    if (!s.toUpperCase(Locale.ENGLISH).startsWith("CREATE"))
      s = "CREATE OR REPLACE " + s;
    return s;
  }

  /** A CREATE skeleton from the object's name and declarations. */
  String skeleton(PlSql p, boolean replace)
  {
    boolean lower = GlobalSettings.getInstance().isNewPlSqlLowerCase();
    String create = kw(replace ? "CREATE OR REPLACE " : "CREATE ", lower);
    String name = qual(p);
    String simple = ext(p.getName());
    if (p instanceof Trigger)
      return create + triggerHeader((Trigger)p, lower) +
        (((Trigger)p).getCode() != null ? ((Trigger)p).getCode().trim() :
         kw("BEGIN\n  NULL;\nEND;", lower));
    if (p instanceof ObjectType)
    {
      ObjectType t = (ObjectType)p;
      String coll = t.getCollectionType();
      if ("TABLE".equals(coll))
        return create + kw("TYPE ", lower) + name + kw(" AS TABLE OF ", lower) + "VARCHAR2(255)";
      if ("VARYING ARRAY".equals(coll))
        return create + kw("TYPE ", lower) + name + kw(" AS VARYING ARRAY(10) OF ", lower) + "VARCHAR2(255)";
      return create + kw("TYPE ", lower) + name + kw(" AS OBJECT \n( \n", lower) +
        "  /* TODO enter attribute and method declarations here */ \n)";
    }
    if (p instanceof oracle.javatools.db.Package)
      return create + kw("PACKAGE ", lower) + name + kw(" AS \n\n", lower) +
        "  /* TODO enter package declarations (types, exceptions, methods etc) here */ \n\n" +
        kw("END ", lower) + simple + ";";
    if (p instanceof DeclarativePlSql)
    {
      DeclarativePlSql d = (DeclarativePlSql)p;
      boolean function = p instanceof Function || d.getReturnType() != null;
      StringBuilder sb = new StringBuilder(create).append(kw(function ? "FUNCTION " : "PROCEDURE ", lower))
        .append(name).append(' ');
      PlSqlParameter[] params = d.getParameters();
      if (params.length > 0)
      {
        sb.append("\n(\n");
        for (int i = 0; i < params.length; i++)
        {
          PlSqlParameter a = params[i];
          // a plain identifier needs no quotes in PL/SQL, whatever its case (param1 is PARAM1)
          String pn = a.getName() != null && a.getName().matches("[A-Za-z][A-Za-z0-9_$#]*") ? a.getName() : ext(a.getName());
          sb.append(i == 0 ? "  " : ", ").append(pn).append(' ');
          if (a.getMode() != null)
            sb.append(kw(a.getMode().toString(), lower)).append(' ');
          sb.append(typeName(a.getDataType())).append(' ');
          if (a.getDefaultValue() != null && a.getDefaultValue().length() > 0)
            sb.append(kw("DEFAULT ", lower)).append(a.getDefaultValue()).append(' ');
          sb.append('\n');
        }
        sb.append(") ");
      }
      if (function)
        sb.append(kw("RETURN ", lower)).append(typeName(d.getReturnType())).append(' ');
      sb.append(kw("AS \nBEGIN\n  ", lower)).append(kw(function ? "RETURN NULL;" : "NULL;", lower))
        .append(kw("\nEND ", lower)).append(simple).append(";");
      return sb.toString();
    }
    return create + kw(p.getType() + " ", lower) + name;
  }

  private static String kw(String s, boolean lower)
  {
    return lower ? s.toLowerCase(Locale.ENGLISH) : s;
  }

  private String triggerHeader(Trigger t, boolean lower)
  {
    StringBuilder sb = new StringBuilder(kw("TRIGGER ", lower)).append(qual(t)).append(" \n");
    sb.append(kw(t.getTiming() == null ? "BEFORE" : t.getTiming().toString(), lower)).append(' ');
    String[] evs = t.getEvents();
    for (int i = 0; i < evs.length; i++)
    {
      sb.append(i > 0 ? kw(" OR ", lower) : "").append(kw(evs[i], lower));
      if ("UPDATE".equals(evs[i]) && t.getColumns().length > 0)
      {
        sb.append(kw(" OF ", lower));
        String[] cols = t.getColumns();
        for (int k = 0; k < cols.length; k++)
          sb.append(k > 0 ? ", " : "").append(ext(cols[k]));
      }
    }
    Trigger.BaseType b = t.getBaseType() == null ? Trigger.BaseType.TABLE : t.getBaseType();
    if (b == Trigger.BaseType.DATABASE)
      sb.append(kw(" ON DATABASE ", lower));
    else if (b == Trigger.BaseType.SCHEMA)
      sb.append(kw(" ON ", lower)).append(t.getTableOwner() == null ? kw("SCHEMA", lower) :
                                          ext(t.getTableOwner().getName()) + "." + kw("SCHEMA", lower)).append(' ');
    else
    {
      sb.append(kw(" ON ", lower)).append(qual(t.getTableOwner() != null ? t.getTableOwner() : t.getSchema(),
                                               t.getTableName())).append(' ');
      String[] refs = t.getReferenceNames();
      String o = refs.length > 0 ? refs[0] : null, n = refs.length > 1 ? refs[1] : null;
      if (o != null || n != null)
      {
        sb.append("\n").append(kw("REFERENCING", lower));
        if (o != null)
          sb.append(kw(" OLD AS ", lower)).append(o);
        if (n != null)
          sb.append(kw(" NEW AS ", lower)).append(n);
        sb.append(' ');
      }
      if (!t.isStatementLevel())
        sb.append("\n").append(kw("FOR EACH ROW ", lower));
      if (t.getWhenClause() != null && t.getWhenClause().trim().length() > 0)
        sb.append("\n").append(kw("WHEN ", lower)).append("(").append(t.getWhenClause().trim()).append(") ");
    }
    return sb.append("\n").toString();
  }

  // ------------------------------------------------------------ drop/update

  /** The statement that drops obj. */
  String drop(SchemaObject o)
  {
    String t = o.getType();
    if (o instanceof Synonym && (((Synonym)o).isPublic() ||
                                 (o.getSchema() != null && BaseOracleDatabase.PUBLIC.equals(o.getSchema().getName()))))
      return "DROP PUBLIC SYNONYM " + ext(o.getName());
    if (o instanceof DatabaseLink && ((DatabaseLink)o).isPublic())
      return "DROP PUBLIC DATABASE LINK " + ext(o.getName());
    if (o instanceof MaterializedViewLog)
      return "DROP MATERIALIZED VIEW LOG ON " + qual(o.getSchema(), ((MaterializedViewLog)o).getMaster() != null ?
                                                  ((MaterializedViewLog)o).getMaster() : o.getName());
    if (o instanceof DatabaseLink || o instanceof Directory)
      return "DROP " + t + " " + ext(o.getName());
    if (o instanceof XMLSchema)
      return "BEGIN\n  DBMS_XMLSCHEMA.DELETESCHEMA(" + literal(o.getName()) + ");\nEND;";
    return "DROP " + t + " " + qual(o);
  }

  /**
   * The statements that turn original into modified (a change that cannot
   * be made gives a comment line saying why).
   */
  public List<String> getUpdateStatements(SchemaObject orig, SchemaObject mod)
  {
    try
    {
      return updateStatements(orig, mod);
    }
    catch (DBException e)
    {
      List<String> l = new ArrayList<String>();
      l.add("-- " + e.getMessage());
      return l;
    }
  }

  /** The statements that turn original into modified. */
  List<String> updateStatements(SchemaObject orig, SchemaObject mod) throws DBException
  {
    List<String> l = new ArrayList<String>();
    if (orig.getClass() != mod.getClass())
      throw new DBException(mod, "An object cannot change its kind");
    if (orig.getSchema() != null && mod.getSchema() != null && !orig.getSchema().equals(mod.getSchema()))
      throw new DBException(mod, "An object cannot move to another schema");
    boolean renamed = orig.getName() != null && !orig.getName().equals(mod.getName());
    if (mod instanceof Table)
      updateTable((Table)orig, (Table)mod, l);
    else if (mod instanceof Sequence)
    {
      Sequence a = (Sequence)orig, b = (Sequence)mod;
      if (renamed)
        l.add("RENAME " + ext(a.getName()) + " TO " + ext(b.getName()));
      if (!eq(a.getStartWith(), b.getStartWith()) && b.getStartWith() != null)
      {
        l.add(drop(b));
        l.add(createSequence(b));
      }
      else
      {
        String opts = sequenceAlter(a, b);
        if (opts.length() > 0)
          l.add("ALTER SEQUENCE " + qual(b) + opts);
      }
    }
    else if (mod instanceof Index)
    {
      Index a = (Index)orig, b = (Index)mod;
      if (!indexBody(a).equals(indexBody(b)))
      {
        l.add(drop(a));
        l.add(createIndex(b));
      }
      else if (renamed)
        l.add("ALTER INDEX " + qual(a) + " RENAME TO " + ext(b.getName()));
    }
    else if (mod instanceof View && !(mod instanceof MaterializedView))
    {
      View a = (View)orig, b = (View)mod;
      if (renamed)
        l.add("RENAME " + ext(a.getName()) + " TO " + ext(b.getName()));
      if (!eq(a.getViewText(), b.getViewText()) || a.isForceOnCreate() != b.isForceOnCreate() ||
          !eq(a.getQueryRestriction(), b.getQueryRestriction()))
        l.add(createView(b, "OR REPLACE "));
      commentChanges(a, b, l);
    }
    else if (mod instanceof Synonym || mod instanceof PlSql || mod instanceof Directory)
    {
      Ddl d = getCreateDDL(mod, true, false);
      boolean pubChange = mod instanceof Synonym && ((Synonym)orig).isPublic() != ((Synonym)mod).isPublic();
      if (renamed || pubChange)
        l.add(drop(orig));
      l.addAll(d.getStatements());
    }
    else
    {
      l.add(drop(orig));
      l.addAll(getCreateDDL(mod, false, false).getStatements());
    }
    return l;
  }

  private static String sequenceAlter(Sequence a, Sequence b)
  {
    StringBuilder sb = new StringBuilder();
    if (!eq(a.getIncrementBy(), b.getIncrementBy()) && b.getIncrementBy() != null)
      sb.append(" INCREMENT BY ").append(b.getIncrementBy());
    if (!eq(a.getMinValue(), b.getMinValue()))
      sb.append(b.getMinValue() == null ? " NOMINVALUE" : " MINVALUE " + b.getMinValue());
    if (!eq(a.getMaxValue(), b.getMaxValue()))
      sb.append(b.getMaxValue() == null ? " NOMAXVALUE" : " MAXVALUE " + b.getMaxValue());
    if (!eq(a.getCycleFlag(), b.getCycleFlag()) && b.getCycleFlag() != null)
      sb.append(b.getCycleFlag() ? " CYCLE" : " NOCYCLE");
    if (!eq(a.getCacheFlag(), b.getCacheFlag()) || !eq(a.getCacheSize(), b.getCacheSize()))
    {
      if (Boolean.FALSE.equals(b.getCacheFlag()))
        sb.append(" NOCACHE");
      else if (b.getCacheSize() != null)
        sb.append(" CACHE ").append(b.getCacheSize());
    }
    if (!eq(a.getOrderFlag(), b.getOrderFlag()) && b.getOrderFlag() != null)
      sb.append(b.getOrderFlag() ? " ORDER" : " NOORDER");
    return sb.toString();
  }

  private static boolean eq(Object a, Object b)
  {
    if (a instanceof BigInteger && b instanceof BigInteger)
      return ((BigInteger)a).compareTo((BigInteger)b) == 0;
    return a == null ? b == null : a.equals(b);
  }

  private void updateTable(Table a, Table b, List<String> l) throws DBException
  {
    if (a.getProperty("TableType") != b.getProperty("TableType"))
      throw new DBException(b, "The type of table " + a.getName() + " cannot be changed");
    String t = qual(b);
    if (!a.getName().equals(b.getName()))
      l.add("ALTER TABLE " + qual(a) + " RENAME TO " + ext(b.getName()));
    // constraints that go or change go first, so their columns can change
    Constraint[] oc = a.getConstraints(), nc = b.getConstraints();
    List<String> addCons = new ArrayList<String>();
    List<String> stateCons = new ArrayList<String>();
    boolean[] used = new boolean[oc.length];
    int[] mc = match(nc, oc);
    for (int j = 0; j < nc.length; j++)
    {
      Constraint c = nc[j];
      int k = mc[j];
      if (k < 0)
      {
        addCons.add("ALTER TABLE " + t + " ADD " + constraintDef(c));
        continue;
      }
      used[k] = true;
      Constraint o = oc[k];
      if (!constraintBody(o).equals(constraintBody(c)))
      {
        l.add("ALTER TABLE " + t + " DROP CONSTRAINT " + ext(o.getName()));
        addCons.add("ALTER TABLE " + t + " ADD " + constraintDef(c));
        continue;
      }
      if (o.getName() != null && c.getName() != null && !o.getName().equals(c.getName()))
        stateCons.add("ALTER TABLE " + t + " RENAME CONSTRAINT " + ext(o.getName()) + " TO " + ext(c.getName()));
      if (o.isEnabled() != c.isEnabled())
        stateCons.add("ALTER TABLE " + t + (c.isEnabled() ? " ENABLE" : " DISABLE") + " CONSTRAINT " +
                      ext(c.getName()));
    }
    for (int k = 0; k < oc.length; k++)
      if (!used[k])
        l.add("ALTER TABLE " + t + " DROP CONSTRAINT " + ext(oc[k].getName()));
    // indexes that go or change
    Index[] oi = a.getIndexes(), ni = b.getIndexes();
    boolean[] usedI = new boolean[oi.length];
    List<String> addIdx = new ArrayList<String>();
    int[] mi = match(ni, oi);
    for (int j = 0; j < ni.length; j++)
    {
      Index i = ni[j];
      int k = mi[j];
      if (k < 0)
      {
        addIdx.add(createIndex(i));
        continue;
      }
      usedI[k] = true;
      Index o = oi[k];
      if (!indexBody(o).replace(qual(a), t).equals(indexBody(i)))
      {
        l.add(drop(o));
        addIdx.add(createIndex(i));
      }
      else if (!o.getName().equals(i.getName()))
        addIdx.add("ALTER INDEX " + qual(o.getSchema() == null ? b.getSchema() : o.getSchema(), o.getName()) +
                   " RENAME TO " + ext(i.getName()));
    }
    for (int k = 0; k < oi.length; k++)
      if (!usedI[k])
        l.add(drop(oi[k]));
    // columns
    Column[] ocol = a.getColumns(), ncol = b.getColumns();
    boolean[] usedC = new boolean[ocol.length];
    List<String> addCols = new ArrayList<String>();
    List<String> modCols = new ArrayList<String>();
    int[] mcol = match(ncol, ocol);
    for (int j = 0; j < ncol.length; j++)
    {
      Column c = ncol[j];
      int k = mcol[j];
      if (k < 0)
      {
        addCols.add("ALTER TABLE " + t + " ADD (" + columnDef(c, false) + ")");
        if (c.getProperty("Comment") != null)
          addCols.add("COMMENT ON COLUMN " + t + "." + ext(c.getName()) + " IS " +
                      literal((String)c.getProperty("Comment")));
        continue;
      }
      usedC[k] = true;
      Column o = ocol[k];
      if (!o.getName().equals(c.getName()))
        modCols.add("ALTER TABLE " + t + " RENAME COLUMN " + ext(o.getName()) + " TO " + ext(c.getName()));
      StringBuilder m = new StringBuilder();
      String ot = typeDecl(o.getDataTypeUsage()), nt = typeDecl(c.getDataTypeUsage());
      if (!ot.equals(nt))
        m.append(' ').append(nt);
      String od = o.getDefault() == null ? null : o.getDefault().toString().trim();
      String nd = c.getDefault() == null ? null : c.getDefault().toString().trim();
      if (nd != null && nd.length() == 0)
        nd = null;
      if (!eq(od, nd))
        m.append(" DEFAULT ").append(nd == null ? "NULL" : nd);
      if (o.isNotNull() != c.isNotNull())
        m.append(c.isNotNull() ? " NOT NULL" : " NULL");
      if (m.length() > 0)
        modCols.add("ALTER TABLE " + t + " MODIFY (" + ext(c.getName()) + m + ")");
      if (!eq(o.getProperty("Comment"), c.getProperty("Comment")))
        modCols.add("COMMENT ON COLUMN " + t + "." + ext(c.getName()) + " IS " +
                    literal(c.getProperty("Comment") == null ? "" : (String)c.getProperty("Comment")));
    }
    for (int k = 0; k < ocol.length; k++)
      if (!usedC[k])
        l.add("ALTER TABLE " + t + " DROP COLUMN " + ext(ocol[k].getName()));
    l.addAll(modCols);
    l.addAll(addCols);
    l.addAll(addCons);
    l.addAll(stateCons);
    l.addAll(addIdx);
    if (!eq(a.getProperty("Comment"), b.getProperty("Comment")))
      l.add("COMMENT ON TABLE " + t + " IS " + literal(b.getProperty("Comment") == null ? "" :
                                                         (String)b.getProperty("Comment")));
    String os = segment((OracleStorageProperties)a.getProperty("OracleStorageProperties"));
    String ns = segment((OracleStorageProperties)b.getProperty("OracleStorageProperties"));
    String alter = ns.replaceAll("TABLESPACE \\S+", "").trim();
    if (!os.equals(ns) && alter.length() > 0)
      l.add("ALTER TABLE " + t + " " + alter);
  }

  private void commentChanges(Relation a, Relation b, List<String> l)
  {
    if (!eq(a.getProperty("Comment"), b.getProperty("Comment")))
      l.add("COMMENT ON TABLE " + qual(b) + " IS " + literal(b.getProperty("Comment") == null ? "" :
                                                               (String)b.getProperty("Comment")));
  }

  /**
   * For each new object, the index of the old one it stands for (-1: none):
   * first the same ID, then (for those left) the same name.
   */
  private static int[] match(DBObject[] news, DBObject[] olds)
  {
    int[] m = new int[news.length];
    boolean[] used = new boolean[olds.length];
    java.util.Arrays.fill(m, -1);
    for (int i = 0; i < news.length; i++)
    {
      DBObjectID id = news[i].getID();
      if (id != null)
        for (int k = 0; k < olds.length && m[i] < 0; k++)
          if (!used[k] && id.equals(olds[k].getID()))
          {
            m[i] = k;
            used[k] = true;
          }
    }
    for (int i = 0; i < news.length; i++)
      for (int k = 0; k < olds.length && m[i] < 0; k++)
        if (!used[k] && olds[k].getName() != null && olds[k].getName().equals(news[i].getName()))
        {
          m[i] = k;
          used[k] = true;
        }
    return m;
  }
}
