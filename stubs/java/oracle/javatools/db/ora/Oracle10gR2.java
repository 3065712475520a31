// Stand-in for Oracle javatools' Oracle10gR2: marks a provider for Oracle 10g Release 2 or later.
package oracle.javatools.db.ora;

public interface Oracle10gR2 extends Oracle10g
{
}
