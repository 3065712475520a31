/*
 * Leaf tree node for one column of a relation node: it has no children, shows the column name as
 * its short label and tooltip, and reports the relation as both its parent and its owning element.
 */
package oracle.dbtools.raptor;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.jdeveloper.cm.dt.browser.jdbc.RelationNode;

/**
 * Represents a column of a relation node in the Navigator.
 *
 */
public class ColumnTreeNode extends Node implements Child
{

   public ColumnTreeNode(String cName, RelationNode parent)
   {
       super();
       this._cName = cName;
       this._parent = parent;
   }

   //Nothing to add here
   public Iterator getChildren()
   { return(null); }

   //we do not have any kids
   public boolean mayHaveChildren()
   { return(false); }    
   
   public String getShortLabel()
   {
     return(_cName);
   }
   
   public String getLongLabel()
   {
     // Prefixes the parent's short label, so column SAL under a node labelled EMP reads "EMP.SAL".
     return(_parent.getShortLabel()+"."+_cName);
   }

   public Icon getIcon()
   {
     Icon icon = ConnectionArb.getIcon(396);
     return(icon);
   }      

  public String getToolTipText()
  {
     return(_cName);
  }
  
  public RelationNode getParent()
  {
     return(_parent);
  } 
  
  public Element getOwningElement()
  { return(getParent()); }
 private RelationNode _parent;
 private String _cName;
}
