// Stand-in for Oracle javatools' Oracle10g: marks a provider for Oracle 10g or later.
package oracle.javatools.db.ora;

public interface Oracle10g extends Oracle9iR2
{
}
