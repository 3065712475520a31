/*
 * Supplies table-specific error titles and invalid-name messages to the relation verifier
 * hierarchy.
 */
package oracle.ide.db.verifiers.table;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.relation.AbstractRelationVerifier;
import oracle.ide.db.verifiers.relation.RelationVerifier;
import oracle.ide.util.ModelUtil;

public abstract class AbstractTableVerifier extends AbstractRelationVerifier implements RelationVerifier {
    protected AbstractTableVerifier() {
        super();
    }

    protected String getErrorTitle() {
        return UIArb.getString(417);
    }

    protected String getInvalidNameMessage(String name) {
        // Key 416 is used for a non-empty name and 415 for an empty or null name.
        return UIArb.format((ModelUtil.hasLength(name)) ? 416
                            : 415, name);
    }
}
