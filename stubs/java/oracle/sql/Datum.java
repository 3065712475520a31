// Stand-in for Oracle JDBC's Datum: the base of the Oracle SQL value holders, with their conversions to Java values.
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A value in Oracle's form. Each value keeps its bytes (Oracle's own layout for DATE and the
 * TIMESTAMP types, which the project's formatters read); a conversion the type does not support
 * fails with SQLException, as Oracle's does.
 */
public abstract class Datum
{
  private byte[] data;

  protected Datum()
  {
  }

  protected Datum(byte[] data)
  {
    this.data = data;
  }

  /** The value's bytes, not copied. */
  public byte[] shareBytes()
  {
    return data;
  }

  /** A copy of the value's bytes. */
  public byte[] getBytes()
  {
    return data == null ? null : data.clone();
  }

  public void setBytes(byte[] bytes)
  {
    data = bytes == null ? null : bytes.clone();
  }

  public void setShareBytes(byte[] bytes)
  {
    data = bytes;
  }

  public long getLength()
  {
    return data == null ? 0 : data.length;
  }

  public InputStream getStream()
  {
    return new ByteArrayInputStream(data == null ? new byte[0] : data);
  }

  /** The value as the Java object JDBC hands out for it. */
  public abstract Object toJdbc() throws SQLException;

  /**
   * All value types share this one check here, whereas in Oracle's driver it is abstract and each
   * type answers for itself.
   */
  public boolean isConvertibleTo(Class cls)
  {
    try
    {
      Object value = toJdbc();
      return cls.isInstance(this) || cls.isInstance(value) || cls == String.class;
    }
    catch (SQLException e)
    {
      return cls.isInstance(this);
    }
  }

  public String stringValue() throws SQLException
  {
    throw invalidConversion("String");
  }

  public BigDecimal bigDecimalValue() throws SQLException
  {
    throw invalidConversion("BigDecimal");
  }

  public int intValue() throws SQLException
  {
    return bigDecimalValue().intValue();
  }

  public long longValue() throws SQLException
  {
    return bigDecimalValue().longValue();
  }

  public double doubleValue() throws SQLException
  {
    return bigDecimalValue().doubleValue();
  }

  public float floatValue() throws SQLException
  {
    return bigDecimalValue().floatValue();
  }

  public byte byteValue() throws SQLException
  {
    return bigDecimalValue().byteValue();
  }

  public boolean booleanValue() throws SQLException
  {
    return bigDecimalValue().signum() != 0;
  }

  public Timestamp timestampValue() throws SQLException
  {
    throw invalidConversion("Timestamp");
  }

  public Date dateValue() throws SQLException
  {
    return new Date(timestampValue().getTime());
  }

  public Time timeValue() throws SQLException
  {
    return new Time(timestampValue().getTime());
  }

  public InputStream asciiStreamValue() throws SQLException
  {
    throw invalidConversion("InputStream");
  }

  public InputStream binaryStreamValue() throws SQLException
  {
    throw invalidConversion("InputStream");
  }

  public Reader characterStreamValue() throws SQLException
  {
    throw invalidConversion("Reader");
  }

  /** Oracle's error for a conversion the type does not support (ORA-17004 family: invalid conversion). */
  protected SQLException invalidConversion(String target)
  {
    return new SQLException("Invalid conversion requested: " + getClass().getSimpleName() + " to " + target, "99999", 17132);
  }

  @Override
  public String toString()
  {
    try
    {
      return stringValue();
    }
    catch (SQLException e)
    {
      return super.toString();
    }
  }
}
