/*
 * Holds the fallback display name and icons for known database type names in a static map filled
 * by the static initializer. Most types are stored as deferred entries that keep a resource bundle
 * and an integer key and fetch the Icon from the bundle when asked; the connections type uses a
 * plain entry with fixed values. The three lookup methods read this map: an unregistered name
 * yields the name itself as display name, no node icon and a generic folder icon. The public
 * registerType methods add or replace entries in the same map.
 */
package oracle.ide.db;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import oracle.ide.resource.IdeArb;
import oracle.ide.resource.IdeIcons;
import oracle.ide.resource.ModelArb;
import oracle.ide.util.ArrayResourceBundle;
import oracle.ideri.util.Product;

class DefaultDBTypeRegistry implements DBTypeDisplayRegistry.RegistryEntry
{
    /**
     * Keyed by exact type string; registering the same key again replaces the earlier entry.
     */
    static private Map<String, TypeEntry> typeEntries = new HashMap<String, TypeEntry>();

    static {
        // A null folder bundle with key -1 means no folder icon of its own, so getFolderIcon falls
        // back to the generic one; the node icon comes from DBIcons at the given key.
        registerType("TABLE", UIArb.getString(5), null, -1, DBIcons.getInstance(), DBIcons.TABLE);
        registerType("COLUMN", UIArb.getString(20), null, -1, DBIcons.getInstance(), DBIcons.COLUMN);
        registerType("INDEX", UIArb.getString(16), null, -1, DBIcons.getInstance(), DBIcons.INDEX);
        registerType("SCHEMA", UIArb.getString(14), null, -1, DBIcons.getInstance(), DBIcons.SCHEMA);
         registerType("FUNCTION", UIArb.getString(2), null, -1, DBIcons.getInstance(), DBIcons.FUNCTION);
        registerType("PROCEDURE", UIArb.getString(3), null, -1, DBIcons.getInstance(), DBIcons.PROCEDURE);
        registerType("PACKAGE", UIArb.getString(1), null, -1, DBIcons.getInstance(), DBIcons.PACKAGE);
        // Types may share an image: TYPE uses the DOMAIN icon and BLOCK reuses the PROCEDURE icon.
        registerType("TYPE", UIArb.getString(4), null, -1, DBIcons.getInstance(), DBIcons.DOMAIN);
        // not sure what icon to use
        registerType("JAVA CLASS", UIArb.getString(8), null, -1, DBIcons.getInstance(), DBIcons.JAVA_CLASS);
        registerType("JAVA SOURCE", UIArb.getString(10), null, -1, DBIcons.getInstance(), DBIcons.JAVA_CLASS);
        registerType("JAVA RESOURCE", UIArb.getString(9), null, -1, DBIcons.getInstance(), DBIcons.JAVA_RESOURCE);
        registerType("JAVA", UIArb.getString(8), null, -1, DBIcons.getInstance(), DBIcons.JAVA_RESOURCE);
        registerType("SEQUENCE", UIArb.getString(11), null, -1, DBIcons.getInstance(), DBIcons.SEQUENCE);
        registerType("SYNONYM", UIArb.getString(12), null, -1, DBIcons.getInstance(), DBIcons.SYNONYM);
        registerType("PUBLIC_SYNONYM", UIArb.getString(13), null, -1, DBIcons.getInstance(), DBIcons.SYNONYM_PUBLIC);
        registerType("TRIGGER", UIArb.getString(7), null, -1, DBIcons.getInstance(), DBIcons.TRIGGER);
        registerType("BLOCK", UIArb.getString(19), null, -1, DBIcons.getInstance(), DBIcons.PROCEDURE);
        registerType("VIEW", UIArb.getString(6), null, -1, DBIcons.getInstance(), DBIcons.VIEW);
        // not sure what icons to use
        registerType("MATERIALIZED VIEW", UIArb.getString(23), null, -1, DBIcons.getInstance(), DBIcons.VIEW);
        registerType("MATERIALIZED VIEW LOG", UIArb.getString(24), null, -1, DBIcons.getInstance(), DBIcons.VIEW);
        // The only entry here with its own folder icon, the RECYCLED image from DBIcons; its node
        // icon comes from IdeArb key 226.
        registerType("RECYCLEBIN", UIArb.getString(25), DBIcons.getInstance(), DBIcons.RECYCLED, IdeArb.getInstance(), 226);
        // not sure what icon to use
        registerType("DATABASE LINK", UIArb.getString(26), null, -1, DBIcons.getInstance(), DBIcons.DATABASE_LINK);
        // not sure what icon to use
        registerType("DIRECTORY", UIArb.getString(27), null, -1, DBIcons.getInstance(), DBIcons.JAVA_RESOURCE);
        registerType("XML SCHEMA", UIArb.getString(28), null, -1, DBIcons.getInstance(), DBIcons.XML_SCHEMA);
        registerType("INDEXTYPE", UIArb.getString(29), null, -1, DBIcons.getInstance(), DBIcons.INDEXTYPE);
        // Uses the Icon-based overload with both icons null, so it has no node icon and gets the
        // generic folder icon; the display name depends on Product.isRaptor().
        registerType(DBTypeDisplayRegistry.CONNECTIONS_TYPE, (Product.isRaptor() ? ModelArb.getString(45) : UIArb.getString(0)), null, null);
    }

    public DefaultDBTypeRegistry()
    {
    }

    public String getDisplayName( String typeName )
    {
        TypeEntry desc = typeEntries.get(typeName);
        // Unknown names come back unchanged, for example "FOO" returns "FOO".
        return desc != null ? desc.getDisplayName() : typeName;
    }

    public Icon getNodeIcon( String typeName )
    {
        TypeEntry desc = typeEntries.get(typeName);
        return desc != null ? desc.getNodeIcon() : null;
    }

    public Icon getFolderIcon( String typeName )
    {
        TypeEntry desc = typeEntries.get(typeName);
        Icon ret = desc != null ? desc.getFolderIcon() : null;
        // Example: "TABLE" has no folder bundle, so ret is null and IdeIcons.getIcon(4) is
        // returned.
        return ret != null ? ret : IdeIcons.getIcon(4);
    }



    /**
     * Stores already created icons, so no bundle lookup happens on later requests.
     */
    public static void registerType( String typeName, String displayName, Icon folderIcon, Icon nodeIcon )
    {
        typeEntries.put( typeName, new DefaultTypeEntry(displayName, folderIcon, nodeIcon) );
    }

    /**
     * Pass a null bundle with a negative key for no icon; a non-null bundle needs a key of zero or
     * more, which the entry asserts when assertions are enabled.
     */
    public static void registerType( String typeName,
                                     String displayName,
                                     ArrayResourceBundle folderBundle,
                                     int folderKey,
                                     ArrayResourceBundle nodeBundle,
                                     int nodeKey)
    {
        typeEntries.put(typeName,
                        new DeferredTypeEntry(displayName ,folderBundle, folderKey, nodeBundle, nodeKey ));
    }


    private interface TypeEntry
    {
        public String getDisplayName();
        public Icon getFolderIcon();
        public Icon getNodeIcon();
    }

    private static class DefaultTypeEntry implements TypeEntry
    {
        private String displayName;
        private Icon folderIcon;
        private Icon nodeIcon;
        private Class bundle;
        private String folderKey;
        private String nodeKey;


        DefaultTypeEntry(String displayName, Icon folderIcon, Icon nodeIcon)
        {
            super();
            this.displayName = displayName;
            this.folderIcon = folderIcon;
            this.nodeIcon = nodeIcon;
        }

        public String getDisplayName()     { return displayName; }
        public Icon getFolderIcon()        { return folderIcon;  }
        public Icon getNodeIcon()          { return nodeIcon;    }
    }

    // resolves icons from their bundles only when first asked for
    private static class DeferredTypeEntry implements TypeEntry
    {
        private String m_displayName;
        private ArrayResourceBundle m_folderBundle;
        private ArrayResourceBundle m_nodeBundle;
        private int m_folderKey;
        private int m_nodeKey;

        DeferredTypeEntry(String displayName,
                          ArrayResourceBundle folderBundle,
                          int folderKey,
                          ArrayResourceBundle nodeBundle,
                          int nodeKey)
        {
            super();
            // Only a missing bundle may carry a negative key, like the -1 used throughout the
            // static initializer.
            assert( folderBundle == null || folderKey>=0 );
            assert( nodeBundle == null || nodeKey>=0 );
            this.m_displayName = displayName;
            this.m_folderBundle = folderBundle;
            this.m_nodeBundle = nodeBundle;
            this.m_folderKey = folderKey;
            this.m_nodeKey = nodeKey;
        }

        public String getDisplayName()     { return m_displayName; }
        /**
         * getIconImpl runs on every call; no resolved Icon is stored in this entry.
         */
        public Icon getFolderIcon()        { return m_folderBundle != null ? m_folderBundle.getIconImpl(m_folderKey) : null ; }
        public Icon getNodeIcon()          { return m_nodeBundle != null ? m_nodeBundle.getIconImpl(m_nodeKey) : null ; }
    }
}
