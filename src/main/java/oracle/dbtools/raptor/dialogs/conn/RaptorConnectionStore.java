/*
 * Wraps another writable connection store and manages a SavePassword flag on each descriptor. On
 * read, each descriptor is tagged "true" or "false" according to whether it came back with a
 * password. On write, each descriptor is cloned, and clones whose flag is false lose their
 * password. The flag itself is removed before the delegate sees the list, so the delegate never
 * receives it.
 */
package oracle.dbtools.raptor.dialogs.conn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.WritableConnectionStore;

public final class RaptorConnectionStore implements WritableConnectionStore {

    public static final String PASSWORD_SAVE_KEY = "SavePassword";

    /**
     * The delegate must be non-null; this is checked only by an assert, which runs only when
     * assertions are enabled.
     */
    public RaptorConnectionStore(WritableConnectionStore delegate) {
        assert delegate != null;
        _delegate = delegate;
    }

    public List read() {
        List connectionDescriptors = _delegate.read();
        if (connectionDescriptors != null) {
            for (Iterator iter = connectionDescriptors.iterator(); iter.hasNext();) {
                ConnectionDescriptor connectionDescriptor = (ConnectionDescriptor) iter.next();
                // A null password gives "false"; any other value, including an empty one, gives
                // "true".
                connectionDescriptor.setProperty(PASSWORD_SAVE_KEY,
                                                 Boolean.toString(connectionDescriptor.getPassword() != null));
            } 
        }
        return connectionDescriptors;
    }

    public void write(final String connName, final List connectionDescriptors,
                      final boolean overwrite) throws CMException {
        List connDescriptorsNew = null;
        if (connectionDescriptors != null) {
            connDescriptorsNew = new ArrayList();
            for (Iterator iter = connectionDescriptors.iterator(); iter.hasNext();) {
                // The removals below act on the result of clone() rather than on the descriptor
                // the caller passed in.
                ConnectionDescriptor connectionDescriptor =
                    (ConnectionDescriptor) ((ConnectionDescriptor) iter.next()).clone();
                // A missing flag defaults to true, so a descriptor never read through this store
                // keeps its password.
                if (!Boolean.parseBoolean(connectionDescriptor.getProperty(PASSWORD_SAVE_KEY,
                                                                           Boolean.toString(true)))) {
                    connectionDescriptor.remove("password");
                }
                connectionDescriptor.remove(PASSWORD_SAVE_KEY);
                connDescriptorsNew.add(connectionDescriptor);
            } 
        } 
        // A null input list reaches the delegate as null.
        _delegate.write(connName, connDescriptorsNew, overwrite);
    }

    private WritableConnectionStore _delegate;
}
