/*
 * Verifies index edits on a table. It keeps a snapshot of the table's indexes taken in
 * initializeVerifier. The snapshot and name lookups in the original table decide what is new.
 * Reordering and adding indexes are allowed only when there is no original relation, which means
 * the table is being created. Renaming and adding a single index depend on whether the index name
 * is absent from the original table. Validation failures go through processValidationException,
 * and the child type "INDEX" is passed to the provider by verifyRelation.
 */
package oracle.ide.db.verifiers.table;

import java.util.ArrayList;
import java.util.Arrays;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;

public class AbstractIndexInfoVerifier extends AbstractTableVerifier implements IndexInfoVerifier {
    /**
     * Indexes present on the modified table when initializeVerifier ran; null until then.
     */
    private ArrayList m_indexSet;

    private void initFields() {
        m_indexSet = null;
    }

    public AbstractIndexInfoVerifier() {
        initFields();
    }

    @Override
    public void initializeVerifier(DBObjectProvider provider,
                                   SchemaObject originalObject,
                                   SchemaObject modifiedObject) {
        super.initializeVerifier(provider, originalObject, modifiedObject);
        // The modified object must be a Table here, or the cast fails.
        Index[] indexes = ((Table)modifiedObject).getIndexes();
        // Copies the array into a separate list, so indexes added to the table afterwards do not
        // appear in the snapshot.
        m_indexSet = new ArrayList(Arrays.asList(indexes));
    }

    @Override
    protected String getErrorTitle() {
        // The title names the table, or the index's table when the modified object is an Index.
        return UIArb.format(282,
                            getModifiedRelationName());
    }

    @Override
    protected String getInvalidNameMessage(String name) {
        int key;
        if (ModelUtil.hasLength(name)) {
            key = 283;
        } else {
            key = 284;
        }
        return UIArb.format(key, name);
    }

    @Override
    protected String getChildType() {
        return "INDEX";
    }

    public void verifyIndex(Index originalIndex,
                            Index modifiedIndex) throws TraversalException {
        try {
            getProvider().validateObject(originalIndex, modifiedIndex);
        } catch (ValidationException ex) {
            processValidationException(ex);
        }
    }

    public boolean canRenameIndex(Index index) {
        // An index whose name exists in the original table cannot be renamed; with no original
        // table, every index can.
        return (getOriginalIndex(index) == null);
    }

    public boolean canRemoveIndexes() {
        return isEditable();
    }

    public boolean canRemoveIndex(Index index) {
        return isEditable();
    }


    public boolean canReorderIndexes() {
        // A null original relation means the table is new, so reordering is allowed only for new
        // tables.
        return getOriginalRelation() == null;
    }

    public boolean canMoveIndexUp(Index index) {
        return getOriginalRelation() == null;
    }

    public boolean canMoveIndexDown(Index index) {
        return getOriginalRelation() == null;
    }

    public boolean canAddIndexes() {
        return getOriginalRelation() == null;
    }

    public boolean canAddIndex(Index index) {
        return getOriginalIndex(index) == null;
    }


    /**
     * Always true.
     *
     * @param index The index to be edited.
     * @return true
     */
    public boolean canEditIndex(Index index) {
        return true;
    }


    /**
     * Whether another column expression can be added; bitmap indexes allow fewer entries.
     *
     * @param index The index to be edited.
     * @return true/false
     */
    public boolean canAddIndexEntry(Index index) {
        // A bitmap index is capped at 30 column expressions and other types at 32, so a bitmap
        // index with 30 entries returns false while a normal one returns true.
        int maxEntries = 32;
        if (index.getIndexType() == Index.IndexType.BITMAP) {
            maxEntries = 30;
        }
        return (index.getColumnExpressions().length < maxEntries);
    }

    protected Index getOriginalIndex(Index index) {
        Index originalIndex = null;
        Table originalRelation = (Table)getOriginalRelation();
        if (index != null && originalRelation != null) {
            // The match is by name only, so an index renamed in the editor is not found in the
            // original table.
            originalIndex = originalRelation.getIndex(index.getName());
        }
        return originalIndex;
    }

    protected boolean hasNewIndex() {
        // Returns true for a new table. Otherwise it returns true as soon as one modified index
        // has no name match in the original.
        boolean result = true;
        if (getOriginalRelation() != null) {
            result = false;
            Index[] indexes = ((Table)getModifiedRelation()).getIndexes();
            for (int i = 0; i < indexes.length; i++) {
                if (getOriginalIndex(indexes[i]) == null) {
                    return true;
                }
            }
        }
        return result;
    }

    protected String getModifiedRelationName() {
        String name = "";
        DBObject modifiedObject = getModifiedObject();
        // When the verifier was set up on an Index, its table supplies the name; an empty string
        // is returned if there is none.
        if (modifiedObject instanceof Index) {
            modifiedObject = ((Index)modifiedObject).getTable();
        }
        if (modifiedObject != null) {
            name = modifiedObject.getName();
        }
        return name;
    }

    public boolean canChangeName() {
        return true;
    }

    public boolean canChangeSchema() {
        return isEditable();
    }

    public boolean canCreateSchema() {
        return false;
    }

    public boolean canChangeComment() {
        return false;
    }

    public boolean canEditUniqueness(Index index) {
        return true;
    }

    public boolean canEditDomain(Index index) {
        return true;
    }

    public boolean canEditParallel(Index index) {
        return true;
    }

    public void verifySchemaName(String name) throws TraversalException {
        if (!isValidName(name)) {
            // Name failures use fixed message and title keys and pass null as the third argument.
            throw new TraversalException(UIArb.format(296, name),
                                          UIArb.getString(294),
                                          null);
        }
    }

    public void verifyObject() throws TraversalException {
    }

    /**
     * Compares by equals against the snapshot, so initializeVerifier must run first.
     */
    protected boolean isNewIndex(Index index) {
        return !m_indexSet.contains(index);
    }
}
