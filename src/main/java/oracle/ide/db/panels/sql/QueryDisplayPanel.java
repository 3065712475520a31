/*
 * Shows the SQL text of the query found for the panel's namespace in a read-only, searchable text
 * area under a label.
 */
package oracle.ide.db.panels.sql;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.ide.db.UIArb;
import oracle.ide.db.controls.SearchableTextArea;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilder;

/**
 * Panel to display the text of a query
 */
public class QueryDisplayPanel extends BaseSQLQueryBuilderPanel 
{

   private JLabel               m_desc;
   private SearchableTextArea   m_query;
 
   public QueryDisplayPanel() 
   {
      $init$();
      try 
      {
         layoutComponents();
      } 
      catch (Exception ex) 
      {
      }
   }
   
  

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.BaseSQLQueryBuilderPanel#layoutComponents()
   */
  protected void layoutComponents()
  {
     setLayout(new BorderLayout(0,15));
     add(m_desc,BorderLayout.NORTH);
     
     JScrollPane sc = new JScrollPane(m_query);
     // The area is not editable, so its text changes only through init.
     m_query.setEditable(false);
     sc.setBorder(null);
     add(sc,BorderLayout.CENTER);
     
     UIArb.getString(213);
     // The resource text is applied to m_desc, which is bound to the query area as its label.
     ResourceUtils.resLabel(m_desc, m_query, 
                            UIArb.getString(213));
  }

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.BaseSQLQueryBuilderPanel#init(oracle.javatools.db.sql.SQLQueryBuilder, oracle.javatools.db.DBObject)
   */
  protected void init(SQLQueryBuilder builder, DBObject parent)
  {
     // The builder argument is not used; the text comes from findQuery on m_namespace, and an
     // empty string is shown when no query is found.
     SQLQuery q = findQuery(m_namespace);
     String txt = q == null ? "" : q.getSQLText();
     m_query.setText(txt);
  }

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.sql.BaseSQLQueryBuilderPanel#invalidWithoutBuilder()
   */
  protected boolean invalidWithoutBuilder()
  {
     return false;
  }

private void $init$() {
       m_desc = new JLabel();
       m_query = new SearchableTextArea();
    }

}
