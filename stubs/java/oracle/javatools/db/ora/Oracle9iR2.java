// Stand-in for Oracle javatools' Oracle9iR2: marks a provider for Oracle 9i Release 2 or later.
package oracle.javatools.db.ora;

public interface Oracle9iR2
{
}
