/*
 * Turns drops on a text component into inserted text. Creating an instance builds a DropTarget for
 * the component that reports to it. dragOver moves the caret to follow the pointer, and drop
 * accepts the drop and inserts at the pointer's model position. nodeDrop turns navigator tree
 * nodes into SQL or PL/SQL text: a select for tables and relations, a call for procedures, an
 * assignment for functions, and otherwise the node's text. Plain string transfers are inserted as
 * they are. _target is shared by the drop handlers and decides whether table nodes produce a
 * query.
 */
package oracle.dbtools.raptor.controls;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.utils.CMHelper;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.util.dnd.TransferableTreeNode;
import oracle.ide.util.dnd.TransferablesList;
import oracle.ideimpl.explorer.dnd.MultiTransferable;
import oracle.javatools.db.Column;
import oracle.javatools.db.Function;
import oracle.javatools.db.PlSqlParameter;
import oracle.javatools.db.Procedure;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdeveloper.cm.dt.browser.RelationNode;
import oracle.jdeveloper.cm.dt.browser.jdbc.PlSqlBaseNode;

public class RaptorDnD extends DropTargetAdapter
{
    private  Logger logger = Logger.getLogger(RaptorDnD.class.getName());
    private JTextComponent _target;
    
    public RaptorDnD()
    {
        this(null);
    }
    
    public RaptorDnD(JTextComponent jcomp)
    {
        _target = jcomp;
        init();
    }
    
    private void init()
    {
        // The DropTarget constructor attaches itself to the component, so the local reference is
        // not needed for drops to arrive; copy is the accepted action.
        DropTarget dropTarget = new DropTarget(_target, DnDConstants.ACTION_COPY, this, true, null);
    }

    
    @Override
    public void dragOver(DropTargetDragEvent e) 
    {
        // Set the cursor location. This causes the new location
        // of the caret to be seen
        int location = _target.viewToModel(e.getLocation());
        _target.setCaretPosition(location);
    }
 
    /**
     * Executed when the string is dropped
     */
    public void drop(DropTargetDropEvent e) 
    {
        // Accept the drop
        e.acceptDrop(e.getDropAction());
        drop(e, _target);
    }
    
    public boolean drop(DropTargetDropEvent e,JTextComponent tcomp) 
    {
        boolean status = false;
        Document editor = tcomp.getDocument();
        // _target is reassigned because getObjectNodeTable checks its type to decide whether table
        // nodes become a query.
        _target = tcomp;

        // Use the drop location to know where to insert
        // the dropped text
        int location = tcomp.viewToModel(e.getLocation());
        // Get the source of the drop
        Object source = (Object)e.getSource();
        Transferable t = e.getTransferable();
        DataFlavor[] flavors = t.getTransferDataFlavors();
        tcomp.setAutoscrolls(true);


        // Check the type of the object being transfered and cast it
        // appropriately
        try
        {
            // Node flavors are tested before the string flavor, so tree drops become generated SQL
            // rather than the node's plain text.
            if((t.isDataFlavorSupported(TransferablesList.TRANSFERABLE_LIST_FLAVOR)) ||
                (t.isDataFlavorSupported(TransferableTreeNode.TREE_NODE_FLAVOR)))
            {
                editor.insertString(location, nodeDrop(t, location),null);
                status=true;
            }
            else if(t.isDataFlavorSupported(DataFlavor.stringFlavor))
            {
                // This is for when we populate JTree with Strings
                editor.insertString(location, (String)t.getTransferData(DataFlavor.stringFlavor), null);
                status=true;
            }
            // The caret is set to the drop point even when no flavor matched; after an insert this
            // leaves it before the inserted text.
            tcomp.setCaretPosition(location);
        }
        catch(UnsupportedFlavorException ufe)
        {
            // Failures are printed and the method returns false.
            ufe.printStackTrace();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        catch(BadLocationException ex)
        {
            ex.printStackTrace();
        }
        return status;
    }
 
    /**
     * Collects the dragged nodes, several from a list transfer or one from a tree-node transfer,
     * and concatenates the text for each in order.
     */
    private String nodeDrop(Transferable t, int location) 
    throws UnsupportedFlavorException, IOException {
        String dropInsert = null;
        ArrayList<Object> startNodes = new ArrayList<Object>();

        if(t.isDataFlavorSupported(TransferablesList.TRANSFERABLE_LIST_FLAVOR))
        {
            TransferablesList temp = (TransferablesList)t.getTransferData(TransferablesList.TRANSFERABLE_LIST_FLAVOR);
            startNodes.addAll(temp);
        }
        else
        {
            DefaultMutableTreeNode temp = (DefaultMutableTreeNode)t.getTransferData(TransferableTreeNode.TREE_NODE_FLAVOR);
            startNodes.add(temp);
        }
        StringBuilder buf = new StringBuilder();
        for(int i=0; i < startNodes.size(); i++)
        {
            DefaultMutableTreeNode node = null;
           
            // List entries may wrap their node in a MultiTransferable, from which the tree node is
            // unwrapped.
            if(startNodes.get(i) instanceof MultiTransferable)
            {        
                node = (DefaultMutableTreeNode)((MultiTransferable)startNodes.get(i)).getTransferData(TransferableTreeNode.TREE_NODE_FLAVOR);
            }
            else
            {
                node = (DefaultMutableTreeNode)startNodes.get(i);
            }
    
            Object uo = node.getUserObject();
            if(uo instanceof RelationNode)
            {
                buf.append(getRelationDrop((RelationNode)uo));
            }
            else
            if(uo instanceof PlSqlBaseNode)
            {
                // Only procedures and functions contribute text; other PL/SQL objects add nothing.
                SchemaObject ro = CMHelper.getbaseObject((PlSqlBaseNode)uo);
                if(ro instanceof Procedure)
                {
                    buf.append(getProcedureDrop((Procedure)ro));
                }
                else if(ro instanceof Function)
                {
                    buf.append(getFunctionDrop((Function)ro));
                }
            }
            else if(uo instanceof ObjectNode)
            {
                ObjectNode objNode2 = (ObjectNode)uo;
                String type = (String)objNode2.getProperty("TYPE");
                // Table nodes become a query. getObjectNodeTable returns null outside an editor
                // pane or when listing fails, and the node then adds nothing.
                if(type.equals("TABLE"))
                {
                    String tableDrop = getObjectNodeTable(objNode2);
                    if(tableDrop != null)
                    {
                        buf.append(tableDrop);
                    }
                }
                else
                {
                    // Plain names are comma-terminated so several dropped names form a list.
                    buf.append(uo.toString() + ","); 
                }
            }
            else
            {
                buf.append(uo.toString() + ","); 
            }
        }
        // Drops the final separator, so A, and B, become A,B; generated statements end in a
        // newline and are left alone.
        if(buf.length() > 0 && buf.charAt(buf.length()-1) == ',')
        {
            buf.setLength(buf.length()-1);
        }
        // A result of one character or none gives null instead of text.
        if(buf.length() > 1)
        {
            dropInsert = buf.toString();
        }
        return dropInsert;
    }

    /**
     * Builds a select statement over the table's columns.
     * @param objNode table node
     * @return the statement, or null if the target is not an editor pane or the columns cannot be listed
     */
    private String getObjectNodeTable(final ObjectNode objNode) {
        if (_target instanceof BasicEditorPane) {
            StringBuilder buf = new StringBuilder();
            objNode.ensureOpen();
            List<DBChildInstance> klist = null;
            try {
                klist = objNode.getNodeInstance().listChildren("COLUMN");
            } catch (AbortException e1) {
                return null;
            } catch (SQLException e1) {
                ExceptionHandler.handleException(e1);
                return null;
            }
            buf.append("select ");
            if(klist != null && klist.size() > 0)
            {
                for(DBChildInstance dbci : klist)
                {
                    // Column names are appended as read, while the schema and table names go
                    // through DBUtil.enquote.
                    buf.append(dbci.getProperty("NAME") + ",");
                }
                // Removes the comma after the last column.
                buf.replace(buf.length()-1,buf.length(),"");
            }
            else
            {
                // When no columns are listed, the query selects * instead.
                buf.append(" * ");
            }
            buf.append(" from " + DBUtil.enquote((String)objNode.getProperty("SCHEMA")) + "." + DBUtil.enquote(objNode.toString()) + ";\n");
            return buf.toString();
        }
        return null;
    }

    private String getFunctionDrop(Function parm) {
        StringBuilder buf = new StringBuilder();
        buf.append("ret/*" + parm.getReturnType() + "*/ := " + DBUtil.enquote(parm.getSchema().getName()) + "." + DBUtil.enquote(parm.getName()));

        PlSqlParameter[] parms = parm.getParameters();
        for(int i=0;i < parms.length;i++)
        {
            if(i==0)
             {
                 buf.append("(");
             }
            buf.append(DBUtil.enquote(parms[i].getName()) + "/*" + parms[i].getDataType().getName() + "*/");
            if(i != parms.length - 1)
            {
                buf.append(",");
            }
            else
            {
                buf.append(")");
            }
        }
        buf.append(";\n");
        
        return buf.toString();
    }

    /**
     * Selects every column of the relation, each passed through DBUtil.enquote, from the
     * schema-qualified relation name, ending in a semicolon and newline.
     */
    public String getRelationDrop(RelationNode relNode)
    {
        StringBuilder buf = new StringBuilder();
        buf.append("select ");
        Column[] cols = relNode.getRelation().getColumns();
        for(int i=0;i < cols.length;i++)
        {
            buf.append(DBUtil.enquote(cols[i].getName()));
            if(i != cols.length -1)
            {
                buf.append(",");
            }
        }
        buf.append(" from " + DBUtil.enquote(relNode.getRelation().getSchema().getName()) + "." + DBUtil.enquote(relNode.getRelation().getName()) + ";\n");
        return buf.toString();
    }

    /**
     * Same call text as getFunctionDrop without the ret assignment. The parameter list opens at
     * the first parameter and closes at the last, so a parameterless procedure has no parentheses.
     */
    public String getProcedureDrop(Procedure parm) {
        StringBuilder buf = new StringBuilder();
        buf.append(DBUtil.enquote(parm.getSchema().getName()) + "." + DBUtil.enquote(parm.getName()));
        
        PlSqlParameter[] parms = parm.getParameters();
        for(int i=0;i < parms.length;i++)
        {
           if(i==0)
            {
                buf.append("(");
            }
           buf.append(DBUtil.enquote(parms[i].getName()) + "/*" + parms[i].getDataType().getName() + "*/");
           if(i != parms.length - 1)
           {
               buf.append(",");
           }
           else
           {
               buf.append(")");
           }
        }
        buf.append(";\n");
        return buf.toString();
    }

}
