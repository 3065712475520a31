// Stand-in for Oracle javatools' TablePartition: one partition (or subpartition) of a partitioned table.
package oracle.javatools.db.ora;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;

public class TablePartition extends DBObject
{
  private OracleTablePartitions.PartitionType m_partitionType;
  private OracleTablePartitions.ObjectType m_objectType;
  private List<String> m_values = new ArrayList<String>();
  private OracleStorageProperties m_segment;
  private LOBDescriptor[] m_lobs = new LOBDescriptor[0];
  private OracleTablePartitions m_subpartitions;

  public TablePartition(OracleTablePartitions.PartitionType partitionType,
                        OracleTablePartitions.ObjectType objectType)
  {
    m_partitionType = partitionType;
    m_objectType = objectType;
  }

  private TablePartition()
  {
  }

  public String getType()
  {
    return "PARTITION";
  }

  public OracleTablePartitions.PartitionType getPartitionType()
  {
    return m_partitionType;
  }

  /** The bound values (RANGE) or the value list (LIST), as SQL literals. */
  public Object[] getValues()
  {
    return m_values.toArray();
  }

  /** Sets the values from comma-separated SQL text (commas inside quotes or parentheses don't split). */
  public void setValues(String text)
  {
    m_values.clear();
    if (text == null)
      return;
    StringBuilder cur = new StringBuilder();
    int depth = 0;
    boolean quoted = false;
    for (char c : text.toCharArray())
    {
      if (c == '\'')
        quoted = !quoted;
      else if (!quoted && c == '(')
        depth++;
      else if (!quoted && c == ')')
        depth--;
      if (c == ',' && !quoted && depth == 0)
      {
        add(cur);
        cur.setLength(0);
      }
      else
        cur.append(c);
    }
    add(cur);
  }

  private void add(StringBuilder v)
  {
    String s = v.toString().trim();
    if (s.length() > 0)
      m_values.add(s);
  }

  public OracleStorageProperties getSegmentAttributes() { return m_segment; }
  public void setSegmentAttributes(OracleStorageProperties v) { m_segment = v; }

  public LOBDescriptor[] getLOBDescriptors()
  {
    return m_lobs.clone();
  }

  public void setLOBDescriptors(LOBDescriptor[] lobs)
  {
    m_lobs = lobs == null ? new LOBDescriptor[0] : lobs.clone();
  }

  public OracleTablePartitions getPartitionLevelSubpartitions() { return m_subpartitions; }
  public void setPartitionLevelSubpartitions(OracleTablePartitions v) { m_subpartitions = v; }

  /** RANGE and LIST partitions need values; HASH partitions take none. */
  public void validate(Table table) throws ValidationException
  {
    String name = getName() == null ? "" : getName();
    if (m_partitionType == OracleTablePartitions.PartitionType.HASH)
    {
      if (!m_values.isEmpty())
        throw new ValidationException(table, "Hash partition " + name + " cannot have values.");
      return;
    }
    if (m_values.isEmpty())
      throw new ValidationException(table, "Partition " + name + " needs " +
                                    (m_partitionType == OracleTablePartitions.PartitionType.RANGE ?
                                     "upper bound values." : "a list of values."));
    OracleTablePartitions parts = (OracleTablePartitions)table.getProperty("OracleTablePartitions");
    if (m_partitionType == OracleTablePartitions.PartitionType.RANGE && parts != null &&
        m_objectType == OracleTablePartitions.ObjectType.PARTITION &&
        parts.getPartitionColumns().length != m_values.size())
      throw new ValidationException(table, "Partition " + name + " needs one bound value for each of the " +
                                    parts.getPartitionColumns().length + " partitioning columns.");
  }

  /** Storage numbers must be in their ranges. */
  public void validateSegmentAttributes(Table table) throws ValidationException
  {
    OracleStorageProperties s = m_segment;
    if (s == null)
      return;
    check(table, "PCTFREE", s.getPercentFree(), 0, 99);
    check(table, "PCTUSED", s.getPercentUsed(), 0, 99);
    check(table, "INITRANS", s.getInitrans(), 1, 255);
    check(table, "MAXTRANS", s.getMaxtrans(), 1, 255);
    if (s.getPercentFree() != null && s.getPercentUsed() != null && s.getPercentFree() + s.getPercentUsed() > 100)
      throw new ValidationException(table, "PCTFREE plus PCTUSED cannot exceed 100.");
  }

  private static void check(Table t, String what, Integer v, int min, int max) throws ValidationException
  {
    if (v != null && (v < min || v > max))
      throw new ValidationException(t, what + " must be between " + min + " and " + max + ".");
  }

  /** The LOB storage clauses must name LOB columns of the table. */
  public void validateLOBDescriptors(Table table) throws ValidationException
  {
    for (LOBDescriptor d : m_lobs)
      for (DBObjectID id : d.getColumns())
      {
        String n = DBUtil.getDBObjectName(id);
        Column c = table.getColumn(n);
        if (c == null)
          throw new ValidationException(table, "Column " + n + " is not a column of " + table.getName() + ".");
        if (!LOBDescriptor.isLOBColumn(c.getID()) && !LOBDescriptor.isVARRAYColumn(c.getID()))
          throw new ValidationException(table, "Column " + n + " is not a LOB or VARRAY column.");
      }
  }

  /** Partition-level subpartitions must be of the table's subpartitioning type. */
  public void validatePartitionLevelSubpartitions(Table table) throws ValidationException
  {
    if (m_subpartitions == null)
      return;
    OracleTablePartitions parts = (OracleTablePartitions)table.getProperty("OracleTablePartitions");
    OracleTablePartitions model = parts == null ? null : parts.getSubpartitionModel();
    if (model == null)
      throw new ValidationException(table, "The table is not subpartitioned.");
    if (model.getPartitionType() != m_subpartitions.getPartitionType())
      throw new ValidationException(table, "The subpartitions must be " + model.getPartitionType() + " subpartitions.");
    for (TablePartition p : m_subpartitions.getPartitions())
      p.validate(table);
  }

  @Override
  public String toString()
  {
    return getName() == null ? Arrays.toString(getValues()) : getName();
  }
}
