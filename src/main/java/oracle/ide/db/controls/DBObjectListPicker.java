/*
 * Keeps the list side of a shuttle of database objects and turns list values back into
 * DBObjectTransferables whenever the shuttle asks for selected or all items. addSelectedItems
 * wraps each schema object in a SchemaObjectDescriptor and stores its source tree path in m_paths.
 * toTransferable looks that path up, so an item moved back carries it again. Removing entries also
 * drops their paths.
 */
package oracle.ide.db.controls;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.ide.db.DBObjectTransferable;
import oracle.ide.db.SchemaObjectDescriptor;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.SchemaObject;

/**
 * A shuttle target that lists database objects. The list holds a
 * SchemaObjectDescriptor for each object; the tree path an object came
 * from is remembered so that, when it is moved back, the source tree can
 * put it where it was.
 */
public class DBObjectListPicker
  extends ListPicker
{
  /**
   * Keyed by the DBObject itself, so lookups rely on its equals and hashCode.
   */
  private final Map<DBObject, DBObject[]> m_paths = new HashMap<DBObject, DBObject[]>();

  public DBObjectListPicker(JList list)
  {
    super(list);
    // Any other model is replaced because the add and remove methods cast the model to
    // DefaultListModel.
    if (!(list.getModel() instanceof DefaultListModel))
    {
      list.setModel(new DefaultListModel());
    }
  }

  /**
   * Remembers the path the transferable's object came from.
   */
  protected void cachePath(DBObjectTransferable t)
  {
    // A transferable lacking an object or a path leaves any earlier entry for that object
    // untouched.
    if (t.getDBObject() != null && t.getPath() != null)
    {
      m_paths.put(t.getDBObject(), t.getPath());
    }
  }

  private Transferable toTransferable(Object value)
  {
    DBObject obj = null;
    // List values are normally descriptors, but plain DBObjects are accepted too; anything else
    // yields null and is skipped by toTransferables.
    if (value instanceof SchemaObjectDescriptor)
    {
      obj = ((SchemaObjectDescriptor)value).getObject();
    }
    else if (value instanceof DBObject)
    {
      obj = (DBObject)value;
    }
    if (obj == null)
    {
      return null;
    }
    // With no remembered path, the transferable is built from the object alone.
    DBObject[] path = m_paths.get(obj);
    return path != null ? new DBObjectTransferable(obj, path)
                        : new DBObjectTransferable(obj);
  }

  private Transferable[] toTransferables(Object[] values)
  {
    List<Transferable> list = new ArrayList<Transferable>();
    // A null array gives an empty result.
    for (int i = 0; values != null && i < values.length; i++)
    {
      Transferable t = toTransferable(values[i]);
      if (t != null)
      {
        list.add(t);
      }
    }
    return list.toArray(new Transferable[list.size()]);
  }

  public Transferable[] getSelectedItems()
  {
    return toTransferables(getList().getSelectedValues());
  }

  public Transferable[] getAllSelectableItems()
  {
    ListModel model = getList().getModel();
    Object[] values = new Object[model.getSize()];
    for (int i = 0; i < values.length; i++)
    {
      values[i] = model.getElementAt(i);
    }
    return toTransferables(values);
  }

  public boolean isSelectableItemPresent()
  {
    return getList().getModel().getSize() > 0;
  }

  /**
   * Adds the schema objects of the transferables to the end of the list.
   */
  public boolean addSelectedItems(Transferable[] items)
  {
    DefaultListModel model = (DefaultListModel)getList().getModel();
    int start = model.getSize();
    for (int i = 0; i < items.length; i++)
    {
      if (items[i] instanceof DBObjectTransferable)
      {
        DBObjectTransferable t = (DBObjectTransferable)items[i];
        // The path is cached even when the object is not a SchemaObject and so is never added to
        // the list.
        cachePath(t);
        if (t.getDBObject() instanceof SchemaObject)
        {
          model.addElement(new SchemaObjectDescriptor((SchemaObject)t.getDBObject()));
        }
      }
    }
    // Selects just the new entries: with 3 entries and 2 added, indices 3 to 4 are selected. The
    // method returns true even when nothing was added.
    if (model.getSize() > start)
    {
      getList().setSelectionInterval(start, model.getSize() - 1);
    }
    return true;
  }

  public void removeSelectedItems()
  {
    DefaultListModel model = (DefaultListModel)getList().getModel();
    int[] indices = getList().getSelectedIndices();
    // Removes from the highest index down so each removal leaves the lower indices still to be
    // removed unshifted; with {1, 4} selected, removing 4 first keeps 1 valid.
    for (int i = indices.length - 1; i >= 0; i--)
    {
      Object value = model.remove(indices[i]);
      if (value instanceof SchemaObjectDescriptor)
      {
        m_paths.remove(((SchemaObjectDescriptor)value).getObject());
      }
    }
  }

  public void removeAllSelectableItems()
  {
    ((DefaultListModel)getList().getModel()).removeAllElements();
    m_paths.clear();
  }

  public DataFlavor[] getSelectionDataFlavors()
  {
    Transferable[] items = getSelectedItems();
    DataFlavor[] flavors = new DataFlavor[items.length];
    for (int i = 0; i < items.length; i++)
    {
      // The cast holds because toTransferable only builds DBObjectTransferables.
      flavors[i] = ((DBObjectTransferable)items[i]).getPrimaryFlavor();
    }
    return flavors;
  }

  /**
   * Accepts the flavors of database objects.
   */
  public boolean canAcceptFlavors(DataFlavor[] flavors)
  {
    for (int i = 0; i < flavors.length; i++)
    {
      // Matches on the representation class and skips null flavors, which a picker may report for
      // items without any flavor.
      if (flavors[i] != null &&
          ModelUtil.areEqual(flavors[i].getRepresentationClass(),
                             DBObjectTransferable.class))
      {
        return true;
      }
    }
    return false;
  }
}
