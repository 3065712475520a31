/*
 * Lists the objects of one DBObjectProvider as a flat, sorted tree inside a panel that shows a
 * placeholder label until the first successful query. Callers set the types, schema and filter,
 * then call query. For a Database, query hands this picker, whose run method calls doQuery, to a
 * ProgressBar; for any other provider it calls doQuery directly. doQuery builds a fresh root node
 * from the listed objects, and query then installs that root in the model and swaps the label for
 * the tree view once. Changing the provider clears the tree and brings the label back.
 */
package oracle.ide.db.controls;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.db.UIArb;
import oracle.ide.dialogs.ExceptionDialog;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

/**
 * Picker that lists the objects of a DBObjectProvider.
 *
 */
public class DBObjectSourcePicker extends DBObjectPicker implements Runnable {

    /**
     * Object types to list; when null or empty, doQuery lists nothing and the current root is
     * installed again unchanged.
     */
    private String[] m_types;
    private DBObjectProvider m_pro;
    private Schema m_schema;
    private String m_filter;
    /**
     * Set only while query takes the Database path, so doQuery can poll it for cancellation; null
     * on the direct path.
     */
    private ProgressBar m_bar;
    private JPanel m_component;
    /**
     * Non-null exactly while the placeholder is showing: query nulls it after swapping in the
     * tree, and showEmptyUI rebuilds the panel only when it is null.
     */
    private JWrappedLabel m_emptyLabel;

    private void initFields() {

        m_component = new JPanel();
    }

    public DBObjectSourcePicker(DBObjectProvider provider, boolean showChildren, boolean remove) {

        super(showChildren, remove);
        initFields();
        m_pro = provider;
        showEmptyUI();
    }

    private void showEmptyUI() {

        if (m_emptyLabel == null) {
            m_emptyLabel = new JWrappedLabel(UIArb.getString(186));
            m_component.removeAll();
            m_component.setLayout(new GridBagLayout());
            m_component.setBorder(BorderFactory.createEtchedBorder());
            m_component.add(m_emptyLabel, new GridBagConstraints(0,0, 1,1, 1,1,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(5,5,5,5), 0,0));
            m_component.validate();
        }
    }

    public void setProvider(DBObjectProvider provider) {

        // Reference comparison, so passing the same provider again keeps the listed objects and
        // the current view.
        if (m_pro != provider) {
            m_pro = provider;
            m_top.removeAllChildren();
            m_treeModel.reload();
            showEmptyUI();
        }
    }

    protected DBObjectProvider getProvider() {

        return m_pro;
    }

    public void setTypes(String[] types) {

        m_types = types;
    }

    public void setSchema(Schema s) {

        m_schema = s;
    }

    public boolean setFilter(String filter) {

        if (!ModelUtil.areEqual(m_filter, filter)) {
            m_filter = filter;
            return true;
        }
        return false;
    }

    public void query() {

        boolean run = true;
        // Only a Database gets a cancellable progress bar; m_bar is cleared right after so a later
        // direct doQuery does not poll a finished bar.
        if (m_pro instanceof Database) {
            m_bar = new ProgressBar(Ide.getMainWindow(), UIArb.getString(184), this, true);
            m_bar.start(UIArb.getString(185), null);
            run = !m_bar.hasUserCancelled();
            m_bar = null;
        } else {
            doQuery();
        }
        // On cancel the model keeps its previous root; setRoot is needed because doQuery replaces
        // m_top with a new node rather than refilling it.
        if (run) {
            m_treeModel.setRoot(m_top);
            m_treeModel.reload();
            if (m_emptyLabel != null) {
                m_component.removeAll();
                m_component.add(super.getComponent(), new GridBagConstraints(0,0, 1,1, 1,1,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0,0,0,0), 0,0));
                m_component.setBorder(null);
                m_component.validate();
                m_emptyLabel = null;
            }
        }
    }

    private void doQuery() {

        try {
            // Cancellation is checked before listing, after listing and before each node is added;
            // any cancel returns early without marking the bar done.
            if (m_types != null && m_types.length > 0) {
                ProgressBar bar = m_bar;
                if (bar == null || !bar.hasUserCancelled()) {
                    SchemaObject[] objects = m_pro.listObjects(m_types, m_schema, m_filter);
                    if (bar == null || !bar.hasUserCancelled()) {
                        objects = filterAndSort(objects);
                        m_top = new DefaultMutableTreeNode("DB_OBJECTS");
                        for (int i = 0; i < objects.length; i++) {
                            if (bar == null || !bar.hasUserCancelled()) {
                                DefaultMutableTreeNode node = m_nodeMaker.createTreeNode(objects[i]);
                                m_top.add(node);
                            } else {
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        } catch (DBException se) {
            // A DBException is printed and shown to the user; the bar is still marked done below.
            se.printStackTrace();
            ExceptionDialog.showExceptionDialog(Context.newIdeContext(), se);
        }
        if (m_bar != null)
            m_bar.setDoneStatus();
    }

    /**
     * Hook for subclasses; the default sorts the array in place with the renderer as Comparator
     * and returns that same array.
     */
    protected SchemaObject[] filterAndSort(SchemaObject[] oa) {

        Arrays.sort(oa, m_dbRenderer);
        return oa;
    }

    /**
     * From Runnable.
     */
    public void run() {

        doQuery();
    }

    /**
     * Overridden to return the JPanel that holds this picker.
     */
    @Override
    public Component getComponent() {

        // query places the superclass's tree view inside this panel, so callers add this panel
        // rather than the tree.
        return m_component;
    }

}
