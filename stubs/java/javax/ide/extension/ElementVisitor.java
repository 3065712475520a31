// Stand-in for the javax.ide extension API's ElementVisitor: told of the start and end of the elements it is registered for.
package javax.ide.extension;

public abstract class ElementVisitor
{
  public void start(ElementStartContext context)
  {
  }

  public void end(ElementEndContext context)
  {
  }
}
