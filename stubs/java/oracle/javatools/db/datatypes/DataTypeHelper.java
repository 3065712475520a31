// Stand-in for Oracle javatools' DataTypeHelper: helpers over data type usages.
package oracle.javatools.db.datatypes;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;

public class DataTypeHelper
{
  private DataTypeHelper()
  {
  }

  /** The data type a usage refers to. */
  public static DataType getDataType(DataTypeUsage usage) throws DBException
  {
    if (usage == null)
      return null;
    DBObjectID id = usage.getDataTypeID();
    if (id == null)
      return null;
    DBObject o = id.resolveID();
    if (o instanceof DataType)
      return (DataType)o;
    throw new DBException(o, "Data type " + id + " cannot be found");
  }

  /** A numeric attribute value of a usage, as a Long (null if unset or not a number). */
  public static Long getLongAttributeValue(DataTypeUsage usage, String name)
  {
    Object v = usage == null ? null : usage.getAttributeValue(name);
    if (v instanceof Number)
      return Long.valueOf(((Number)v).longValue());
    if (v != null)
    {
      try
      {
        return Long.valueOf(v.toString().trim());
      }
      catch (NumberFormatException e)
      {
        return null;
      }
    }
    return null;
  }

  /** A label without its mnemonic marker ("&amp;Name:" gives "Name:"). */
  public static String getNameFromLabel(String label)
  {
    if (label == null)
      return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < label.length(); i++)
    {
      char c = label.charAt(i);
      if (c == '&' && i + 1 < label.length() && label.charAt(i + 1) != '&')
        continue;
      if (c == '&')
        i++;
      sb.append(c);
    }
    return sb.toString();
  }

  /**
   * The SQL declaration of a usage: VARCHAR2(20 CHAR), NUMBER(10,2),
   * TIMESTAMP(3) WITH TIME ZONE, a schema-qualified object type, ...
   */
  public static String getDeclaration(DataTypeUsage usage) throws DBException
  {
    DataType t = getDataType(usage);
    if (t == null)
      return null;
    String name = t.getName();
    if (t instanceof ComplexType)
    {
      oracle.javatools.db.Schema s = ((ComplexType)t).getSchema();
      return s == null ? quote(name) : quote(s.getName()) + "." + quote(name);
    }
    Long size = getLongAttributeValue(usage, "size");
    Long prec = getLongAttributeValue(usage, "precision");
    Long scale = getLongAttributeValue(usage, "scale");
    Long frac = getLongAttributeValue(usage, "fractionalPrecision");
    Long lead = getLongAttributeValue(usage, "leadingPrecision");
    Object units = usage.getAttributeValue("units");
    if (name.equals("NUMBER"))
    {
      if (prec != null)
        return "NUMBER(" + prec + (scale != null ? "," + scale : "") + ")";
      return scale != null ? "NUMBER(38," + scale + ")" : "NUMBER";
    }
    if (name.equals("FLOAT"))
      return prec == null ? "FLOAT" : "FLOAT(" + prec + ")";
    if (name.startsWith("TIMESTAMP"))
      return frac == null ? name : "TIMESTAMP(" + frac + ")" + name.substring("TIMESTAMP".length());
    if (name.equals("INTERVAL YEAR TO MONTH"))
      return lead == null ? name : "INTERVAL YEAR(" + lead + ") TO MONTH";
    if (name.equals("INTERVAL DAY TO SECOND"))
      return "INTERVAL DAY" + (lead == null ? "" : "(" + lead + ")") + " TO SECOND" +
        (frac == null ? "" : "(" + frac + ")");
    if (size != null)
      return name + "(" + size + (units != null ? " " + units : "") + ")";
    return name;
  }

  private static String quote(String id)
  {
    return id != null && id.matches("[A-Z][A-Z0-9_$#]*") ? id : "\"" + id + "\"";
  }
}
