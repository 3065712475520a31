/*
 * Static helpers that look up IDE connection and database-object state: a connection node by name,
 * the schema object behind a navigator node, and a string ID for a schema object.
 */
package oracle.dbtools.raptor.utils;

import java.net.URL;

import oracle.ide.model.Node;
import oracle.javatools.db.Database;
import oracle.javatools.db.IdentifierBasedID;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.SchemaObject;
import oracle.jdeveloper.cm.dt.CmUtil;
import oracle.jdeveloper.cm.dt.ConnectionNode;
import oracle.jdeveloper.cm.dt.browser.jdbc.PlSqlBaseNode;
import oracle.jdeveloper.cm.dt.browser.jdbc.RelationNode;
import oracle.jdeveloper.cm.dt.net.JDevCmURLFileSystemHelper;

public class CMHelper {
	public static ConnectionNode getConnectionNode(String connectionName) {
		return  Connections.getInstance().getDBConnectionNode(connectionName);
	}

	/**
	 * Returns null unless the node is a PL/SQL or relation node; for PL/SQL the object type, owner
	 * and name come from the node's URL, and any lookup exception also yields null.
	 */
	public static SchemaObject getbaseObject(Node firstnode) {
		SchemaObject obj = null;
		if (firstnode instanceof PlSqlBaseNode) {
	        PlSqlBaseNode pn = (PlSqlBaseNode)firstnode;
	        URL url = firstnode.getURL();
	        Object contents = null;
	        try {
	            Database db = pn.getDatabase();
	            String type = CmUtil.getDbObjectType(url);
	            String userName = CmUtil.getUserName(url);
	            String name = CmUtil.getName(url);
	            name = JDevCmURLFileSystemHelper.getRealName(type, name);
	            PlSql pcode = (PlSql)db.getObject(type,db.getSchema( userName),name);
	            obj = db.getObject(type,db.getSchema( userName),name);
	        }
	        catch (Exception e) {
			}
		} else if ((Object)firstnode instanceof RelationNode){
			obj = ((RelationNode)(Object)firstnode).getSchemaObject();
		}
		return obj;
	}

	public static String getObjectId(SchemaObject obj) {
		// Requires a non-null object whose ID is an IdentifierBasedID; otherwise the cast or call
		// throws.
		IdentifierBasedID id = (IdentifierBasedID)obj.getID();
		return id.toString();
	}

}
