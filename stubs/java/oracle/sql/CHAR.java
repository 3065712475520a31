// Stand-in for Oracle JDBC's oracle.sql.CHAR: a character string value (CHAR, VARCHAR2 and the like).
package oracle.sql;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

public class CHAR extends Datum
{
  public CHAR(String value)
  {
    // Always encodes as UTF-8, whereas Oracle's CHAR uses the character set it is given.
    super(value.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public String stringValue()
  {
    return new String(shareBytes(), StandardCharsets.UTF_8);
  }

  @Override
  public java.math.BigDecimal bigDecimalValue() throws SQLException
  {
    try
    {
      return new java.math.BigDecimal(stringValue().trim());
    }
    catch (NumberFormatException e)
    {
      throw invalidConversion("BigDecimal");
    }
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return stringValue();
  }
}
