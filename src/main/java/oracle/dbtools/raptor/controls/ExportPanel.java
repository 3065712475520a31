/*
 * Exports DDL, and optionally data, for database objects chosen in a checkbox tree. A Tools menu
 * action creates one shared panel on demand; its launch shows an options tab and an objects tab in
 * a dialog, with the panel as listener. When the dialog fires "apply", the export runs in a
 * cancellable progress task. That task walks the tree, queues each checked object or whole object
 * type on one MetaData instance, sets the output file, connection and options, and prints the DDL.
 * Cancelling sets a flag on that MetaData and leaves the dialog open.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.metadata.MetaData;
import oracle.dbtools.raptor.metadata.MetaDataOptionsPanel;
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
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.TriStateBoolean;
import oracle.javatools.db.DBException;

public class ExportPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	public static final String EXPORT_NAME = "raptor.export";
	/**
	 * The command id is looked up or created once, at class load, from EXPORT_NAME; the controller
	 * matches actions against it.
	 */
	public static final int EXPORT_ACTION = Ide.findOrCreateCmdID(EXPORT_NAME);
	  
	  private DBObjectSelector 	_objectSelector;
	  /**
	   * One MetaData serves every export: export resets its queue before each run, and doCancel
	   * flags it from the progress task.
	   */
	  private MetaData 			_meta = new MetaData();
	  private MetaDataOptionsPanel _options;
	  /**
	   * Created lazily by getInstance, so every menu invocation shares the same panel and
	   * MetaData.
	   */
	  private static 			ExportPanel INSTANCE;
	  
	  private ExportPanel() {
		super(new BorderLayout());
		_objectSelector = new DBObjectSelector();
		add(_objectSelector,BorderLayout.CENTER);
	  }

	  /**
	   * Each launch replaces the selector built in the constructor and creates fresh options, so
	   * selections and settings from an earlier dialog are not kept. Both tabs use the same help
	   * topic.
	   */
	  public void launch() {
		  _objectSelector = new DBObjectSelector();
		  _objectSelector.setMinimumSize(new Dimension(200,400));
		  _objectSelector.setPreferredSize(new Dimension(200,400));
		  _options = new MetaDataOptionsPanel();
		  HelpSystem.getHelpSystem().registerTopic(_options, "f1_idedexportobjects_html");
		  HelpSystem.getHelpSystem().registerTopic(_objectSelector, "f1_idedexportobjects_html");
		UIUtils.showPanelAsTabbedDialog(new JPanel[]{_options,_objectSelector}, new String[]{"Options","Objects"}, "Export", this);
	  }

	  public void actionPerformed(ActionEvent e) {
		// A local task class, so doWork can reach the panel's export method and _meta. _cancel
		// records a cancel so that the dialog is not closed.
		class ExportRun extends ProgressRunnable {
			private ActionEvent _e;
			private boolean _cancel = false;
			public ExportRun() {
				super();
			}
			public void set_e(ActionEvent e) {
				_e =e;
			}
			protected Object doWork() throws Exception {
				// Both flags are cleared at the start of each run, so a cancel from an earlier
				// export does not stop this one.
				_cancel = false;
				_meta.setCancel(false);
				export();
				// The dialog is closed only when the event came from it and the run was not
				// cancelled.
				if (_e.getSource() instanceof JEWTDialog && (_cancel == false)) {
					((JEWTDialog) _e.getSource()).closeDialog(true);
				}
				return Boolean.TRUE;
			}	
			protected void doCancel() {
				super.doCancel();
				_cancel = true;
				_meta.setCancel(true);
			}
		};

		
		// Any other action command from the dialog is ignored.
		if (e.getActionCommand().equals("apply")) {
			ExportRun run = new ExportRun();
			run.set_e(e);
			run.setTitle(Translate.translate("Performing Export"));
			run.setMessage(Translate.translate("Performing Export operations please be patient."));
			try {
				// start(true) runs doWork under the progress dialog; a ProgressException is only
				// printed.
				run.start(true);
			} catch (ProgressException pe) {
				pe.printStackTrace();
			}
		}
	  }
	  
	 /**
	  * Shows an error dialog and returns without exporting when nothing is selected, when the only
	  * selection is the "All My Objects" node, or when the options give no file name.
	  */
	 private void export() throws DBException {
		if ((_objectSelector.getTree() == null) || _objectSelector.getTree().getSelectionModel().getSelectionCount() == 0) {
			MessageDialog.error(this, "Nothing Selected to Export", "Export", "f1_exportddl_html");
			return;				
		} else if (_objectSelector.getTree().getSelectionModel().getSelectionCount() == 1) {
				TreePath tp = _objectSelector.getTree().getSelectionModel().getSelectionPath();
				JMutableTreeNode treenode = (JMutableTreeNode) tp.getLastPathComponent();
				JTreeCellData cellData = (JTreeCellData) treenode.getUserObject();	
				if (cellData.getText().equals("All My Objects")){
					MessageDialog.error(this, "Nothing Selected to Export Expand Tree and Select Export Options", "Export", "f1_exportddl_html");
					return;
				}
		}
		if (_options.getFileName() == null) {
			MessageDialog.error(this, "No File Specified", "Export", "f1_exportddl_html");
			return;
		}
		
 		// Breadth-first order visits a node before its children, so a checked type node that is an
 		// ancestor of its objects enters shownparents before those objects are reached.
 		Enumeration e  = ((JMutableTreeNode)_objectSelector.getTree().getModel().getRoot()).breadthFirstEnumeration();
		JMutableTreeNode treenode = null;
		JTreeCellData  cellData = null;
		boolean selected = false;

		_meta.reset();
		// object types added as a whole; their single objects are skipped
		ArrayList shownparents= new ArrayList 	();

		while (e.hasMoreElements()){
			treenode = (JMutableTreeNode) e.nextElement();
			cellData = (JTreeCellData) treenode.getUserObject();
			// Only fully checked nodes count; partially checked tri-state nodes are skipped.
			selected = (cellData.getCheckBoxState() ==  TriStateBoolean.TRUE ? true: false);
			if (selected) {
				String name = null;
				String type = null;
				// filter loading
				String objname = cellData.getText();
				// Placeholder nodes shown while a branch loads are ignored, as are nodes that have
				// no schema.
				if (!objname.equals("Loading....")) {
					if (_objectSelector.getSchema(treenode) == null) {
                        continue;
                    }
                    name = _objectSelector.getSchema(treenode).getName();
                    type = _objectSelector.getType(treenode);
                    Object userObject  = cellData.getUserObject();
                    String userObjectType = (String) userObject;
                    // A node whose user object is OBJECT_TYPE queues its whole type for the
                    // schema, and later objects of that type are not queued one by one. The cast
                    // expects every user object to be a String or null.
                    if (userObjectType != null && userObjectType.equals("OBJECT_TYPE")) {
                    		_meta.addObject(name, type);
                    		shownparents.add(type);

                    } 
                    else if(!shownparents.contains(type)){
                    	_meta.addObject(name, type, objname);
                    }
                }
			}
		}
		
		try {
			// When no object was queued, nothing is written and no file is opened.
			if (_meta.getQueuedCount() > 0) {
				_options.getFileName();
				// The file is opened before the connection and options are set. An IOException is
				// shown in an error dialog, while a DBException passes up to the progress task.
				_meta.setOutputStream(new FileOutputStream(_options.getFileName()));
				_meta.setConnection(_objectSelector.getDatabase().getConnection());
				// Set export options
				_meta.setAlter(_options.getAlter());
				_meta.setByte(_options.getByte());
				_meta.setPretty(_options.getPretty());
				_meta.setSegments(_options.getSegments());
				_meta.setTerminator(_options.getTerminator());
				_meta.setData(_options.getData());
				_meta.setDrop(_options.getDrop());
				_meta.setforce(_options.getForce());
			    _meta.setShowSchema(_options.getSchema());
				_meta.printDDL();
				_meta.closeOutputStream();
			}
		} 
		catch (IOException fe) {
			fe.printStackTrace();
			MessageDialog.error(this, "Export failed: " + fe.getMessage(), "Export", "f1_exportddl_html");
		}
	 }
	 
	  /**
	   * Registers the Export DDL action in the Tools category with mnemonic E, routes it to
	   * ExportController and adds it to the Tools menu at position 1.0.
	   */
	  public static void initMenu() {
	    IdeAction ideAction =
	      IdeAction.get(EXPORT_ACTION, null, Translate.translate("Export DDL (and Data)"),
	                    IdeMainWindow.ACTION_CATEGORY_TOOLS,
	                    new Integer('E'),
	                    DBIcons.getInstance(), 10, null, true);
	    ideAction.setEnabled(true);
	    ideAction.addController(ExportController.INSTANCE);
	    // Set position of menu item
	    Menubar mb = Ide.getMenubar();              
	    mb.add(mb.createMenuItem(ideAction, 1.0F), MenuManager.getJMenu("Tools"));
	  }
	  
	  private static ExportPanel getInstance() {
		    if (INSTANCE == null) {
		    	INSTANCE = new ExportPanel();
		    }
		    return INSTANCE;      
		  }
	 
	  /**
	   * Handles and enables only EXPORT_ACTION; returning false for other actions leaves them to
	   * other controllers.
	   */
	  private static class ExportController implements Controller {
		    private static Controller INSTANCE = new ExportController();    
		    
		    public boolean handleEvent(IdeAction ideAction, Context context) {
		      if (ideAction.getCommandId() == EXPORT_ACTION) {
		        ExportPanel.getInstance().launch(); 
		        return true;
		      }
		      return false;
		    }
		    
		    public boolean update(IdeAction ideAction, Context context) {
		      if (ideAction.getCommandId() == EXPORT_ACTION) {
			      if (ideAction.getCommandId() == EXPORT_ACTION) {
			          ideAction.setEnabled(true);
			          return true; 
			        } 
		      }
		      return false;
		    }
		  }
	  
}
