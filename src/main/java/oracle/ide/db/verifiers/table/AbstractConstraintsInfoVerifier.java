/*
 * Answers constraint-editing questions and validates single constraints through the provider.
 * Every add, remove and modify permission follows isEditable. Validation failures go to
 * processValidationException. getChildType is not overridden, so the inherited verifyRelation
 * validates the relation with the two-argument call.
 */
package oracle.ide.db.verifiers.table;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.relation.AbstractRelationVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.ValidationException;

public abstract class AbstractConstraintsInfoVerifier extends AbstractRelationVerifier implements ConstraintsInfoVerifier {
    public boolean canAddConstraints() {
        return isEditable();
    }

    public boolean canAddConstraint(Constraint constraint) {
        return isEditable();
    }

    public boolean canRemoveConstraints() {
        return isEditable();
    }

    public boolean canRemoveConstraint(Constraint constraint) {
        return isEditable();
    }

    public boolean canModifyConstraint(Constraint constraint) {
        return isEditable();
    }

    public void verifyConstraint(Constraint originalConstraint,
                                 Constraint modifiedConstraint) throws TraversalException {
        try {
            // Requires a provider to be set; unlike verifyColumn, there is no null check here.
            getProvider().validateObject(originalConstraint, modifiedConstraint);
        } catch (ValidationException ex) {
            processValidationException(ex);
        }
    }

    protected AbstractConstraintsInfoVerifier() {
        super();
    }

    protected String getErrorTitle() {
        return UIArb.getString(527);
    }

    /**
     * A non-empty name and an empty or null name select different messages; only the name is
     * formatted in.
     */
    protected String getInvalidNameMessage(String name) {
        int key;
        if (ModelUtil.hasLength(name)) {
            key = 526;
        } else {
            key =
529;
        }
        return UIArb.format(key, name);
    }

    protected String getType() {
        return "CONSTRAINT";
    }

}
