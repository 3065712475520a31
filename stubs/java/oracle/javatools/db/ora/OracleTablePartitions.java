// Stand-in for Oracle javatools' OracleTablePartitions: the partitioning (or subpartitioning) scheme of a table.
package oracle.javatools.db.ora;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;

public class OracleTablePartitions
{
  public enum PartitionType
  {
    RANGE, HASH, LIST
  }

  public enum ObjectType
  {
    PARTITION, SUBPARTITION, SUBPARTITION_TEMPLATE, PARTITION_LEVEL_SUBPARTITION
  }

  private PartitionType m_partitionType = PartitionType.RANGE;
  private ObjectType m_objectType = ObjectType.PARTITION;
  private DBObjectID[] m_columns = new DBObjectID[0];
  private List<TablePartition> m_partitions = new ArrayList<TablePartition>();
  private OracleTablePartitions m_subpartitions;
  private Integer m_hashQuantity;
  private String[] m_hashTablespaces;

  public OracleTablePartitions()
  {
  }

  public OracleTablePartitions(PartitionType partitionType, ObjectType objectType)
  {
    m_partitionType = partitionType;
    m_objectType = objectType;
  }

  public PartitionType getPartitionType() { return m_partitionType; }
  public void setPartitionType(PartitionType v) { m_partitionType = v; }
  public ObjectType getObjectType() { return m_objectType; }
  public void setObjectType(ObjectType v) { m_objectType = v; }

  public DBObjectID[] getPartitionColumns()
  {
    return m_columns.clone();
  }

  public void setPartitionColumns(DBObjectID[] ids)
  {
    m_columns = ids == null ? new DBObjectID[0] : ids.clone();
  }

  public TablePartition[] getPartitions()
  {
    return m_partitions.toArray(new TablePartition[m_partitions.size()]);
  }

  public void setPartitions(TablePartition[] parts)
  {
    m_partitions.clear();
    if (parts != null)
      m_partitions.addAll(Arrays.asList(parts));
  }

  public OracleTablePartitions getSubpartitionModel() { return m_subpartitions; }
  public void setSubpartitionModel(OracleTablePartitions v) { m_subpartitions = v; }
  public Integer getHashQuantity() { return m_hashQuantity; }
  public void setHashQuantity(Integer v) { m_hashQuantity = v; }

  public String[] getHashQuantityTablespaces()
  {
    return m_hashTablespaces == null ? null : m_hashTablespaces.clone();
  }

  public void setHashQuantityTablespaces(String[] v)
  {
    m_hashTablespaces = v == null ? null : v.clone();
  }

  /** The partitioning columns must be 1 to 16 columns of the table, not of a LOB type. */
  public void validateColumns(Table table) throws ValidationException
  {
    if (m_columns.length == 0)
      throw new ValidationException(table, "Choose at least one partitioning column.");
    if (m_columns.length > 16)
      throw new ValidationException(table, "A table can be partitioned on at most 16 columns.");
    for (DBObjectID id : m_columns)
    {
      String n = DBUtil.getDBObjectName(id);
      Column c = table.getColumn(n);
      if (c == null)
        throw new ValidationException(table, "Column " + n + " is not a column of " + table.getName() + ".");
      if (LOBDescriptor.isLOBColumn(c.getID()))
        throw new ValidationException(table, "LOB column " + n + " cannot be a partitioning column.");
    }
    if (m_partitionType == PartitionType.LIST && m_columns.length > 1)
      throw new ValidationException(table, "List partitioning takes exactly one column.");
  }

  /** Hash partitioning by quantity needs a positive number of partitions. */
  public void validateHashQuantity(Table table) throws ValidationException
  {
    if (m_partitionType != PartitionType.HASH)
      return;
    if (m_hashQuantity != null && m_hashQuantity < 1)
      throw new ValidationException(table, "The number of hash partitions must be at least 1.");
    if (m_hashQuantity == null && m_partitions.isEmpty())
      throw new ValidationException(table, "Give the number of hash partitions or define the partitions.");
  }
}
