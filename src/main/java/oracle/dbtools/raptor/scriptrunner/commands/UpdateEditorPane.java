/*
 * Highlights the source lines of each command in the attached editor as the command begins, and
 * scrolls them into view. beginEvent hands the work to the Swing event thread. There it lazily
 * creates one highlight layer and style that persist across commands, and replaces the previous
 * highlight held in _h. endScript removes every highlight and destroys the layer, so the next
 * script creates a fresh one. handleEvent never claims a command.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.awt.Color;
import java.sql.Connection;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.highlight.HighlightedText;

public class UpdateEditorPane extends CommandListener {
	
	private HighlightLayer _hl;
	private HighlightStyle _hs;
	private HighlightedText _h;
	
	public void beginEvent(Connection conn, final ScriptRunnerContext ctx, final SQLCommand cmd) {
                // Editor components belong to the Swing event thread, so the highlight is applied
                // there after this method returns.
                SwingUtilities.invokeLater(new Runnable() {
                    
                    public void run() {
                        // No layer is created while the context has no editor component, and then
                        // nothing is highlighted.
                        if(_hl == null && ctx.getEditorComponenet() != null) {
                            _hl = ctx.getEditorComponenet().createHighlightLayer();
                        }
                        if(_hl != null) {
                            if(_hs == null) {
                                _hs = ctx.getEditorComponenet().getHighlightRegistry().createStyle("current_sql", "Current SQL", 1, null, new Color(247, 247, 247));
                            }
                            int lsc = ctx.getEditorComponenet().getLineCount();
                            // Highlights only when both the start line and the last line (end line
                            // minus one) exist in the editor, keeping the offset lookups in range.
                            if (cmd.getStartLine() < lsc && (cmd.getEndLine() - 1 < lsc)) {
                                int so = ctx.getEditorComponenet().getLineStartOffset(cmd.getStartLine());
                                int eo = ctx.getEditorComponenet().getLineEndOffset(cmd.getEndLine() - 1);
                                
                                if(_h != null && _hl !=null) {
                                    _hl.removeHighlight( _h);
                                }
                                
                                // When both offsets are zero, the end is replaced with the
                                // original SQL length so the highlight still covers the command
                                // text from the start of the document.
                                if ((so == 0) && (eo == 0)) {
                                    eo = cmd.getSQLOrig().length();
                                }
                                _h = _hl.addHighlight(_hs, so, eo);
                                
                                ctx.getEditorComponenet().ensurePositionVisible(so);
                            }                        
                        }
                    }
                });
        

	}

    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

	
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		return false;
	}

    public void beginScript(Connection conn, ScriptRunnerContext ctx,
            SQLCommand[] cmd) {
        
    }

    public void endScript(Connection conn, ScriptRunnerContext ctx,
            SQLCommand[] cmd) {
        // _hl is still null if no command was highlighted during the script.
        if(_hl != null){
         _hl.removeAllHighlights();
         ctx.getEditorComponenet().destroyHighlightLayer(_hl);
        }
         _hs = null;
         _hl = null;
    }

}
