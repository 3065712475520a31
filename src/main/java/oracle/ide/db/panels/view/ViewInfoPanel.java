/*
 * Wizard page that edits a view's comment, query restriction (WITH READ ONLY or WITH CHECK OPTION)
 * and force-on-create flag. onEntry pulls the provider, view, verifier, schema list and query
 * builder from the traversable context and passes them to init, which loads the view's current
 * settings into the controls. onExit passes the same view to commit, which writes the control
 * states back onto it. The two restriction radio buttons share a group and are enabled only while
 * the restrict box is ticked. actionPerformed keeps them in step with that box, and init can
 * disable all three when the verifier forbids changing the restriction.
 */
package oracle.ide.db.panels.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import oracle.ide.db.UIArb;
import oracle.ide.db.controls.CommentEditor;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.verifiers.view.ViewInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.View;
import oracle.javatools.db.sql.SQLQueryBuilder;

/**
 * Panel for getting information about how to create a view.
 */
public class ViewInfoPanel extends BaseInfoPanel implements ActionListener
{
   private CommentEditor m_comment;  // Comment
   private JRadioButton m_readOnly;  // WITH READ ONLY
   private JRadioButton m_checkOption;  // WITH CHECK OPTION
   private JCheckBox    m_restrict;  // Restrict the query?
   private JCheckBox    m_force;     // Force creation?

   public ViewInfoPanel()
   {
      super();
      initComponents();
      ResourceUtils.resButton(m_restrict, UIArb.getString(161));
      ResourceUtils.resButton(m_readOnly, UIArb.getString(162));
      ResourceUtils.resButton(m_checkOption, UIArb.getString(163));
      ResourceUtils.resButton(m_force, UIArb.getString(164));
      setLayout(new GridBagLayout());

      // Layout the components
      add(m_restrict, new GridBagConstraints(1, 3, 1, 1, 0, 0, 
                                             GridBagConstraints.NORTHWEST, 
                                             GridBagConstraints.HORIZONTAL, 
                                             new Insets(0, 0, 5, 0), 0, 0));
      add(m_readOnly, new GridBagConstraints(1, 4, 1, 1, 0, 0, 
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE, 
                                             new Insets(0, 30, 5, 0), 0, 0));
      add(m_checkOption, new GridBagConstraints(1, 5, 1, 1, 0, 0, 
                                                GridBagConstraints.NORTHWEST, 
                                                GridBagConstraints.NONE, 
                                                new Insets(0, 30, 5, 0), 0, 0));
      add(m_force, new GridBagConstraints(1, 6, 1, 1, 0, 0,
                                         GridBagConstraints.NORTHWEST, 
                                         GridBagConstraints.NONE, 
                                         new Insets(0, 0, 0, 0), 0, 0));
      add(m_comment, new GridBagConstraints(1, 10, 1, 1, 1.0, 1.0, 
                                            GridBagConstraints.NORTHWEST, 
                                            GridBagConstraints.BOTH, 
                                            new Insets(15, 0, 0, 0), 0, 0));

      // Grouping makes the two options mutually exclusive, and with read-only preselected exactly
      // one is always on. commit therefore treats "not read-only" as check option.
      ButtonGroup bg = new ButtonGroup();
      bg.add(m_readOnly);
      bg.add(m_checkOption);

      // Triggers
      m_readOnly.setSelected(true);
      m_restrict.setSelected(false);
      // Starts disabled to match the unticked restrict box; init re-enables the buttons when the
      // view already carries a restriction.
      m_readOnly.setEnabled(false);
      m_checkOption.setEnabled(false);

      // Only the restrict box needs a listener; the radio states are read once, in commit.
      m_restrict.addActionListener(this);
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == m_restrict)
      {
         // Enable the radio buttons only if the query is restricted.
         if (m_restrict.isSelected())
         {
            m_readOnly.setEnabled(true);
            m_checkOption.setEnabled(true);
         }
         else
         {
            m_readOnly.setEnabled(false);
            m_checkOption.setEnabled(false);
         }
      }
   }

   /**
    * Create the necessary components.
    */
   private void initComponents()
   {
      m_comment = new CommentEditor();
      m_readOnly = new JRadioButton();
      m_checkOption = new JRadioButton();
      m_restrict = new JCheckBox();
      m_force = new JCheckBox();
   }

   public void onEntry(TraversableContext tc)
   {
      DBObjectProvider conn =
         (DBObjectProvider)tc.find("DBObjectProvider");
      View view = (View)tc.find("NewObject");
      ViewInfoVerifier verifier =
         (ViewInfoVerifier)tc.find("SchemaObjectInfoVerifier");
      Schema[] schemas =
         (Schema[])tc.find("SchemaList");
      // The query builder is handed on through init to the verifier.
      init(conn, view, (SQLQueryBuilder)tc.get("SQLQueryBuilder"),
           verifier, schemas);
   }

   public void onExit(TraversableContext tc)
      throws TraversalException
   {
      View view = (View)tc.find("NewObject");
      Schema[] schemas =
         (Schema[])tc.find("SchemaList");
      commit(view, schemas, tc.getDirection() != 2);
   }

   protected void init(DBObjectProvider conn, View view, SQLQueryBuilder qb,
                       ViewInfoVerifier verifier, Schema[] schemas)
   {
      // The base panel is initialised with the provider and verifier before the view-specific
      // controls are filled.
      super.init(conn, verifier);
      
      verifier.setBuilder(qb);
      m_comment.init(view, verifier);
      // A restriction that equals "WITH READ ONLY", ignoring case, selects the read-only button.
      // Any other non-null text selects check option, and null leaves the controls as they are.
      String strt = view.getQueryRestriction();
      if (strt != null)
      {
         m_restrict.setSelected(true);
         m_readOnly.setEnabled(true);
         m_checkOption.setEnabled(true);

         if (strt.equalsIgnoreCase("WITH READ ONLY"))
         {
            m_readOnly.setSelected(true);
         }
         else
         {
            m_checkOption.setSelected(true);
         }
      }
      m_force.setSelected(view.isForceOnCreate());
      if (verifier != null)
      {
         // Runs after the view's values are loaded, so it overrides the enabling above. For
         // example, with a restriction present but enable false, the box stays ticked while all
         // three controls are disabled.
         boolean enable = verifier.canChangeQueryRestriction();
         m_restrict.setEnabled(enable);
         m_readOnly.setEnabled(m_restrict.isSelected() && enable);
         m_checkOption.setEnabled(m_restrict.isSelected() && enable);
      }
   }

   protected void commit(View view, Schema[] schemas, boolean force) 
      throws TraversalException
   {
      m_comment.commit(view);
      // Example: with the box ticked and check option chosen, the view gets "WITH CHECK OPTION".
      // With the box unticked the restriction is cleared to null whatever radio is selected, so a
      // later init shows no restriction.
      if (m_restrict.isSelected())
         view.setQueryRestriction(m_readOnly.isSelected() ? "WITH READ ONLY" :
                                  "WITH CHECK OPTION");
      else
         view.setQueryRestriction(null);
      // The force flag is written independently of the restriction settings.
      view.setForceOnCreate(m_force.isSelected());
   }
}
