package oracle.dbtools.raptor;

import oracle.ideri.util.Product;

/**
 * Constants useful in our extensions to differentiate between JDEV and SQLDeveloper
 */
public class RaptorExtensionConstants {

    /**
     * Also used as the ClientSetting key for this extension's stored settings.
     */
    public static final String RAPTOR_EXTENSION_ID = "oracle.sqldeveloper";

    private RaptorExtensionConstants() {}

    /**
     * Are we running in standalone or integrated mode.
     * @return true for sqldeveloper, false for jdev
     */
    public static boolean isStandAlone() {
        // True only when the running product's ID equals this extension ID.
        return Product.getProductID().equals(RAPTOR_EXTENSION_ID);
    }
}
