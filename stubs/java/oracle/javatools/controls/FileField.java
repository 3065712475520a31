// Stand-in for javatools' FileField: a text field for a file path.
package oracle.javatools.controls;

import javax.swing.JTextField;

public class FileField extends JTextField
{
  public FileField()
  {
  }
}
