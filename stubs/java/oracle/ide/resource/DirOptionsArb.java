// Stand-in for the Oracle IDE's DirOptionsArb: the directory options resources (the file chooser title).
package oracle.ide.resource;

import oracle.ide.util.ArrayResourceBundle;

public final class DirOptionsArb extends ArrayResourceBundle
{
  private static final DirOptionsArb INSTANCE = new DirOptionsArb();
  private static final Object[] CONTENTS = new Object[13];
  static
  {
    CONTENTS[12] = "Select File";
  }

  protected Object[] getContents()
  {
    return CONTENTS;
  }

  public static String getString(int key)
  {
    return INSTANCE.getStringImpl(key);
  }
}
