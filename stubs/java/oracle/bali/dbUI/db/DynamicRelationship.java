// Stand-in for Bali dbUI's DynamicRelationship: a join whose comparison type can be changed, with "relationshipType" events.
package oracle.bali.dbUI.db;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class DynamicRelationship extends Relationship
{
  private final PropertyChangeSupport _support = new PropertyChangeSupport(this);

  public DynamicRelationship(String name, Column[] columns, Column[] referencedColumns)
  {
    super(name, columns, referencedColumns);
  }

  public void setRelationshipType(int type)
  {
    int old = _type;
    _type = type;
    _support.firePropertyChange("relationshipType", old, type);
  }

  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    _support.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    _support.removePropertyChangeListener(l);
  }
}
