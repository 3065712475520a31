/*
 * Permission and validation contract for editing a relation's constraints.
 */
package oracle.ide.db.verifiers.table;

import oracle.ide.db.verifiers.relation.RelationVerifier;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Constraint;

public interface ConstraintsInfoVerifier extends RelationVerifier {
    /**
     * Lookup key naming this verifier.
     */
    String KEY = "ConstraintsInfoVerifier";

    boolean canAddConstraints();

    boolean canAddConstraint(Constraint constraint);

    boolean canRemoveConstraints();

    boolean canRemoveConstraint(Constraint constraint);

    boolean canModifyConstraint(Constraint constraint);

    void verifyConstraint(Constraint originalConstraint, Constraint modifiedConstraint) throws TraversalException;
}
