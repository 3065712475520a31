// Stand-in for javatools' CodeFoldingModel: the tree of foldable blocks of an editor's document.
package oracle.javatools.editor.folding;

import javax.swing.event.ChangeListener;

public interface CodeFoldingModel
{
  /** The block spanning the whole document; its children are the top-level foldable blocks. */
  DefaultFoldingBlock getRoot();

  /** Hears the model being reloaded. */
  void addChangeListener(ChangeListener listener);

  void removeChangeListener(ChangeListener listener);
}
