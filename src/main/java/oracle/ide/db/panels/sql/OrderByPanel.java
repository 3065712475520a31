/*
 * Edits the ORDER BY entries of the query held by an SQLQueryBuilder, unless the parent view
 * carries a query restriction, in which case the panel shows only a message. init hands the
 * builder's order-by list, the built-in functions and the FROM objects to an ExpressionPanel. That
 * panel then calls back through the FragmentProvider methods: newFragment and edit load one
 * OrderByObject into the expression field and two combo boxes, and commit writes the edits back
 * through the builder. m_commitPending, set by document and combo events, records unsaved edits,
 * and m_new marks an entry not yet added to the builder.
 */
package oracle.ide.db.panels.sql;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.controls.JWrappedLabel;
import oracle.ide.db.UIArb;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.util.ExpressionEditSupport;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.controls.completionfield.CompletionTextField;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.View;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.FunctionDefinition;
import oracle.javatools.db.sql.OrderByObject;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryException;

/**
 * A panel for editing an Order By clause
 */
public class OrderByPanel extends BaseSQLQueryBuilderPanel 
         implements ExpressionPanel.FragmentProvider, 
                    DocumentListener, 
                    ActionListener 
{
   private JWrappedLabel              m_desc;
   private ExpressionPanel            m_expPanel;
   /**
    * Guards the one-time registration of the data provider and built-in functions in init, so
    * repeated init calls don't add the functions twice.
    */
   private boolean                    m_init;
   private JPanel                    m_editor;
   private JLabel                     m_expLabel;
   private CompletionTextField       m_exp;
   private ExpressionEditSupport      m_editSupport;
   private JLabel                     m_ascLabel;
   private JComboBox<Object>          m_asc;
   private JLabel                     m_nullsLabel;
   private JComboBox<Object>          m_nulls;
   private JButton                    m_validate;
   /**
    * The order-by entry loaded in the editor, or null when nothing is selected and the controls
    * are disabled.
    */
   private OrderByObject              m_current;
   /**
    * True once the expression text or a combo selection has changed since the entry was loaded;
    * commit does nothing while it is false.
    */
   private boolean                    m_commitPending;
   /**
    * True while m_current came from newFragment and has not yet been added to the builder; it
    * decides between add and replace in updateCurrentFrag and lets removeFragment skip the
    * builder.
    */
   private boolean                    m_new;
   /**
    * Set by init; layoutComponents reads its query's parent, so it must be set before layout runs.
    */
   private SQLQueryBuilder m_builder;
   
   public OrderByPanel() 
   {
      $init$();
      try 
      {
         layoutComponents();
      } 
      catch (Exception ex) 
      {
         ex.printStackTrace();
      }
   }

   /* (non-Javadoc)
    * @see oracle.ide.db.panels.sql.BaseSQLQueryBuilderPanel#layoutComponents()
    */
   protected void layoutComponents()
   {
      // A view with a non-empty query restriction gets only a message built from that restriction,
      // and the expression panel is not created on that path, which makes init return early.
      DBObject parent = m_builder.getSQLQuery().getParent();
      String restrict = parent instanceof View ? 
                    ((View)parent).getQueryRestriction() : null;
      if (ModelUtil.hasLength(restrict)) 
      {
         layoutMessageOnly(
            UIArb.format(211,restrict));
      } 
      else 
      {
         // init from scratch the first time
         setLayout(new BorderLayout(0,5));
         add(m_desc, BorderLayout.NORTH);
         // The expression panel is created once and re-added on later layouts, so it keeps the
         // state it was given before.
         if (m_expPanel ==  null) 
         {
            m_expPanel = new ExpressionPanel(this);
         } 
         add(m_expPanel,BorderLayout.CENTER);
      }
   }
   
   
  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.BaseSQLQueryBuilderPanel#init(oracle.javatools.db.sql.SQLQueryBuilder, oracle.javatools.db.DBObject)
   */
protected void init(SQLQueryBuilder builder, DBObject object)
  {
     // The builder must be stored before layoutComponents, which reads its query's parent.
     m_builder = builder;
     enableButtons(true);
     layoutComponents();
     // Null here means the restricted-view message is showing and there is nothing to populate.
     if (m_expPanel == null) 
     {
        return;
     }
     FunctionDefinition[] functions = 
        m_builder.getBuiltInFunctions();
     if (!m_init) 
     {
        m_expPanel.setDBObjectProvider(m_pro);
        for (int i = 0; i < functions.length; i++)
        {
           m_expPanel.addFunction(functions[i]);
        }
        m_init = true;
     }
     
     // Setup the expression field completion map
     Set<Object> insightObjects = new HashSet<Object>();

     // Templates are cleared and rebuilt on every init so they follow the builder's current FROM
     // objects, while functions were registered only once above.
     m_expPanel.clearTemplates();
     FromObject[] froms = m_builder.listAllFromObjects();
     for (int i = 0; i < froms.length; i++)
     {
        m_expPanel.addTemplate(froms[i], true);
        insightObjects.add(froms[i]);
     }
     
     // Enable tooltips / function hilighting
     insightObjects.addAll(Arrays.asList(functions));
     // The completion map is derived from the FROM objects alone, while the insight set holds both
     // FROM objects and functions.
     m_editSupport.setInsightMap(ExpressionEditSupport.createInsightMap(froms));
     m_editSupport.setInsightObjects(insightObjects);

    
     // Tell the expression panel about the type context, for param hinting, etc
     m_expPanel.setWizardCallbacks(m_wc, true);
     
     // Add the one object passed in if it's the right type
     OrderByObject ob = (object instanceof OrderByObject) ? 
                                 (OrderByObject)object : null;
     // Passes the current order-by list and, when the object argument is an OrderByObject, that
     // entry to preselect; any other object gives null.
     m_expPanel.entered(m_builder.getSQLQuery().getOrderByObjects(), ob);
  }

  public void onExit(TraversableContext tc) throws TraversalException 
  {
     if (m_expPanel != null) 
     {
        m_expPanel.exited();
     }
  }

  /**
   * Parses the field text and writes it, with the two combo values, into m_current, then adds or
   * replaces the entry in the builder; nothing happens when m_current is null.
   */
  private void updateCurrentFrag() throws SQLQueryException 
  {
     String queryText = m_exp.getText().trim();
     if (m_current != null) 
     {
        // Copies the pre-edit values before the setters below change m_current, so
        // replaceOrderByObject receives the entry as it was.
        OrderByObject oldOb = new OrderByObject(m_current.getExpression(), 
                                                 m_current.getOrder(), 
                                                 m_current.getNullOrdering());
        // Parsing comes before any setter, so a SQLQueryException leaves m_current and the builder
        // untouched.
        SQLFragment frag = m_builder.parseOrderByExpression(queryText);
        m_current.setExpression(frag);
        m_current.setOrder((String)m_asc.getSelectedItem());
        m_current.setNullOrdering((String)m_nulls.getSelectedItem());
        // The first successful update of a new entry adds it and clears m_new; every later update
        // goes through replace.
        if (m_new) 
        {
           m_builder.addOrderByObject(m_current);
           m_new = false;
        } 
        else 
        {
           m_builder.replaceOrderByObject(oldOb, m_current);
        }
     }
  }
  
  private void enableComponents(boolean enabled) 
  {
     m_expLabel.setEnabled(enabled);
     m_exp.setEnabled(enabled);
     m_ascLabel.setEnabled(enabled);
     m_asc.setEnabled(enabled);
     m_nullsLabel.setEnabled(enabled);
     m_nulls.setEnabled(enabled);
     m_validate.setEnabled(enabled);
     
     // Disabling also blanks the field and selects the empty item in both combos.
     if (!enabled) 
     {
        m_exp.setText(null);
        m_asc.setSelectedItem("");
        m_nulls.setSelectedItem("");
        // Cleared last because setText and setSelectedItem above can fire document and combo
        // events that set the flag again.
        m_commitPending = false;
     }
  }
  
  // FragmentProvider impl
  
  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.ExpressionPanel.FragmentProvider#newFragment()
   */
  public SQLFragment newFragment()
  {
    // Creates an empty entry and loads it; edit resets m_commitPending to false, so the flag is
    // set after it and the new entry counts as unsaved before any typing.
    m_current = new OrderByObject();
    edit(m_current);
    m_commitPending = true;
    m_new = true;
    return m_current;
  }

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.ExpressionPanel.FragmentProvider#removeFragment(oracle.javatools.db.sql.SQLFragment)
   */
  public boolean removeFragment(SQLFragment frag)
  {
    // A new entry was never added to the builder, so removal only clears the flag and reports
    // success.
    if (m_new)
    {
      m_new = false;
      return true;
    }
    return m_builder.removeOrderByObject((OrderByObject)frag);
  }

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.ExpressionPanel.FragmentProvider#moveFragment(oracle.javatools.db.sql.SQLFragment, int)
   */
  public void moveFragment(SQLFragment frag, int dx)
  {
    // dx is passed straight to the query's move for this entry.
    m_builder.getSQLQuery().moveOrderByObject((OrderByObject)frag, dx);
  }

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.ExpressionPanel.FragmentProvider#commit()
   */
  public void commit() throws TraversalException 
  {
     // When the trimmed text differs from the entry's current SQL text, the entry is reparsed and
     // written back; otherwise only the order and null-ordering choices are copied onto m_current
     // directly.
     if (m_commitPending)
     {
        SQLFragment frag = m_current == null ? null : m_current.getExpression();
        String orig = frag == null ? null : frag.getSQLText();
        if (ModelUtil.areDifferent(m_exp.getText().trim(), orig)) 
        {
           try
           {
              updateCurrentFrag();
           } 
           catch (SQLQueryException ex)
           {
              // A parse failure becomes a TraversalException prefixed with a resource message, and
              // m_commitPending stays true since the flag is cleared only below.
              throw new TraversalException(
                     UIArb.getString(116) + " " +
                     ex.getMessage());
           }
        } 
        else 
        {
           m_current.setNullOrdering((String)m_nulls.getSelectedItem());
           m_current.setOrder((String)m_asc.getSelectedItem());
        }
        m_commitPending = false;
     }
  }

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.ExpressionPanel.FragmentProvider#edit(oracle.javatools.db.sql.SQLFragment)
   */
  public void edit(SQLFragment frag)
  {
    // Undo history is cleared so undo can't bring back text of the previously edited entry.
    m_editSupport.clearUndo();
    m_current = frag instanceof OrderByObject ? (OrderByObject)frag : null;
    if (m_current == null) 
    {
       enableComponents(false);
    } 
    else 
    {
       enableComponents(true);
       SQLFragment exp = m_current == null ? null :m_current.getExpression();
       // The listener is detached while the text is loaded so filling the field doesn't count as
       // an edit.
       m_exp.getDocument().removeDocumentListener(this);
       m_exp.setText(exp == null ? "" : exp.getSQLText());
       m_exp.getDocument().addDocumentListener(this);
       String order = m_current.getOrder();
       // Stored values are upper-cased to match the combo items, e.g. "desc" selects "DESC"; null
       // or empty selects the blank item.
       String asc = ModelUtil.hasLength(order) ? order.toUpperCase() : "";
       String nullOrder = m_current.getNullOrdering();
       String nulls = ModelUtil.hasLength(nullOrder) ? 
                                  nullOrder.toUpperCase() : "";
       m_asc.setSelectedItem(asc);
       m_nulls.setSelectedItem(nulls);
       m_exp.requestFocusInWindow();
       m_exp.selectAll();
       // Reset last because the setSelectedItem calls above can fire combo action events that set
       // the flag.
       m_commitPending = false;
    }
  }

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.ExpressionPanel.FragmentProvider#getEditorUI()
   */
  public JPanel getEditorUI()
  {
     // Built once and cached, so listeners are attached only on the first call; rows run
     // expression label, field spanning two columns, validate button at the right, direction row,
     // nulls row, then glue holding the only vertical weight, which keeps the controls at the top.
     if (m_editor == null) 
     {
        m_editor = new JPanel();
        m_editor.setLayout(new GridBagLayout());
        
        // Define the expression component
        ToolTipManager.sharedInstance().registerComponent(m_exp);
        ResourceUtils.resLabel(m_expLabel, m_exp, 
                               UIArb.getString(113));
        m_editor.add(m_expLabel,
           new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0 ,
              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 5, 5, 5), 0, 0));
        m_editor.add(m_exp,
           new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0 ,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(0, 5, 5, 5), 0, 0));
        
        m_validate.addActionListener(this);
        ResourceUtils.resButton(m_validate, 
                                UIArb.getString(118));
        m_editor.add(m_validate, 
           new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, 
              GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, 
              new Insets(0,0,5,5),0,0));
     
        // Define the asc/desc combo component
        m_asc.addActionListener(this);
        ResourceUtils.resLabel(m_ascLabel, m_asc, UIArb.getString(207));
        m_editor.add(m_ascLabel,
           new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, 
                 GridBagConstraints.NORTHWEST, 
                 GridBagConstraints.HORIZONTAL,
                 new Insets(0,5,5,5),0,0));
        m_asc.setEditable(false);
        // The empty item stands for no explicit direction; edit selects it when the entry has
        // none.
        m_asc.addItem("");
        m_asc.addItem("ASC");
        m_asc.addItem("DESC");
        m_editor.add(m_asc, 
           new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, 
                GridBagConstraints.HORIZONTAL,
                new Insets(0,5,5,5),0,0));
     
        // define the nulls combo box
        ResourceUtils.resLabel(m_nullsLabel, m_nulls, 
                              UIArb.getString(208));
        m_editor.add(m_nullsLabel, 
           new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                  GridBagConstraints.NORTHWEST, 
                  GridBagConstraints.HORIZONTAL, 
                  new Insets(0,5,0,5),0,0));
     
        m_nulls.addActionListener(this);
        m_nulls.setEditable(false);
        m_nulls.addItem("");
        m_nulls.addItem("NULLS FIRST");
        m_nulls.addItem("NULLS LAST");
        m_editor.add(m_nulls,
           new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, 
                 GridBagConstraints.HORIZONTAL,
                 new Insets(0,5,0,5),0,0));
        m_editor.add(Box.createVerticalGlue(), 
           new GridBagConstraints(1, 6, 1, 1, 0.0, 1.0, 
                 GridBagConstraints.NORTHWEST,
                 GridBagConstraints.NONE,
                 new Insets(0,0,0,0),0,0));
     }
     // Every call returns the editor disabled and blank until edit loads an entry.
     enableComponents(false);
     return m_editor;
  }

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.ExpressionPanel.FragmentProvider#addToExpression(java.lang.String)
   */
  public void addToExpression(String text)
  {
     m_editSupport.addToExpressionField(text);
  }

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.ExpressionPanel.FragmentProvider#getEditorName()
   */
  public String getEditorName()
  {
    return UIArb.getString(209);
  }

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.ExpressionPanel.FragmentProvider#getListTitle()
   */
  public String getListTitle()
  {
    return UIArb.getString(206);
  }

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.ExpressionPanel.FragmentProvider#getTemplateTitle()
   */
  public String getTemplateTitle()
  {
    return UIArb.getString(117);
  }
  // ActionListsener impl
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent ev) 
  {
     // The validate button parses and applies the expression at once; on success it clears the
     // error tooltip and repaints the list so the entry shows its new text.
     if (ev.getSource() == m_validate) 
     {
        try 
        {
           updateCurrentFrag();
           DBObjectRenderer.setToolTipText(m_exp, null);
           m_expPanel.repaint();
        } 
        catch (SQLQueryException ex) 
        {
           // On failure the message goes to a dialog and stays as the field's tooltip until a
           // later successful validation clears it.
           String msg = ex.getMessage();
           TraversalException te = new TraversalException(msg);
           m_expPanel.showInvalidExpressionDialog(te);
           DBObjectRenderer.setToolTipText(m_exp, msg);
        }
     } 
     else 
     {
        // The only other sources are the two combos, so a changed direction or null ordering marks
        // the entry unsaved; a successful validate leaves the flag as it was.
        m_commitPending  = true;
     }
  }
  
  // DocumentListener impl

  /* (non-Javadoc)
   * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
   */
  public void insertUpdate(DocumentEvent e)
  {
     // Every text change marks the entry unsaved; edit detaches this listener while it loads text.
     m_commitPending = true;
  }

  /* (non-Javadoc)
   * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
   */
  public void removeUpdate(DocumentEvent e)
  {
     m_commitPending = true;
  }

  /* (non-Javadoc)
   * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
   */
  public void changedUpdate(DocumentEvent e)
  {
     m_commitPending = true;
  }

/**
 * Creates the shared components before layout; m_editSupport wraps m_exp and is what init feeds
 * with insight data and edit clears undo on.
 */
private void $init$() {
        m_desc = new JWrappedLabel(UIArb.getString(205));
        m_expLabel = new JLabel();
        m_exp = new CompletionTextField();
        m_editSupport = new ExpressionEditSupport(m_exp);
        m_ascLabel = new JLabel();
        m_asc = new JComboBox<Object>();
        m_nullsLabel = new JLabel();
        m_nulls = new JComboBox<Object>();
        m_validate = new JButton();
}
}
