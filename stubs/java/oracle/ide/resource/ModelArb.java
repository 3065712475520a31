// Stand-in for the Oracle IDE's ModelArb: the IDE model resources (the label of the connections node).
package oracle.ide.resource;

import oracle.ide.util.ArrayResourceBundle;

public final class ModelArb extends ArrayResourceBundle
{
  private static final ModelArb INSTANCE = new ModelArb();
  private static final Object[] CONTENTS = new Object[46];
  static
  {
    CONTENTS[45] = "Connections";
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
