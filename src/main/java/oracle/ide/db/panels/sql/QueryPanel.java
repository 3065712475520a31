/*
 * Lets the user write the query as free SQL text, test it, revert it, and on leaving the page
 * rebuild the query from that text. init stores the query's trimmed text in m_originalText and
 * initQuery fills the area from it; the first document change after a load sets m_commitPending
 * and enables the revert and test buttons. onExit then parses the text with a fresh builder and
 * hands the resulting query to the new object in the traversable context. m_invalidChangeCommitted
 * carries a non-parse build failure over to the next visit so the text still counts as changed.
 */
package oracle.ide.db.panels.sql;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.controls.DescriptionScrollPane;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.SearchableTextArea;
import oracle.ide.db.util.ExpressionEditSupport;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.FastStringBuffer;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.sql.AliasInUseException;
import oracle.javatools.db.sql.NonDeclarativeSQLQuery;
import oracle.javatools.db.sql.SQLParseException;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SQLQueryOwner;
import oracle.javatools.dialogs.ExceptionDialog;

public class QueryPanel extends BaseSQLQueryBuilderPanel implements 
                                             DocumentListener,
                                             ActionListener
{
   private JWrappedLabel         m_desc;
   private JLabel                m_queryLabel;
   private SearchableTextArea    m_query;
   private ExpressionEditSupport m_undo;
   /**
    * Set by the first edit after a load; onExit rebuilds only while it is true.
    */
   private boolean               m_commitPending;
   /**
    * Set when onExit's build failed with a non-parse SQLQueryException; it forces the next onExit
    * to rebuild even if the text matches m_originalText, and initQuery copies it into
    * m_commitPending before clearing it.
    */
   private boolean               m_invalidChangeCommitted;
   private JButton               m_test;
   private JButton               m_revert;
   private JLabel                m_feedbackLabel;
   private DescriptionScrollPane m_feedback;
   /**
    * Trimmed query text captured in init; onExit compares against it and revert restores it.
    */
   private String                m_originalText;
   private SQLQueryBuilder       m_builder;
 
   public QueryPanel() 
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
    * @see oracle.ide.db.panels.sql.BaseSQLQueryBuilderPanel#invalidWithoutBuilder()
    */
   protected boolean invalidWithoutBuilder()
   {
      return false;
   }
   /* (non-Javadoc)
    * @see oracle.ide.db.panels.sql.BaseSQLQueryBuilderPanel#layoutComponents()
    */
   protected void layoutComponents()
   {
      setLayout(new BorderLayout(0,15));
      
      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());
      
      ResourceUtils.resLabel(m_queryLabel, m_query, 
                             UIArb.getString(213));
      panel.add(m_queryLabel, 
               new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, 
                  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,new Insets(0,0,5,0),0,0));
      m_query.setLineWrap(true);
      m_query.setWrapStyleWord(true);
      // Word wrap with no horizontal scrollbar keeps long SQL lines inside the visible width.
      JScrollPane sc = new JScrollPane(m_query, 
                                       ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                       ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      panel.add(sc,
               new GridBagConstraints(1, 1, 3, 1, 1.0, 1.0, 
                  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,new Insets(0,0,5,0),0,0));
      
      ResourceUtils.resButton(m_revert,UIArb.getString(215));
      m_revert.addActionListener(this);
      panel.add(m_revert,
               new GridBagConstraints(2, 2, 1, 1, 0, 0, 
                        GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,new Insets(0,0,0,5),0,0));
      
      ResourceUtils.resButton(m_test, UIArb.getString(216));
      m_test.addActionListener(this);
      panel.add(m_test,
               new GridBagConstraints(3, 2, 1, 1, 0, 0, 
                        GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
      
      ResourceUtils.resLabel(m_feedbackLabel, 
            m_feedback.getLabelComponent(), 
            UIArb.getString(214));
      m_feedback.setBorder(null);
      m_feedback.setColumnHeaderView(m_feedbackLabel);
      // The feedback pane spans rows 2 and 3 of column 1 and takes the extra width beside the two
      // buttons.
      panel.add(m_feedback,
               new GridBagConstraints(1, 2, 1, 2, 1, 0, 
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,new Insets(0,0,0,5),0,0));
      
      // The text area row has weighty 1.0 and this glue row 0.5, so extra height is split 2:1;
      // e.g. 90 spare pixels give 60 to the editor and 30 to the lower feedback row.
      panel.add(Box.createVerticalGlue(),
         new GridBagConstraints(2, 3, 1, 1, 0.0, 0.5, 
                    GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
      
      add(panel,BorderLayout.CENTER);
   }

   /* (non-Javadoc)
    * @see oracle.ide.db.panels.sql.BaseSQLQueryBuilderPanel#init(oracle.javatools.db.sql.SQLQueryBuilder, oracle.javatools.db.DBObject)
    */
   protected void init(SQLQueryBuilder builder, DBObject parent)
   {
      SQLQuery q = findQuery(m_namespace);
      // A builder is adopted only for declarative queries; its query then replaces the one found,
      // and only in that case are the buttons enabled.
      if (builder != null && !(q instanceof NonDeclarativeSQLQuery)) 
      {
         m_builder = builder;
         enableButtons(true);
         q = m_builder.getSQLQuery();         
      }
      // With no query found nothing is loaded and m_originalText keeps its previous value.
      if (q != null) 
      {
         String text = q.getSQLText();
         m_originalText = text == null ? "" : text.trim();
         initQuery();
      }
   }

   /* (non-Javadoc)
    * @see oracle.ide.db.panels.sql.BaseSQLQueryBuilderPanel#isQueryPanel()
    */
   protected boolean isQueryPanel()
   {
      return true;
   }

   /**
    * init the query
    */
   private void initQuery() 
   {
      // Detaches the listener so loading text doesn't count as an edit; it is attached again after
      // loading.
      m_query.getDocument().removeDocumentListener(this);
      if (ModelUtil.hasLength(m_originalText))
      {
         m_query.setText(m_originalText);
         // A build that failed on the last exit keeps the reloaded text pending, so the next exit
         // tries it again.
         m_commitPending = m_invalidChangeCommitted;
      }
      else 
      {
         // With no original text the area gets an empty SELECT/FROM skeleton and m_commitPending
         // is left as it was, so an empty query is rebuilt only once something marked it pending.
         StringBuilder buf = new StringBuilder();
         buf.append("SELECT ");
         buf.append("\n    ");
         buf.append("\nFROM ");
         buf.append("\n    ");
         m_query.setText(buf.toString());
      }
      m_invalidChangeCommitted = false;
      m_query.setCaretPosition(0);
      m_query.getDocument().addDocumentListener(this);
      // Revert is off right after a load, and test is on only when the loaded text is pending.
      m_revert.setEnabled(false);
      m_test.setEnabled(m_commitPending);
      setFeedback(null);
      validate();  
   }

   /**
    * Tell the user about the state of the text field 
    * @param text
    */
   private void setFeedback(String text) 
   {
      // The feedback label's text becomes the accessible name and the message the accessible
      // description, so assistive tools read the current result.
      m_feedback.setText(text);
      m_feedback.getAccessibleContext().setAccessibleName(m_feedbackLabel.getText());
      m_feedback.getAccessibleContext().setAccessibleDescription(text);
   }
   
  public void onExit(TraversableContext tc) throws TraversalException
  {
     if (m_commitPending) 
     {
        String text = m_query.getText().trim();
        // Rebuilds when the last build failed, when there was no original text, or when the
        // trimmed text differs from it; e.g. adding only trailing spaces counts as no change.
        if (m_invalidChangeCommitted || 
            !ModelUtil.hasLength(m_originalText) ||  
            ModelUtil.areDifferent(text, m_originalText)) 
        {
           m_invalidChangeCommitted = false;
           SQLQuery q = findQuery(tc);
           Object newLink = tc.get("NewObject");
           if (q != null) 
           {
              // A fresh builder on the provider and default schema is stored in the context before
              // parsing, so it is there even when the build fails with a non-parse error.
              SQLQueryBuilder builder = 
                    SQLQueryBuilderFactory.createBuilder(m_pro,m_defaultSchema);
              tc.put("SQLQueryBuilder",builder);
              try 
              {
                 builder.buildQuery(text);
              } 
              catch (SQLParseException ex)
              {
                 /*
                  * Parse errors are worth an immediate error dialog....
                  */
                 throw new TraversalException(ex.getMessage());
              }
              catch (SQLQueryException ex) 
              {
                 /*
                  * Non parse errors indicate a bad query but only when the query 
                  * object is instantiated.  We need to allow the user to fix 
                  * this later on so the exception is ignored for now but it is
                  * recorded so that when the user returns to this page the query
                  * still counts as changed.
                  */
                 m_invalidChangeCommitted = true;
              } 
              catch (Exception ex) 
              {
                 throw new TraversalException(
                       "An error has occured " + ex.getMessage()); //NOTRANS
              }
              // For a non-declarative query on a Database provider the text is set on that query
              // directly; when the new object owns a query, the builder's query is parented to it
              // only to sync the view columns, and alias clashes are ignored.
              if (q instanceof NonDeclarativeSQLQuery && m_pro instanceof Database) 
              {
                 ((NonDeclarativeSQLQuery)q).setSQLText(text);
                 if (newLink instanceof SQLQueryOwner) 
                 {
                    try 
                    {
                       builder.getSQLQuery().setParent((DBObject)newLink);
                       builder.syncViewColumns();
                    } 
                    catch (AliasInUseException e) 
                    {
                       // alias conflicts are ignored for non-declarative queries
                    }   
                 }
              }
              else
              {
                 // Otherwise the built query becomes the owner's query, and an alias conflict
                 // during column sync stops the traversal.
                 if (newLink instanceof SQLQueryOwner) 
                 {
                    ((SQLQueryOwner)newLink).setSQLQuery(builder.getSQLQuery());
                    try 
                    {
                       builder.syncViewColumns();
                    } 
                    catch (AliasInUseException aiue)
                    {
                       throw new TraversalException(aiue.getMessage());
                    }
                 } 
                 else if (newLink instanceof SQLQuery) 
                  {
                     // When the new object is itself a query, the context entry is replaced by the
                     // built one.
                     tc.put("NewObject", builder.getSQLQuery());
                  }
              }
           }
        }
     }
  }

  /**
   * Called when the query changes for any reason through key or mouse input.
   */
  private void queryEdited() 
  {
     m_commitPending = true;
     m_revert.setEnabled(true);
     m_test.setEnabled(true);
     // The listener removes itself after the first change, since further edits would only repeat
     // these settings; initQuery attaches it again.
     m_query.getDocument().removeDocumentListener(this);
  }
  
  // ActionListener impl
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent ae)
  {
     Object src = ae.getSource();
     if (src == m_test) 
     {
        try
        {
           // Test builds a throwaway builder from the text only to check it; the result is
           // discarded and nothing is written to the query.
           SQLQueryBuilderFactory.createBuilder(m_pro,m_defaultSchema,m_query.getText().trim());
           setFeedback(UIArb.getString(217));
        } 
        catch (SQLParseException ex)
        {
           setFeedback(ex.getMessage());
        } 
        catch (SQLQueryException  ex) 
        {
           // Non-parse failures show a resource message, a blank line, then the exception text;
           // parse errors show their message alone.
           FastStringBuffer buf = new FastStringBuffer();
           buf.append(UIArb.getString(218));
           buf.append("\n\n"); //NOTRANS
           buf.append(ex.getMessage());
           setFeedback(buf.toString());
        } 
        catch (Exception ex) 
        {
           // Any other exception goes to a dialog and leaves the feedback text unchanged.
           ExceptionDialog.showExceptionDialog(this, ex);
        }
        validate();
        // Focus moves to the feedback pane's label component once the result is set.
        m_feedback.getLabelComponent().requestFocusInWindow();
        
     } 
     else if (src == m_revert) 
     {
        // Revert reloads m_originalText through initQuery, dropping edits and reattaching the
        // listener; an earlier failed build still keeps the text pending.
        initQuery();
        m_query.requestFocusInWindow();
     }
  }
  
  // DocumentListender impl
  
  /* (non-Javadoc)
   * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
   */
  public void insertUpdate(DocumentEvent e)
  {
     // Each document event goes through queryEdited, which detaches the listener, so only the
     // first change after a load reaches it.
     queryEdited();

  }

  /* (non-Javadoc)
   * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
   */
  public void removeUpdate(DocumentEvent e)
  {
     queryEdited();
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
   */
  public void changedUpdate(DocumentEvent e)
  {
     queryEdited();
  }
 
/**
 * Creates the components before layout; m_undo attaches expression edit support to the query area.
 */
private void $init$() {
  m_desc = new JWrappedLabel(UIArb.getString(212));
  m_queryLabel = new JLabel();
  m_query = new SearchableTextArea();
  m_undo = new ExpressionEditSupport(m_query);
  m_test = new JButton();
  m_revert= new JButton();
  m_feedbackLabel = new JLabel();
  m_feedback = new DescriptionScrollPane();
}

}
