/*
 * Creates a default body for a package or type specification and opens it in an editor. launch
 * maps the spec URL's base type to PACKAGE BODY or TYPE BODY and has OracleSourceDDLGenerator
 * build default body source from the spec. It then finds or creates the node at the matching body
 * URL, replaces that node's text with the source, and opens it. isEnabled offers the action only
 * for PL/SQL nodes whose HAS_BODY property is not true.
 */
package oracle.dbtools.raptor.dialogs.actions;

import java.net.URL;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.editor.EditorUtil;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.NodeListener;
import oracle.ide.model.TextNode;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SpecPlSql;
import oracle.javatools.db.ora.ddlgen.OracleSourceDDLGenerator;

public class CreateBodyAction extends AbstractMenuAction {
    
    private String m_type;
  
  public CreateBodyAction() {
    super();
  }
  
  public void launch() {

    DBObject dbObj = getDBObject();
    final String objName = dbObj.getObjectName();
    SchemaObject schObj = dbObj.getSchemaObject();
    final Node specNode = dbObj.getNode();
    URL specUrl = specNode.getURL();
    String baseType = DBURLFormatHelper.getBaseType(specUrl);
    String bodyType = null;
    // Any other base type leaves bodyType null, and launch then does nothing.
    if ("PACKAGE".equals(baseType)) {
      bodyType = "PACKAGE BODY";
    } else if ("TYPE".equals(baseType)) {
      bodyType = "TYPE BODY";
    }

    if (bodyType != null) {
      String bodySource =
          OracleSourceDDLGenerator.defaultBodyForSpec((SpecPlSql)schObj, 
                                                      objName);
      if (bodySource != null) {
        // The body URL keeps the spec's connection, catalog and schema, uses the body type as the
        // folder, and reuses the spec's object name.
        URL parentUrl = 
          DBURLFormatHelper.getURL("sqldev.nav", DBURLFormatHelper.getConnectionName(specUrl), 
                                   DBURLFormatHelper.getCatalog(specUrl), 
                                   DBURLFormatHelper.getSchema(specUrl), 
                                   bodyType);
        URL bodyUrl = DBURLFormatHelper.getURL(parentUrl, objName);

        try {
          final Node node = NodeFactory.findOrCreate(bodyUrl);
          if (node instanceof TextNode) {
            // Saving the new body reports it as a child of the spec node; closing it removes this
            // listener.
            node.addNodeListener(new NodeListener() {

                public void nodeSaved(NodeEvent event) {
                  UpdateMessage.fireChildAdded(specNode, node);
                }

                public void nodeClosed(NodeEvent event) {
                  node.removeNodeListener(this);
                }
              });
            TextBuffer textBuffer = null;
            try {
              textBuffer = ((TextNode)node).acquireTextBuffer();
              textBuffer.beginEdit();
              // Clearing from offset 0 replaces any existing text, so a reused node holds only the
              // generated body.
              textBuffer.removeToEnd(0);
              textBuffer.append(bodySource.toCharArray());
            } finally {
              // The buffer is ended and released only if it was acquired, even when an edit step
              // throws.
              if (textBuffer != null) {
                textBuffer.endEdit();
                ((TextNode)node).releaseTextBuffer();
              }
            }
          }
          if (node != null) {
            // Opening the editor is deferred to the Swing event thread; if findOrCreate throws,
            // nothing is opened.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  EditorUtil.openDefaultEditorInFrame(node);
                }
              });
          }
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
      }
    }
  }

  public void setArgs(String arg) {   
    m_type = arg;
  }

  public boolean isEnabled(Context context) {
    boolean ret = false;
    // take the object from the context and check its HAS_BODY property
    DBObject dbObj = (DBObject)context.getProperty("ObjectAction.DBOBJECT");
    if (dbObj != null) {
      Node node = dbObj.getNode();
      if (node instanceof PlSqlNode) {
        // parseBoolean gives false for null or anything other than true, so a node without
        // HAS_BODY is enabled.
        ret = !Boolean.parseBoolean((String)((PlSqlNode)node).getProperty("HAS_BODY"));
      }
    }
    return ret;
  }
}
