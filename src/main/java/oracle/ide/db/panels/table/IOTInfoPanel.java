/*
 * Wizard page for the index-organized options of an Oracle table: key compression, PCT threshold,
 * mapping table and an optional overflow segment with its include column and storage settings.
 * onEntry reads the provider, the edited table, the original table and a storage verifier from the
 * traversal context. It refills the include-column and key-compression controls from the table's
 * columns and primary key, then loads any existing properties. onExit makes sure the table has an
 * index-organized properties object, writes the controls into it and validates it, turning a
 * validation failure into a TraversalException. The overflow checkbox drives the enabled state of
 * the include-column controls and the nested storage panel.
 */
package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.ide.controls.JComboCardPanel;
import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.table.StorageInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.ora.OracleIndexOrganizedTableProperties;
import oracle.javatools.db.ora.OracleStorageProperties;

public class IOTInfoPanel extends BaseInfoPanel implements ActionListener
{
    private DBObjectRenderer m_rend;
    private JLabel m_incColLabel;
    private JComboBox m_incColComboBox;
    private JCheckBox m_keyCompCheckBox;
    private NumberTextField m_keyCompField;
    private JLabel m_pctLabel;
    private NumberTextField m_pctField;
    private JCheckBox m_mappingCheckBox;
    private JCheckBox m_overflowCheckBox;
    private StorageInfoPanel m_overflowPropsPanel;

    /**
     * As in the other panels, layout exceptions are printed and swallowed, so the page is still
     * created.
     */
    public IOTInfoPanel()
    {
        super();
        initializeComponents();
        try
        {
            layoutComponents();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void initializeComponents()
    {
        m_rend = new DBObjectRenderer();
        m_incColLabel = new JLabel();
        m_incColComboBox = new JComboBox();
        m_keyCompCheckBox = new JCheckBox();
        m_keyCompField = new NumberTextField();
        m_pctLabel = new JLabel();
        m_pctField = new NumberTextField();
        m_mappingCheckBox = new JCheckBox();
        m_overflowCheckBox = new JCheckBox();
        m_overflowPropsPanel = new StorageInfoPanel();
    }

    private void layoutComponents()
    {
        // The renderer displays the Column objects that initDynamicControls puts into the combo.
        m_incColComboBox.setRenderer(m_rend);

        // The key compression count is a whole non-negative number, so decimals and signs are
        // refused.
        m_keyCompField.setDecimal(false);
        m_keyCompField.setSigned(false);

        // Hide the top label of the overflow storage panel.
        m_overflowPropsPanel.setTopLabelText(null);

        // Both checkboxes are handled in actionPerformed to keep their dependent controls in step.
        m_overflowCheckBox.addActionListener(this);
        m_keyCompCheckBox.addActionListener(this);

        this.setLayout(new GridBagLayout());

        ResourceUtils.resLabel(m_incColLabel,
                               m_incColComboBox,
                               UIArb.getString(330));
        DBObjectRenderer.setToolTipText(m_incColLabel,
                                        UIArb.getString(331));

        ResourceUtils.resButton(m_keyCompCheckBox,
                                UIArb.getString(333));
        ResourceUtils.resButton(m_overflowCheckBox,
                                UIArb.getString(335));
        ResourceUtils.resButton(m_mappingCheckBox,
                                UIArb.getString(334));
        ResourceUtils.resLabel(m_pctLabel, m_pctField,
                               UIArb.getString(332));

        int col = 0;
        int row = 0;
        // Row 0 is laid out left to right by incrementing col: the key compression box and field,
        // the threshold label and field, then the mapping box spanning two cells.
        this.add(m_keyCompCheckBox, new GridBagConstraints(col++, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(m_keyCompField, new GridBagConstraints(col++, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(m_pctLabel, new GridBagConstraints(col++, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        this.add(m_pctField, new GridBagConstraints(col++, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 20), 0, 0));
        this.add(m_mappingCheckBox, new GridBagConstraints(col++, row, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        row++;
        JPanel overCompPanel = new JPanel(new GridBagLayout());
        overCompPanel.add(this.m_incColLabel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        overCompPanel.add(this.m_incColComboBox, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));


        JPanel overflowPanel = new JPanel(new GridBagLayout());
        overflowPanel.add(overCompPanel, new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.LINE_START, new Insets(0, 10, 0, 0), 0, 0));
        row++;
        overflowPanel.add(this.m_overflowPropsPanel, new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 0), 0, 0));

        JComboCardPanel cardPanel = new JComboCardPanel(new JLabel(), m_overflowCheckBox);
        cardPanel.showSubPanel(overflowPanel);
        row++;
        // Grid width 0 is GridBagConstraints.REMAINDER, so the overflow card panel spans the rest
        // of the row and takes all the extra space.
        this.add(cardPanel, new GridBagConstraints(0, row, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    }

    public void onEntry(TraversableContext ctx)
    {
        DBObjectProvider dbop = ((DBObjectProvider)ctx.get("DBObjectProvider"));
        Table table = (Table)ctx.get("NewObject");
        // A non-null original table means an existing table is being modified, and init uses this
        // to lock some choices.
        Table oldTable = (Table)ctx.get("OriginalObject");
        OracleIndexOrganizedTableProperties iop = (OracleIndexOrganizedTableProperties)table.getProperty("OracleIndexOrganizedTableProperties");

        StorageInfoVerifier verifier = ((StorageInfoVerifier)ctx.find("StorageInfoVerifier"));

        String[] ts = getTablespaces(ctx, dbop);
        init(dbop, table, iop, verifier, ts, oldTable != null);
    }

    public void onExit(TraversableContext ctx) throws TraversalException
    {
        DBObjectProvider dbop = ((DBObjectProvider)ctx.get("DBObjectProvider"));
        Table table = (Table)ctx.get("NewObject");
        OracleIndexOrganizedTableProperties iop = (OracleIndexOrganizedTableProperties)table.getProperty("OracleIndexOrganizedTableProperties");
        // Properties are created and attached to the table first when it has none, so commit
        // always has an object to write into.
        if (iop == null)
        {
            iop = new OracleIndexOrganizedTableProperties();
            table.setProperty("OracleIndexOrganizedTableProperties", iop);
        }
        commit(dbop, table, iop);
    }

    private void init(DBObjectProvider dbop, Table table,
                      OracleIndexOrganizedTableProperties iop,
                      StorageInfoVerifier verifier,
                      String [] tablespaces,
                      boolean isModify)
    {
        // This must run before the rest of init. It rebuilds the combo items and resets key
        // compression from the primary key, and the code below then selects and overrides values
        // from the stored properties.
        initDynamicControls(table);

        // The overflow storage panel receives null properties when the table has no
        // index-organized properties yet.
        m_overflowPropsPanel.init(dbop,
                                  iop == null ? null : iop.getOverflowProperties(),
                                  verifier,
                                  tablespaces);

        if (iop != null)
        {
            m_mappingCheckBox.setSelected(iop.isMapped());

            m_pctField.setNumber(iop.getPctThreshold());

            // A null compression means off. A stored 0 is shown as an empty field, which commit
            // turns back into a default taken from the primary key. The checkbox is enabled here
            // even when the primary key has fewer than two columns.
            Integer kc = iop.getKeyCompression();
            m_keyCompCheckBox.setSelected(kc != null);
            m_keyCompCheckBox.setEnabled(true);
            m_keyCompField.setNumber(kc == null || kc.intValue() == 0 ? null : kc);
            m_keyCompField.setEnabled(kc != null);

            DBObjectID incCol = iop.getIncludeColumn();
            if (incCol != null)
            {
                try
                {
                    // Resolution failures are ignored, which leaves the blank entry selected.
                    Column col = (Column)incCol.resolveID();
                    if (col != null)
                    {
                        m_incColComboBox.setSelectedItem(col);
                        // When an existing table of a Database is being modified, the blank choice
                        // is removed, so no-include-column can no longer be selected.
                        if (isModify && dbop instanceof Database)
                            m_incColComboBox.removeItem(" ");
                    }
                } catch (DBException ex) { }
            }

            if (iop.isOverflowable())
            {
                m_overflowCheckBox.setSelected(true);
                overflowEnable(true);
                // Likewise, the overflow box cannot be unchecked when modifying an existing table
                // of a Database.
                if (isModify && dbop instanceof Database)
                    m_overflowCheckBox.setEnabled(false);
            }
            else
            {
                m_overflowCheckBox.setSelected(false);
                overflowEnable(false);
            }
        }
        else
        {
            // With no stored properties, key compression starts unchecked but can be turned on,
            // and overflow starts checked, overriding what initDynamicControls set.
            m_keyCompCheckBox.setSelected(false);
            m_keyCompCheckBox.setEnabled(true);
            m_keyCompField.setEnabled(false);
            m_overflowCheckBox.setSelected(true);
            overflowEnable(true);
        }

    }

    /*
     * Pull back changes from sub-ui to java obj.
     */
    private void commit(DBObjectProvider dbop, Table table,
                        OracleIndexOrganizedTableProperties iop)
        throws TraversalException
    {
        // The blank entry is a String, so only a real Column selection sets an include column.
        Object o = m_incColComboBox.getSelectedItem();
        if (o instanceof Column)
        {
            DBObjectID colFdObjId = ((Column)o).getID();
            // Give the column a temporary id if it has none yet.
            if (colFdObjId == null)
            {
                colFdObjId = TemporaryObjectID.createID((Column)o);
                ((Column)o).setID(colFdObjId);
            }
            iop.setIncludeColumn(colFdObjId);
        }
        else
            iop.setIncludeColumn(null);

        iop.setMapped(m_mappingCheckBox.isSelected());

        if (m_keyCompCheckBox.isSelected())
        {
            Number n = m_keyCompField.getNumber();

            // An empty field defaults to one less than the primary key column count; for example,
            // 3 key columns give 2. Without a primary key the default is 0.
            if (n == null)
            {
                n = new Integer(0);
                PKConstraint pkcon = getPK(table);
                if (pkcon != null)
                    n = new Integer(pkcon.getColumns().length-1);

            }
            iop.setKeyCompression(n.intValue());
        }
        else
            iop.setKeyCompression(null);

        Number pctTH = m_pctField.getNumber();
        iop.setPctThreshold(pctTH == null ? null : new Integer(pctTH.intValue()));

        iop.setOverflowable(m_overflowCheckBox.isSelected());
        // Overflow properties are created only when overflow is checked and none exist. Existing
        // ones are still written back even if overflow is unchecked.
        OracleStorageProperties op=iop.getOverflowProperties();
        if (op==null && m_overflowCheckBox.isSelected())
        {
            op=new OracleStorageProperties();
            iop.setOverflowProperties(op);
        }
        if (op!=null)
            m_overflowPropsPanel.commit(op, true);
        
        try
        {
            // A validation failure is rethrown as a TraversalException with the same message and
            // title, so onExit fails with it.
            iop.validate(table);
        }
        catch (ValidationException ex)
        {
            throw new TraversalException(ex.getMessage(), ex.getTitle());
        }


    }

    // Executed on each onEntry.
    private void initDynamicControls(Table table)
    {
        // The columns are copied into an ArrayList because the Arrays.asList view cannot shrink,
        // and primary key columns are removed from it below.
        List cols = new ArrayList(Arrays.asList(table.getColumns()));
        Column pkCol;
        Iterator iter;

        boolean is2PK = false;
        Constraint[] cons = table.getConstraints();
        for (int i = 0; i < cons.length; i++)
        {
            Constraint con=cons[i];
            if (con instanceof PKConstraint)
            {
                List pkcols = Arrays.asList(((PKConstraint)con).getColumns());

                // Key compression needs at least two primary key columns.
                is2PK = pkcols.size() > 1;

                // Remove all primary key columns but the last from the choices.
                iter = pkcols.iterator();
                // For a key on (A, B, C), A and B are removed and C stays. The break means only
                // the first primary key constraint is examined.
                while (iter.hasNext())
                {
                    pkCol = (Column)iter.next();
                    if (iter.hasNext())
                        cols.remove(pkCol);
                }
                break;
            }
        }

        // Add " " to beginning of Include Column column combo.
        m_incColComboBox.removeAllItems();
        m_incColComboBox.addItem(" ");
        iter = cols.iterator();
        while (iter.hasNext())
            m_incColComboBox.addItem(iter.next());

        // Enable key compression only for 2+ columns in the primary key.
        m_keyCompCheckBox.setSelected(is2PK);
        m_keyCompCheckBox.setEnabled(is2PK);
        m_keyCompField.setEnabled(is2PK);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object o = e.getSource();

        // The overflow box toggles the include column and storage controls; the compression box
        // toggles only its count field.
        if (o == m_overflowCheckBox)
        {
            boolean checked = m_overflowCheckBox.isSelected();
            overflowEnable(checked);
        }
        else if (o == m_keyCompCheckBox)
        {
            m_keyCompField.setEnabled(m_keyCompCheckBox.isSelected());
        }
    }

    private void overflowEnable(boolean enable)
    {
        // The include column label and combo follow the same flag as the overflow storage panel.
        m_overflowPropsPanel.enableAllComponents(enable, true);
        m_incColLabel.setEnabled(enable);
        m_incColComboBox.setEnabled(enable);
    }


    /**
     * Returns the first primary key constraint of the table, or null when the table is null or has
     * none; commit uses it to default the compression count.
     */
    private PKConstraint getPK(Table t)
    {
        if (t != null)
        {
            Constraint[] cons = t.getConstraints();
            for (int i = 0; i < cons.length; i++)
            {
                Constraint con=cons[i];
                if (con instanceof PKConstraint)
                    return (PKConstraint)con;
            }
            return null;
        }
        return null;
    }
}
