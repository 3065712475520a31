/*
 * Picks how an editor dialog lays out its sub-panels: createPanel keeps the superclass panel for
 * arrays up to a threshold and builds a tree-navigated MDDPanel for longer ones. On entry, the
 * tree selects the start page or its first row, and is expanded two levels.
 */
package oracle.ide.db.panels;

import oracle.ide.panels.MDDPanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;

/**
 * Multiple editor panel which uses an MDDPanel as the main panel when there
 * are more navigables than the simple/advanced panel threshold.
 */
public class MDDEditorPanel
  extends TabbedEditorPanel
{
  int _simpleAdvancedPanelThreshold;

  private void initFields() {
    _simpleAdvancedPanelThreshold = 2;
  }

  public MDDEditorPanel(Traversable parent,
                        Navigable[] navigables, String defaultKey, int simpleAdvancedPanelThreshold) {
    this(parent, navigables, defaultKey);
    // Assigned after this(...) so it replaces the default of 2 set by initFields.
    _simpleAdvancedPanelThreshold = simpleAdvancedPanelThreshold;
  }

  public MDDEditorPanel(Traversable parent,
                        Navigable[] navigables, String defaultKey) {
    super(parent, navigables, defaultKey);
    initFields();
  }
  
  protected Traversable createPanel(Navigable[] navigables) {
    Traversable panel = null;
    if (navigables != null) {
      // With the default threshold 2, two navigables stay in the superclass panel while three
      // switch to an MDDPanel; a null array yields null.
      if (navigables.length <= _simpleAdvancedPanelThreshold) {
        return super.createPanel(navigables);
      } else {        
        MDDPanel mddPanel = new MDDPanel(navigables);
        mddPanel.setChildComparator(null);
        mddPanel.setDefaultChildComparator(Navigable.NAVIGABLE_COMPARATOR);
        mddPanel.setTitleDepth(0);
        panel = mddPanel;
      }
    }
    return panel;
  }

  @Override
  public void onEntry(TraversableContext tc) {
    super.onEntry(tc);
    // Tree selection applies only when the middle panel is an MDDPanel.
    if (m_middle != null && m_middle instanceof MDDPanel) {
        MDDPanel mddPanel = (MDDPanel)m_middle;
        if(m_startPage != null) {
            mddPanel.setTree1SelectionPath(new String[] {m_startPage});
        }
        else {
            mddPanel.setTree1SelectionRow(0);
        }
    }
  }
  

  @Override
  protected void enterPanel(Traversable traversable) {
    super.enterPanel(traversable);
    if (traversable instanceof MDDPanel) {
      // Expand the first level (2) initially
      ((MDDPanel)traversable).expandTree1ToDepth(2);
    }
  }
}
