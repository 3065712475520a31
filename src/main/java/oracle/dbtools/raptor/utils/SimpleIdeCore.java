/*
 * Starts a minimal IDE core for standalone runs such as TNSHelper.main. initIde creates the core
 * with the product ID "oracle.ide" unless one is given. The core creates and registers its own
 * add-in manager and loads no product or user add-ins.
 */
package oracle.dbtools.raptor.utils;

import oracle.ide.AddinManager;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ideimpl.extension.AddinManagerImpl;

public class SimpleIdeCore extends IdeCore {
    private String productID;

    public static void initIde() {
        initIde(null);
    }

    public static void initIde(String productID) {
        IdeArgs args = new IdeArgs();
        new SimpleIdeCore(args, productID != null ? productID : "oracle.ide");
    }

    public SimpleIdeCore(IdeArgs args) {
        this(args, null);
    }

    public SimpleIdeCore(IdeArgs args, String productID) {
        super(args);
        this.productID = productID;
    }
    
    @Override
    public String getProductID() {
        // A null ID, from the one-argument constructor, falls back to the base class value.
        return productID != null ? productID : super.getProductID();
    }
    
    protected AddinManager getAddinManager() {
        AddinManager manager = AddinManagerImpl.createInstance();
        // The new manager is registered globally, so AddinManager.getAddinManager() returns it
        // later, for example in initProductAndUserAddins.
        AddinManager.setAddinManager(manager);
        return manager;
    }

    protected void initProductAndUserAddins() {
        AddinManagerImpl addinManager = (AddinManagerImpl)AddinManager.getAddinManager();
    }
}
