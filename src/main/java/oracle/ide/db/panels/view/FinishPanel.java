/*
 * Final wizard page for a new view. On entry it reads the view stored under "NewObject" in the
 * traversable context and shows a formatted description with the view's name above its SQL text,
 * which sits in a borderless scroll pane. On exit it stores whether the edit-now box is ticked
 * under VIEW_FINISH_EDIT_NOW.
 */
package oracle.ide.db.panels.view;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;

import oracle.ide.controls.JWrappedLabel;
import oracle.ide.db.UIArb;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.View;

/**
 * Shows the final SQL statement, and asks if the user
 * wishes to edit the new view immediately.
 */
public class FinishPanel extends DefaultTraversablePanel 
{
   // Context key
   public static final String VIEW_FINISH_EDIT_NOW = "EditTheViewNow";

   // Prompts
   private JWrappedLabel m_desc;
   private JWrappedLabel m_sql;

   // Should we edit immediately?
   private JCheckBox     m_editNow;

   public FinishPanel()
   {
      super();
      // Must run before layoutComponents, which adds and labels these fields; reversing the order
      // would hand null components to the layout.
      initComponents();
      try
      {
         layoutComponents();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   private void layoutComponents()
   {
      setLayout(new BorderLayout(0, 25));
      add(m_desc, BorderLayout.NORTH);
      JScrollPane sp = new JScrollPane(m_sql);
      sp.setBorder(null);
      add(sp, BorderLayout.CENTER);
      ResourceUtils.resButton(m_editNow, UIArb.getString(221));
      add(m_editNow, BorderLayout.SOUTH);
   }

   // Initialize components
   private void initComponents()
   {
      m_desc    = new JWrappedLabel();
      m_sql     = new JWrappedLabel();
      m_editNow = new JCheckBox();
   }

   /** Set up the panel. */
   public void onEntry(TraversableContext context)
   {
      // The view must already be in the context, because getName is called on it without a null
      // check.
      View view = (View)context.get("NewObject");      
      m_desc.setText(UIArb.format(220, view.getName()));
      m_sql.setText(view.getViewText());
   }

   public void onExit(TraversableContext context)
      throws TraversalException
   {
      // Always stores a non-null Boolean, so a reader can rely on getting TRUE or FALSE after this
      // page exits.
      context.put(VIEW_FINISH_EDIT_NOW, m_editNow.isSelected() ? Boolean.TRUE : Boolean.FALSE);
   }
}
