// Stand-in for Bali dbUI's DataConstraint: a node of a WHERE-condition tree.
package oracle.bali.dbUI.constraint;

public abstract class DataConstraint
{
}
