/*
 * Checks PlSqlFoldingModel by loading PL/SQL into a BasicDocument, building the model and walking
 * its block tree from getRoot through children(). One test checks which constructs become blocks,
 * with their types and offsets. The other collapses a block, inserts text above it, reloads and
 * checks that the offsets shifted while the collapsed state stayed. Expected offsets are computed
 * with indexOf on the same source string, so they follow the text exactly.
 */
package oracle.dbtools.raptor.plsql.folding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.javatools.editor.BasicDocument;

import org.junit.Test;

public class PlSqlFoldingModelTest
{
  /**
   * Copies the untyped child iterator into a typed list, casting each element and keeping tree
   * order, so get(0) is the first child.
   */
  private static List<PlSqlFoldingBlock> children(PlSqlFoldingBlock block)
  {
    List<PlSqlFoldingBlock> list = new ArrayList<PlSqlFoldingBlock>();
    for (Iterator i = block.getChildren(); i.hasNext(); )
    {
      list.add((PlSqlFoldingBlock) i.next());
    }
    return list;
  }

  /** Multi-line subprograms and IF blocks fold; one-line declarations and END in comments do not count. */
  @Test
  public void foldsSubprogramBodiesAndIfBlocks() throws Exception
  {
    String src = "CREATE OR REPLACE PACKAGE BODY pkg AS\n"
               + "  PROCEDURE p(a NUMBER) IS\n"
               + "  BEGIN\n"
               + "    IF a > 1 THEN\n"
               + "      NULL;\n"
               + "    END IF;\n"
               + "  END p;\n"
               + "  FUNCTION f RETURN NUMBER;\n"
               + "  -- END; in a comment\n"
               + "END pkg;\n";
    BasicDocument doc = new BasicDocument("pkg.plsql");
    // The document holds the whole text before the model is built from it.
    doc.insertString(0, src, null);

    PlSqlFoldingModel model = new PlSqlFoldingModel(doc);

    List<PlSqlFoldingBlock> top = children((PlSqlFoldingBlock) model.getRoot());
    // Only procedure p yields a top-level block; the one-line FUNCTION declaration and the
    // commented END add none.
    assertEquals(1, top.size());
    PlSqlFoldingBlock proc = top.get(0);
    assertEquals(PlSqlFoldingBlock.BlockType.PROCEDURE, proc.getType());
    // The block begins at the parameter list, not at the PROCEDURE keyword.
    assertEquals(src.indexOf("(a NUMBER)"), proc.getStartOffset());
    // The end offset lies just past "END p;", that is, its index plus 6 characters.
    assertEquals(src.indexOf("END p;") + "END p;".length(), proc.getEndOffset());

    List<PlSqlFoldingBlock> inner = children(proc);
    assertEquals(1, inner.size());
    assertEquals(PlSqlFoldingBlock.BlockType.THEN, inner.get(0).getType());
    // The IF block begins at THEN, which is why its type is THEN.
    assertEquals(src.indexOf("THEN"), inner.get(0).getStartOffset());
    assertEquals(src.indexOf("END IF;") + "END IF;".length(), inner.get(0).getEndOffset());
  }

  /** A block that only moved with the text inserted above it keeps its collapsed state on reload. */
  @Test
  public void aMovedBlockStaysCollapsed() throws Exception
  {
    String src = "CREATE OR REPLACE PACKAGE BODY pkg AS\n"
               + "  PROCEDURE p IS\n"
               + "  BEGIN\n"
               + "    NULL;\n"
               + "  END p;\n"
               + "END pkg;\n";
    BasicDocument doc = new BasicDocument("pkg.plsql");
    doc.insertString(0, src, null);
    PlSqlFoldingModel model = new PlSqlFoldingModel(doc);
    PlSqlFoldingBlock before = children((PlSqlFoldingBlock) model.getRoot()).get(0);
    before.setExpanded(false);

    // The inserted text is 6 characters long, so every offset after position 0 moves by 6.
    doc.insertString(0, "-- v2\n", null);
    model.reload();

    // The block is fetched again from the reloaded root rather than reusing before.
    PlSqlFoldingBlock proc = children((PlSqlFoldingBlock) model.getRoot()).get(0);
    // before still reports its offset from the first build, so the new block is expected 6
    // characters further on.
    assertEquals(before.getStartOffset() + "-- v2\n".length(), proc.getStartOffset());
    assertFalse(proc.isExpanded());
  }
}
