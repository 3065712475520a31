// Stand-in for Oracle javatools' DataTypeAttribute: one declarable attribute of a data type (size, precision, units, ...).
package oracle.javatools.db.datatypes;

import oracle.javatools.db.DBArb;

public class DataTypeAttribute
{
  /** Value types. */
  public static final int STRING = 0;
  public static final int NUMERIC = 1;

  private final String m_name;
  private final int m_label;
  private final int m_valueType;
  private final Object m_default;
  private final Long m_min;
  private final Long m_max;
  private final String[] m_values;
  private final boolean m_extensible;
  private final boolean m_mandatory;
  private final boolean m_declarable;

  /** A numeric attribute with bounds. */
  public DataTypeAttribute(String name, int label, Long dflt, Long min, Long max, boolean mandatory)
  {
    this(name, label, NUMERIC, dflt, min, max, null, false, mandatory, true);
  }

  /** A free text attribute. */
  public DataTypeAttribute(String name, int label, String dflt, boolean mandatory)
  {
    this(name, label, STRING, dflt, null, null, null, true, mandatory, true);
  }

  /** A text attribute chosen from values (or typed, when extensible). */
  public DataTypeAttribute(String name, int label, String[] values, String dflt, boolean extensible,
                           boolean mandatory)
  {
    this(name, label, STRING, dflt, null, null, values, extensible, mandatory, true);
  }

  private DataTypeAttribute(String name, int label, int valueType, Object dflt, Long min, Long max,
                            String[] values, boolean extensible, boolean mandatory, boolean declarable)
  {
    m_name = name;
    m_label = label;
    m_valueType = valueType;
    m_default = dflt;
    m_min = min;
    m_max = max;
    m_values = values;
    m_extensible = extensible;
    m_mandatory = mandatory;
    m_declarable = declarable;
  }

  public String getName()
  {
    return m_name;
  }

  public String getLabel()
  {
    return DBArb.getString(m_label);
  }

  /** {@link #NUMERIC} or {@link #STRING}. */
  public int getValueType()
  {
    return m_valueType;
  }

  /** A Long for numeric attributes, a String otherwise; may be null. */
  public Object getDefaultValue()
  {
    return m_default;
  }

  public Long getMinValue()
  {
    return m_min;
  }

  public Long getMaxValue()
  {
    return m_max;
  }

  /** The allowed values of a choice attribute (the first is the "on" value of a flag). */
  public String[] getValues()
  {
    return m_values == null ? new String[] { m_default == null ? "" : m_default.toString() } : m_values.clone();
  }

  public boolean isExtensible()
  {
    return m_extensible;
  }

  public boolean isMandatory()
  {
    return m_mandatory;
  }

  public boolean isDeclarable()
  {
    return m_declarable;
  }

  @Override
  public String toString()
  {
    return m_name;
  }
}
