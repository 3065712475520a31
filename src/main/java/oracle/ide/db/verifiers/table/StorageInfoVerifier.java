/*
 * Permission contract for a relation's physical storage settings, one flag per editable setting.
 */
package oracle.ide.db.verifiers.table;

import oracle.ide.db.verifiers.relation.RelationVerifier;

public interface StorageInfoVerifier extends RelationVerifier {
    /**
     * Lookup key naming this verifier.
     */
    String KEY = "StorageInfoVerifier";

    boolean canChangeTablespace();

    boolean canEditTablespace();

    boolean canChangePercentFree();

    boolean canChangePercentUsed();

    boolean canChangeInitrans();

    boolean canChangeMaxtrans();

    boolean canChangeInitialExtent();

    boolean canChangeNextExtent();

    boolean canChangeMinExtent();

    boolean canChangeMaxExtent();

    boolean canChangePercentIncrease();

    boolean canChangeLogging();

    boolean canChangeFreelists();

    boolean canChangeFreelistGroups();

    boolean canChangeBufferMode();
}
