// Stand-in for Bali dbUI's DataDescriptorProvider: supplies the columns a constraint builder offers.
package oracle.bali.dbUI.db;

import java.beans.PropertyChangeListener;

public interface DataDescriptorProvider
{
  public int getDescriptorCount();

  public DataDescriptor getDescriptor(int index);

  public void addPropertyChangeListener(PropertyChangeListener l);

  public void removePropertyChangeListener(PropertyChangeListener l);
}
