// Stand-in for the javax.ide extension API's ExtensionHook: the handler of a custom hook element of extension.xml.
package javax.ide.extension;

public abstract class ExtensionHook extends ElementVisitor
{
}
