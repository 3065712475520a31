// Stand-in for the Oracle IDE's ExplorerContext: reads the tree nodes a navigator put into a Context.
package oracle.ide.explorer;

import oracle.ide.Context;

public final class ExplorerContext
{
  private static final String TNODES = "oracle.ide.explorer.TNodes";
  private static final TNode[] NONE = new TNode[0];

  private ExplorerContext()
  {
  }

  public static void setTNodes(Context context, TNode[] tnodes)
  {
    context.setProperty(TNODES, tnodes);
  }

  /** The selected tree nodes (never null). */
  public static TNode[] getTNodes(Context context)
  {
    Object o = context != null ? context.getProperty(TNODES) : null;
    return o instanceof TNode[] ? (TNode[]) o : NONE;
  }

  public static TNode getFirstTNode(Context context)
  {
    TNode[] t = getTNodes(context);
    return t.length > 0 ? t[0] : null;
  }

  /** The selected tree node when exactly one is selected, else null. */
  public static TNode getSingleTNode(Context context)
  {
    TNode[] t = getTNodes(context);
    return t.length == 1 ? t[0] : null;
  }
}
