// Stand-in for javatools' CodeFoldingProvider: makes the folding model of an editor pane and keeps it up to date on edits.
package oracle.javatools.editor.folding;

import javax.swing.JPopupMenu;

import oracle.javatools.editor.BasicEditorPane;

public interface CodeFoldingProvider
{
  CodeFoldingModel createModel(BasicEditorPane editorPane);

  /** The menu of the folding margin. */
  JPopupMenu getPopupMenu();

  void insertUpdate(CodeFoldingModel model, int offset, int length);

  void removeUpdate(CodeFoldingModel model, int offset, int length);
}
