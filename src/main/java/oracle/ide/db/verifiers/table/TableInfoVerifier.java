/*
 * Adds the temporary-table permission to the relation info checks.
 */
package oracle.ide.db.verifiers.table;

import oracle.ide.db.verifiers.relation.RelationInfoVerifier;

public interface TableInfoVerifier extends RelationInfoVerifier {
    boolean canChangeTempState();
}
