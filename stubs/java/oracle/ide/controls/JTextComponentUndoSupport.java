// Stand-in for the Oracle IDE's JTextComponentUndoSupport: undo/redo (Ctrl+Z / Ctrl+Y) for a text component, with a way to merge several edits into one undo step.
package oracle.ide.controls;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

public class JTextComponentUndoSupport
{
  private final UndoManager _undo = new UndoManager();
  private CompoundEdit _combined;

  public JTextComponentUndoSupport(JTextComponent text)
  {
    text.getDocument().addUndoableEditListener(new UndoableEditListener()
    {
      public void undoableEditHappened(UndoableEditEvent e)
      {
        if (_combined != null)
          _combined.addEdit(e.getEdit());
        else
          _undo.addEdit(e.getEdit());
      }
    });
    text.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
    text.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
    text.getActionMap().put("undo", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        commitCombinedEdit();
        if (_undo.canUndo())
          _undo.undo();
      }
    });
    text.getActionMap().put("redo", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (_undo.canRedo())
          _undo.redo();
      }
    });
  }

  /** Edits from now until commitCombinedEdit() undo as one step. */
  public void startCombiningEdits()
  {
    if (_combined == null)
      _combined = new CompoundEdit();
  }

  public void commitCombinedEdit()
  {
    if (_combined != null)
    {
      CompoundEdit c = _combined;
      _combined = null;
      c.end();
      if (c.canUndo())
        _undo.addEdit(c);
    }
  }

  public void clearUndo()
  {
    _combined = null;
    _undo.discardAllEdits();
  }
}
