/*
 * Holds one registered connection type: the label used to find and list it, the panel class to
 * instantiate for it, and the details it came from. There are no setters, so an entry keeps these
 * values from construction on.
 */
package oracle.dbtools.raptor.connections;

import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;

/**
 * Class used by {@link ConnectionTypeRegistry} to keep track of panels
 * 
 */
class ConnectionTypeEntry {
    private String _name;

    /**
     * The registry instantiates this class with newInstance, so it needs an accessible no-argument
     * constructor.
     */
    private Class<? extends IConnectionPanel> _panel;

    private ConnectionTypeDetails _details;

    public ConnectionTypeEntry(String name, Class<? extends IConnectionPanel> panel,
                               ConnectionTypeDetails details) {
        _name = name;
        _panel = panel;
        _details = details;
    }

    public String getName() {
        return _name;
    }

    public Class<? extends IConnectionPanel> getPanel() {
        return _panel;

    }

    public ConnectionTypeDetails getDetails() {
        return _details;
    }


}
