/*
 * Shows one report in a Swing panel with a toolbar, built from a DisplayModel. buildUI asks
 * DisplayRegistry for an IDisplay that matches the model's style and gives it a connection, query
 * and binds. When the model has children, the display sits above a tabbed pane of nested
 * DisplayPanels. A press or click on the main display reads binds at the pointer and passes them
 * to every child display. refresh(boolean, boolean) decides whether to prompt for bind values,
 * refreshes the visible children and then the main display, while a toolbar combo box can repeat
 * that refresh on a java.util.Timer.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.controls.BindInfo;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.IdeUtil;
import oracle.jdevimpl.runner.run.RunArb;

public class DisplayPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private Logger logger = Logger.getLogger(DisplayPanel.class.getName());

    private Toolbar _toolbar = new Toolbar();

    private DisplayPanel _parent = null;

    private DisplayModel _model;

    private JSplitPane _sp;

    private CustomTabbedPane _tabbed;

    private IDisplay _main = null;

    /**
     * Holds the main IDisplay of each child panel, in the same order as _childPanels; close
     * empties this list.
     */
    private ArrayList<IDisplay> _children = new ArrayList<IDisplay>();

    private ArrayList<DisplayPanel> _childPanels = new ArrayList<DisplayPanel>();

    JEWTDialog dlg;

    /**
     * Set false while a bind prompt is pending and true again when its dialog fires an action;
     * refresh returns early and buildUI skips its render while this is false.
     */
    boolean renderDisplay = true;

    /**
     * True while buildUI runs, so the tab change listener does not refresh child panels while
     * their tabs are being added.
     */
    boolean _building = false;

    private JComboBox _timerInterval;

    private Timer _timer;

    private TimerTask _tt;

    /**
     * Reference to this panel, set at the end of every constructor, through which the timer
     * callbacks reach the panel.
     */
    private DisplayPanel _panel;
    
    /**
     * Set true when a new interval selection cancels a running timer, and false just before each
     * timed refresh; while true, a top-level panel without supplied binds prompts in refresh.
     */
    private boolean prompt;

    /**
     * buildUI installs this listener on the main display's UI. On a press, each child display gets
     * the current connection and the binds at the press point and is marked dirty; only children
     * whose UI is showing refresh at once, and hidden ones wait for a later refresh.
     */
    MouseListener mouseListener = new MouseAdapter() {
        public void mousePressed(MouseEvent me) {

            if (_children != null) {
                logger.info("MouseClicked with " + _children.size() + " children");
                for (IDisplay display : _children) {

                    display.setConn(getConnection());
                    display.setBindMap(_main.getBinds(me.getPoint()));
                    display.setDirty(true);
                    if (display.getUI().isShowing()) {
                        display.refresh(true);
                    }
                }
            }
        }

        // A click only passes the binds at the pointer to the children, without marking them dirty
        // or refreshing them.
        public void mouseClicked(MouseEvent me) {
            if (_children != null) {
                logger.info("MouseClicked with " + _children.size() + " children");
                setChildBinds(_main.getBinds(me.getPoint()));
            }
        }
    };

    /**
     * The bind values supplied for this panel. Since they apply to this panel
     * they apply to any children also.
     */
    private HashMap<String, Object> _binds;

    private boolean _forceBindPrompt = false;
    
    private String _connName;

    /**
     * Registered on the main display by buildUI; it passes a null point, so getBinds is asked for
     * binds with no pointer location.
     */
    private class SelectChanged implements ISelectionChangeListener {
        //parentSelectionChanged - this is a callback provided to the
        //parent panel so that when it selection changes here can change the
        //children
        public void parentSelectionChanged() {
            setChildBinds(_main.getBinds(null));
        }
    }

    /**
     * Uses deferRender true, so buildUI neither prompts for binds nor renders.
     */
    public DisplayPanel(DisplayModel model) {
        this(model, (HashMap<String, Object>) null, true);
        _panel = this;
    }

    public DisplayPanel(DisplayModel model, boolean deferRender) {
        this(model, (HashMap<String, Object>) null, deferRender);
        _panel = this;
    }

    /**
     * deferRender reaches buildUI as showDisplaysNow, where true skips both the bind prompt and
     * the first render. This constructor does not call buildToolbar, so the toolbar it adds starts
     * empty.
     */
    public DisplayPanel(DisplayModel model, HashMap<String, Object> binds, boolean deferRender) {
        setLayout(new BorderLayout());
        add(_toolbar, BorderLayout.PAGE_START);
        _binds = binds;

        if (model == null) {
            _model = new DisplayModel();
        } else {
            _model = model;
            // Detaches any earlier display components before rebuilding; on a new panel _main is
            // null and _children is empty, so nothing is closed.
            close();
            buildUI(deferRender);
            setChildBinds(binds);            
        }
        // Applies the supplied binds to the main display, even when they are null, replacing any
        // map buildUI set from the model.
        if (_main!= null) {
            _main.setBindMap(_binds);
        }
        _panel = this;
    }

    /**
     * buildUI uses this constructor for each child model. It builds the toolbar and defers
     * rendering, and the parent link makes refresh take binds from the parent's main display.
     */
    public DisplayPanel(DisplayModel model, DisplayPanel parentPanel) {
        _parent = parentPanel;
        setLayout(new BorderLayout());
        add(_toolbar, BorderLayout.PAGE_START);
        buildToolbar();

        if (model == null) {
            _model = new DisplayModel();
        } else {
            _model = model;
            close();
            buildUI(true);
        }
        _panel = this;
    }

    /**
     * Every child display receives the same map object along with a fresh connection lookup.
     */
    public void setChildBinds(HashMap<String,Object> bindMap) {
        for (IDisplay display:_children) {
            display.setConn(getConnection());
            display.setBindMap(bindMap);
        }
    }

    public void buildToolbar() {
        AbstractAction a = new AbstractAction("Run Report", RunArb.getIcon(0x3)) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ae) {
                DisplayPanel.this.refresh(false, true);
            }
        };
        a.putValue(Action.SHORT_DESCRIPTION, "Run Report");
        _toolbar.add(a);
        _toolbar.addSeparator();
        a = new AbstractAction("Run Report in SQLWorksheet", CommonArb.getIcon(0x0)) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ae) {
                DisplayPanel.this.openSQLEditor();
            }
        };
        a.putValue(Action.SHORT_DESCRIPTION, "Run Report in SQLWorksheet");
        _toolbar.addSeparator();

        JLabel l = new JLabel("Refresh:");

        // Entries are refresh intervals in seconds, kept as strings; "0" means no timed refresh.
        _timerInterval = new JComboBox();
        DefaultComboBoxModel iModel = (DefaultComboBoxModel) _timerInterval.getModel();
        iModel.addElement("0");
        iModel.addElement("5");
        iModel.addElement("10");
        iModel.addElement("15");
        iModel.addElement("20");
        iModel.addElement("25");
        iModel.addElement("30");
        iModel.addElement("60");
        iModel.addElement("120");

        _timerInterval.setMaximumSize(_timerInterval.getMinimumSize());
        // On a new selection any running timer is cancelled before a new one is scheduled. For
        // example, choosing "15" runs at once (delay 0) and then every 15 * 1000 = 15000 ms, while
        // choosing "0" only cancels.
        _timerInterval.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    if (_timer != null) {
                        _timer.cancel();
                        _timer = null;                        
                        _panel.prompt = true;
                    }
                    if (!_timerInterval.getSelectedItem().equals("0")) {
                        _timer = new Timer();
                        _tt = new TimerTask() {
                            public void run() {
                                // TimerTask.run executes on the timer's own thread, so the refresh
                                // is handed to the event dispatch thread with invokeLater.
                                EventQueue.invokeLater(new Runnable() {
                                    public void run() {
                                        _panel.prompt=false;
                                        _panel.refresh(false,true);
                                    }
                                });
                            }
                        };
                        _timer.scheduleAtFixedRate(_tt, 0,
                                Long.parseLong((String) _timerInterval.getSelectedItem()) * 1000);
                    }

                }
            }
        });

        _toolbar.add(l);
        _toolbar.add(_timerInterval);
        _toolbar.addSeparator();
    }

    public void openSQLEditor() {
    }

    public IDisplay getMainUI() {
        return _main;
    }

    public Toolbar getToolbar() {
        return _toolbar;
    }

    /**
     * Each listed mouse, focus, ancestor, container, property or component event calls refresh(),
     * which queues refresh(true, false) on the event thread.
     */
    private void addListeners() {
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent me) {
                refresh();
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent fe) {
                refresh();
            }
        });
        addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent ae) {
                refresh();
            }

            public void ancestorMoved(AncestorEvent ae) {
                refresh();
            }

            public void ancestorRemoved(AncestorEvent ae) {
                refresh();
            }
        });
        addContainerListener(new ContainerListener() {
            public void componentAdded(ContainerEvent ce) {
                refresh();
            }

            public void componentRemoved(ContainerEvent ce) {
                refresh();
            }
        });
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent pce) {
                refresh();
            }
        });
        addComponentListener(new ComponentListener() {
            public void componentHidden(ComponentEvent ce) {
                refresh();
            }

            public void componentMoved(ComponentEvent ce) {
                refresh();
            }

            public void componentResized(ComponentEvent ce) {
                refresh();
            }

            public void componentShown(ComponentEvent ce) {
                refresh();
            }
        });
    }

    /**
     * Prefers the model's open connection and otherwise looks one up by the model's connection
     * name; a failed lookup is swallowed and null is returned.
     */
    public Connection getConnection() {
        Connection conn = _model.getConnection();
        if (conn == null) {
            String connName = _model.getConnName();
            if (connName != null) {
                try {
                    conn = Connections.getInstance().getConnection(connName);
                } catch (Exception ex) {
                }
            }
        }
        return conn;
    }

    public DisplayModel getModel() {
        return _model;
    }

    /**
     * The same model with an existing display only refreshes. A different model tears down and
     * rebuilds with showDisplaysNow false, so it may prompt for binds and then renders.
     */
    public void setModel(DisplayModel model) {
        if (_main != null && _model == model) {
            refresh();
        } else {
            _model = model;
            close();
            buildUI();
        }
    }

    /**
     * Only stores the map; it takes effect on the next refresh or build.
     */
    public void setMainPanelBinds(HashMap<String,Object> binds) {
        _binds = binds;
    }

    /**
     * Needs _main to be set already. The main display goes in the top half of a vertical split,
     * split evenly, and the children's tabs go below.
     */
    private void initTabbedPane() {
        _tabbed = new CustomTabbedPane();
        _sp = new JSplitPane();
        _sp.setOneTouchExpandable(true);
        _sp.setContinuousLayout(true);
        _sp.setOrientation(JSplitPane.VERTICAL_SPLIT);
        _sp.setTopComponent(_main.getScrollableUI());
        _sp.setBottomComponent(_tabbed);
        _sp.setResizeWeight(0.5);
        _sp.setDividerLocation(.5);
        add(_sp, BorderLayout.CENTER);
        _tabbed.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                logger.info("DisplayPanel.stateChanged() has fired...");
                // The active tab is cast to DisplayPanel because buildUI adds only DisplayPanels
                // as tabs.
                if (((CustomTabbedPane) ce.getSource()).getActivePanel().isShowing() && !_building) {
                    ((DisplayPanel) ((CustomTabbedPane) ce.getSource()).getActivePanel()).refresh();
                }
            }
        });
    }

    public void buildUI() {
        buildUI(false);
    }

    public void buildUI(boolean showDisplaysNow) {
        logger.info("DisplayPanel.buildUI()");
        _building = true;
        try {

            if (_model == null) {
                return;
            }
            // A style with no registered entry falls back to the registry's "Table" display.
            _main = DisplayRegistry.getInstanceFor(_model.getStyle());
            _main.setConn(getConnection());
            _main.setQuery(_model.getQuery(getConnection()));
            _main.setExtVales(_model.getExtValues());
            _main.addSelectionChangeListener(new SelectChanged());
            _main.setType(_model.getType());
            _main.addActions(_model.getActions());

            // The main display of each child panel is also registered as a selection listener on
            // this panel's main display when it implements ISelectionChangeListener.
            if (_model.hasChildren()) {
                initTabbedPane();

                for (DisplayModel dm : _model.getChildren()) {

                    DisplayPanel panel = new DisplayPanel(dm, this);
                    _children.add(panel.getMainUI());
                    _childPanels.add(panel);
                    if (panel.getMainUI() instanceof ISelectionChangeListener) {
                        _main.addSelectionChangeListener((ISelectionChangeListener) panel
                                .getMainUI());
                    }
                    _tabbed.addTab(dm.getIcon(), dm.getName(), panel);
                }

            } else {
                add(_main.getScrollableUI(), BorderLayout.CENTER);
            }

            // The listener is added once to the underlying renderer (the table for example)
            boolean needListener = true;
            MouseListener[] listeners = _main.getUI().getMouseListeners();
            for (MouseListener m:listeners) {
                if (m == mouseListener) {
                    needListener = false;
                }
            }
            if (needListener) {
                _main.getUI().addMouseListener(mouseListener);
            }

        } catch (Exception e) {
            // Setup failures are only printed; the bind and render steps below still run.
            e.printStackTrace();
        }

        // Bind sources are checked in order: no query shows a dialog and stops; the model's own
        // bind map comes next; only a top-level, non-deferred panel without supplied binds
        // prompts; otherwise the supplied binds are used.
        if (_model.getQuery(getConnection()) == null) {
            displayNoQuery();
            return;
        } else if (_model.getQueriesBindMap() != null) {
            _main.setBindMap(_model.getQueriesBindMap());
        } else if (_parent == null && _binds == null && !showDisplaysNow) {
            // only a top-level panel without supplied binds prompts for them
            promptForBind(_model.getQuery(getConnection()));
        } else if (_binds != null) {
            _main.setBindMap(_binds);
        }
        _main.setConnName(_connName);
        // renderDisplay is false here only if promptForBind opened a dialog whose action has not
        // yet fired.
        if (!showDisplaysNow) {
            if (renderDisplay) {
                _main.refresh();
            }
        }
        _building = false;
    }
    
    public String getConnectionName() {
        return _connName;
    }
    public void setConnectionName(String connName) {
        _connName = connName;
    }
    

    /**
     * Wraps t in a scroll pane under a 200-pixel divider; a JTable's header is placed as the row
     * header view.
     */
    private Component createSplitPane(Component t, Component b) {

        _sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        JScrollPane top = new JScrollPane(t);
        if (t instanceof JTable) {
            top.setRowHeaderView(((JTable) t).getTableHeader());
        }
        _sp.setTopComponent(top);
        _sp.setDividerLocation(200);
        JScrollPane bot = new JScrollPane(b);
        if (b instanceof JTable) {
            bot.setRowHeaderView(((JTable) b).getTableHeader());
        }
        _sp.setBottomComponent(b);
        return _sp;
    }

    public void refresh() {
        refresh(false);
    }

    /**
     * Runs on the event thread behind the wait cursor and always passes refreshed as true.
     */
    public void refresh(boolean forcePrompt) {
        logger.info("DisplayPanel.Refresh()");
        EventQueue.invokeLater(new Runnable() {
            public void run() {

                Ide.getWaitCursor().show();
                refresh(true,forcePrompt);
                Ide.getWaitCursor().hide();
            }
        });
    }

    public void clear() {
        if (_main != null) {
            _main.clear();
        }
        for (IDisplay display:_children) {
            display.clear();
        }
    }

    /**
     * Closes the main and child displays and then detaches the split pane and the main display's
     * components from their parents, so buildUI can add fresh ones.
     */
    public void close() {
        if (_main != null) {
            _main.close();
        }
        for (IDisplay display:_children) {
            display.close();
        }
        _children.clear();
        if (_sp != null && _sp.getParent() != null) {
            _sp.getParent().remove(_sp);
        }
        if (_main != null && _main.getScrollableUI() != null
                && _main.getScrollableUI().getParent() != null) {
            _main.getScrollableUI().getParent().remove(_main.getScrollableUI());
        }
        if (_main != null && _main.getUI().getParent() != null) {
            _main.getUI().getParent().remove(_main.getUI());
        }
    }

    /**
     * Builds a 500 by 150 message dialog centred on the IDE main window; any action on it disposes
     * it.
     */
    public void displayNoQuery() {
        dlg =
                (JEWTDialog) OnePageWizardDialogFactory.createJEWTDialog(new JLabel(Translate
                        .translate("No query found for version of the selected database.")), null,
                        Translate.translate("No Valid Query"), 1);
        dlg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dlg.dispose();
            }
        });
        dlg.setSize(500, 150);
        dlg.setPreferredSize(500, 150);
        IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
        dlg.setVisible(true);
    }
    
    /**
     * Prompts only when the query has at least one bind; renderDisplay stays false until the
     * dialog fires an action. A query without binds sets renderDisplay true straight away.
     */
    public void promptForBind(Query query) {
        if (query.getBinds().size() > 0) {
            renderDisplay = false;
            BindInfo bindInfo = new BindInfo(query);
            HelpSystem.getHelpSystem().registerTopic(bindInfo,"f1_bindnulldefault_html");
            dlg =
                (JEWTDialog) OnePageWizardDialogFactory
                    .createJEWTDialog(bindInfo, null, Translate.translate("Enter Bind Values"),
                            14);
            dlg.setDefaultButton(8);
            dlg.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    renderDisplay = true;
                    dlg.dispose();
                }
            });
            dlg.pack();
            IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
            dlg.setVisible(true);
        } else {
            renderDisplay = true;            
        }
    }
    
    /**
     * The next refresh(boolean, boolean) prompts once and clears this flag.
     */
    public void promptForBindsOnNextRun(boolean prompt) {
        _forceBindPrompt = prompt;
    }
        
    
    /**
     * refresh() this is where we need to check for binds
     * -if the bind variables in the query have values without a value use prompt to set.
     * -if the bind variables in the query have values with a value use that value (run quietly)
     * -Child panels need to pass along any values that apply (matching variables) (run quietly)  
     */
    public void refresh(boolean refreshed, boolean forceBindPrompt) {
        
        logger.info("DisplayPanel.Refresh(" + refreshed + "}");
        Query query = getModel().getQuery(getConnection());
        // A missing query shows the dialog for a top-level panel or one with supplied binds.
        if (query == null && (_binds != null || _parent == null)) {
            displayNoQuery();
            return;
        }
        // After a timer was cancelled by a new interval choice, a top-level panel without supplied
        // binds asks for bind values again.
        if (_parent == null && _binds == null && prompt) {
            promptForBind(query);
            _forceBindPrompt=false;
        }
        if (_forceBindPrompt) {
            promptForBind(query);
            _forceBindPrompt=false;
        }
        
       if (!renderDisplay) {
           return;
       }
        
        // Walks up from the child's UI while each component is showing; the first hidden ancestor
        // marks the child hidden, and the topmost component with no parent is not checked. A child
        // in an unselected tab is therefore skipped.
        for (IDisplay child : _children) {
            Component panel = child.getUI();
            boolean notHidden = true;
            while (panel != null && notHidden && panel.getParent() != null) {
                notHidden = panel.isShowing();
                panel = panel.getParent();
            }
            if (notHidden) {
                // A child refreshes only if every bind name in its query is a key of _binds; with
                // _binds null the check passes. For example, binds A and B against _binds {A} skip
                // the child.
                boolean binds = true;
                for (Bind b : child.getQuery().getBinds()) {
                    if (_binds != null && !_binds.containsKey(b.getName())) {
                        binds = false;
                    }
                }
                if (_binds != null) {
                   _main.setBindMap(_binds);
                } else if (_parent != null) {
                    // Without supplied binds, a child display takes the bind map of the parent
                    // panel's main display.
                    child.setBindMap(_parent.getMainUI().getBindMap());
                }
                
                if (binds) {
                    child.refresh(refreshed);
                    // paintAll repaints the child's UI at once using its current graphics.
                    child.getUI().paintAll(child.getUI().getGraphics());
                }
            }
        }
        
        _main.setConn(getConnection());
        _main.setQuery(_model.getQuery(getConnection()));
        // The main display's binds come from the supplied map, else from the query's own values on
        // a top-level panel, else from the parent's main display.
        if (_binds != null) {
            _main.setBindMap(_binds);
        } else if (_parent == null) {
            _main.setBindMap(_model.getQuery(getConnection()).getBindValues());
        } else {
            _main.setBindMap(_parent.getMainUI().getBindMap());
        }
        _main.refresh(forceBindPrompt);
    }

    public DisplayPanel getParentPanel() {
        return _parent;
    }

    public void setParentPanel(DisplayPanel p) {
        _parent = p;
    }

    public Component getFocusedComponent() {
        return getFocusedComponent(this);
    }

    /**
     * Searches depth first in component index order and returns the first component that has
     * focus, or null if none does.
     */
    public Component getFocusedComponent(Component c) {
        Component rv = null;
        if (c.hasFocus()) {
            rv = c;
        } else if (c instanceof Container) {
            int i = 0;
            while (rv == null && i < ((Container) c).getComponentCount()) {
                rv = getFocusedComponent(((Container) c).getComponent(i));
                i++;
            }
        }
        return rv;
    }
}
