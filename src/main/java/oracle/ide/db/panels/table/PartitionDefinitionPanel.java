package oracle.ide.db.panels.table;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.TablePartition;

/**
 * Defines the partitions of a partitioned table, the subpartition
 * template of a subpartitioned table, or (inside a dialog of the partition
 * list) the subpartitions of one partition. The partitions are listed and
 * edited one by one; hash partitions may instead be given as a number of
 * partitions stored in a list of tablespaces.
 */
public class PartitionDefinitionPanel
  extends BaseInfoPanel
  implements ActionListener
{
  private static final String LIST_CARD = "LIST";
  private static final String QUANTITY_CARD = "QUANTITY";

  private final boolean m_subpartitionTemplate;
  private final PartitionListPanel m_listPanel = new PartitionListPanel();
  private final HashPartitionQuantityPanel m_quantityPanel = new HashPartitionQuantityPanel();
  private final JRadioButton m_individual = new JRadioButton();
  private final JRadioButton m_byQuantity = new JRadioButton();
  private final CardLayout m_cards = new CardLayout();
  private final JPanel m_cardPanel = new JPanel(m_cards);

  private OracleTablePartitions m_partitions;
  private Table m_table;
  private boolean m_hash;

  public PartitionDefinitionPanel()
  {
    this(false);
  }

  /**
   * @param subpartitionTemplate true to define the subpartition template
   *   of the table, false for its partitions
   */
  public PartitionDefinitionPanel(boolean subpartitionTemplate)
  {
    super();
    m_subpartitionTemplate = subpartitionTemplate;
    ResourceUtils.resButton(m_individual, UIArb.getString(776));
    ResourceUtils.resButton(m_byQuantity, UIArb.getString(777));
    ButtonGroup group = new ButtonGroup();
    group.add(m_individual);
    group.add(m_byQuantity);
    m_individual.addActionListener(this);
    m_byQuantity.addActionListener(this);

    m_cardPanel.add(m_listPanel, LIST_CARD);
    m_cardPanel.add(m_quantityPanel, QUANTITY_CARD);

    setLayout(new GridBagLayout());
    add(m_individual, new GridBagConstraints(0, 0, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
    add(m_byQuantity, new GridBagConstraints(1, 0, 1, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(m_cardPanel, new GridBagConstraints(0, 1, 2, 1, 1, 1,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
  }

  public String getHeaderTitle()
  {
    return UIArb.getString(m_subpartitionTemplate ? 350 : 349);
  }

  public String getHeaderDescription()
  {
    return UIArb.getString(m_subpartitionTemplate ? 785 : 784);
  }

  /**
   * Shows a partition model.
   *
   * @param provider the provider of the table
   * @param table the table
   * @param partitions the partitions, subpartition template or partition
   *   level subpartitions to define
   * @param allPartitions the partitions and subpartitions of the table,
   *   whose names the new ones must not reuse
   * @param parentPartitionName the partition whose subpartitions are
   *   defined, or null
   * @param tablespaces the tablespaces of the provider
   * @param editing true when the table exists
   */
  public void init(DBObjectProvider provider,
                   Table table,
                   OracleTablePartitions partitions,
                   Set<TablePartition> allPartitions,
                   String parentPartitionName,
                   String[] tablespaces,
                   boolean editing)
  {
    super.init(provider, null);
    m_table = table;
    m_partitions = partitions;
    m_listPanel.init(provider, partitions, table, allPartitions,
                     parentPartitionName, tablespaces, editing);
    m_hash = partitions.getPartitionType() == OracleTablePartitions.PartitionType.HASH;
    m_individual.setVisible(m_hash);
    m_byQuantity.setVisible(m_hash);
    boolean quantity = false;
    if (m_hash)
    {
      m_quantityPanel.init(provider, partitions, tablespaces, editing);
      TablePartition[] parts = partitions.getPartitions();
      quantity = partitions.getHashQuantity() != null &&
                 (parts == null || parts.length == 0);
    }
    m_byQuantity.setSelected(quantity);
    m_individual.setSelected(!quantity);
    m_cards.show(m_cardPanel, quantity ? QUANTITY_CARD : LIST_CARD);
  }

  /**
   * Stores the definitions in the partition model.
   *
   * @param table the table
   * @param partitions the partition model to store into
   * @param allPartitions if not null, receives the defined partitions
   * @param validate true to check each partition against the table
   * @throws ValidationException if a definition is not valid
   */
  public void commit(Table table,
                     OracleTablePartitions partitions,
                     Set<TablePartition> allPartitions,
                     boolean validate)
    throws ValidationException
  {
    if (m_hash && m_byQuantity.isSelected())
    {
      partitions.setPartitions(new TablePartition[0]);
      m_quantityPanel.commit(getProvider(), table, partitions);
      return;
    }
    TablePartition[] parts = m_listPanel.getPartitions();
    partitions.setPartitions(parts);
    if (m_hash)
    {
      partitions.setHashQuantity(null);
      partitions.setHashQuantityTablespaces(new String[0]);
    }
    for (int i = 0; i < parts.length; i++)
    {
      if (allPartitions != null)
      {
        allPartitions.add(parts[i]);
      }
      if (validate)
      {
        parts[i].validate(table);
      }
    }
  }

  /**
   * @return the partitions and partition level subpartitions of the model
   */
  private static Set<TablePartition> collectPartitions(OracleTablePartitions partitions)
  {
    Set<TablePartition> all = new HashSet<TablePartition>();
    TablePartition[] parts = partitions != null ? partitions.getPartitions() : null;
    for (int i = 0; parts != null && i < parts.length; i++)
    {
      all.add(parts[i]);
      OracleTablePartitions subs = parts[i].getPartitionLevelSubpartitions();
      TablePartition[] subParts = subs != null ? subs.getPartitions() : null;
      for (int j = 0; subParts != null && j < subParts.length; j++)
      {
        all.add(subParts[j]);
      }
    }
    return all;
  }

  private OracleTablePartitions findPartitions(Table table)
  {
    OracleTablePartitions parts = (OracleTablePartitions)
      table.getProperty("OracleTablePartitions");
    if (parts != null && m_subpartitionTemplate)
    {
      parts = parts.getSubpartitionModel();
    }
    return parts;
  }

  public void onEntry(TraversableContext context)
  {
    DBObjectProvider provider = (DBObjectProvider)context.get("DBObjectProvider");
    Table table = (Table)context.get("NewObject");
    OracleTablePartitions parts = findPartitions(table);
    boolean enabled = parts != null;
    setEnabled(enabled);
    m_listPanel.setEnabled(enabled);
    m_quantityPanel.setEnabled(enabled);
    if (parts != null)
    {
      OracleTablePartitions top = (OracleTablePartitions)
        table.getProperty("OracleTablePartitions");
      init(provider, table, parts, collectPartitions(top), null,
           getTablespaces(context, provider),
           context.get("OriginalObject") != null);
    }
    else
    {
      m_partitions = null;
    }
  }

  public void onExit(TraversableContext context)
    throws TraversalException
  {
    if (m_partitions == null)
    {
      return;
    }
    try
    {
      commit(m_table, m_partitions, null, context.getDirection() != 2);
    }
    catch (ValidationException e)
    {
      throw new TraversalException(e.getMessage(), e.getTitle());
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    m_cards.show(m_cardPanel, m_byQuantity.isSelected() ? QUANTITY_CARD : LIST_CARD);
  }
}
