/*
 * Shows an ordered list of SQL fragments above a split pane. The split pane holds an editor
 * supplied by a FragmentProvider and, once templates or functions are added, a template tree and a
 * function combo box whose picks are inserted into the editor as text. When the list selection
 * changes, the current edit is committed through the provider before the next fragment is opened
 * with edit(), and a failed commit restores the previous selection. The m_entered and m_ignoreList
 * flags keep this commit path from running before entered() or while the panel changes the
 * selection itself. Add, remove and move actions update the list model and are passed on to the
 * provider, which may refuse a removal; exited() commits the last edit.
 */
package oracle.ide.db.panels.sql;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.ide.db.DBIcons;
import oracle.ide.db.UIArb;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.util.TreeNodeMaker;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.panels.TraversalException;
import oracle.ide.resource.ComponentArb;
import oracle.ide.resource.IdeIcons;
import oracle.ide.util.FastStringBuffer;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Relation;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.SQLFragment;

/**
 * Panel with a list of SQL expressions, an editor for the selected
 * expression and optional templates and functions to insert into it.
 */
public class ExpressionPanel extends JPanel
                             implements FocusListener,
                                        TreeSelectionListener,
                                        KeyListener,
                                        MouseListener,
                                        ListSelectionListener,
                                        ActionListener {

  /**
   * Supplies the editor and handles the fragments shown in the list.
   */
  public interface FragmentProvider {

    /**
     * Creates the fragment that newExpression() appends to the list; it is called only after the
     * current edit has been committed.
     */
    public SQLFragment newFragment();

    /**
     * Returns whether frag may be removed; when false, removeSelectedExpressions() leaves it in
     * the list.
     */
    public boolean removeFragment(SQLFragment frag);

    /**
     * Called after the list has already moved frag to index, so the provider can follow the list's
     * new order.
     */
    public void moveFragment(SQLFragment frag, int index);

    /**
     * Called once during construction; the returned panel becomes the left side of the editor
     * split pane.
     */
    public JPanel getEditorUI();

    /**
     * Saves the editor's current content; a TraversalException is shown in an error dialog, and on
     * a list selection change the previous selection is put back.
     */
    public void commit() throws TraversalException;

    /**
     * Fill in the Editor with this fragment.
     */
    public void edit(SQLFragment frag);

    /**
     * Add the given text to the Editor.
     */
    public void addToExpression(String string);

    /**
     * Used as the title of the border around the editor split pane.
     */
    public String getEditorName();

    /**
     * Text for the label above the expression list, read once while the list panel is built.
     */
    public String getListTitle();

    /**
     * Text for the template tree label, read when the first template is added.
     */
    public String getTemplateTitle();
  }

  /**
   * Provider supplies and handles core bits.
   */
  private FragmentProvider m_pro;

  /**
   * Supplies nodes for the template tree.
   */
  private TreeNodeMaker m_nodeMaker = new TreeNodeMaker(false);

  /**
   * Provides Relations and Columns.
   */
  private DBObjectProvider m_dboPro;

  /**
   * Wizard callbacks supplied by setWizardCallbacks().
   */
  private WizardCallbacks m_wizCallbacks;

  private boolean m_canFinish;

  private Timer m_timer;

  private boolean m_docUpdating;

  /**
   * Fragment currently being edited.
   */
  private SQLFragment m_current;

  /**
   * Flag to ignore valueChanged() messages.
   */
  private boolean m_ignoreList;

  /**
   * True after entered() and before exited().
   */
  private boolean m_entered;

  /**
   * Container for editor and template panel.
   */
  private JSplitPane m_expPanel;

  /**
   * Container for templates and functions bits.
   */
  private JPanel m_templPanel;
  
  /**
   * Hidden root of the template tree; each addTemplate() node is appended as its child and
   * clearTemplates() empties it.
   */
  private DefaultMutableTreeNode m_top;
  
  /**
   * Null until the first addTemplate(); entered() and clearTemplates() check it to tell whether
   * the template tree exists yet.
   */
  private DefaultTreeModel m_templModel;

  /**
   * Will show relations and columns.
   */
  private JTree m_templates;

  private Map m_categories;

  /**
   * Functions offered for insertion; items may be SQLFragments or any other
   * object whose string form is inserted.
   */
  private FunctionComboBox m_functions;

  /**
   * Created together with the template tree; enabled only for a single list selection, and turned
   * off by a tree selection that is not a leaf.
   */
  private JButton m_insertTemplate;
  
  private JButton m_insertFunction;

  private JLabel m_templateLabel;
  
  private JLabel m_functionLabel;

  /**
   * Panel ListLabel, NEW, DEL, UP, DN, List
   */
  private JPanel m_listPanel;

  /**
   * Holds the fragments in display order; getExpressions() casts every element to SQLFragment.
   */
  private DefaultListModel m_expressionsModel;

  /**
   * Allows several rows to be selected so they can be removed together; moving and template or
   * function inserts are enabled only for one selected row.
   */
  private JList m_expressions;

  private JButton m_new;

  private JButton m_remove;

  private JButton m_up;

  private JButton m_down;

  private JLabel m_listLabel;

  /**
   * Compared by reference in removeSelectedExpressions() and valueChanged(); an element identical
   * to it is removed without asking the provider.
   */
  public static final String EMPTY = "<" + UIArb.getString(111)
                                      + ">";

  /**
   * Creates the list components before jbInit(), because createListPanel() only configures and
   * places them.
   */
  private void $init$() {
    m_expressionsModel = new DefaultListModel();
    m_expressions = new JList(m_expressionsModel);
    m_new = new JButton();
    m_remove = new JButton();
    m_up = new JButton();
    m_down = new JButton();
    m_listLabel = new JLabel();
  }

  /**
   * The provider must be stored before jbInit(), which asks it for the list title, editor panel
   * and editor name.
   */
  public ExpressionPanel(FragmentProvider pro) {
    $init$();

    m_pro = pro;
    try {
      jbInit();
    } catch (Exception oops) {
      // Any exception while building the layout is printed and the constructor still returns
      // normally.
      oops.printStackTrace();
    }
  }

  private void jbInit() {
    // Two equal rows with a 5-pixel gap: the list panel on top and the editor split pane below.
    setLayout(new GridLayout(2, 1, 0, 5));
    createListPanel();
    add(m_listPanel);
    createExpressionPanel();
    add(m_expPanel);
  }

  /**
   * Panel ListLabel, NEW, DEL, UP, DN, List
   */
  private void createListPanel() {
    GridBagConstraints buttonConstraints;
    ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
    
    m_listPanel = new JPanel();
    m_listPanel.setLayout(new GridBagLayout());
    // Multiple selection feeds removeSelectedExpressions(); enableButtons() allows Up and Down
    // only when exactly one row is selected.
    m_expressions.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    m_expressions.setCellRenderer(new DBObjectRenderer(false));
    // The panel handles its own list events: selection changes commit and open fragments, and the
    // Delete and Insert keys remove and add rows.
    m_expressions.addListSelectionListener(this);
    m_expressions.addKeyListener(this);

    JScrollPane scroll = new JScrollPane(m_expressions);
    // The list fills column 1 from row 2 down over five rows and takes all spare space, while the
    // buttons stack one per row in column 2.
    m_listPanel.add(scroll, new GridBagConstraints(1, 2, 1, 5, 1.0/*wx*/,
                                                   1.0/*wy*/,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(0, 0, 0, 5), 0,
                                                   0));

    ResourceUtils.resLabel(m_listLabel, m_expressions, m_pro.getListTitle());
    m_listPanel.add(m_listLabel, new GridBagConstraints(1, 1, 2, 1, 1.0/*wx*/,
                                                        0.0/*wy*/,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 0, 5, 0),
                                                        0, 0));

    Insets buttonInsets = new Insets(0, 0, 5, 0);
    // One constraints object is reused: each later button bumps gridy and changes the bottom
    // inset, giving gaps of 5 below New, 10 below Remove, 5 below Up and none below Down.
    buttonConstraints = new GridBagConstraints(2, 2, 1, 1, 0.0/*wx*/,
                                               0.0/*wy*/,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               buttonInsets, 0, 0);

    m_new.setIcon(DBIcons.getIcon(DBIcons.ADD_BUTTON));
    DBObjectRenderer.setToolTipText(m_new,UIArb.getString(119));
    m_new.setMnemonic('=');
    // BUTTON_SIZE pins minimum, preferred and maximum size, so the 28 by 25 buttons neither
    // stretch nor shrink in the grid.
    setupButton(m_new, this, BUTTON_SIZE, null);
    toolTipManager.registerComponent(m_new);
    m_listPanel.add(m_new, buttonConstraints);

    DBObjectRenderer.setToolTipText(m_remove,UIArb.getString(120));
    m_remove.setIcon(DBIcons.getIcon(DBIcons.DELETE_BUTTON));
    m_remove.setMnemonic('-');
    setupButton(m_remove, this, BUTTON_SIZE, null);
    
    toolTipManager.registerComponent(m_remove);
    buttonConstraints.gridy++;
    buttonConstraints.insets.bottom = 10;
    m_listPanel.add(m_remove, buttonConstraints);

    DBObjectRenderer.setToolTipText(m_up,UIArb.getString(123));
    m_up.setIcon(ComponentArb.getIcon(0));
    m_up.setDisabledIcon(ComponentArb.getIcon(2));
    m_up.setMnemonic('u');
    setupButton(m_up, this, BUTTON_SIZE, null);
    
    toolTipManager.registerComponent(m_up);
    buttonConstraints.gridy++;
    buttonConstraints.insets.bottom = 5;
    m_listPanel.add(m_up, buttonConstraints);

    DBObjectRenderer.setToolTipText(m_down,UIArb.getString(124));
    m_down.setIcon(ComponentArb.getIcon(1));
    m_down.setDisabledIcon(ComponentArb.getIcon(3));
    m_down.setMnemonic('d');
    setupButton(m_down, this, BUTTON_SIZE, null);
    
    toolTipManager.registerComponent(m_down);
    buttonConstraints.gridy++;
    buttonConstraints.insets.bottom = 0;
    m_listPanel.add(m_down, buttonConstraints);
  }

  /**
   * Panel Editor, Templ.
   */
  private void createExpressionPanel() {
    // The template side starts empty; addTemplateBits() and addFunctionBits() fill it only when a
    // template or function is first added.
    m_templPanel = new JPanel();
    m_templPanel.setLayout(new GridBagLayout());

    // Editor on the left, template side on the right; entered() puts the divider at 250 pixels
    // each time the panel is entered.
    m_expPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                m_pro.getEditorUI(), m_templPanel);
    m_expPanel.setBorder(BorderFactory.createTitledBorder(m_pro.getEditorName()));
  }

  /**
   * Prep Template Options on the Right side.
   */
  private void addTemplateBits() {
    ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
    
    m_templateLabel = new JLabel();
    ResourceUtils.resLabel(m_templateLabel, m_templates, m_pro.getTemplateTitle());
    // Template side grid: label across columns 2 and 3 in row 1, insert button and tree in row 2,
    // and the function controls later go into row 5.
    m_templPanel.add(m_templateLabel, new GridBagConstraints(2, 1, 2, 1, 0.0/*wx*/,
                                                             0.0/*wy*/,
                                                             GridBagConstraints.NORTHWEST,
                                                             GridBagConstraints.HORIZONTAL,
                                                             new Insets(0, 5, 5, 0),
                                                             0, 0));

    m_insertTemplate = new JButton(IdeIcons.getIcon(19));
    
    DBObjectRenderer.setToolTipText(m_insertTemplate,UIArb.getString(122));
    m_insertTemplate.setMnemonic('c');
    toolTipManager.registerComponent(m_insertTemplate);
    setupButton(m_insertTemplate, this, null, EMPTY_INSETS);
    
    m_templPanel.add(m_insertTemplate, new GridBagConstraints(2, 2, 1, 1, 0.0/*wx*/,
                                                              0.0/*wy*/,
                                                              GridBagConstraints.NORTHWEST,
                                                              GridBagConstraints.NONE,
                                                              new Insets(0, 5, 5, 5),
                                                              0, 0));

    // The root is hidden and root handles are shown, so each added template appears as its own
    // top-level node.
    m_top = new DefaultMutableTreeNode("PICKER");
    m_templModel = new DefaultTreeModel(m_top);

    m_templates = new JTree(m_templModel);
    m_templates.setRootVisible(false);
    m_templates.setShowsRootHandles(true);
    m_templates.setEditable(false);
    m_templates.setExpandsSelectedPaths(true);
    m_templates.setCellRenderer(new DBObjectRenderer(true));
    // Double-clicks insert the selected node, tree selection enables the insert button only for
    // leaves, and focus selects the first row when nothing is selected.
    m_templates.addMouseListener(this);
    m_templates.addTreeSelectionListener(this);
    // Single selection matches insertCurrentTemplate(), which reads only one selection path.
    m_templates.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
    m_templates.setScrollsOnExpand(true);
    m_templates.addFocusListener(this);
    
    toolTipManager.registerComponent(m_templates);
    m_templPanel.add(new JScrollPane(m_templates), new GridBagConstraints(3, 2, 1, 1, 1.0/*wx*/,
                                                                          1.0/*wy*/,
                                                                          GridBagConstraints.NORTHWEST,
                                                                          GridBagConstraints.BOTH,
                                                                          new Insets(0, 0, 5, 5),
                                                                          0, 0));
  }

  /**
   * Prep Function Options 
   */
  private void addFunctionBits() {
    m_insertFunction = new JButton(IdeIcons.getIcon(19));
    DBObjectRenderer.setToolTipText(m_insertFunction,UIArb.getString(121));
    m_insertFunction.setMnemonic('t');
    ToolTipManager.sharedInstance().registerComponent(m_insertFunction);
    setupButton(m_insertFunction, this, null, EMPTY_INSETS);
    // The function insert button sits at the east edge of column 2 in row 5, beside the combo box
    // in column 3.
    m_templPanel.add(m_insertFunction, new GridBagConstraints(2, 5, 1, 1, 0.0/*wx*/,
                                                              0.0/*wy*/,
                                                              GridBagConstraints.EAST,
                                                              GridBagConstraints.NONE,
                                                              new Insets(0, 5, 5, 5),
                                                              0, 0));

    m_functions = new FunctionComboBox();
    m_templPanel.add(m_functions, new GridBagConstraints(3, 5, 1, 1, 1.0/*wx*/,
                                                         0.0/*wy*/,
                                                         GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 0, 5,
                                                                    5),
                                                         0, 0));

  }

  /**
   * Selection Changed.
   * Open the current Editor Fragment.
   */
  protected void initExpression() {
    // Anything that is not a SQLFragment, such as EMPTY or an empty selection, leaves m_current
    // null and makes the provider edit null.
    Object value = m_expressions.getSelectedValue();
    m_current = null;
    if (value instanceof SQLFragment) {
      m_current = (SQLFragment)value;
    }
    m_pro.edit(m_current);
  }

  /**
   * @return the <code>SQLFragment</code>s currently in the list.
   */
  public SQLFragment[] getExpressions() {
    // Copies the model into a new array in display order; an empty list gives a zero-length array.
    int size = m_expressionsModel.getSize();
    SQLFragment[] list = new SQLFragment[size];
    for (int a = 0; a < size; a++) {
      list[a] = (SQLFragment)m_expressionsModel.getElementAt(a);
    }
    return list;
  }

  public void addFunction(Object function) {
    // The function controls are built on the first call, so a panel that never gets a function
    // never shows them.
    if (m_functions == null) {
      addFunctionBits();
    }
    m_functions.addItem(function);
  }

  public void addTemplate(SQLFragment frag, boolean addRelations) {
      // The template tree is built on the first call; addRelations is passed through to the node
      // maker.
      if (m_templates == null) { 
        addTemplateBits();
      }

    DefaultMutableTreeNode node = m_nodeMaker.createTreeNode(frag,
                                                             addRelations);
    // Each new template node becomes the last child of the hidden root, so templates keep the
    // order they were added in.
    m_templModel.insertNodeInto(node, m_top, m_top.getChildCount());
  }

  public void clearTemplates() {
    // Does nothing before the first template; after it, reload() makes the tree redraw from the
    // now empty root.
    if (m_templModel != null) {
      m_top.removeAllChildren();
      m_templModel.reload();
    }
  }

  /**
   * Optional; when set, relation and column names inserted from the tree first go through
   * getExternalName().
   */
  public void setDBObjectProvider(DBObjectProvider dbo) {
    m_dboPro = dbo;
  }

  private void addToExpression(SQLFragment frag) {
    // Inserts the fragment's SQL text rather than the text the list shows for it.
    String sql = frag.getSQLText();
    m_pro.addToExpression(sql);
  }

  private void addToExpression(Relation rel) {
    String name = rel.getName();
    m_pro.addToExpression(name);
  }

  /**
   * Report an invalid expression.
   */
  void showInvalidExpressionDialog(TraversalException e) {
    // Shows the exception message in an error dialog whose title comes from a resource string.
    MessageDialog.error(this, e.getMessage(), UIArb.getString(115),
                        null);
  }

  /**
   * Initialize/Reset Panel.
   */
  public void entered(SQLFragment[] expressions, SQLFragment selectedExpr) {
    // Replaces the whole list; a null array leaves it empty.
    m_expressionsModel.removeAllElements();
    for (int a = 0; expressions != null && a < expressions.length; a++) {
      m_expressionsModel.addElement(expressions[a]);
    }
    if ( m_templModel != null ) {
      m_templModel.reload();
    }

    if (m_expressionsModel.size() > 0) {
      // A selectedExpr that is null or not in the list falls back to the first row; with three
      // fragments and an unknown selectedExpr, index 0 is selected and opened.
      int index = m_expressionsModel.indexOf(selectedExpr);
      if (index < 0) {
        index = 0;
      }
      // m_entered is still false here, so valueChanged() ignores this selection and
      // initExpression() opens the fragment directly, without a commit.
      m_expressions.setSelectedIndex(index);
      initExpression();
    }

    enableButtons();
    m_expPanel.setDividerLocation(250);
    // Set last, so list events raised while the panel is being loaded never trigger a commit.
    m_entered = true;
  }

  /**
   * Cleanup Panel.
   */
  public void exited() throws TraversalException {
    // If commit() throws, m_entered stays true and m_current is kept, so the panel remains in its
    // entered state.
    m_pro.commit();
    m_entered = false;
    
    m_current = null;
  }

  /**
   * Use Index to enable/disable UP/DOWN.
   * Use Multiple Select in List as Condition for DEL.
   */
  protected void enableButtons() {
    // Everything starts disabled and is switched back on case by case.
    m_up.setEnabled(false);
    m_down.setEnabled(false);
    m_remove.setEnabled(false);

    int[] indices = m_expressions.getSelectedIndices();
    int size = m_expressionsModel.getSize();
    // Moving needs at least two rows and exactly one selected: the first row can only go down, the
    // last only up, a middle row both ways; with size 3 and index 2 only Up is enabled.
    if (size > 1) {
      if (indices != null && indices.length == 1) {
        if (indices[0] == 0) {
          // Can only move down
          m_down.setEnabled(true);
        } else if (indices[0] == size - 1) {
          // Can only move up
          m_up.setEnabled(true);
        } else {
          m_up.setEnabled(true);
          m_down.setEnabled(true);
        }
      }
    }

    if (indices != null && indices.length > 0) {
      // Remove is enabled for any non-empty selection, including several rows.
      m_remove.setEnabled(true);
    }

    // Template and function inserts need exactly one selected fragment, because the text is
    // inserted into the single fragment open in the editor.
    boolean allowParts = (indices != null && indices.length == 1);
    if (m_templates != null) {
      m_templateLabel.setEnabled(allowParts);
      m_templates.setEnabled(allowParts);
      m_insertTemplate.setEnabled(allowParts);
    }
    if (m_functions != null) {
      m_functions.setEnabled(allowParts);
      m_insertFunction.setEnabled(allowParts);
    }

    if (m_wizCallbacks != null) {
    }
  }

  protected void newExpression() {
    try {
      // The current edit is committed first; if that fails, the dialog is shown and no fragment is
      // created or added.
      m_pro.commit();
      m_current = m_pro.newFragment();
      // The flag keeps valueChanged() from committing or reopening while the new row is selected,
      // so m_current is set directly; the finally clears it even if the model throws.
      m_ignoreList = true;
      try {
        m_expressionsModel.addElement(m_current);
        m_expressions.setSelectedValue(m_current, true);
      } finally {
        m_ignoreList = false;
      }

    } catch (TraversalException oops) {
      this.showInvalidExpressionDialog(oops);
    }
    // Runs both after a successful add and after a failed commit.
    enableButtons();
  }

  protected void removeSelectedExpressions() {
    // getSelectedIndex() returns the lowest selected row, or -1 when nothing is selected.
    int oldIndex = m_expressions.getSelectedIndex();
    Object[] values = m_expressions.getSelectedValues();
    if (values != null && values.length > 0) {
      m_ignoreList = true;
      try {
        for (int a = 0; a < values.length; a++) {
          // The provider decides whether a fragment may be removed.
          if (values[a] == EMPTY || m_pro.removeFragment((SQLFragment)values[a])) {
            // After each removal the selection returns to oldIndex, clamped to the new last row;
            // removing rows 3 and 4 of five selects row 3 of four, then row 2 of three.
            m_expressionsModel.removeElement(values[a]);
            int last = m_expressionsModel.size() - 1;
            m_expressions.setSelectedIndex(oldIndex > last ? last : oldIndex);
          }
        }
      } finally {
        m_ignoreList = false;
      }
      // Selection events were suppressed during removal, so the editor is opened once for the
      // final selection without committing a removed fragment.
      initExpression();
      enableButtons();
    }
  }

  private void insertCurrentTemplate() {
    if (m_templates == null) {
      return;
    }

    TreePath path = m_templates.getSelectionPath();
    if (path == null) {
      return;
    }

    Object last = path.getLastPathComponent();
    // Only leaf nodes are inserted; a group node with children inserts nothing.
    if (last == null || !((DefaultMutableTreeNode)last).isLeaf()) {
      return;
    }
    Object userObject = ((DefaultMutableTreeNode)last).getUserObject();
    // A fragment inserts its SQL text, a relation its name, and a column its name qualified by a
    // relation or FromObject name.
    if (userObject instanceof SQLFragment) {
      addToExpression((SQLFragment)userObject);
    } else if (userObject instanceof Relation) {
      String name = ((Relation)userObject).getName();
      if (m_dboPro != null) {
        // The relation name is passed through getExternalName() only when a DBObjectProvider has
        // been set.
        name = m_dboPro.getExternalName(name);
      }
      m_pro.addToExpression(name);
    } else if (userObject instanceof Column) {
      FastStringBuffer buf = new FastStringBuffer();
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode)((DefaultMutableTreeNode) last).getParent();
      Object parentNode = (parent == null ? null : parent.getUserObject());
      // A column under a FromObject node takes that node's name as qualifier; a column named EMPNO
      // under a FromObject named E is inserted as E.EMPNO.
      if (parentNode != null && parentNode instanceof FromObject) {
        buf.append(((FromObject)parentNode).getName());
        buf.append(".");
      } else {
        // Qualify the column with its own relation.
        Relation relation = ((Column)userObject).getRelation();
        // A column without a relation is inserted unqualified.
        if (relation != null) {
            buf.append(relation.getName());
            buf.append(".");
        }
      }
      String name = ((Column)userObject).getName();
      // Only the column part goes through getExternalName(); the qualifier is appended as it
      // stands.
      if (m_dboPro != null) {
        name = m_dboPro.getExternalName(name);
      }
      buf.append(name);
      m_pro.addToExpression(buf.toString());
    }
  }

  private void insertCurrentFunction() {
    // A fragment item contributes its SQL text and any other item its toString() form.
    Object item = m_functions.getSelectedItem();
    String value = null;
    if (item instanceof SQLFragment) {
      value = ((SQLFragment)item).getSQLText();
    } else {
      value = item.toString();
    }

    // The text is inserted only when ModelUtil.hasLength(value) is true.
    if (ModelUtil.hasLength(value)) {
      m_pro.addToExpression(value);
    
    }
  }

  public void setWizardCallbacks(WizardCallbacks callback, boolean disabled) {
    // The second argument is stored in m_canFinish.
    m_wizCallbacks = callback;
    m_canFinish = disabled;
  }

  /**
   * Wires a button to the listener and applies the optional size and
   * margins.
   */
  protected static void setupButton( JButton button,
                                     ActionListener listener,
                                     Dimension size,
                                     Insets margins) {
    // Each null argument leaves that part of the button unchanged.
    if (listener != null) {
      button.addActionListener(listener);
    }
    if (size != null) {
      // Setting all three sizes keeps layout managers from resizing the button.
      button.setMaximumSize(size);
      button.setMinimumSize(size);
      button.setPreferredSize(size);
    }

    if (margins != null) {
      button.setMargin(margins);
    }
  }

  /**
   * Handles the list and insert buttons.
   */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();

    // Each button is matched to its action by reference to the event source.
    if (source == m_remove) {
      removeSelectedExpressions();
    } else if (source == m_insertFunction) {
      insertCurrentFunction();
    } else if (source == m_insertTemplate) {
      insertCurrentTemplate();
    } else if (source == m_new) {
      newExpression();
    } else if (source == m_up) {
      // Up removes the first selected fragment, reinserts it one row higher, reselects it with
      // scrolling, then tells the provider the new index; index 0 does nothing.
      SQLFragment frag = (SQLFragment)m_expressions.getSelectedValue();
      int index = m_expressions.getSelectedIndex();

      if (index > 0) {
        m_expressionsModel.removeElement(frag);
        m_expressionsModel.add(index - 1, frag);
        m_expressions.setSelectedValue(frag, true);
        m_pro.moveFragment(frag, index - 1);
      }
    } else if (source == m_down) {
      SQLFragment frag = (SQLFragment)m_expressions.getSelectedValue();
      int index = m_expressions.getSelectedIndex();

      // Down works the same way one row lower; the last row does nothing, for example index 4 of
      // five.
      if (index < m_expressionsModel.getSize() - 1) {
        m_expressionsModel.removeElement(frag);
        m_expressionsModel.add(index + 1, frag);
        m_expressions.setSelectedValue(frag, true);
        m_pro.moveFragment(frag, index + 1);
      }
    }
  }

  /**
   * Called when some expression is selected in the list.
   */
  public void valueChanged(ListSelectionEvent event) {

    // Ignore this if we didn't initialize selection.
    if (!m_entered || m_ignoreList) {
      return;
    }

    // Reselecting the fragment already in the editor commits nothing.
    if (event.getSource() == m_expressions) {
      Object value = m_expressions.getSelectedValue();
      try {
        // Selecting EMPTY while no fragment is current needs no commit.
        if (value != m_current && (value != EMPTY ||
                                   m_current != null)) {
          // Commit comes before initExpression() so the old fragment's edits are saved before the
          // editor is refilled with the new one.
          m_pro.commit();
          initExpression();
        }
      } catch (TraversalException oops) {

        // The edit could not be committed; restore the previous selection.
        showInvalidExpressionDialog(oops);
        // The flag stops the restored selection from coming back into this handler and committing
        // again.
        m_ignoreList = true;
        try {
          // With no current fragment, EMPTY is selected again; the list is not scrolled.
          m_expressions.setSelectedValue(m_current == null ? EMPTY : (Object)
                                         m_current, false);
        } finally {
          m_ignoreList = false;
        }
      }
      // Runs after every list event that gets past the flags, whether or not a commit happened.
      enableButtons();
    }
  }

  /**
   * Just listen for double-clicks.
   */
  public void mouseClicked(MouseEvent event) {
    Object source = event.getSource();
    // Any even click count counts as a double-click, so a quadruple click inserts twice, at the
    // second and the fourth click; a disabled tree ignores clicks.
    if (event.getClickCount() % 2 == 0 &&
        source == m_templates && m_templates.isEnabled()) {
      insertCurrentTemplate();
    }
  }

  public void mousePressed(MouseEvent event) {
  }

  public void mouseReleased(MouseEvent event) {
  }

  public void mouseEntered(MouseEvent event) {
  }

  public void mouseExited(MouseEvent event) {
  }

  public void keyTyped(KeyEvent event) {
  }

  public void keyPressed(KeyEvent event) {
  }

  /**
   * Delete removes and Insert adds expressions in the list.
   */
  public void keyReleased(KeyEvent event) {
    // Only list keys are handled, on release, through the same methods as the Remove and New
    // buttons.
    if (event.getSource() == m_expressions) {
      switch (event.getKeyCode()) {
      case KeyEvent.VK_DELETE:
        removeSelectedExpressions();
        break;
      case KeyEvent.VK_INSERT:
        newExpression();
        break;
      }
    }
  }

  /**
   * Only leaves of the template tree can be inserted.
   */
  public void valueChanged(TreeSelectionEvent e) {
    TreePath path = e.getPath();

    // Every selection change, including one made with the keyboard, scrolls the path into view.
    m_templates.scrollPathToVisible(path);
    DefaultMutableTreeNode userObj = (DefaultMutableTreeNode)path.getLastPathComponent();
    // A non-leaf disables the insert button until enableButtons() next runs and re-enables it for
    // a single list selection.
    m_insertTemplate.setEnabled(userObj.isLeaf());
  }

  /**
   * With the root hidden, row 0 is the first template; selecting it fires the tree selection
   * handler, which sets the insert button by whether that row is a leaf.
   */
  public void focusGained(FocusEvent event) {
    if (event.getComponent() == m_templates) {
      // Make sure the tree has a selection once it gains focus.
      if (m_templates.getSelectionRows() == null)
        m_templates.setSelectionRow(0);

    }
  }

  public void focusLost(FocusEvent event) {
  }

  /**
   * Fixed size for the New, Remove, Up and Down buttons.
   */
  protected final static Dimension BUTTON_SIZE = new Dimension(28, 25);

  /**
   * Removes the default margin around the icons of the two insert buttons.
   */
  protected final static Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);
}
