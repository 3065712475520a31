/*
 * Handles drops into a code editor by passing each drop event and the editor pane to a RaptorDnD
 * instance. Drags and drops are both accepted with whatever action the event itself requests.
 */
package oracle.dbtools.raptor.ceditor;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.logging.Logger;

import oracle.dbtools.raptor.controls.RaptorDnD;
import oracle.dbtools.raptor.insight.CompletionInsight;
import oracle.ide.ceditor.DropHandlerPlugin;

public class RaptorDropHandler extends DropHandlerPlugin{
	private Logger logger = Logger.getLogger(CompletionInsight.class.getName()); //$NON-NLS-1$
	/**
	 * Each handler keeps its own RaptorDnD for all drops.
	 */
	RaptorDnD _dnd = new RaptorDnD();
	
	@Override
	protected boolean performDrop(DropTargetDropEvent event) {
		return _dnd.drop(event, getEditorPane());
	}

	@Override
	protected int shouldAllowDrag(DropTargetDragEvent event) {
		return event.getDropAction();
	}

	@Override
	protected int shouldAllowDrop(DropTargetDropEvent event) {
		return event.getDropAction();
	}

}
