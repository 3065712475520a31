/*
 * Permission and validation contract for editing a table's indexes.
 */
package oracle.ide.db.verifiers.table;

import oracle.ide.db.verifiers.relation.RelationInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Index;

public interface IndexInfoVerifier extends RelationInfoVerifier {
    /**
     * The key string is "IndexVerifier", which differs from the interface's name.
     */
    String KEY = "IndexVerifier";
    
    void verifyIndex(Index originalIndex, Index modifiedIndex) throws TraversalException;

    boolean canRenameIndex(Index index);

    boolean canRemoveIndexes();

    boolean canRemoveIndex(Index index);

    boolean canReorderIndexes();

    boolean canMoveIndexUp(Index index);

    boolean canMoveIndexDown(Index index);

    boolean canAddIndexes();

    boolean canAddIndex(Index index);

    boolean canEditIndex(Index index);

    boolean canAddIndexEntry(Index index);

    boolean canEditUniqueness(Index index);

    boolean canEditDomain(Index index);

    boolean canEditParallel(Index index);

}
