// Stand-in for the Oracle IDE's XML helpers.
package oracle.ide.xml;

public final class XMLUtil
{
  private XMLUtil()
  {
  }

  /** The namespace URI of the IDE for a local name. */
  public static String toNamespaceURI(String name)
  {
    return "http://xmlns.oracle.com/ide/" + name;
  }
}
