// Stand-in for Oracle JDBC's driver connection type: every connection the stand-in driver makes is one.
package oracle.jdbc.driver;

import oracle.sql.BfileDBAccess;
import oracle.sql.BlobDBAccess;

public interface OracleConnection extends oracle.jdbc.internal.OracleConnection, BlobDBAccess, BfileDBAccess
{
}
