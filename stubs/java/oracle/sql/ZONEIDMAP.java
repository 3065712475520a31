// Stand-in for Oracle JDBC's ZONEIDMAP: numbers for time zone regions (here the JVM's region ids, numbered in sorted order).
package oracle.sql;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZONEIDMAP
{
  private static final List<String> REGIONS = new ArrayList<String>(ZoneId.getAvailableZoneIds());
  static
  {
    Collections.sort(REGIONS);
  }

  /** The region's number (1..), or -1 for a name that is no region (e.g. a GMT offset). */
  public static int getID(String region)
  {
    int i = Collections.binarySearch(REGIONS, region);
    return i >= 0 ? i + 1 : -1;
  }

  /** The region of a number, or null. */
  public static String getRegion(int id)
  {
    return id >= 1 && id <= REGIONS.size() ? REGIONS.get(id - 1) : null;
  }
}
