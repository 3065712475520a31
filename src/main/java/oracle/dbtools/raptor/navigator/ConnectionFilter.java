/*
 * Builds the child nodes shown under an opened database connection in the navigator tree.
 * loadChildrenImpl opens the owner's connection node and gets an ObjectFactory for that
 * connection. The factory decides the top level: one folder per catalog, one folder per schema, or
 * the type folders of the connection's own schema, optionally followed by an other-schemas folder.
 * Connection failures are reported in a dialog and then rethrown. fillInInitialProperties is an
 * empty hook that subclasses can override to seed each instance before its children are listed.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.Element;
import oracle.ide.resource.ExplorerArb;
import oracle.jdeveloper.cm.ConnectionCanceledException;

public class ConnectionFilter extends TypeContainerFilter {
    /**
     * Label element whose text is read once at construction, while its icon is fetched on the
     * first getIcon call and then cached.
     */
    private static final Element LABEL_ELEMENT =
    new DefaultElement()
    {
        private String _label = ExplorerArb.getString(5);
        private Icon   _icon  = null;

        public String getShortLabel()
        {
            return _label;
        }

        public Icon getIcon()
        {
            if (_icon == null)
                _icon = ExplorerArb.getIcon(6);

            return _icon;
        }
    };


    /**
     * Returns null whatever the data is.
     */
    protected Object getKey(Object data) {
        return null;
    }

    protected boolean loadInThread() {
           return true;
       }


    /**
     * node.open() runs before anything else, so a failed or cancelled connection surfaces as an
     * IOException before any factory lookup. If no factory is found for the connection, an empty
     * list is returned.
     */
    protected List<Element> loadChildrenImpl() throws IOException {
            Element element = getOwner();
            AbstractConnectionNode node = (AbstractConnectionNode)element.getData();
            List<Element> children = new ArrayList<Element>();
            String connName = null;

            try {
                node.open();
                Connection conn = node.getConnection();
                connName = node.getConnectionName();
                ObjectFactory of = ObjectFactory.getFactory(connName, conn);
                if (of != null) {
                    String schema = null;
                    // The branches are tried in order, so catalog support wins even when the
                    // factory also asks to show all schemas at the top level.
                    if (of.isSupportsCatalog()) {
                        DBCatalogsInstance cIns = of.getCatalogsInstance();
                        try {
                            fillInInitialProperties(cIns);
                            for (DBChildInstance dbInstance : cIns.listChildren()) {
                                DBCatalogInstance cInstance = (DBCatalogInstance)dbInstance;
                                String catalog = (String)cInstance.getProperty("CATALOG");
                                // Catalog-level URL: only the catalog is set, and the schema and
                                // object parts are null.
                                URL url = DBURLFormatHelper.getURL(getURLProtocol(), connName, catalog, null, null);
                                CatalogFolder catalogNode = new CatalogFolder(url, cInstance);
                                children.add(catalogNode);
                            }
                        } catch (SQLException e) {
                            // Reported, but the catalog folders already added are kept, so a
                            // partial list can be returned.
                            ExceptionHandler.handleException(e);
                        } catch (AbortException ae) {
                            // An abort discards every folder collected so far, and the load
                            // returns an empty list.
                            children.clear();
                        }
                    }else if (of.isShowAllSchemasAtTopLevel()) {
                        DBSchemasInstance allSchemas = of.getSchemasInstance(null);
                        try {
                            fillInInitialProperties(allSchemas);
                            for (DBChildInstance dbInstance : allSchemas.listChildren()) {
                                DBSchemaInstance sInstance = (DBSchemaInstance)dbInstance;
                                schema = (String)sInstance.getProperty("SCHEMA");
                                URL url = DBURLFormatHelper.getURL(getURLProtocol(), connName, null, schema, null);
                                SchemaFolder schemaNode = new SchemaFolder(url, sInstance, (String)allSchemas.getProperty("ConnectionType"));
                                // The connection type is passed to the constructor and also stored
                                // as a property on the folder.
                                schemaNode.setProperty("ConnectionType", allSchemas.getProperty("ConnectionType"));
                                children.add(schemaNode);
                            }
                        } catch (SQLException e) {
                            ExceptionHandler.handleException(e);
                        } catch (AbortException ae) {
                            children.clear();
                        }
                    } else {
                        schema = of.getSchema();
                        DBSchemaInstance sInstance = of.createSchemaInstance(schema);
                        // The hook runs before loadTypeFolders, so any properties it seeds are
                        // visible when the type folders are built.
                        fillInInitialProperties(sInstance);
                        children.addAll(this.loadTypeFolders(sInstance, connName, null, schema));
                        if (of.isShowOtherSchemas()) {
                            DBSchemasInstance allSchemas = of.getSchemasInstance(null);
                            // The other-schemas folder comes after the own schema's type folders.
                            // Its URL has no catalog or schema, and "Schemas" is its last part.
                            URL url2 = DBURLFormatHelper.getURL(getURLProtocol(), connName, null, null, "Schemas");
                            OtherSchemasFolder oSchemasNode = new OtherSchemasFolder(url2, allSchemas);
                            children.add(oSchemasNode);
                        }
                    }
                }
            } catch (IOException ie) {
                Throwable cause = ie;
                // DatabaseConnection.openConnection wraps CMException and RuntimeException in
                // ExceptionWrapper, so the real cause is unwrapped here for the message and the
                // cancel check.
                if (ie instanceof AbstractConnectionNode.ExceptionWrapper) {
                    cause = ie.getCause();
                }
                // A user-cancelled connect shows no dialog, but the exception is still rethrown
                // below.
                if (!(cause instanceof ConnectionCanceledException)) {
                    Runnable r = new ExceptionDialogRunnable("Could not connect: {0}", cause);
                    // On the event thread the dialog runs directly. Otherwise invokeAndWait blocks
                    // this loader until the runnable finishes, and any failure from invokeAndWait
                    // is swallowed so the rethrow still happens.
                    if (SwingUtilities.isEventDispatchThread()) {
                        r.run();
                    } else {
                        try {
                            SwingUtilities.invokeAndWait(r);
                        } catch (Exception e) {
                        }
                    }
                }
                // Rethrows the original exception, wrapper included, not the unwrapped cause.
                throw ie;
            }
            return children;
        }



    /**
     * The default does nothing, so instances are listed with whatever properties the factory gave
     * them.
     */
    protected void fillInInitialProperties(DBItemInstance sInstance) {
      
    }
}
