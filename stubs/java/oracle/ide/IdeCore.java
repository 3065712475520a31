// Stand-in for the Oracle IDE's IdeCore: starts the host without its main window (for tools and test programs).
package oracle.ide;

import oracle.ideri.util.Product;

public abstract class IdeCore
{
  private final IdeArgs _args;

  protected IdeCore(IdeArgs args)
  {
    _args = args;
    getAddinManager();
    initProductAndUserAddins();
    Product.setProductID(getProductID());
    Ide.setState(false, true);
  }

  public IdeArgs getArgs()
  {
    return _args;
  }

  /** The id of the running product (by default the one the host was started as). */
  public String getProductID()
  {
    return Product.getProductID();
  }

  protected AddinManager getAddinManager()
  {
    return AddinManager.getAddinManager();
  }

  protected void initProductAndUserAddins()
  {
  }
}
