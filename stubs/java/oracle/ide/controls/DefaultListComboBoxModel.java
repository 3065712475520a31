// Stand-in for the Oracle IDE's DefaultListComboBoxModel: a combo box model over the items of a List.
package oracle.ide.controls;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class DefaultListComboBoxModel extends DefaultComboBoxModel
{
  public DefaultListComboBoxModel(List items)
  {
    super(items != null ? items.toArray() : new Object[0]);
  }
}
