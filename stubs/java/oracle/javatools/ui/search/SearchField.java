// Stand-in for javatools' SearchField: the search text field of an editor toolbar.
package oracle.javatools.ui.search;

import javax.swing.JTextField;

public class SearchField extends JTextField
{
  public SearchField()
  {
    super(15);
  }
}
