/*
 * Lets the user pick tables and views from a schema, first showing a prompt panel with a query
 * button. Clicking the button calls init, which runs the listing directly or hands this object to
 * a progress dialog when the provider is a Database. run fills the inherited picker with sorted
 * tables and views, leaving out the view set through setView, then swaps the prompt for the picker
 * component. setProvider and setDefaultSchema must be called before init, because run reads both.
 */
package oracle.ide.db.panels.sql;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.ide.Ide;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.DBObjectPicker;
import oracle.ide.db.util.TreeNodeMaker;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.View;

public class FromFromPicker extends DBObjectPicker implements Runnable {

  private DBObjectProvider m_pro;
  private View m_view;
  private Schema m_defaultSchema;
  private ProgressBar m_pbar;
  /**
   * Set only after a listing succeeds, so later init calls skip both the dialog and the query.
   */
  private boolean m_queryDone;
  private JPanel m_component;
  /**
   * Null once the prompt has been replaced by the picker; run and init test this to know which
   * panel is showing.
   */
  private JPanel m_queryPanel;
  private JButton m_queryButton;
  private JWrappedLabel m_queryDesc;

  /* Creates the panel components, called by the constructor. */
  private void initFields() {
    m_component = new JPanel();
    m_queryPanel = new JPanel();
    m_queryButton = new JButton();
    m_queryDesc = new JWrappedLabel();
  }

  public FromFromPicker() {
    super(true, false);
    initFields();
    TreeNodeMaker nodeMaker = getNodeMaker();

    // Tree nodes take foreign key constraints as their children, with deep foreign key expansion
    // on.
    nodeMaker.setChildTypes(new String[]{
        "FKConstraint" });
    nodeMaker.setDeepFKs(true);

    m_queryPanel.setLayout(new GridBagLayout());

    m_queryDesc.setText(UIArb.getString(131));

    m_queryPanel.add(
        m_queryDesc,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    ResourceUtils.resButton(m_queryButton, UIArb.getString(130));
    m_queryButton.addActionListener(this);
    m_queryPanel.add(
      m_queryButton,
      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                         GridBagConstraints.NONE,
                         new Insets(10, 5, 5, 0),
                         0, 0));

    m_queryPanel.add(
      Box.createVerticalGlue(),
      new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                         GridBagConstraints.NONE,
                         new Insets(0, 0, 0, 0),
                         0, 0));

    m_component.setLayout(new BorderLayout());
    m_component.add(m_queryPanel, BorderLayout.CENTER);
  }

  void setDefaultSchema(Schema sch) {
    m_defaultSchema = sch;
  }

  void setProvider(DBObjectProvider pro) {
    m_pro = pro;
  }

  void setView(View view) {
    m_view = view;
  }

  @Override
  public void run() {
    // Holding the lock on this keeps two listings from filling the picker or swapping the panels
    // at the same time.
    synchronized(this) {
      if (m_queryPanel != null) {
        if (! m_queryDone) {
          try {
            String excludedViewName =
                (m_view != null) ? m_view.getName() : null;
            SchemaObject objs[] =
                m_pro.listObjects(new String[]{"TABLE", "VIEW"}, m_defaultSchema);
            // The array is sorted before excluded entries are nulled, so the comparator never sees
            // a null element.
            Arrays.sort(objs, m_dbRenderer);
            if (excludedViewName != null) {
              for (int jj = 0; jj < objs.length; jj++) {
                String sname = objs[jj].getName();
                objs[jj].getID();

                // Only a VIEW is removed: if m_view is named EMP_V, a VIEW named EMP_V becomes
                // null, but a TABLE named EMP_V stays.
                if (objs[jj].getType().equals("VIEW") &&
                    sname.equals(excludedViewName)) {
                  objs[jj] = null;
                }
              }
            }

            addDBObjects(objs);
            m_queryDone = true;
          }
          catch (DBException dbe) {

          }
        }
        // If the user cancelled the dialog, the prompt stays so the query can be tried again; with
        // no dialog, the swap always happens.
        if (m_pbar == null || (! m_pbar.hasUserCancelled())) {
          m_component.remove(m_queryPanel);
          m_queryPanel = null;
          m_queryButton = null;
          m_queryDesc = null;
          m_component.add(super.getComponent(), BorderLayout.CENTER);
        }
      }
    }

    // Runs outside the lock and marks the progress dialog as done.
    if (m_pbar != null) {
      m_pbar.setDoneStatus();
    }

  }

  void init() {

    // Only a Database provider gets a progress dialog; any other provider is listed by calling run
    // on this thread.
    if ((m_pro instanceof Database) && (! m_queryDone)) {
      m_pbar = new ProgressBar(Ide.getMainWindow(), UIArb.getString(184), null, true);
      m_pbar.setRunnable(this);
      m_pbar.start(UIArb.getString(185), null);
    }
    else {
      m_pbar = null;
      run();
    }

    // A null prompt panel means the swap has happened, so the tree is reloaded and focus moves to
    // the picker; otherwise focus goes back to the query button.
    if (m_queryPanel == null) {
      reloadTree();
      m_component.validate();
      super.getComponent().requestFocusInWindow();
    }
    else {
      m_queryButton.requestFocusInWindow();
    }
  }

  /**
   * Returns the wrapper panel, which holds either the prompt or the picker.
   */
  public Component getComponent() {
    return m_component;
  }

  /**
   * Only query button events are handled here; all other events go to the inherited handler.
   */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == m_queryButton) {
      init();
    }
    else {
      super.actionPerformed(evt);
    }
  }
}
