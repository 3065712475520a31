package oracle.dbtools.raptor.navigator.net;

import java.net.URL;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.model.Node;
import oracle.ide.model.Recognizer;

/**
 * Maps database URLs to the Node class that will represent them, and fills in the node's value
 * when the node is created.
 */
public class DBRecognizer extends Recognizer {
  public DBRecognizer() {
    super();
  }
  
  /**
   * Provides a suggested Node class.
   * This method is a callback that customizes URLFileSystem.
   * @param url - the URL in question
   * @return the proposed Node class for this URL
   */
  public Class recognize(URL url) {
    Class c = null;
    if (DBURLFormatHelper.isDBURL(url)) {
      // Any exception, including one from the descriptor lookup, skips the ObjectNode fallback
      // below, so null is returned.
      try {
        ObjectFactory factory = getFactory(url);
        // No factory means the connection is not open; the URL then gets no class, not even
        // ObjectNode.
        if (factory != null) {
          String childType = DBURLFormatHelper.getBaseType(url);
          String childName = DBURLFormatHelper.getName(url);
          // URLs without a base type or a name, such as a connection or schema folder, use the
          // ObjectNode default.
          if (childType != null && childName != null) {
            c = factory.getObjectDescriptor(childType).getImplementationClass();
          }
          
          // default node type
          if (c == null) {
            c = ObjectNode.class;
          }
        }
      } catch (Exception e) { }
    }
    return c;
  }

  /**
   * Allocates and returns a Node of the given class.
   * @param url - a URL for which the class had been previously returned by Recognizer.recognize(java.net.URL).
   * @param nodeClass - a class that had been previously returned by Recognizer.recognize(java.net.URL).
   */
  @SuppressWarnings("unchecked")
  @Override
  public Node create(URL url, Class nodeClass) throws IllegalAccessException, InstantiationException {
    // let URLFileSystem create node based on nodeClass
    Node node = super.create(url, nodeClass);
    
    // load node value if applicable
    if (node instanceof DatabaseNode) {
      
      ((DatabaseNode)node).setNodeInstance(getFactory(url).createNodeInstance(DBURLFormatHelper.getBaseType(url)));
    }
    
    return node;
  }
  
  /**
   * Helper method to return the ObjectFactory associated with the given URL.
   * @param url - the URL for the object being accessed
   * @return the object factory that will creating NavigatorNode instances for the item specified by url, or null if unknown
   */
  private ObjectFactory getFactory(URL url) {
    ObjectFactory factory = null;
    
    // Only an already open connection yields a factory; this never opens one, and any failure
    // gives null.
    if (DBURLFormatHelper.isDBURL(url)) {
      try {
        String connName = DBURLFormatHelper.getConnectionName(url);
        Connections connections = Connections.getInstance();
        if (connections.isConnectionOpen(connName)) {
          factory = ObjectFactory.getFactory(connName, connections.getConnection(connName));
        }
      } catch (Exception exc) { }
    }
    
    return factory;
  }
}
