// Stand-in for Oracle javatools' DataTypeRegistry: the built-in data types of the Oracle databases.
package oracle.javatools.db.datatypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataTypeRegistry
{
  private static DataTypeRegistry s_instance;

  private final List<DataType> m_types = new ArrayList<DataType>();
  /** Types that appeared with 10g (BINARY_FLOAT, BINARY_DOUBLE). */
  private final List<String> m_10gTypes = Arrays.asList("BINARY_FLOAT", "BINARY_DOUBLE");

  public static synchronized DataTypeRegistry getInstance()
  {
    if (s_instance == null)
      s_instance = new DataTypeRegistry();
    return s_instance;
  }

  private DataTypeRegistry()
  {
    String[] units = { "BYTE", "CHAR" };
    m_types.add(new CharacterDataType("VARCHAR2", size(4000L, true, 20L), unitsAttr(units)));
    m_types.add(new CharacterDataType("NVARCHAR2", size(2000L, true, 20L)));
    m_types.add(new CharacterDataType("CHAR", size(2000L, false, null), unitsAttr(units)));
    m_types.add(new CharacterDataType("NCHAR", size(1000L, false, null)));
    m_types.add(new NumericDataType("NUMBER",
                                    new DataTypeAttribute("precision", 2, null, 1L, 38L, false),
                                    new DataTypeAttribute("scale", 3, null, -84L, 127L, false)));
    m_types.add(new NumericDataType("FLOAT", new DataTypeAttribute("precision", 2, null, 1L, 126L, false)));
    m_types.add(new NumericDataType("BINARY_FLOAT"));
    m_types.add(new NumericDataType("BINARY_DOUBLE"));
    m_types.add(new PredefinedDataType("DATE"));
    m_types.add(new PredefinedDataType("TIMESTAMP", fractional()));
    m_types.add(new PredefinedDataType("TIMESTAMP WITH TIME ZONE", fractional()));
    m_types.add(new PredefinedDataType("TIMESTAMP WITH LOCAL TIME ZONE", fractional()));
    m_types.add(new PredefinedDataType("INTERVAL YEAR TO MONTH",
                                       new DataTypeAttribute("leadingPrecision", 6, null, 0L, 9L, false)));
    m_types.add(new PredefinedDataType("INTERVAL DAY TO SECOND",
                                       new DataTypeAttribute("leadingPrecision", 6, null, 0L, 9L, false),
                                       fractional()));
    m_types.add(new PredefinedDataType("RAW", size(2000L, true, 16L)));
    m_types.add(new PredefinedDataType("LONG RAW"));
    m_types.add(new PredefinedDataType("LONG"));
    m_types.add(new PredefinedDataType("ROWID"));
    m_types.add(new PredefinedDataType("UROWID", size(4000L, false, null)));
    m_types.add(new PredefinedDataType("CLOB"));
    m_types.add(new PredefinedDataType("NCLOB"));
    m_types.add(new PredefinedDataType("BLOB"));
    m_types.add(new PredefinedDataType("BFILE"));
  }

  private static DataTypeAttribute size(long max, boolean mandatory, Long dflt)
  {
    return new DataTypeAttribute("size", 1, dflt, 1L, max, mandatory);
  }

  private static DataTypeAttribute unitsAttr(String[] units)
  {
    return new DataTypeAttribute("units", 4, units, null, false, false);
  }

  private static DataTypeAttribute fractional()
  {
    return new DataTypeAttribute("fractionalPrecision", 5, null, 0L, 9L, false);
  }

  /**
   * The type of that name for databases of the given provider class (null:
   * any); types newer than the class are not found.
   */
  public DataType findDataType(String name, Class<?> providerClass)
  {
    if (name == null)
      return null;
    String n = name.trim().toUpperCase();
    for (DataType t : m_types)
      if (t.getName().equals(n))
      {
        if (providerClass != null && m_10gTypes.contains(n) &&
            !oracle.javatools.db.ora.Oracle10g.class.isAssignableFrom(providerClass))
          return null;
        return t;
      }
    return null;
  }

  /** The types for databases of the given provider class (null: all). */
  public DataType[] getDataTypes(Class<?> providerClass)
  {
    List<DataType> l = new ArrayList<DataType>();
    for (DataType t : m_types)
      if (findDataType(t.getName(), providerClass) != null)
        l.add(t);
    return l.toArray(new DataType[l.size()]);
  }
}
