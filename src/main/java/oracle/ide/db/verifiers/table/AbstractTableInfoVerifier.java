/*
 * Verifies the general properties of a table being created or edited. Name, schema, temporary
 * state and comment changes follow isEditable, and schema creation is never offered.
 * verifyTableNotExist asks the provider whether a name is taken. verifyObject runs the inherited
 * verifyRelation over the whole table.
 */
package oracle.ide.db.verifiers.table;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

public abstract class AbstractTableInfoVerifier extends AbstractTableVerifier implements TableInfoVerifier {
    public boolean canChangeName() {
        return isEditable();
    }

    public boolean canChangeSchema() {
        return isEditable();
    }

    public boolean canChangeTempState() {
        return isEditable();
    }

    public boolean canCreateSchema() {
        return false;
    }

    public boolean canChangeComment() {
        return isEditable();
    }

    protected AbstractTableInfoVerifier() {
    }

    protected void verifyTableNotExist(Schema schema,
                                       String name) throws TraversalException {
        DBObjectProvider provider = getProvider();
        if (provider != null) {
            // The provider returns a different name when the requested one is already in use, so
            // any difference means a table with that name exists.
            String uName = provider.getUniqueName("TABLE", schema, name);
            // A null provider skips the check, so the name is accepted.
            if (ModelUtil.areDifferent(name, uName)) {
                throw new TraversalException(UIArb.format(418,
                                                          name), UIArb.getString(417), null);
            }
        }
    }

    public void verifySchemaName(String name) throws TraversalException {
        if (!isValidName(name)) {
            throw new TraversalException(UIArb.format(419, name),
                                          UIArb.getString(417),
                                          null);
        }
    }

    public void verifyObject() throws TraversalException {
        // No child type is set, so the whole relation is validated with the two-argument call.
        verifyRelation();
    }
}
