// Stand-in for the Oracle IDE's NonNullableComboBoxModel: a combo box model that never selects null (a null selection is ignored).
package oracle.ide.controls;

import javax.swing.DefaultComboBoxModel;

public class NonNullableComboBoxModel extends DefaultComboBoxModel
{
  public NonNullableComboBoxModel()
  {
  }

  public NonNullableComboBoxModel(Object[] items)
  {
    super(items != null ? items : new Object[0]);
  }

  public void setSelectedItem(Object item)
  {
    if (item != null)
      super.setSelectedItem(item);
  }
}
