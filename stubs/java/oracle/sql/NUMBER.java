// Stand-in for Oracle JDBC's oracle.sql.NUMBER: an exact decimal number (kept as its decimal text, not Oracle's byte layout).
package oracle.sql;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

public class NUMBER extends Datum
{
  public NUMBER(BigDecimal value)
  {
    super(value.toString().getBytes(StandardCharsets.US_ASCII));
  }

  /** Declared to throw as Oracle's does (callers catch SQLException). */
  @Override
  public BigDecimal bigDecimalValue() throws SQLException
  {
    return value();
  }

  private BigDecimal value()
  {
    return new BigDecimal(new String(shareBytes(), StandardCharsets.US_ASCII));
  }

  /** Oracle's text of the number: plain digits, no exponent, no trailing zeros after the point. */
  @Override
  public String stringValue()
  {
    BigDecimal value = value();
    if (value.signum() == 0)
      return "0";
    return value.scale() > 0 ? value.stripTrailingZeros().toPlainString() : value.toPlainString();
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return bigDecimalValue();
  }
}
