// Stand-in for Oracle XDB's XMLType: an XML value from the database (an OPAQUE of type SYS.XMLTYPE holding the XML text in UTF-8).
package oracle.xdb;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import oracle.sql.OPAQUE;

public class XMLType extends OPAQUE
{
  private XMLType(byte[] bytes)
  {
    super("SYS.XMLTYPE", bytes);
  }

  /**
   * @return the XMLType of an opaque value whose bytes are XML text in UTF-8
   * @throws SQLException when the value is not of type SYS.XMLTYPE
   */
  public static XMLType createXML(OPAQUE opaque) throws SQLException
  {
    if (!"SYS.XMLTYPE".equalsIgnoreCase(opaque.getSQLTypeName().trim()))
    {
      throw new SQLException("Not an XMLType value: " + opaque.getSQLTypeName());
    }
    return new XMLType(opaque.shareBytes());
  }

  /**
   * @return the XML text.
   */
  public String getStringVal() throws SQLException
  {
    byte[] bytes = shareBytes();
    return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
  }
}
