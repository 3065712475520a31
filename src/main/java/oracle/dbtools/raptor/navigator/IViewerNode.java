package oracle.dbtools.raptor.navigator;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.model.Node;

/**
 * If our model defines their own object node and also implements a viewer to use with that
 * node they can implement IViewerNode to provide a link between the node and the viewer.
 *
 */
public interface IViewerNode {

     /**
      * Returns the node the viewer actually shows. NavActionListener compares it by identity
      * against a DBObject's node to find that object's editors.
      */
     public Node getBaseNode();

     /**
      * Returns a <code>DBObject</code> implementation that relates to
      * this node or null if no object is available.
      *
      * @return instance of <code>DBObject</code>, may be <code>null</code>
      */
     public DBObject getDBObject();
}
