/*
 * Drives the schema diff tool. initMenu adds a Tools menu item whose controller calls launch on a
 * single lazily created instance. launch shows fresh source, destination and result panels in a
 * tabbed dialog with this panel as its action listener. An "apply" command runs diff inside a
 * progress task. diff collects the checked source tree nodes as SchemaObjects, asks TransferHelper
 * for the update DDL into _script, and the task then writes _script or a cancel notice into the
 * result pane.
 */
package oracle.dbtools.raptor.controls.diff;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JPanel;

import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.tree.JMutableTreeNode;
import oracle.ide.controls.tree.JTreeCellData;
import oracle.ide.db.DBIcons;
import oracle.ide.db.transfer.TransferHelper;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.util.TriStateBoolean;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ora.OracleDatabase;

/**
 *  This is the base class for combining the pieces necessary for diff.  This 
 *  class implements actionListener because it needs to be a class that can actually 
 *  perform the diff action that the user ultimately pushes.
 */
public class DiffPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	public static final String DIFF_NAME = "raptor.diff";
	/**
	 * Resolved once when the class loads; the menu action and the controller compare against this
	 * same id.
	 */
	public static final int DIFF_ACTION = Ide.findOrCreateCmdID(DIFF_NAME);
	
	private SourceSelector _source = new SourceSelector(); //source selection pane
	private ResultPanel _result; //resultpanel display pane
	private DestinationSelector _dest = new DestinationSelector(); //destination selection pane
	private SchemaObject[] _sourceObjects; //array of selected objects from source panel
	/**
	 * Only used while diff runs and cleared at its end.
	 */
	private ArrayList<SchemaObject> _sourceO;  //same but easier to append to.
	private String _script;
	/**
	 * Build the layout of the panel
	 */
	private DiffPanel() {
		super(new BorderLayout());
		_result = new ResultPanel(_source);
		this.add(_source, BorderLayout.CENTER);
	}
	
	/**
	 * Start the diff dialog.
	 */
	public void launch() {
		// Every launch rebuilds all three panels so no selections carry over from an earlier
		// dialog, and the result panel gets the new source for its Open Editor button.
		_result = null;
		_source = null;
		_dest = null;
		_script = null;
		_source = new SourceSelector();
		_source.setMinimumSize(new Dimension(200,400));
		_source.setPreferredSize(new Dimension(200,400));
		_dest = new DestinationSelector();
		_dest.setMinimumSize(new Dimension(200,400));
		_dest.setPreferredSize(new Dimension(200,400));
		_result = new ResultPanel(_source);
		_result.setMinimumSize(new Dimension(200,400));
		_result.setPreferredSize(new Dimension(200,400));
		UIUtils.showPanelAsTabbedDialog2(new JPanel[]{_source,_dest,_result}, new String[]{"Source","Destination","Results"}, "Schema Diff", this);
	}

	/**
	 * This is called when the user press apply to diff the schemas
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Any other command from the dialog is ignored.
		if (event.getActionCommand().equals("apply")){
			class DiffRun extends ProgressRunnable{
				/**
				 * Set from doCancel and checked only after diff returns, so a cancel replaces the
				 * output text but does not stop diff itself.
				 */
				private boolean _canceled = false;
				
				protected Object doWork() throws Exception {
					diff();
                    if (!_canceled) {
                        // The pane is read-only; it is made editable only around setText and then
                        // locked again.
                        _result.getSqlPane().setEditable(true);
                        _result.getSqlPane().setText(_script);
                        _result.getSqlPane().setEditable(false);
                    } else {
                        _result.getSqlPane().setEditable(true);
                        _result.getSqlPane().setText(Translate.translate("Operation Canceled"));
                        _result.getSqlPane().setEditable(false);
                    }
					return Boolean.TRUE;
				}
				protected void doCancel()
				{
					super.doCancel();
					_canceled = true;
				}
			}
			DiffRun run = new DiffRun();
			run.setTitle(Translate.translate("Performing Diff"));
			run.setMessage(Translate.translate("Performing diff operation please be patient."));
			try {
				run.start(true);
			} catch (ProgressException e) {
				e.printStackTrace();
			}
		}		
	}
	
	
	public static void initMenu(){
        final IdeAction action = IdeAction.get(DIFF_ACTION, null, Translate.translate("Schema Diff"),
                IdeMainWindow.ACTION_CATEGORY_TOOLS, new Integer(68), DBIcons.getInstance() , 10, null, true);
          action.setEnabled(true);
          action.addController(DiffController.INSTANCE);
          Menubar menubar = Ide.getMenubar();
          menubar.add(menubar.createMenuItem(action, 1), MenuManager.getJMenu("Tools"));	
	}
	
	private static class DiffController
    implements Controller
  {
    private static Controller INSTANCE = new DiffController();

    public boolean handleEvent(IdeAction action, Context context)
    {
      // Other commands return false so other controllers can handle them.
      if (action.getCommandId() == DIFF_ACTION)
      {
    	  DiffPanel.getInstance().launch();
        return true;
      }
      return false;
    }

    public boolean update(IdeAction action, Context context)
    {
      if (action.getCommandId() == DIFF_ACTION)
      {
        // The action is enabled in every context.
        action.setEnabled(true);
        return true;
      }
      return false; }
  }
	
	/**
	 * Build the update DDL script for the checked source objects.
	 * @throws DBException
	 */
	private void diff() throws DBException {
		((CustomTabbedPane)(_result.getParent().getParent())).setSelectedIndex(2);
		// A source selection is checked before the destination schema; either check failing shows
		// its error and returns before any DDL is built.
		if (_source.getTree() != null && 
				_source.getTree().getSelectionModel().getSelectionCount() != 0){
			if (_dest.getSchema() == null){
				MessageDialog.error(this, "No Destination Schema Selected", "Destination", "f1_diffdesterror_html");
				return;
			}
		} else {
			MessageDialog.error(this, "No Source Objects Selected", "Source", "f1_diffsrcerror_html");
			return;
		}
        _sourceO = new ArrayList<SchemaObject>();
		// Breadth-first walk over the whole tree; only nodes whose check box is fully TRUE, not
		// partially checked, are collected.
		Enumeration e = ((JMutableTreeNode)(_source.getTree().getModel().getRoot())).breadthFirstEnumeration();
		while (e.hasMoreElements()){
			JMutableTreeNode node = (JMutableTreeNode)e.nextElement();
			JTreeCellData TreeCellData = (JTreeCellData)node.getUserObject();
			if (TreeCellData.getCheckBoxState() == TriStateBoolean.TRUE){
				String name = TreeCellData.getText();
				Schema schema = _source.getSchema(node);
				String type = _source.getType(node);
				// A node whose label equals its type, ignoring case (e.g. a node labelled "table"
				// of type "TABLE"), is skipped and not looked up as an object.
				if (!name.equalsIgnoreCase(type)){
					SchemaObject schemaObject = _source.getDatabase().getObject(type, schema, name);
					_sourceO.add(schemaObject);
				}				
			}
		}
		// Copied into an array because getUpdateDDL takes the objects as SchemaObject[].
		_sourceObjects = new SchemaObject[_sourceO.size()];
		for (int i = 0; i < _sourceO.size(); i++){
			_sourceObjects[i] = _sourceO.get(i);
		}
		// The source selector's database is passed as the first argument and the destination
		// selector's database as the third.
		OracleDatabase destDB = _source.getDatabase();
		OracleDatabase srcDB = _dest.getDatabase();
		Schema destSchema = _dest.getSchema();
		_script = TransferHelper.getUpdateDDL(destDB, _sourceObjects, srcDB, destSchema);
        // Both collections are dropped so they are not held between runs; _script is kept for the
        // result pane.
        _sourceObjects = null;
        _sourceO = null;
	}
	
	private static DiffPanel INSTANCE;
	
	/**
	 * Lazily created on the first menu call and reused afterwards; launch replaces its child
	 * panels each time.
	 */
	private static DiffPanel getInstance() {

		if (INSTANCE == null) {
			INSTANCE = new DiffPanel();
		}
		return INSTANCE;
	}
}
