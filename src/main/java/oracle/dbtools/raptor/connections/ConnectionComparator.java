/*
 * Sorts connection type entries, with every Oracle entry placed before every non-Oracle entry. Two
 * Oracle entries are ordered by weight alone. For two non-Oracle entries, a weight of 100 wins:
 * two 100s compare by locale collation of their names, a single 100 comes first, and otherwise
 * lower weight comes first. The arguments are raw Objects cast to ConnectionTypeEntry.
 */
package oracle.dbtools.raptor.connections;

import java.text.Collator;
import java.util.Comparator;

class ConnectionComparator implements Comparator {
  public int compare(Object oFirst, Object oSecond) {
    Float fistWeight = ((ConnectionTypeEntry) oFirst).getDetails().getWeight();
    Float secondWeight = ((ConnectionTypeEntry) oSecond).getDetails().getWeight();

    // The weight-100 rule below applies only to non-Oracle pairs, because every Oracle case
    // returns here.
    if (((ConnectionTypeEntry) oFirst).getDetails().isOracle() && ((ConnectionTypeEntry) oSecond).getDetails().isOracle()) {
      return fistWeight.compareTo(secondWeight);
    } else if (((ConnectionTypeEntry) oFirst).getDetails().isOracle() && !((ConnectionTypeEntry) oSecond).getDetails().isOracle()) {
      return (-1);
    } else if (!((ConnectionTypeEntry) oFirst).getDetails().isOracle() && ((ConnectionTypeEntry) oSecond).getDetails().isOracle()) {
      return (1);
    }
    //FirstWeight=100, Second Weight=100
    if (fistWeight.floatValue() == 100f && secondWeight.floatValue() == 100f) {
      String name1 = ((ConnectionTypeEntry) oFirst).getName();
      String name2 = ((ConnectionTypeEntry) oSecond).getName();
      return Collator.getInstance().compare(name1, name2);
    } //Only one weight is 100; that entry comes first
    else if (fistWeight.floatValue() == 100f || secondWeight.floatValue() == 100f) {
      // With weights 100 and 5, the 100 entry returns -1 and sorts first, although plain weight
      // order would put it last.
      return fistWeight.floatValue() == 100f ? -1 : 1;
    } //otherwise order by weight
    else {
      return fistWeight.compareTo(secondWeight);
    }
  }
}
