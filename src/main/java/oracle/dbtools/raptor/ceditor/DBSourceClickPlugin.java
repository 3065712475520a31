/*
 * Lets the code editor treat database object names as links for one connection.
 * getIdentifierAtOffset widens the offset to a word, resolves it through DBUtil and keeps the
 * result in _resolved, returning a range only when resolution succeeds. performDeclarationClick
 * then uses the OWNER, OBJECT_TYPE and OBJECT_NAME of that result to build a navigator URL and
 * open an editor on the node. _resolved is shared between the two calls, so a click acts on the
 * most recently resolved identifier.
 */
package oracle.dbtools.raptor.ceditor;

import java.awt.Point;
import java.util.Map;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.AbstractBrowseClickPlugin;
import oracle.ide.controls.WaitCursor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.NumberRange;

/**
 * Navigate to DB objects in database browser.
 *
 */
public class DBSourceClickPlugin extends AbstractBrowseClickPlugin {
	
	private static Logger logger = Logger.getLogger(DBSourceClickPlugin.class.getName());
	 /**
	  * Null means no object; it is reassigned only when an identifier is read, so otherwise the
	  * previous result stays.
	  */
	 private Map<String,String> _resolved = null;
	 private String _connName = null;
	 
	 public DBSourceClickPlugin(String connName) {
		 _connName = connName;
	 }
	
	
	/**
	 * Identifier we are acting on.
	 */
	@Override
	protected NumberRange getIdentifierAtOffset(int offset) {
		// Remember resolved links from getIdentifierAtOffset in performDeclarationClick.
		// The 2 methods will always be invoked in sequence.
		TextBuffer textBufferImpl = getTextBuffer();
		// Scans forward to the first '(', ';' or whitespace; in "from emp;" with offset on 'e',
		// the end lands on ';'.
		int endOfIdentifier = offset + 1;
		for (endOfIdentifier = offset + 1; endOfIdentifier < textBufferImpl.getLength(); endOfIdentifier++) {
		      char currentChar = textBufferImpl.getChar(endOfIdentifier);
		      if (currentChar == '(' || currentChar == ';' || Character.isWhitespace(currentChar)) {
		        break;
		      }
		 }
		 int startOfIdentifier = offset;
		 // Scans back to '(' or whitespace and steps past it; with no such character the start
		 // stays at 0.
		 for (startOfIdentifier = offset - 1; startOfIdentifier > 0; startOfIdentifier--) {
		      char currentChar = textBufferImpl.getChar(startOfIdentifier);
		      if (currentChar == '(' || Character.isWhitespace(currentChar)) {
		        startOfIdentifier++;
		        break;
		      }
		 }
		String identifier = "";
		// An identifier that runs to the end of the buffer has no delimiter after it, so it is not
		// read or resolved.
		if (endOfIdentifier < textBufferImpl.getLength()) {
		      identifier = textBufferImpl.getString(startOfIdentifier, (endOfIdentifier - startOfIdentifier));
		      _resolved = DBUtil.getInstance().resolveName(_connName, identifier.trim());
		 }
		if (_resolved != null) {
			return new NumberRange(startOfIdentifier,endOfIdentifier);
		} else {
			return null;
		}
	}

	/**
	 * On mouse click invoked on identifier identified previously in getIdentifierAtOffset.
	 * Remembers resolved objects.
	 */
	@Override
	protected void performDeclarationClick(Point point) {
		
		if (_resolved != null) {
			Context ctx =
		          Context.newIdeContext(DatabaseNavigatorElementFactory.getObjectNode(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav" , _connName ,null, _resolved.get("OWNER"), _resolved.get("OBJECT_TYPE")), _resolved.get("OBJECT_NAME"))));

		       OpenEditorOptions options = new OpenEditorOptions(ctx);
		       options.setFlags(1);

		       WaitCursor waitCursor = Ide.getWaitCursor();
		       ctx.setProject(Ide.getDefaultProject());

		   try {
		       
		 
		          // Shown with no delay and hidden in finally, so a failing openEditor does not
		          // leave the wait cursor up.
		          waitCursor.show(0L);
		   
		          EditorManager.getEditorManager().openEditor(options);
		        
		        }
		        finally {
		          waitCursor.hide();
		        }
		
		}
		
		

	}

}
