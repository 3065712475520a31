// Stand-in for Oracle javatools' FromObjectUsage: an expression (e.g. a column) read through a FROM object, as in GROUP BY.
package oracle.javatools.db.sql;

public interface FromObjectUsage
{
}
