/*
 * Edits the hash partition count and the ordered list of tablespaces for an Oracle table's hash
 * partitions. The constructor builds and lays out a count spinner and a shuttle that moves
 * tablespace names between an available list and a reorderable selected list. init fills both
 * lists from a partitions object and shows names in external form. commit writes the count and the
 * selected names to the partitions object, converting the names back to internal form in list
 * order, and then validates. The two list models are the state these calls share, so init must run
 * before commit for the lists to hold meaningful data.
 */
package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.ide.db.UIArb;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.ora.OracleTablePartitions;

public class HashPartitionQuantityPanel extends JPanel
{
    private JLabel m_hashCountLabel;
    private SpinnerNumberModel m_hashCountModel;
    private JSpinner m_hashCountSpinner;
    private JLabel m_tblsLabel;
    private DefaultListModel m_tblsFromModel;
    private ListPicker m_tblsFromPick;
    private DefaultListModel m_tblsToModel;
    private ReorderableListPicker m_tblsToPick;
    private Shuttle m_tblsShuttle;

    /**
     * Exceptions from layoutComponents are printed and not rethrown, so construction completes
     * even if layout fails.
     */
    public HashPartitionQuantityPanel()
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
        m_hashCountLabel = new JLabel();
        // The count starts at 2, cannot go below 1, has no upper bound and steps by 1.
        m_hashCountModel = new SpinnerNumberModel(new Integer(2),
                                                  new Integer(1),
                                                  null,
                                                  new Integer(1));
        m_hashCountSpinner = new JSpinner(m_hashCountModel);
        m_tblsLabel = new JLabel();
        m_tblsFromModel = new DefaultListModel();
        m_tblsFromPick = new ListPicker(new JList(m_tblsFromModel));
        m_tblsToModel = new DefaultListModel();
        m_tblsToPick = new ReorderableListPicker(new JList(m_tblsToModel));
        m_tblsShuttle = new Shuttle();
    }

    private void layoutComponents()
    {
        setLayout(new GridBagLayout());
        ResourceUtils.resLabel(m_hashCountLabel, m_hashCountSpinner,
                               UIArb.getString(365));
        m_tblsLabel.setText(UIArb.getString(366));
        m_tblsShuttle.setFromPicker(m_tblsFromPick);
        m_tblsShuttle.setToPicker(m_tblsToPick);

        // Row 0 holds the count label and spinner, and row 1 holds the tablespace label spanning
        // both columns. Row 2 holds the shuttle, which alone takes extra vertical space (weighty
        // 1).
        int row = 0;
        this.add(this.m_hashCountLabel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        this.add(this.m_hashCountSpinner, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 20), 0, 0));
        this.add(m_tblsLabel, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        this.add(m_tblsShuttle, new GridBagConstraints(0, ++row, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    }

    public void init(DBObjectProvider dbop, OracleTablePartitions tp, String[] tzNames, boolean propagatable)
    {
        // Tablespaces have internal names.
        m_tblsFromModel.removeAllElements();
        // Both lists are cleared first so repeated calls do not accumulate entries; every offered
        // name then starts in the available list in its external display form.
        m_tblsToModel.removeAllElements();
        for (int i = 0; i < tzNames.length; i++)
        {
            String name = dbop.getExternalName(tzNames[i]);
            m_tblsFromModel.addElement(name);
        }

        // Already chosen tablespaces move to the selected list in their stored order.
        // removeElement drops only the first equal entry and does nothing if the name was not
        // offered, so such a name still appears as selected.
        String[] name=tp.getHashQuantityTablespaces();
        for (int i = 0; i < name.length; i++)
        {
            String n=dbop.getExternalName(name[i]);
            m_tblsFromModel.removeElement(n);
            m_tblsToModel.addElement(n);
        }

        // A null stored count leaves the spinner at its current value, which is 2 on first use.
        Integer hc = tp.getHashQuantity();
        if (hc != null)
            m_hashCountModel.setValue(hc);

        // Tablespace choice is locked when the caller passes propagatable and the provider is a
        // Database; the count spinner stays editable.
        if (propagatable & dbop instanceof Database)
            setEnableTablespaces(false);
    }

    public void commit(DBObjectProvider dbop, Table table, OracleTablePartitions tp)
        throws ValidationException
    {
        // The spinner value is copied into a new Integer; the model's minimum of 1 keeps it at
        // least 1 for values set through the spinner.
        Number hc = m_hashCountModel.getNumber();
        tp.setHashQuantity(hc == null ? null : new Integer(hc.intValue()));

        // The enumeration and the array follow the same list order, so the order in the
        // reorderable list becomes the stored order, and each name goes back to its internal form.
        Enumeration en = m_tblsToModel.elements();
        String[] arr = new String[m_tblsToModel.size()];
        for (int i = 0; i < arr.length; i++)
            arr[i] = dbop.getInternalName((String)en.nextElement());
        tp.setHashQuantityTablespaces(arr);
        // Validation runs after the values are written, so a thrown ValidationException leaves tp
        // already updated.
        tp.validateHashQuantity(table);
    }

    /**
     * JPanel.setEnabled does not cascade to child components, so each control is toggled here as
     * well.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        m_hashCountLabel.setEnabled(enabled);
        m_hashCountSpinner.setEnabled(enabled);
        setEnableTablespaces(enabled);
    }

    private void setEnableTablespaces(boolean enabled)
    {
        m_tblsLabel.setEnabled(enabled);
        m_tblsShuttle.setEnabled(enabled);
        m_tblsFromPick.getList().setEnabled(enabled);
        m_tblsToPick.getList().setEnabled(enabled);
    }
}
