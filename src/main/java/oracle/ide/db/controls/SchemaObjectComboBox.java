package oracle.ide.db.controls;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.ide.db.DBTypeDisplayRegistry;
import oracle.ide.db.SchemaObjectDescriptor;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

/**
 * A combo box of SchemaObjects stored as SchemaObjectDescriptor
 */
public class SchemaObjectComboBox extends JComboBox implements ListCellRenderer
{
  private DBObjectProvider _pro = null;
  private DefaultListCellRenderer _delegate = new DefaultListCellRenderer();
  private boolean _showIcon = false;

  
  public SchemaObjectComboBox()
  {
    super();

    // The combo draws its own cells, so every item must be a SchemaObjectDescriptor or null, or
    // the cast in getListCellRendererComponent fails.
    setRenderer(this);
  }

  
  public void init(DBObjectProvider pro, Schema schema, String... type)
  {
    _pro = pro;
    // Icons are switched on only when more than one type is listed, where they tell the types
    // apart. Each init call resets any value set through setShowIcon.
    _showIcon = type.length > 1;
    
    removeAllItems();
    // If listObjects throws, this empty array stays in place and the combo is left with no items.
    SchemaObject[] objs = new SchemaObject[0];
    try
    {
      objs = pro.listObjects(type, schema);
    }
    catch (DBException e)
    {
      // will just have an empty list
    }
    for (SchemaObject obj : objs)
    {
      addItem(new SchemaObjectDescriptor(obj));
    }
  }
  
  
  // populate the combo with just one object and select it
  public void initWithOneItem(SchemaObject so)
  {
    removeAllItems();
    SchemaObjectDescriptor sod = new SchemaObjectDescriptor(so);
    addItem(sod);
    setSelectedItem(sod);
  }

  
  public SchemaObject getSchemaObject()
  {
    SchemaObject sobj = null;
    // initWithOneItem does not set the provider, so unwrapping uses whatever provider init last
    // stored, or null if init never ran.
    SchemaObjectDescriptor sod = (SchemaObjectDescriptor) super.getSelectedItem();
    if (sod != null)
    {
      try
      {
        // unwrap it using the provider given to init
        sobj = sod.unwrapDescriptor(_pro);
      }
      catch (DBException e)
      {
        // return null
      }
    }
    
    return sobj;
  }

  
  public void setSchemaObject(SchemaObject obj)
  {
    // new object can be null meaning "none" is selected
    
    // a null schemaobj means an empty string 
    String newName = (obj == null) ? "" : obj.getName();
    String newType = (obj == null) ? "" : obj.getType();
    
    // see if there's already an entry with this name
    ComboBoxModel model = getModel();
    boolean matchFound = false;
    SchemaObjectDescriptor matchItem = null;
    for (int i = 0; i < model.getSize(); i++)
    {
      matchItem = (SchemaObjectDescriptor)model.getElementAt(i);
      String matchName = (matchItem == null) ? "" : matchItem.getName();
      String matchType = (matchItem == null) ? "" : matchItem.getType();
      
      // Both name and type must match, so two objects of different types with the same name stay
      // separate entries.
      if (matchName.equals(newName) && matchType.equals(newType))
      {
        matchFound = true;
        break;
      } 
    }
    
    // replace any existing entry with the new one
    SchemaObjectDescriptor newItem = new SchemaObjectDescriptor(obj);
    if (matchFound)
    {
      removeItem(newItem);
    }
    addItem(newItem);
    setSelectedItem(newItem);
  }
  
  
  public void setShowIcon(boolean flag)
  {
    _showIcon = flag;
  }
  

  public Component getListCellRendererComponent(JList list, Object value, int index, 
                                                boolean isSelected, boolean cellHasFocus)
  {
    SchemaObjectDescriptor sod = (SchemaObjectDescriptor)value;
    // The delegate gets the plain name rather than the descriptor, so the text is the name and a
    // null entry shows as blank.
    String displayName = (sod == null) ? null : sod.getName();

    JLabel comp = (JLabel)_delegate.getListCellRendererComponent(
      list, displayName, index, isSelected, cellHasFocus);

    // The delegate clears the icon on every call for non-icon values, so an icon appears only for
    // non-null entries while icons are enabled.
    if (_showIcon)
    {
      // use the node icon registered for the object's type
      if (sod != null)
      {
        Icon icon = DBTypeDisplayRegistry.getNodeIcon(sod.getType());
        comp.setIcon(icon);
      }
    }
        
    return comp;
  }

  
  public void addItem(Object value)
  {
    super.addItem(value);
  }

  
  public void setModel(ComboBoxModel model)
  {
    super.setModel(model);
  }
}
