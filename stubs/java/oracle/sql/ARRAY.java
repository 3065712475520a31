// Stand-in for Oracle JDBC's oracle.sql.ARRAY: a collection value with its elements as Oracle values.
package oracle.sql;

import java.sql.SQLException;

/**
 * Unlike Oracle's ARRAY, this stub does not implement java.sql.Array, so it cannot be passed where
 * JDBC expects an Array.
 */
public class ARRAY extends Datum
{
  private final String baseTypeName;
  private final Datum[] elements;

  public ARRAY(String baseTypeName, Datum[] elements)
  {
    this.baseTypeName = baseTypeName;
    this.elements = elements;
  }

  public String getBaseTypeName() throws SQLException
  {
    return baseTypeName;
  }

  public Datum[] getOracleArray() throws SQLException
  {
    return elements.clone();
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    Object[] values = new Object[elements.length];
    for (int i = 0; i < elements.length; i++)
      values[i] = elements[i] == null ? null : elements[i].toJdbc();
    return values;
  }
}
