// Stand-in for Oracle JDBC's BfileDBAccess: what reads BFILE contents (the stand-in's connections are).
package oracle.sql;

public interface BfileDBAccess
{
}
