// Stand-in for JDeveloper connection manager's WritableConnectionStore: where connection descriptors are read from and written to.
package oracle.jdeveloper.cm;

import java.util.List;

public interface WritableConnectionStore
{
  /**
   * @return the stored ConnectionDescriptors (an empty list when there are none).
   */
  List read();

  /**
   * Stores the descriptors.
   *
   * @param connName the connection whose change causes this write (null: several)
   * @param connectionDescriptors every descriptor there is: the store keeps exactly these
   * @param overwrite callers pass false; as the list is always the whole set,
   *        the store is replaced by it either way
   */
  void write(String connName, List connectionDescriptors, boolean overwrite) throws CMException;
}
