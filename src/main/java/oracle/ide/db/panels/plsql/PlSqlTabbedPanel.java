/*
 * Finishes the PL/SQL object editor wizard by building the object's create DDL and, for a Database
 * provider, placing that DDL in an IDE text node and opening it in an editor. For other providers,
 * commitToProvider sets the source and then leaves the rest to the superclass. The node is found
 * or created at a URL built by getNodeURL, and its buffer is replaced with the text from
 * getBufferText. A one-shot listener on the node waits for the first save, looks the object up
 * again in the provider and fires an objects-added event. Subclasses can change the DDL text or
 * the node location by overriding the two protected helpers.
 */
package oracle.ide.db.panels.plsql;

import java.awt.EventQueue;
import java.net.URL;
import java.sql.SQLException;

import oracle.ide.db.DBURLFactory;
import oracle.ide.db.dialogs.SQLErrorDialog;
import oracle.ide.db.model.DBObjectNode;
import oracle.ide.db.panels.DDLPanel;
import oracle.ide.db.panels.TabbedEditorPanel;
import oracle.ide.editor.EditorUtil;
import oracle.ide.feedback.FeedbackManager;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.NodeListener;
import oracle.ide.model.TextNode;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.AbstractDatabase;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DDLGenerator;
import oracle.javatools.db.Database;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SpecPlSql;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Tabbed editor panel for PL/SQL objects.
 */
public class PlSqlTabbedPanel extends TabbedEditorPanel {

    /**
     * Create the panel with the given navigables.
     */
    public PlSqlTabbedPanel(Traversable container,
                            Navigable[] navigables) {
        super(container, navigables, null);
    }

    @Override
    protected void commitToProvider(final TraversableContext ctx)
                            throws TraversalException {
        final SchemaObject newObject =
            (SchemaObject)ctx.find("NewObject");
        // Generate the new source code.
        String newSource = getBufferText(newObject, DDLPanel.getDDLGenerator(ctx));
        // Only PlSql objects get the DDL stored as their source, but the same text is still
        // written to the node buffer below.
        if (newObject instanceof PlSql)
            ((PlSql)newObject).setSource(newSource);

        final DBObjectProvider prov =
            (DBObjectProvider)ctx.find("DBObjectProvider");
        // Non-Database providers stop here, after the source is set. The superclass commit does
        // the rest, and no node or editor is opened.
        if (!(prov instanceof Database)) {
          super.commitToProvider(ctx);
          return;
        }

        // Schema, name and type are kept in finals so the save listener can look up the object the
        // database created, not the wizard's in-memory copy.
        final Schema schema = newObject.getSchema();
        final String name = newObject.getName();
        final String dbType = newObject.getType();
        final URL targetLocation = getNodeURL(newObject, prov);
        Node targetNode = null;
        try
        {
            // If this fails, the error is reported and targetNode stays null, so both instanceof
            // checks below fail and the method ends without opening an editor.
            targetNode = NodeFactory.findOrCreate(targetLocation);
        }
        catch (Exception ex)
        {
            FeedbackManager.reportException(ex);
        }

        //Link the object to the node
        if (targetNode instanceof DBObjectNode)
        {
            ((DBObjectNode) targetNode).init(newObject, prov);
        }

        if (targetNode instanceof TextNode)
        {
            final TextNode textNode = (TextNode) targetNode;
            // The listener runs once. It removes itself after the first save attempt, whether or
            // not it succeeds, or when the node is closed without saving.
            textNode.addNodeListener(new NodeListener()
            {
                @Override
                public void nodeSaved(NodeEvent e)
                {
                    //Once the node is saved, fire an objectsAdded event for the new object
                    try
                    {
                        SchemaObject newlyCreatedObject = prov.getObject(dbType, schema, name);
                        // A null lookup result, or a provider that is not an AbstractDatabase,
                        // means no event is fired.
                        if (newlyCreatedObject != null && prov instanceof AbstractDatabase)
                        {
                            ((AbstractDatabase) prov).fireObjectsAdded(schema,
                                    new SchemaObject[] { newlyCreatedObject });
                        }
                    }
                    catch (DBException ex)
                    {
                        final Throwable cause = ex.getCause();
                        // A JDBC SQLException cause gets the SQL error dialog. Any other
                        // DBException gets the generic exception dialog.
                        if (cause instanceof SQLException)
                        {
                            SQLErrorDialog.showErrorDialog(PlSqlTabbedPanel.this,
                                    "Error Creating PL/SQL Subprogram", (SQLException) cause);
                        }
                        else
                        {
                            ExceptionDialog.showExceptionDialog(PlSqlTabbedPanel.this, ex);
                        }
                    }
                    finally
                    {
                        textNode.removeNodeListener(this);
                    }
                }

                @Override
                public void nodeClosed(NodeEvent e)
                {
                    //Remove the listener when the node is closed
                    textNode.removeNodeListener(this);
                }
            });
            TextBuffer buf = null;
            try
            {
                buf = textNode.acquireTextBuffer();
                // removeToEnd(0) clears the whole buffer, so old content is replaced rather than
                // appended to. A null source leaves the buffer empty.
                buf.beginEdit();
                buf.removeToEnd(0);
                if (newSource != null)
                    buf.append(newSource.toCharArray());
            }
            finally
            {
                // The edit is ended and the buffer released only if it was acquired, which keeps
                // acquire and release paired even when an exception occurs.
                if (buf != null)
                {
                    buf.endEdit();
                    textNode.releaseTextBuffer();
                }
            }
            //Pop the node in an editor
            EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    EditorUtil.openDefaultEditorInFrame(textNode);
                }
            });
        }
    }


    /**
     * Prepare the DDL text for the procedure/function.
     * @param newObj the procedure/function.
     * @param generator the DDL generator to use.
     * @return the DDL text.
     */
    protected String getBufferText(SchemaObject newObj, DDLGenerator generator) {
        // Subclasses can override this to build different text. By default it uses the create DDL
        // with prompts stripped.
        return generator.getCreateDDL(newObj, true, false).stripPrompts().getDdl();

    }

    protected URL getNodeURL(SchemaObject obj, DBObjectProvider provider) {
      // SpecPlSql objects get the "Spec" qualifier and all others get null, so a spec maps to a
      // different node URL than an object without one.
      return DBURLFactory.getURL(provider, obj, obj instanceof SpecPlSql ? "Spec" : null);
    }

}
