/*
 * Permission contract for LOB storage parameters, with a combined PCTVERSION and retention check.
 */
package oracle.ide.db.verifiers.table;

import oracle.ide.db.verifiers.relation.RelationVerifier;
import oracle.ide.panels.TraversalException;

public interface LobParamsVerifier extends RelationVerifier {
    String KEY = "LobParamsVerifier";

    boolean canChangeCache();

    boolean canChangeSegName();

    boolean canChangeChunk();

    boolean canChangePctVersion();

    boolean canChangeFreepools();

    boolean canChangeStoreInRow();

    boolean canChangeRetention();

    /**
     * Receives the original PCTVERSION text and whether it was selected; failure is reported as a
     * TraversalException.
     */
    void checkPctVersionAndRetention(String originPctVersion, boolean isOriginSelected) throws TraversalException;

}
