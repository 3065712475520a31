/*
 * Supplies display names and icons for database type names by asking each added RegistryEntry in
 * turn and falling back to a built-in DefaultDBTypeRegistry. The first non-null answer wins, so
 * entries added earlier take precedence. The fallback returns the type name itself when it knows
 * no display name, and a generic folder icon when no folder icon is set.
 */
package oracle.ide.db;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public final class DBTypeDisplayRegistry
{
    public static final String CONNECTIONS_TYPE = "Connections";

    private DBTypeDisplayRegistry()
    {
        super();
    }

    // registry
    private static List<RegistryEntry> _registries = new ArrayList<RegistryEntry>();
    /**
     * Asked only after every added entry has returned null; shared by all three lookups.
     */
    static private DefaultDBTypeRegistry _defaultRegistry = new DefaultDBTypeRegistry();

    /**
     * Appended at the end, so it is asked only after every entry added before it has returned
     * null.
     */
    public static void addDBTypeRegistry(RegistryEntry registry)
    {
        _registries.add(registry);
    }

    public static Icon getFolderIcon(String typeName)
    {
        Icon icon = null;
        for ( RegistryEntry r : _registries )
        {
            icon = r.getFolderIcon(typeName);
            if ( icon != null )
                break;
        }

        if ( icon == null )
            icon = _defaultRegistry.getFolderIcon(typeName);

        return icon;
    }

    /**
     * Can still return null, because the default has no node icon for unknown types.
     */
    public static Icon getNodeIcon(String typeName)
    {
        Icon icon = null;
        for ( RegistryEntry r : _registries )
        {
            icon = r.getNodeIcon(typeName);
            if ( icon != null )
                break;
        }

        if ( icon == null )
            icon = _defaultRegistry.getNodeIcon(typeName);

        return icon;
    }

    public static String getDisplayName(String typeName)
    {
        String displayName = null;
        for ( RegistryEntry r : _registries )
        {
            displayName = r.getDisplayName(typeName);
            if ( displayName != null )
                break;
        }

        if ( displayName == null )
            displayName = _defaultRegistry.getDisplayName(typeName);

        return displayName;
    }


    public static interface RegistryEntry
    {
        public String getDisplayName(String typeName);
        public Icon getNodeIcon(String typeName);
        public Icon getFolderIcon(String typeName);
    }

}
