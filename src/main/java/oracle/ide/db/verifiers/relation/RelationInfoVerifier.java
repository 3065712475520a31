/*
 * Joins schema-object info checks with relation checks and adds a comment-edit permission.
 */
package oracle.ide.db.verifiers.relation;

import oracle.ide.db.verifiers.SchemaObjectInfoVerifier;

public interface RelationInfoVerifier extends SchemaObjectInfoVerifier, RelationVerifier {
    boolean canChangeComment();
}
