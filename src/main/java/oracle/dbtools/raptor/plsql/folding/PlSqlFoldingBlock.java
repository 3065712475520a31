package oracle.dbtools.raptor.plsql.folding;

import java.util.Iterator;

import oracle.javatools.editor.folding.DefaultFoldingBlock;

/**
 * Data around one folding block. It contains one position and any child blocks.
 * It also contains the token type for us to decide what to do with this block
 * in terms of editor behavior.
 */
class PlSqlFoldingBlock extends DefaultFoldingBlock {

    /**
     * All the different block types that we can have.
     */
    public enum BlockType {
        FILE,
        BEGIN_END,
        FUNCTION,
        PROCEDURE,
        LOOP,
        THEN,
        CASE
    }

    /** Type. */
    private BlockType _type;

    /** Progress marker for "BEGIN..." */
    private boolean _hasSeenBegin;

    /** Progress marker for "IS..." or "AS..." */
    private boolean _hasSeenIs;

    private boolean _waitingForThenAfterIf;

    public PlSqlFoldingBlock(int startOffset, BlockType type, String replacementText) {
        this(startOffset, startOffset, type, replacementText);
    }

    /**
     * Initialize block for PlSql folding.
     *
     * @param startOffset
     * @param endOffset
     * @param type
     * @param replacementText
     */
    public PlSqlFoldingBlock(int startOffset, int endOffset, BlockType type, String replacementText) {
        super(startOffset, endOffset);
        _type = type;
        setReplacementText(replacementText);
    }

/**
     * Retrieve type.
     *
     * @return
     */
    public BlockType getType() {
        return _type;
    }

    /**
     * @see _hasSeenBegin
     *
     * @return
     */
    boolean hasSeenBegin() {
        return _hasSeenBegin;
    }

    /**
     * @see _hasSeenBegin
     * @param seenBegin
     */
    void setSeenBegin(boolean seenBegin) {
        _hasSeenBegin = seenBegin;
    }

    /**
     * @see _hasSeenIs
     *
     * @return
     */
    boolean hasSeenIs() {
        return _hasSeenIs;
    }

    /**
     * @see _hasSeenIs
     *
     * @param seenIs
     */
    void setSeenIs(boolean seenIs) {
        _hasSeenIs = seenIs;
    }

    /**
     * Are we constructing an IF block and waiting for a
     * THEN keyword following the condition?
     *
     * @return
     */
    public boolean isWaitingForThenAfterIf() {
        return _waitingForThenAfterIf;
    }

    /**
     * @see isWaitingForThenAfterIf
     * @param waiting
     */
    public void setWaitingForThenAfterIf(boolean waiting) {
        _waitingForThenAfterIf = waiting;
    }

    /**
     * We want to know if a block (node) has moved by the same offset that we are
     * adding to the document. We also want to know if nothing changed (obviously).
     *
     * This determines that and helps us to have minimum flicker and impact on the
     * users.
     *
     * @param from
     * @param to
     * @param offset
     *      The number by which we expect the change of position.
     * @return
     */
    public static boolean isShifted(PlSqlFoldingBlock from, PlSqlFoldingBlock to, final int offset) {
        // First, is it the offset?
        if ( to.getStartOffset()-from.getStartOffset()==offset &&
             to.getEndOffset()-from.getEndOffset()==offset) {
            return true;
        }

        // Second, nothing has changed anyway.
        if ( to.getStartOffset()-from.getStartOffset()==0 &&
             to.getEndOffset()-from.getEndOffset()==0) {
            return true;
        }

        // OK, nothing left. Simply false.
        return false;
    }

    /**
     * Search through a given tree to see we have a node that is "shifted".
     *
     * See isShifted.
     *
     * @param startCandidate
     *      Possible start node.
     * @param searchee
     *      Node you search for.
     * @param offset
     *      Right distance to search for.
     *
     * @return
     */
    public static PlSqlFoldingBlock searchShiftedBlock(PlSqlFoldingBlock startCandidate, PlSqlFoldingBlock searchee, final int offset) {
        if (isShifted(startCandidate, searchee, offset)) {
            return startCandidate;
        }

        // Itterate the right layer and search that to see if we find that.
        for (final Iterator ch=startCandidate.getChildren();ch.hasNext();) {
            PlSqlFoldingBlock nextCandidate = (PlSqlFoldingBlock) ch.next();
            PlSqlFoldingBlock retNode = searchShiftedBlock(nextCandidate, searchee, offset);
            if (retNode!=null) {
                return retNode;
            }
        }

        return null;
    }
}
