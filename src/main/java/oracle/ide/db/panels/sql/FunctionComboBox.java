/*
 * Combo box whose tooltip shows the description of the selected function definition; the
 * constructor registers it with the shared tooltip manager so that text can appear.
 */
package oracle.ide.db.panels.sql;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.ToolTipManager;

import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.sql.FunctionDefinition;

public class FunctionComboBox extends JComboBox
{
  public FunctionComboBox()
  {
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  protected void selectedItemChanged()
  {
    super.selectedItemChanged();
    // Clearing first means an item that is not a FunctionDefinition, or that has an empty
    // description, leaves no tooltip from the previous selection.
    DBObjectRenderer.setToolTipText(this, null);

    Object item = getSelectedItem();
    if (item instanceof FunctionDefinition)
    {
      String descr = ((FunctionDefinition)item).getDescription();
      if (ModelUtil.hasLength(descr))
      {
        DBObjectRenderer.setToolTipText(this, descr);
      }
    }
  }
  
  public Dimension getMinimumSize()
  {
    Dimension d = super.getMinimumSize();
    // Only the width drops, to 10, and the height stays as computed, so a layout can narrow the
    // box freely.
    d.setSize(10, d.getHeight());
    return d;
  }
}
