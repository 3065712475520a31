// Stand-in for the javax.ide extension API's ElementStartContext: the element being started and where its children go.
package javax.ide.extension;

public interface ElementStartContext
{
  ElementName getElementName();

  String getAttributeValue(String name);

  /** Child elements of this name (of the current element) go to the visitor. */
  void registerChildVisitor(ElementName name, ElementVisitor visitor);
}
