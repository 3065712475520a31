// Stand-in for Oracle JDBC's BlobDBAccess: what reads and writes BLOB contents (the stand-in's connections are).
package oracle.sql;

public interface BlobDBAccess
{
}
