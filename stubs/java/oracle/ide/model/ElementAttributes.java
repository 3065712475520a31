// Stand-in for the Oracle IDE's ElementAttributes flags.
package oracle.ide.model;

public final class ElementAttributes
{
  /** The element can be closed (a Close command applies to it). */
  public static final int CLOSEABLE = 1 << 0;

  /** The element is shown in a navigator. */
  public static final int NAVIGABLE = 1 << 1;

  private ElementAttributes()
  {
  }
}
