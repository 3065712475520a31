/*
 * Lets IDE navigator nodes be dropped into the view builder as tables by mapping the builder's
 * table flavor onto the IDE's context flavor. The context flavor is the only flavor advertised and
 * accepted. When data is requested, the dragged context's node is turned into a schema object and
 * wrapped in a TableWrapper if it is a Relation.
 */
package oracle.dbtools.raptor.queryBuilder;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import oracle.bali.dbUI.dnd.DBUIDataFlavors;
import oracle.bali.dbUI.dnd.DBUITransferableProvider;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.queryBuilder.model.TableWrapper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.datatransfer.TransferableContext;
import oracle.ide.model.Node;
import oracle.javatools.db.Relation;

class QueryBuilderTransferableProvider implements DBUITransferableProvider {
    /**
     * The IDE flavor under which dragged navigator contexts arrive, and the only source flavor
     * this provider uses.
     */
    private DataFlavor myTableDataFlavor = TransferableContext.contextFlavor;

    @Override
    public Object getDBUITransferData(Transferable transferable,
                                      DataFlavor dataFlavor) {
        // Stays null for any other flavor, a node that is not a DatabaseNode, a schema object that
        // is not a Relation, or when reading the transfer data throws.
        Object rv = null;
        if (DBUIDataFlavors.TABLE_FLAVOR.equals(dataFlavor) &&
            transferable.isDataFlavorSupported(myTableDataFlavor)) {
            try {
                Object data =
                    transferable.getTransferData(myTableDataFlavor);
                TransferableContext tc = (TransferableContext)data;
                if (tc.getContext().getNode() instanceof DatabaseNode) {
                DatabaseNode dn =
                    (DatabaseNode)tc.getContext().getNode();
                String t = (String)dn.getProperty("TYPE");
                DBObject dbobj = new DBObject((Node)dn);
                    Object so = dbobj.getSchemaObject();
                    if (so instanceof Relation) {
                        TableWrapper wrapper =  new TableWrapper((Relation)so);
                        rv = wrapper;
                    }
                }
            } catch (IOException e1) {
            } catch (UnsupportedFlavorException e1) {
            }
        }
        return rv;
    }

    @Override
    public boolean isDBUIDataFlavorSupported(DataFlavor dataflavor,
                                             DataFlavor dbuiDataflavor) {
        boolean accepted = false;
        // Both the requested builder flavor and the offered source flavor must match.
        if (DBUIDataFlavors.TABLE_FLAVOR.equals(dbuiDataflavor) &&
            myTableDataFlavor.equals(dataflavor)) {
            accepted = true;
        }
        return accepted;
    }

    @Override
    public DataFlavor[] getDBUITransferDataFlavors(DataFlavor dataFlavor) {
        // Null, not an empty array, for any flavor other than the table flavor.
        DataFlavor[] flavors = null;
        if (DBUIDataFlavors.TABLE_FLAVOR.equals(dataFlavor)) {
            flavors = new DataFlavor[] { myTableDataFlavor };
        }
        return flavors;
    }

}
