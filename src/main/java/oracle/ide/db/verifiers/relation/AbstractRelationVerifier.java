/*
 * Base for verifiers that check an edited relation by passing the unedited and the edited relation
 * to the provider's validateObject. Subclasses can narrow the check to one kind of child object by
 * overriding getChildType. A validation failure surfaces as a TraversalException.
 */
package oracle.ide.db.verifiers.relation;

import oracle.ide.db.verifiers.AbstractSchemaObjectVerifier;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Relation;
import oracle.javatools.db.ValidationException;

public abstract class AbstractRelationVerifier extends AbstractSchemaObjectVerifier {
    protected AbstractRelationVerifier() {
    }

    protected Relation getOriginalRelation() {
        return (Relation) getOriginalObject();
    }

    protected Relation getModifiedRelation() {
        return (Relation) getModifiedObject();
    }

    /**
     * Null here makes verifyRelation use the two-argument validateObject; a non-null value is
     * passed as a third argument.
     */
    protected String getChildType() {
        return null;
    }

    public void verifyRelation() throws TraversalException {
        try {
            final String childType = getChildType();
            if (childType != null) {
                getProvider().validateObject(getOriginalRelation(), getModifiedRelation(), childType);
            } else {
                getProvider().validateObject(getOriginalRelation(), getModifiedRelation());
            }
        } catch (ValidationException e) {
            String title = e.getTitle();
            // A ValidationException without its own title takes the subclass's getErrorTitle, so
            // the TraversalException always gets the subclass title in that case.
            if (title == null) {
                title = getErrorTitle();
            }
            throw new TraversalException(e.getMessage(), title);
        }
    }
}
