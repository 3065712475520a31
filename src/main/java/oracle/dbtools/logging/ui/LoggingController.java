/*
 * Adds logging commands to the log table's context menu and carries them out. Each time the menu
 * opens for the table, menuWillShow records the row under the mouse and adds View All, a Change
 * Log Level submenu, Change and a save-as item. The IDE then calls handleEvent with the chosen
 * action. The nine level commands set the level of the logger named in that row's column 3, while
 * Change and View All open dialogs through showPanelAsDialog whose OK listeners apply new levels.
 * Actions are created once, on the first menu show, with this object registered as their
 * controller.
 */
package oracle.dbtools.logging.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuFilter;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;
import oracle.javatools.controls.completionfield.CompletionTextField;
import oracle.javatools.icons.OracleIcons;

/**
 * Provides the context menu actions of the log table
 * 
 * <pre>
  . View All
  . Off
  . Severe
  . Warning
  . Info
  . Config
  . Fine
  . Finer
  . Finest
  . All
  . Change				prompt for class and level
 * 
 * </pre>
 * 
 */
public class LoggingController implements ContextMenuListener, Controller {

	/**
	 * Row under the mouse when the menu last opened for the table; the level commands in
	 * handleEvent act on the logger named in this row.
	 */
	private int _currRow;

	/*
	 * Commands
	 */
	// Off
	private IdeAction _off;
	/**
	 * Each level command pairs a command name with the id the IDE returns for it; handleEvent
	 * compares an action's command id against these ids to pick the level.
	 */
	private String _cmdOff = "CHANGE_LOGGING_LEVEL.OFF";
	private int _cmdIdOff = Ide.findOrCreateCmdID(_cmdOff);
	// SEVERE
	private IdeAction _severe;
	private String _cmdSevere = "CHANGE_LOGGING_LEVEL.SEVERE";
	private int _cmdIdSevere = Ide.findOrCreateCmdID(_cmdSevere);
	// WARNING
	private IdeAction _warning;
	private String _cmdWarn = "CHANGE_LOGGING_LEVEL.WARN";
	private int _cmdIdWarn = Ide.findOrCreateCmdID(_cmdWarn);
	// INFO
	private IdeAction _info;
	private String _cmdInfo = "CHANGE_LOGGING_LEVEL.INFO";
	private int _cmdIdInfo = Ide.findOrCreateCmdID(_cmdInfo);
	// CONFIG
	private IdeAction _config;
	private String _cmdConfig = "CHANGE_LOGGING_LEVEL.CONFIG";
	private int _cmdIdConfig = Ide.findOrCreateCmdID(_cmdConfig);
	// FINE
	private IdeAction _fine;
	private String _cmdFine = "CHANGE_LOGGING_LEVEL.FINE";
	private int _cmdIdFine = Ide.findOrCreateCmdID(_cmdFine);
	// FINER
	private IdeAction _finer;
	private String _cmdFiner = "CHANGE_LOGGING_LEVEL.FINER";
	private int _cmdIdFiner = Ide.findOrCreateCmdID(_cmdFiner);

	// FINEST
	private IdeAction _finest;
	private String _cmdFinest = "CHANGE_LOGGING_LEVEL.FINEST";
	private int _cmdIdFinest = Ide.findOrCreateCmdID(_cmdFinest);
	// ALL
	private IdeAction _all;
	private String _cmdAll = "CHANGE_LOGGING_LEVEL.ALL";
	private int _cmdIdAll = Ide.findOrCreateCmdID(_cmdAll);
	// Change
	private IdeAction _change;
	private String _cmdChange = "JAVA_UTIL_LOGGING_CHANGE";
	private int _cmdIdChange = Ide.findOrCreateCmdID(_cmdChange);
	// View All
	private IdeAction _view;
	private String _cmdView = "JAVA_UTIL_LOGGING_VIEW";
	private int _cmdIdView = Ide.findOrCreateCmdID(_cmdView);

	// Menu
	private JMenu _menu;
	/**
	 * The table whose column 3 holds the logger names; menuWillShow ignores menus raised from any
	 * other component.
	 */
	private JTable _table;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	public LoggingController(JTable table) {
		_table = table;
	}

	/**
	 * Create an action and register as a contoller to known Action commands
	 * 
	 * @param commandId
	 * @param text
	 * @param icon
	 * @return the enabled action
	 */
	private IdeAction createAction(int commandId, String text, Icon icon) {
		// The label's mnemonic marker is stripped for display and its key code becomes the
		// action's mnemonic; registering this object as controller routes the action to
		// handleEvent and update.
		IdeAction action = IdeAction.get(commandId , null, StringUtils.stripMnemonic(text), null,
				new Integer(StringUtils.getMnemonicKeyCode(text)), null, icon, true);
		action.setEnabled(true);
		action.addController(this);
		return action;
	}

	/**
	 * Set up the commands
	 */
	private void init() {
		// Runs its body once: _off stays null until the first call, and all actions, including the
		// save-as action looked up by command id 12, are created together.
		if (_off == null) {
			// Create command IDs
			_off = createAction(_cmdIdOff, "Off", null);
			_severe = createAction(_cmdIdSevere, "Severe", null);
			_warning = createAction(_cmdIdWarn, "Warning", null);
			_info = createAction(_cmdIdInfo, "Info", null);
			_config = createAction(_cmdIdConfig, "Config", null);
			_fine = createAction(_cmdIdFine, "Fine", null);
			_finer = createAction(_cmdIdFiner, "Finer", null);
			_finest = createAction(_cmdIdFinest, "Finest", null);
			_all = createAction(_cmdIdAll, "All", null);
			_change = createAction(_cmdIdChange, "Change", null);
			_view = createAction(_cmdIdView, "View All", OracleIcons.getIcon("table.png"));
			_saveas = IdeAction.find(12);
		}
	}

	@Override
	public boolean handleDefaultAction(Context context) {
		return false;
	}

	@Override
	public void menuWillHide(ContextMenu menu) {

	}

	@Override
	public void menuWillShow(ContextMenu menu) {
		init();
		// The context menu can be shown for other components, so items are added only when the
		// triggering event came from this table.
		Object source = ((Context) menu.getContext()).getEvent().getSource();

		if (_table == source) {
			// The event is taken as a mouse event; its point picks the row whose logger the level
			// commands will change.
			_currRow = _table.rowAtPoint(((MouseEvent) ((Context) menu.getContext()).getEvent()).getPoint());

			menu.add(
					menu.createMenuItem(_view));

			menu.add(getMenu());
			menu.add(
					menu.createMenuItem(_change, MenuConstants
							.SECTION_LOG_WINDOW_CTXT_MENU));

			menu.add(
					menu.createMenuItem(_saveas,MenuConstants.WEIGHT_LOG_WINDOW_SAVE_AS));
			// The save-as action is enabled again each time the menu shows.
			IdeAction.get(12).setEnabled(true);
			// The filter rejects every menu item whose action has command id 12 and keeps all
			// other components, including items with no action.
			menu.addMenuFilter(new MenuFilter() {
				
				@Override
				public boolean accept(Component component) {
					boolean ok = true;
					if ((component instanceof JMenuItem) && (((JMenuItem)component).getAction()!=null) ) {
						if (((IdeAction) ((JMenuItem) component).getAction())
							.getCommandId() == 12) {
							// filter out items bound to command 12
							ok = false;
						}
					}
					return ok;
				}
			}
					
					);

		}
	}

	/**
	 * @return the submenu for changing the level of the current row's logger
	 */
	private JMenu getMenu() {
		// Built on first use and reused afterwards; init makes sure the nine level actions exist
		// before they are added in order from Off to All.
		if (_menu == null) {
			init();
			_menu = new JMenu("Change Log Level");
			_menu.add(_off);
			_menu.add(_severe);
			_menu.add(_warning);
			_menu.add(_info);
			_menu.add(_config);
			_menu.add(_fine);
			_menu.add(_finer);
			_menu.add(_finest);
			_menu.add(_all);

		}
		return _menu;
	}

	@Override
	public boolean handleEvent(IdeAction action, Context context) {
		// Level commands set the level on the logger named in the current row, while Change and
		// View All open dialogs. The method returns true for these commands and false for any
		// other.
		int c = action.getCommandId();
		if (c == _cmdIdOff) {
			getLogger(_currRow).setLevel(Level.OFF);
			return true;
		} else if (c == _cmdIdSevere) {
			getLogger(_currRow).setLevel(Level.SEVERE);
			return true;
		} else if (c == _cmdIdWarn) {
			getLogger(_currRow).setLevel(Level.WARNING);
			return true;
		} else if (c == _cmdIdInfo) {
			getLogger(_currRow).setLevel(Level.INFO);
			return true;
		} else if (c == _cmdIdConfig) {
			getLogger(_currRow).setLevel(Level.CONFIG);
			return true;
		} else if (c == _cmdIdFine) {
			getLogger(_currRow).setLevel(Level.FINE);
			return true;
		} else if (c == _cmdIdFiner) {
			getLogger(_currRow).setLevel(Level.FINER);
			return true;
		} else if (c == _cmdIdFinest) {
			getLogger(_currRow).setLevel(Level.FINEST);
			return true;
		} else if (c == _cmdIdAll) {
			getLogger(_currRow).setLevel(Level.ALL);
			return true;
		} else if (c == _cmdIdChange) {
			promptAndChange();
			return true;
		} else if (c == _cmdIdView) {
			viewAll();
			return true;
		}
		return false;
	}

	public void clearAll() {
		// Rows are removed from the last index down, so each removal leaves the indices still to
		// be visited unchanged.
		DefaultTableModel model = (DefaultTableModel) _table.getModel();
		for (int r = model.getRowCount() - 1; r >= 0; r--)
			model.removeRow(r);

	}

	/*
	 * ============================================================== == = Utility class methods wrt table == ==
	 * ==============================================================
	 */

	private Logger getLogger(int r) {
		// Column 3 holds the logger name; a null cell becomes the empty name, which
		// java.util.logging resolves to the root logger.
		String name = (String) _table.getValueAt(r, 3);
		if (name == null) {
			name = "";
		}
		return Logger.getLogger(name);
	}


	private IdeAction _saveas;

	

	/**
	 * @see oracle.ide.controller.Controller#update(oracle.ide.controller.IdeAction,
	 *      oracle.ide.Context)
	 */
	@Override
	public boolean update(IdeAction action, Context context) {

		int c = action.getCommandId();
		// Only command id 11 is enabled here and reported as handled; every other action returns
		// false, leaving its state to other controllers.
		if (c == 11) {
			action.setEnabled(true);
			return true;
		}
		return false;
	}

	/**
	 * Show all LoggerNames
	 */
	private void viewAll() {
		// A fresh model with Name and Level columns whose cells stay editable, which lets the
		// combo box editor below change levels.
		DefaultTableModel model = new DefaultTableModel();

		model.addColumn("Name");
		model.addColumn("Level");

		// Populate from list
		Enumeration<String> names = LogManager.getLogManager().getLoggerNames();

		// sort
		ArrayList l = new ArrayList<>();
		// Logger names are copied into a list and sorted so the dialog shows them alphabetically.
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			l.add(name);
		}
		Collections.sort(l);
		for (Iterator iterator = l.iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			String levelName = null;
			Logger logger = Logger.getLogger(name);
			// A logger without an explicit level, for example one that inherits from a parent,
			// gets a null Level cell.
			if (logger != null && logger.getLevel() != null)
				levelName = logger.getLevel().getName();
			String data[] = { name, levelName };
			if (name != null) {
				model.addRow(data);
			}
		}

		// Table
		JTable table = new JTable(model);

		// Level
		JComboBox b = new JComboBox();
		// The combo lists the nine standard level names from OFF to ALL and becomes the editor for
		// the Level column.
		b.addItem(java.util.logging.Level.OFF.getName());
		b.addItem(java.util.logging.Level.SEVERE.getName());
		b.addItem(java.util.logging.Level.WARNING.getName());
		b.addItem(java.util.logging.Level.INFO.getName());
		b.addItem(java.util.logging.Level.CONFIG.getName());
		b.addItem(java.util.logging.Level.FINE.getName());
		b.addItem(java.util.logging.Level.FINER.getName());
		b.addItem(java.util.logging.Level.FINEST.getName());
		b.addItem(java.util.logging.Level.ALL.getName());
		DefaultCellEditor e = new DefaultCellEditor(b);
		table.getColumnModel().getColumn(1).setCellEditor(e);

		// Place into a scroller
		final JScrollPane pane = new JScrollPane(table);

		JPanel p = new JPanel(new BorderLayout());
		p.add(pane, BorderLayout.CENTER);
		showPanelAsDialog(
				p,
				"All Logging Levels",
				new ActionListener() {

					// On OK the dialog is closed, then each row with a non-null level is parsed
					// and applied. Level.parse returns the standard Level object for these names,
					// so the identity check changes only loggers whose level differs. For example,
					// a row left at null is skipped, while a row changed from null to FINE sets
					// FINE and logs the change.
					public void actionPerformed(ActionEvent e) {
						((JEWTDialog) e.getSource()).closeDialog(true);
						// Modified so update accordingly
						for (int r = 0; r < model.getRowCount(); r++) {

							String name = (String) model.getValueAt(r, 0);
							String level = (String)  model.getValueAt(r, 1);
							if (level!=null) {
								Logger logger = Logger.getLogger(name);
								java.util.logging.Level chosenLevel = java.util.logging.Level.parse(level);
								if (chosenLevel != logger.getLevel()) {
									logger.setLevel(chosenLevel);
									LoggingController.this.logger.info("Changed:" + name + " to " + chosenLevel.getName());
								}
							}
						}
					}

				}, 10, true

		);

	}

	/**
	 * prompt and change specified logger
	 */
	private void promptAndChange() {
		// Lays out a name field with completion of existing logger names above a combo of the nine
		// level names.
		JPanel p = new JPanel(new GridBagLayout());

		// Name
		final CompletionTextField logName = new CompletionTextField();
		// The provider suggests registered logger names that start with the typed text.
		logName.getPopupHandler().registerInsightProvider(new LoggerNameCompletion());

		// Level
		final JComboBox b = new JComboBox();
		b.addItem(java.util.logging.Level.OFF.getName());
		b.addItem(java.util.logging.Level.SEVERE.getName());
		b.addItem(java.util.logging.Level.WARNING.getName());
		b.addItem(java.util.logging.Level.INFO.getName());
		b.addItem(java.util.logging.Level.CONFIG.getName());
		b.addItem(java.util.logging.Level.FINE.getName());
		b.addItem(java.util.logging.Level.FINER.getName());
		b.addItem(java.util.logging.Level.FINEST.getName());
		b.addItem(java.util.logging.Level.ALL.getName());

		p.add(logName, new GridBagConstraints(0, 0, 1, 1, .5, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
				0, 0), 0, 0));
		p.add(b, new GridBagConstraints(0, 1, 1, 1, .5, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		showPanelAsDialog(
				p,
				"Change Logging Level",
				new ActionListener() {
					// On OK the typed name is used as is, so a new name creates a logger and empty
					// text selects the root logger. The chosen level is parsed and set, and the
					// change is then logged through this controller's own logger.
					public void actionPerformed(ActionEvent e) {
						((JEWTDialog) e.getSource()).closeDialog(true);

						// Modified so update accordingly
						Logger logger = Logger.getLogger(logName.getText());
						String level = (String) b.getSelectedItem();
						logger.setLevel(java.util.logging.Level.parse(level));
						LoggingController.this.logger.info("Changed:" + logName.getText() + " to :" + java.util.logging.Level.parse(level).getName());
					}
				}, 10, true

		);

	}

	/**
	 * show panel as dialog convience
	 * 
	 * @param pane
	 *          - The content pane of the popup
	 * @param title
	 *          - The title of the popup
	 * @param ok
	 *          - The ActionListener for the ok button
	 * @param buttonType
	 *          - the button mask passed to the dialog factory
	 * @param modal
	 *          - true: the popup is modal
	 */
	static private void showPanelAsDialog(JPanel pane, String title, ActionListener ok, int buttonType, boolean modal) {

		// Get preferred panel size
		Dimension preferredSize = pane.getPreferredSize();
		// The dialog is made 150 pixels wider and 100 taller than the panel's preferred size; for
		// example a 300x200 panel yields a 450x300 dialog.
		preferredSize.setSize(preferredSize.getWidth() + 150, preferredSize.getHeight() + 100);

		// Create a dialog around the panel
		JEWTDialog dialog = OnePageWizardDialogFactory.createJEWTDialog(pane, null, title, buttonType);

		// A null listener is allowed, and in that case none is added.
		if (ok != null)
			dialog.addActionListener(ok);

		dialog.setModal(modal);
		dialog.setPreferredSize(preferredSize);
		dialog.setSize(preferredSize);
		IdeUtil.centerWindow(Ide.getMainWindow(), dialog);

		// For a modal dialog this call blocks until the dialog closes; both callers pass true.
		dialog.setVisible(true);

	}
}
