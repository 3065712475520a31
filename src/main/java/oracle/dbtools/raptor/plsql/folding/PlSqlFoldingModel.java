package oracle.dbtools.raptor.plsql.folding;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.folding.DefaultCodeFoldingModel;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.plsql.syntax.PlsqlLexer;

/**
 * Code folding model.
 *
 * We live here of listening to changes of the location of objects in the file,
 * insertions and removes of blocks.
 */
public class PlSqlFoldingModel extends DefaultCodeFoldingModel {
    /** Underlying lexer. */
    private Lexer                   _lexer      = new PlsqlLexer();

    /** Private token for re-use. */
    private LexerToken              _token      = _lexer.createLexerToken();

    /**
     * Initialize model.
     *
     * @param document
     */
    public PlSqlFoldingModel(final BasicDocument document) {
        super(document);
        // The tree is built once here; after that, every edit rebuilds it through reload.
        reload();
    }

    @Override
    public void reload() {
        final TextBuffer buffer = getDocument().getTextBuffer();
        // The read lock covers lexing and setRoot, so the text cannot change while offsets are
        // taken from it.
        buffer.readLock();
        try {
            final PlSqlFoldingBlock parent =
                new PlSqlFoldingBlock(0, buffer.getLength(), PlSqlFoldingBlock.BlockType.FILE, "");

            parse(buffer, parent);

            setRoot(parent);
        }
        finally {
            buffer.readUnlock();
        }

        super.reload();
    }

    /**
     * Parse.
     *
     * @param buffer
     * @param codeFolding
     */
    private void parse(final TextBuffer buffer, PlSqlFoldingBlock codeFolding) {
        _lexer.setTextBuffer(buffer);
        _lexer.setPosition(0);

        start(codeFolding);
    }

    /**
     * Start here for file.
     *
     * @param block
     */
    private void start(PlSqlFoldingBlock block) {
        // This is still the previous tree, because setRoot runs only after parse. It is null on
        // the first load.
        PlSqlFoldingBlock currentTree = (PlSqlFoldingBlock) getRoot();

        // Work out "in" flight offset.
        int shift = block.getEndOffset();
        // The shift is the change in total length since the last parse. For example, 120 to 125
        // characters gives 5.
        if (currentTree!=null) {
            shift -= currentTree.getEndOffset();
        }

        // Block currently being built; kept across tokens.
        PlSqlFoldingBlock cur = block;

        while (true) {
            final int type = _lexer.lex(_token);

            if (type == 0) { // end of input
                return;
            }

            switch (type) {
                case 143: { // BEGIN
                    // Does a function/procedure block not have its BEGIN yet?
                    // Then this BEGIN belongs to it; no extra block.
                    final boolean b = cur.getType() == PlSqlFoldingBlock.BlockType.PROCEDURE ||
                                      cur.getType() == PlSqlFoldingBlock.BlockType.FUNCTION;

                    // Inside a function or procedure, the first BEGIN only marks progress. Any
                    // later BEGIN opens a nested BEGIN_END block.
                    boolean doBegin = b ? cur.hasSeenBegin() : true;
                    if (b) {
                        cur.setSeenBegin(true);
                    }

                    if (doBegin) {
                        cur = push(cur, PlSqlFoldingBlock.BlockType.BEGIN_END, "BEGIN...");
                    }
                    break;
                }
                case 209: { // END
                    PlSqlFoldingBlock parent = (PlSqlFoldingBlock) cur.getParent();
                    // An END at the FILE root has no parent and is ignored, so unbalanced ENDs
                    // never pop past the root.
                    if (parent != null) {
                        int end = _token.getEndOffset();
                        // This reads one token past END. If that token is outside the operator
                        // range, it is taken as a qualifier word and the token after it is read.
                        int type2 = _lexer.lex(_token);
                        if (!isOperator(type2)) { // a qualifier such as END IF or END LOOP: take it in
                            type2 = _lexer.lex(_token);
                            end = _token.getEndOffset();
                        }

                        // Terminating semicolon?
                        if (type2 == 94) {
                            end = _token.getEndOffset();  // consume it
                        } else {
                            // Rewinds to the last lexed token so the main loop sees it again.
                            _lexer.setPosition(_token.getStartOffset()); // do not consume anything else
                        }

                        // A block that ends on its own start line is dropped instead of folded.
                        if (isSameLine(cur.getStartOffset(), end)) {
                            parent.remove(cur);
                        } else {
                            cur.setEndOffset(end);

                            // Shifted a little? Adjust that too.
                            if (currentTree!=null) {
                                PlSqlFoldingBlock ret =
                                    PlSqlFoldingBlock.searchShiftedBlock(currentTree, cur, shift);
                                if (ret!=null) {
                                    // Copies the fold state of the matching old block, so an edit
                                    // does not expand or collapse it.
                                    cur.setExpanded(ret.isExpanded());
                                }
                            }
                        }

                        cur = parent;
                    }
                    break;
                }
                case 94: { // statement end: closes a function/procedure declaration without IS/AS
                    // A function or procedure that reaches a semicolon before IS/AS is a bare
                    // declaration and is closed here.
                    if ((cur.getType() == PlSqlFoldingBlock.BlockType.FUNCTION ||
                         cur.getType() == PlSqlFoldingBlock.BlockType.PROCEDURE) && !cur.hasSeenIs()) {
                        PlSqlFoldingBlock parent = (PlSqlFoldingBlock) cur.getParent();
                        final int beginningOfLine = cur.getStartOffset();
                        int end = _token.getEndOffset();
                        if (isSameLine(beginningOfLine, end)) {
                            // parent is never null here, because FUNCTION and PROCEDURE blocks are
                            // always pushed under another block.
                            parent.remove(cur);
                        } else {
                            cur.setEndOffset(end);

                            // Shifted a little? Adjust that too.
                            if (currentTree!=null) {
                                PlSqlFoldingBlock ret =
                                    PlSqlFoldingBlock.searchShiftedBlock(currentTree, cur, shift);
                                if (ret!=null) {
                                    cur.setExpanded(ret.isExpanded());
                                }
                            }
                        }
                        cur = parent;
                    }
                    break;
                }
                case 137: // IS / AS
                case 256:
                    // This sets the flag on whichever block is current. Only the
                    // FUNCTION/PROCEDURE semicolon check reads it.
                    cur.setSeenIs(true);
                    break;
                case 341: // PROCEDURE
                case 228: { // FUNCTION
                    // Looks ahead past the name. Tokens that are not kept are rewound so the main
                    // loop lexes them.
                    final int name = _lexer.lex(_token);
                    if (!isOperator(name)) {
                        final int next = _lexer.lex(_token);
                        if (next == 72) {
                            final int afterNext = _lexer.lex(_token);
                            if (isOperator(afterNext)) {
                                _lexer.setPosition(_token.getStartOffset());
                            }
                        } else {
                            _lexer.setPosition(_token.getStartOffset()); // move "next token" back
                        }
                    }
                    // push takes its start from _token, which holds the last lexed token rather
                    // than the keyword.
                    cur =
                        push(cur, type == 341 ? PlSqlFoldingBlock.BlockType.PROCEDURE
                                              : PlSqlFoldingBlock.BlockType.FUNCTION, "...");
                    break;
                }
                case 271: // LOOP
                    cur = push(cur, PlSqlFoldingBlock.BlockType.LOOP, "LOOP...");
                    break;
                case 239: // IF: block waits for its THEN
                    cur = push(cur, PlSqlFoldingBlock.BlockType.THEN, "THEN...");
                    cur.setWaitingForThenAfterIf(true);
                    break;
                case 404: // THEN: the waiting block starts here
                    if (cur.isWaitingForThenAfterIf()) {
                        // Moves the start from IF to THEN, so the fold begins after the condition.
                        cur.setStartOffset(_token.getStartOffset());
                        cur.setWaitingForThenAfterIf(false);
                    }
                    break;
                case 159: // CASE
                    cur = push(cur, PlSqlFoldingBlock.BlockType.CASE, "CASE...");
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isSameLine(int start, int end) {
        // This is the buffer that parse gave to the lexer.
        TextBuffer tb = (TextBuffer) _lexer.getTextBuffer();
        final LineMap lm = tb.getLineMap();

        int line1 = lm.getLineFromOffset(start);
        int line2End = lm.getLineEndOffset(line1);

        // An end at or past the line end offset counts as another line. For a line ending at 20,
        // end 19 is the same line and end 20 is not.
        return end < line2End; // if position before eol, same line
    }

    /**
     * Is that token type in the operator range?
     *
     * @param type
     * @return
     */
    private static boolean isOperator(final int type) {
        // Types 64 through 99 inclusive count as operators, so the semicolon type 94 is one.
        return (64 <= type && type <= 99);
    }

    /**
     * Push new node.
     *
     * @param parent
     * @param type
     * @param replacementText
     * @return
     */
    private PlSqlFoldingBlock push(PlSqlFoldingBlock parent, PlSqlFoldingBlock.BlockType type, String replacementText) {
        // The new block starts at the current token's start and stays zero length until it is
        // closed.
        final int end = _token.getStartOffset();
        PlSqlFoldingBlock nb = new PlSqlFoldingBlock(end, type, replacementText);
        parent.add(nb);
        return nb;
    }
}
