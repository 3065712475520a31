/*
 * Shows a materialized view's settings as two side-by-side halves and moves data between them and
 * a traversal context. On entry, the provider, the view, the verifier and the schema list are
 * looked up by key in the context and handed to init, which stores the verifier, initializes the
 * base panel and then both halves. On exit, both halves write their widget state back onto the
 * view held in the context.
 */
package oracle.ide.db.panels.mview;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.verifiers.MViewInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.MaterializedView;

public class MViewPanel extends BaseInfoPanel implements
    ActionListener
{
    MViewInfoVerifier m_verifier = null;
    /**
     * Zero rows and two columns with a 5-pixel horizontal gap, so the two halves share the width
     * equally and rows are added as needed.
     */
    private GridLayout m_splitPane = new GridLayout(0, 2, 5, 0);
    private MViewLeftPanel m_leftPanel = new MViewLeftPanel();
    private MViewRightPanel m_rightPanel = new MViewRightPanel();

    public MViewPanel()
    {
        super();

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        setLayout(m_splitPane);

        // Components fill the grid in the order they are added, so adding the left panel first
        // puts it in the left column.
        add(m_leftPanel);
        add(m_rightPanel);
    }

    private void createLeftPane()
    {
    }


    public void onEntry(TraversableContext o) {

        // Each value is looked up by key and cast; a context entry of another type fails here with
        // a ClassCastException before any panel is touched.
        init((DBObjectProvider)o.find("DBObjectProvider"),
                (MaterializedView)o.find("NewObject"),
                (MViewInfoVerifier)o.find("SchemaObjectInfoVerifier"),
                (Schema[])o.find("SchemaList"));

    }

    protected void init(DBObjectProvider provider,
                        MaterializedView mview,
                        MViewInfoVerifier verifier,
                        Schema[] schemas)
    {
        m_verifier = verifier;
        // m_verifier is set before the base class and the two halves are initialized, so it is
        // already in place when they run.
        super.init(provider, verifier);

        m_leftPanel.init(provider, mview, verifier, schemas);
        m_rightPanel.init(provider, mview, verifier, schemas);
    }

    public void onExit(TraversableContext o)
      throws TraversalException
    {

        // The third argument is true whenever the context's direction is anything other than 2.
        commit((MaterializedView)o.find("NewObject"),
                (Schema[])o.find("SchemaList"), 
		o.getDirection() != 2,
		o);
    }

    /**
     * Commit both halves of the panel to the materialized view held by the
     * traversal context.
     */
    protected void commit(MaterializedView mview,
                          Schema[] schemas,
                          boolean next,
			  TraversableContext o)
        throws TraversalException
    {
        // Both halves write into the object stored under "NewObject" in the context, the left half
        // first; a TraversalException from the left half stops the right half from being
        // committed.
        m_leftPanel.commit((MaterializedView)o.find("NewObject"),
                (Schema[])o.find("SchemaList"), 
		    o.getDirection() != 2);
        m_rightPanel.commit((MaterializedView)o.find("NewObject"),
                (Schema[])o.find("SchemaList"),
		    o.getDirection() != 2);

    }

    public void actionPerformed(ActionEvent e)
    {
    }



}
