/*
 * A navigator manager base that keeps a static registry of element-class to filter-class mappings
 * and applies it to every manager instance. The static block seeds six mappings. addFilter
 * registers a mapping on each manager already built and records it, and initialize replays every
 * recorded mapping, so a manager gets mappings added before or after it was built. Each
 * constructor adds the instance to the static manager list. initialize also adds a View menu entry
 * for the show action and installs a ConnectionPrompt on the shared Connections instance.
 * Navigator windows are NavWindow instances docked beside the workspace navigator or, without one,
 * the explorer.
 */
package oracle.dbtools.raptor.navigator;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.dialogs.conn.ConnectionPrompt;
import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.CodeEditorAddin;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.layout.ViewId;
import oracle.ide.model.TextNode;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.net.URLFilter;
import oracle.ideri.navigator.DefaultNavigatorManager;
import oracle.ideri.navigator.DefaultNavigatorWindow;

public abstract class BaseNavigatorManager extends DefaultNavigatorManager {
    /**
     * Every manager constructed so far; nothing here removes entries, and addFilter walks this
     * list.
     */
    private static List<BaseNavigatorManager> s_mgrs = new ArrayList<BaseNavigatorManager>();

    /**
     * One recorded registration; the URL filter may be null, as it is in every entry of the static
     * block.
     */
    private static class FilterDesc {
        private Class m_elemClass;
        private Class m_filterClass;
        private URLFilter m_urlFilter;

        private FilterDesc(Class elemClass, Class filterClass, URLFilter urlFilter) {
            super();
            this.m_elemClass = elemClass;
            this.m_filterClass = filterClass;
            this.m_urlFilter = urlFilter;
        }
    }

    private static List<FilterDesc> s_filters = new ArrayList<FilterDesc>();

    static {
        addFilter(DatabaseConnection.class, ConnectionFilter.class, null);
        addFilter(ObjectFolder.class, ObjectFilter.class, null);
        addFilter(ObjectNode.class, ObjectNodeFilter.class, null);
        addFilter(OtherSchemasFolder.class, OtherSchemasFilter.class, null);
        addFilter(SchemaFolder.class, SchemaFilter.class, null);
        addFilter(CatalogFolder.class, CatalogFilter.class, null);
    }

    /**
     * Live managers get the mapping at once, and the record lets later initialize calls replay it;
     * a manager built but not yet initialized receives it both ways.
     */
    public static void addFilter(Class cls, Class filterCls, URLFilter urlFilter) {
        for (BaseNavigatorManager mgr : s_mgrs) {
            mgr.registerFilter(cls, filterCls, urlFilter);
        }
        s_filters.add(new FilterDesc(cls, filterCls, urlFilter));
    }

    /**
     * Every object node class gets the object node filter, and TextNode subclasses are also opened
     * by the code editor addin as PL/SQL.
     */
    public static void registerObjectNodeClass(String s, Class cls) {
        addFilter(cls, ObjectNodeFilter.class, null);

        if (TextNode.class.isAssignableFrom(cls)) {
            EditorAddin addin =
                (EditorAddin)AddinManager.getAddinManager().getAddin(CodeEditorAddin.class);

            EditorManager.getEditorManager().extend(addin, new Class[]{ cls });

            CodeEditor.registerNodeType(cls, CodeEditor.TYPE_PLSQL);
        }
    }

    protected BaseNavigatorManager() {
        s_mgrs.add(this);
    }

    protected float getToggleToolbarMenuWeight() {
        return MenuConstants.WEIGHT_VIEW_CONNECTION_NAVIGATOR;
    }

    protected String getAcceleratorFile() {
        return super.getAcceleratorFile();
    }

    /**
     * True only when the context's view is a NavWindow.
     */
    static boolean isDatabaseNavigatorContext(Context context) {
        Object view = context.getView();
        return view instanceof NavWindow;
    }

    protected DefaultNavigatorWindow createNavigatorWindow(Context context, ViewId id) {
        return new NavWindow(context, id.getId(), getDefaultName());
    }

    /**
     * The window must be a NavWindow, as createNavigatorWindow makes, or the cast throws
     * ClassCastException.
     */
    protected void configureNavigator(NavigatorWindow window) {
        ((NavWindow)window).setDefaultVisibility(0);
        
        // builds the window's GUI
        window.getGUI();
    }

    /**
     * Docks beside the workspace navigator's window when one exists; otherwise relative to the
     * explorer's default view, which is null when there is no explorer manager.
     */
    protected DockingParam createNavigatorDockingParam() {
        DockingParam dockingParam = new DockingParam();
        NavigatorManager mgr = NavigatorManager.getWorkspaceNavigatorManager();
        if (mgr != null && mgr.getNavigatorWindow() != null)
            dockingParam.setPosition(mgr.getNavigatorWindow(), 4, 0);
        else {
            ExplorerManager explorerMgr = ExplorerManager.getExplorerManager();
            Dockable explorer = null;
            if (explorerMgr != null) {
                ViewId viewID = explorerMgr.getDefaultViewId();
                explorer = DockStation.getDockStation().findDockable(viewID);
            }
            dockingParam.setPosition(explorer, 2, 0);
        }

        return dockingParam;
    }

    public void initialize() {
        super.initialize();

        // View menu entry
        IdeAction ideAction = getShowAction();
        Menubar ideBar = Ide.getMenubar();
        ideBar.add(ideBar.createMenuItem(ideAction,
                                         MenuConstants.WEIGHT_VIEW_CONNECTION_NAVIGATOR),
                   MenuManager.getJMenu("View"), MenuConstants.SECTION_VIEW_NAVIGATOR);

        // Replays every recorded mapping, including those added through addFilter after the static
        // block ran.
        for (FilterDesc fd : s_filters) {
            registerFilter(fd.m_elemClass, fd.m_filterClass, fd.m_urlFilter);
        }

        Connections conns = oracle.dbtools.raptor.utils.Connections.getInstance();
        conns.setPrompter(new ConnectionPrompt());
    }
}
