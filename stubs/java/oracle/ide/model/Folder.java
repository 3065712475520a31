// Stand-in for the Oracle IDE's Folder: an element that holds child elements.
package oracle.ide.model;

public interface Folder extends Element
{
}
