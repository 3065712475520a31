/*
 * Contract for a verifier whose relation check reports failure as a TraversalException.
 */
package oracle.ide.db.verifiers.relation;

import oracle.ide.db.verifiers.Verifier;
import oracle.ide.panels.TraversalException;

public interface RelationVerifier extends Verifier {
    void verifyRelation() throws TraversalException;
}
