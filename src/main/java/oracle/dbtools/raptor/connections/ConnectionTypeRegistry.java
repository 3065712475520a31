/*
 * Keeps a static list of connection type entries, each mapping a tab label to a panel class. The
 * list is filled lazily: getPanelFor and getTabNames both call init first. On its first run, init
 * reads the navigator's connection types, skips those without a panel label or panel class name,
 * skips the ACCESS type when not on Windows, and registers the rest; every call then re-sorts the
 * list. getPanelFor returns a new panel for the first entry whose name matches, or null when none
 * does.
 */
package oracle.dbtools.raptor.connections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.javatools.util.PlatformUtils;

/**
 * Registry of Panels used by {@link ConnectionDialog}.
 */
public class ConnectionTypeRegistry {
    private static List<ConnectionTypeEntry> _panels = new ArrayList<ConnectionTypeEntry>();

    /**
     * Set only after the whole navigator type list has been walked, so those types are read and
     * registered once; entries added directly through registerConnectionType stay alongside them.
     */
    private static boolean s_inited = false;

    public synchronized static void registerConnectionType(String name,
                                                           Class<? extends IConnectionPanel> panel,
                                                           ConnectionTypeDetails details) {
        _panels.add(new ConnectionTypeEntry(name, panel, details));
    }

    public synchronized static IConnectionPanel getPanelFor(String name) throws InstantiationException,
                                                                                IllegalAccessException {
        init();
        // Names are compared with equals, so with duplicate labels the first entry in sorted order
        // wins.
        for (ConnectionTypeEntry e : _panels) {
            if (e.getName().equals(name)) {
                // Each call builds a new panel through the class's no-argument constructor;
                // InstantiationException or IllegalAccessException reach the caller.
                return e.getPanel().newInstance();
            }
        }

        return null;
    }

    public static ArrayList<String> getTabNames() {
        init();
        ArrayList<String> list = new ArrayList<String>();
        for (ConnectionTypeEntry e : _panels) {
            list.add(e.getName());
        }
        return list;
    }

    private static final String ACCESS_TYPE = "ACCESS";

    private static void init() {
        if (!s_inited) {
            Iterator it = NavigatorHook.getConnectionTypes();
            while(it.hasNext()){
                // Register panels.
                ConnectionTypeDetails details = ((ConnectionType)it.next()).getImpl();
                String label = details.getConnectionPanelLabel();
                String type = details.getType();
                if (label == null) {
                    // No panel to instantiate, not a connection type
                    continue;
                }
                String panel = details.getConnectionPanel();
                boolean canAdd = true;
                // The ACCESS connection type is registered only on Windows; on other platforms it
                // never gets a tab.
                if (!PlatformUtils.isWindows() && (type.equals(ACCESS_TYPE))) {
                    canAdd = false;
                }

                if (panel != null && canAdd) {
                    // A class that fails to load is swallowed by the catch below, so the remaining
                    // types still get registered.
                    try {
                        registerConnectionType(label,
                                               (Class<? extends IConnectionPanel>)Class.forName(panel),
                                               details);
                    } catch (Exception e) {
                        // Could message here, needs to NOT be fatal.
                    }
                }
            }
            s_inited = true;
        }
        // Sorting runs on every call, outside the first-run guard, so entries registered later
        // also appear in ConnectionComparator order.
        Collections.sort(_panels, new ConnectionComparator());
    }
}
