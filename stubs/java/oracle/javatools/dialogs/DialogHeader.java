// Stand-in for javatools' DialogHeader: the white banner at the top of a dialog, showing the header image (by default the subclass's) at the right.
package oracle.javatools.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogHeader extends JPanel
{
  private final JLabel _image = new JLabel();

  public DialogHeader()
  {
    super(new BorderLayout(10, 0));
    setBackground(Color.WHITE);
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
                                                 BorderFactory.createEmptyBorder(8, 10, 8, 10)));
    add(_image, BorderLayout.EAST);
  }

  public void addNotify()
  {
    super.addNotify();
    if (_image.getIcon() == null)
    {
      Image img = getDefaultHeaderImage();
      if (img != null)
        _image.setIcon(new ImageIcon(img));
    }
  }

  /** The image shown in the header; subclasses give their own. */
  protected Image getDefaultHeaderImage()
  {
    return null;
  }
}
