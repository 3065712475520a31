// Stand-in for the Oracle IDE's ArrayResourceBundle: a resource bundle whose entries are an Object[] (getContents) read by index as strings, mnemonics, formatted messages, or icons/images named by a resource path.
package oracle.ide.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class ArrayResourceBundle extends ResourceBundle
{
  private final Map<Integer, Icon> _icons = new HashMap<Integer, Icon>();

  protected abstract Object[] getContents();

  protected Object handleGetObject(String key)
  {
    try
    {
      return getObjectImpl(Integer.parseInt(key));
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  public Enumeration<String> getKeys()
  {
    return Collections.emptyEnumeration();
  }

  protected Object getObjectImpl(int key)
  {
    Object[] c = getContents();
    return c != null && key >= 0 && key < c.length ? c[key] : null;
  }

  public String getStringImpl(int key)
  {
    Object o = getObjectImpl(key);
    return o != null ? o.toString() : null;
  }

  /** The entry as one character: a Character entry, or the first character of a string. */
  public char getCharImpl(int key)
  {
    Object o = getObjectImpl(key);
    if (o instanceof Character)
      return ((Character) o).charValue();
    String s = o != null ? o.toString() : "";
    return s.length() > 0 ? s.charAt(0) : '\0';
  }

  /** The entry as an Integer: an Integer entry, a number, else the key code of its (mnemonic) character. */
  public Integer getIntegerImpl(int key)
  {
    Object o = getObjectImpl(key);
    if (o instanceof Integer)
      return (Integer) o;
    if (o == null)
      return null;
    String s = o.toString().trim();
    try
    {
      return Integer.valueOf(s);
    }
    catch (NumberFormatException e)
    {
      char c = mnemonicOf(s);
      return c == '\0' ? null : Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(c));
    }
  }

  /** The mnemonic of the entry: the character after '&', else its only character. */
  public char getMnemonicImpl(int key)
  {
    Object o = getObjectImpl(key);
    if (o instanceof Character)
      return ((Character) o).charValue();
    return o != null ? mnemonicOf(o.toString()) : '\0';
  }

  private static char mnemonicOf(String s)
  {
    int i = s.indexOf('&');
    while (i >= 0 && i + 1 < s.length() && s.charAt(i + 1) == '&')
      i = s.indexOf('&', i + 2);
    if (i >= 0 && i + 1 < s.length())
      return s.charAt(i + 1);
    return s.length() == 1 ? s.charAt(0) : '\0';
  }

  public String formatImpl(int key, Object arg)
  {
    return formatImpl(key, new Object[] { arg });
  }

  public String formatImpl(int key, Object arg1, Object arg2)
  {
    return formatImpl(key, new Object[] { arg1, arg2 });
  }

  public String formatImpl(int key, Object arg1, Object arg2, Object arg3)
  {
    return formatImpl(key, new Object[] { arg1, arg2, arg3 });
  }

  public String formatImpl(int key, Object[] args)
  {
    String pattern = getStringImpl(key);
    return pattern == null ? null : MessageFormat.format(pattern, args);
  }

  /** The icon whose resource path (relative to this bundle's package, or absolute) the entry holds; null if absent. */
  public Icon getIconImpl(int key)
  {
    return loadIcon(key);
  }

  public Image getImageImpl(int key)
  {
    Icon icon = loadIcon(key);
    if (icon instanceof ImageIcon)
      return ((ImageIcon) icon).getImage();
    if (icon == null)
      return null;
    BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    icon.paintIcon(null, g, 0, 0);
    g.dispose();
    return img;
  }

  private synchronized Icon loadIcon(int key)
  {
    Integer k = Integer.valueOf(key);
    if (_icons.containsKey(k))
      return _icons.get(k);
    Object o = getObjectImpl(key);
    Icon icon = null;
    if (o instanceof Icon)
      icon = (Icon) o;
    else if (o instanceof Image)
      icon = new ImageIcon((Image) o);
    else if (o != null && o.toString().length() > 0)
    {
      URL url = getClass().getResource(o.toString());
      if (url != null)
        icon = new ImageIcon(url);
    }
    _icons.put(k, icon);
    return icon;
  }
}
