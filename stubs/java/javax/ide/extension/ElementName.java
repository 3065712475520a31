// Stand-in for the javax.ide extension API's ElementName: an XML element name with its namespace.
package javax.ide.extension;

public final class ElementName
{
  private final String _namespaceURI;
  private final String _localName;

  public ElementName(String namespaceURI, String localName)
  {
    _namespaceURI = namespaceURI != null ? namespaceURI : "";
    _localName = localName;
  }

  public String getNamespaceURI()
  {
    return _namespaceURI;
  }

  public String getLocalName()
  {
    return _localName;
  }

  public boolean equals(Object o)
  {
    return o instanceof ElementName && _namespaceURI.equals(((ElementName) o)._namespaceURI)
      && _localName.equals(((ElementName) o)._localName);
  }

  public int hashCode()
  {
    return _namespaceURI.hashCode() * 31 + _localName.hashCode();
  }

  public String toString()
  {
    return "{" + _namespaceURI + "}" + _localName;
  }
}
