// Stand-in for Oracle JDBC's OraclePreparedStatement: binds by :NAME and Oracle's bind forms.
package oracle.jdbc;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.CLOB;

public interface OraclePreparedStatement extends PreparedStatement
{
  /** Form of use for national character (NCHAR/NVARCHAR2) binds. */
  short FORM_NCHAR = 2;

  void setNullAtName(String name, int sqlType) throws SQLException;

  void setBooleanAtName(String name, boolean value) throws SQLException;

  void setStringAtName(String name, String value) throws SQLException;

  void setBigDecimalAtName(String name, BigDecimal value) throws SQLException;

  void setCLOBAtName(String name, CLOB value) throws SQLException;

  void setObjectAtName(String name, Object value) throws SQLException;

  void setFormOfUse(int parameterIndex, short formOfUse);

  void setStringForClob(int parameterIndex, String value) throws SQLException;
}
