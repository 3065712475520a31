// Stand-in for the Oracle IDE's ResourceUtils: sets a label's or button's text from a resource string where '&' marks the mnemonic ("&&" is a literal '&').
package oracle.ide.util;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public final class ResourceUtils
{
  private ResourceUtils()
  {
  }

  public static void resButton(AbstractButton button, String text)
  {
    Parsed p = parse(text);
    button.setText(p.text);
    if (p.index >= 0)
    {
      button.setMnemonic(Character.toUpperCase(p.text.charAt(p.index)));
      button.setDisplayedMnemonicIndex(p.index);
    }
  }

  /** Sets the label's text and mnemonic; the mnemonic moves the focus to the given component. */
  public static void resLabel(JLabel label, Component labelFor, String text)
  {
    Parsed p = parse(text);
    label.setText(p.text);
    if (p.index >= 0)
    {
      label.setDisplayedMnemonic(Character.toUpperCase(p.text.charAt(p.index)));
      label.setDisplayedMnemonicIndex(p.index);
    }
    if (labelFor != null)
      label.setLabelFor(labelFor);
  }

  private static Parsed parse(String text)
  {
    Parsed p = new Parsed();
    if (text == null)
    {
      p.text = "";
      return p;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '&' && i + 1 < text.length())
      {
        char n = text.charAt(i + 1);
        if (n == '&')
        {
          sb.append('&');
          i++;
          continue;
        }
        if (p.index < 0 && n != ' ')
          p.index = sb.length();
        continue;
      }
      sb.append(c);
    }
    p.text = sb.toString();
    return p;
  }

  private static final class Parsed
  {
    String text;
    int index = -1;
  }
}
