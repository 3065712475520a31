package oracle.dbtools.raptor.connections;

import java.text.Collator;
import java.util.Comparator;

class ConnectionComparator implements Comparator {
  public int compare(Object oFirst, Object oSecond) {
    Float fistWeight = ((T) oFirst).getDetails().getWeight();
    Float secondWeight = ((T) oSecond).getDetails().getWeight();

    if (((T) oFirst).getDetails().isOracle() && ((T) oSecond).getDetails().isOracle()) {
      return fistWeight.compareTo(secondWeight);
    } else if (((T) oFirst).getDetails().isOracle() && !((T) oSecond).getDetails().isOracle()) {
      return (-1);
    } else if (!((T) oFirst).getDetails().isOracle() && ((T) oSecond).getDetails().isOracle()) {
      return (1);
    }
    //FirstWeight=100, Second Weight=100
    if (fistWeight.floatValue() == 100f && secondWeight.floatValue() == 100f) {
      String name1 = ((T) oFirst).getName();
      String name2 = ((T) oSecond).getName();
      return Collator.getInstance().compare(name1, name2);
    } //FirstWeight=100, Second Weight not 100
    else if (fistWeight.floatValue() == 100f && secondWeight.floatValue() != 100f) {
      return -1;
    } //otherwise order by weight
    else {
      return fistWeight.compareTo(secondWeight);
    }
  }
}
