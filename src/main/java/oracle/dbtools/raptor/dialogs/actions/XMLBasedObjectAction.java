/*
 * Builds database-object context menus from XML action definitions and serves them to the IDE. A
 * lazily created singleton attaches an inner controller to one default IDE action. Once add-ins
 * have loaded, a background thread registers configured extension locations and parses XML from
 * several sources: files named in a system property, .xml resources in registered packages, and
 * registered URLs. The parser's folder callbacks turn each top-level folder into a JMenu tree and
 * each item into an ObjectAction. These are filed in _menus under "connType#type" for loose
 * actions and "connType#type_MENUS" for top-level menus. getMenu and addToMenu look those lists up
 * by DBObject.getKey(), enable entries by version and filter them by selection mode.
 * DefaultController shows the popup for the default command and then hands each event to an
 * optional delegate controller.
 */
package oracle.dbtools.raptor.dialogs.actions;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.utils.AbstractFolderedXml;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.FileUtils;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.dbtools.util.Resource;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.resource.IdeArb;

import org.w3c.dom.Node;

public class XMLBasedObjectAction {

    private static Logger logger = Logger.getLogger(XMLBasedObjectAction.class.getName());
    /**
     * Created on first call to getInstance while holding LOCK.
     */
    private static XMLBasedObjectAction _instance;
    private static Object LOCK = new Object();
    private static Object REGISTEREDPACKAGESLOCK = new Object();
    /**
     * URLs of extra action XML files. loadXML parses every entry on each load, and nothing here
     * removes entries.
     */
    private static ArrayList<URL> _registeredContextMenus = new ArrayList<URL>();
    /**
     * Package names searched for .xml resources. registerPackage keeps the entries unique.
     */
    private static ArrayList<String> _registeredPackages = new ArrayList<String>();

    /**
     * Appends without checking for duplicates, so a URL registered twice is parsed twice by
     * loadXML.
     */
    public synchronized static void registerContextMenus(URL url) {
        _registeredContextMenus.add(url);
    }

    /**
     * Accepts either URL text or a plain file path. For example, "/home/u/actions.xml" has no
     * protocol, so new URL throws MalformedURLException and the text is converted through
     * File.toURL instead.
     */
    public synchronized static void registerContextMenus(String location) {
        URL url = null;
        try {
            url = new URL(location);
        } catch (MalformedURLException e) {
            File file = new File(location);
            try {
                url = file.toURL();
            } catch (MalformedURLException e1) {
                logger.severe(e1.getLocalizedMessage());
            }
        }
        // url is null only when both conversions failed. Each failure is logged at SEVERE.
        if (url != null) {
            _registeredContextMenus.add(url);
        } else {
            logger.severe("Could not add Actions:" + location);
        }
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public synchronized static ArrayList<URL> getRegisterContextMenus() {
        return _registeredContextMenus;
    }

    /**
     * Also takes REGISTEREDPACKAGESLOCK, the lock addPackages holds while it iterates, so no
     * package is added in the middle of a parse.
     */
    public synchronized static void registerPackage(String packageName) {
        synchronized (REGISTEREDPACKAGESLOCK) {
            if (!_registeredPackages.contains(packageName)) {
                _registeredPackages.add(packageName);
            }
        }
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public synchronized static ArrayList<String> getRegisteredPackages() {
        return _registeredPackages;
    }

    /**
     * Forwards events to an optional delegate. The constructor registers it on defaultAction.
     */
    private DefaultController _controller = null;
    /**
     * Lookup table shared by the parser and the menu builders. A "connType#type" key maps to an
     * ArrayList of ObjectAction, and a "connType#type_MENUS" key maps to an ArrayList of top-level
     * JMenu.
     */
    private HashMap _menus = new HashMap();
    /**
     * Holds every ObjectAction built by processNode. It is replaced with a new list at the start
     * of each loadXML and stays null until the first load.
     */
    private ArrayList<ObjectAction> _actions;
    /**
     * Maps each menu item created inside a folder to its ObjectAction, so code that walks a
     * popup's components can recover the action behind each item.
     */
    private HashMap _menus_to_actions = new HashMap();
    /**
     * The single "Actions" IDE action. DefaultController reacts to its command id.
     */
    private IdeAction defaultAction = IdeAction.get(DEFAULT_CMD_ID, null, Translate.translate("Actions"), null, null,
            IdeArb.getIcon(143), null, true);
    /**
     * Being static, this is assigned during class initialization, before the instance initializer
     * of defaultAction reads it.
     */
    static final int DEFAULT_CMD_ID = Ide.findOrCreateCmdID("DEFAULT_XML_ACTION_ID");

    /**
     * Attaches the controller and registers the built-in package. No XML is parsed here: loading
     * waits for the addinsLoaded event and then runs on a new thread named "XML Action Loader".
     */
    private XMLBasedObjectAction() {
        _controller = new DefaultController();
        defaultAction.addController(_controller);

        XMLBasedObjectAction.registerPackage("oracle.dbtools.raptor.dialogs.actions.xml");

        Ide.addIdeListener(new IdeListener() {
            public void addinsLoaded(IdeEvent event) {
                Thread th = new Thread() {
                    public void run() {
                        // Extension locations are registered and loadXML runs only when DBConfig
                        // exists and returns a non-null "ACTION" list. Otherwise this listener
                        // loads nothing.
                        if (DBConfig.getInstance() != null) {
                            if (DBConfig.getInstance().getExtensions("ACTION") != null) {

                                ArrayList extensions = DBConfig.getInstance().getExtensions("ACTION");
                                if (extensions != null) {
                                    for (int i = 0; i < extensions.size(); i++) {
                                        // Each entry is cast to String and goes through the string
                                        // overload, so both URLs and file paths work.
                                        registerContextMenus((String)extensions.get(i));
                                    }
                                }
                                loadXML();
                            }
                        }
                    }
                };
                th.setName("XML Action Loader");
                th.start();

            }

            public void mainWindowClosing(IdeEvent event) {
            }

            public void mainWindowOpened(IdeEvent event) {
            }
        });

    }

    /**
     * Creation happens under LOCK, so concurrent first calls build one instance and add one IDE
     * listener.
     */
    public static XMLBasedObjectAction getInstance() {
        synchronized (LOCK) {
            if (_instance == null) {
                _instance = new XMLBasedObjectAction();
            }
        }
        return _instance;
    }

    /**
     * Searches _actions linearly for the ObjectAction whose id matches the IDE action's command
     * id, and returns null if none matches. Requires loadXML to have run, because _actions is
     * assigned only there.
     */
    public ObjectAction findCurrentAction(IdeAction action) {
        ObjectAction ret_val = null;
        boolean found = false;
        for (int i = 0; !found && i < _actions.size(); i++) {
            if (_actions.get(i).getId() == action.getCommandId()) {
                found = true;
                ret_val = _actions.get(i);
            }
        }

        return ret_val;
    }

    public IdeAction getIdeAction() {
        return defaultAction;
    }

    public void setController(Controller controller) {
        _controller.setController(controller);
    }

    public JPopupMenu getMenu(DBObject obj) {
        // _menus is created with the object, so this reloads only in DEV_MODE.
        if (_menus == null || Resource.DEV_MODE) {
            loadXML();
        }

        ArrayList list = (ArrayList)_menus.get(obj.getKey());
        // Top-level folder menus are stored under the same key with "_MENUS" appended.
        ArrayList<JMenu> menus = (ArrayList<JMenu>)_menus.get(obj.getKey() + "_MENUS");

        // Enable states are set before any item is added to the popup.
        checkActionVersions(obj, false);

        JPopupMenu popup = new JPopupMenu(Translate.translate("Actions"));

        // Folder menus are added first, then the loose single-select actions.
        for (int i = 0; menus != null && i < menus.size(); i++) {
            JMenu menu = menus.get(i);
            popup.add(menu);
            for (int c = 0; c < menu.getPopupMenu().getComponentCount(); c++) {
                Component component = menu.getPopupMenu().getComponent(c);
                if (component instanceof JMenuItem) {
                    JMenuItem item = (JMenuItem)component;
                    // Only direct children of each top-level menu are tagged with the object. A
                    // nested submenu gets the property itself, but its own items do not.
                    item.putClientProperty("ObjectAction.DBOBJECT", obj);
                }
            }

        }
        for (int i = 0; list != null && i < list.size(); i++) {
            // Loose actions that are not selectable in SINGLE_SELECT mode are left out of the
            // popup.
            if (((ObjectAction)list.get(i)).isSelectable(ObjectAction.SINGLE_SELECT)) {
                ((ObjectAction)list.get(i)).getMenuItem().putClientProperty("ObjectAction.DBOBJECT", obj);
                popup.add(((ObjectAction)list.get(i)).getMenuItem());
            }
        }
        return popup;
    }

    /**
     * Checks whether the Context Menu items are valid.
     *
     * Each item that is not valid for the object's version is disabled.
     */
    public void checkActionVersions(DBObject obj, boolean multi) {

        String searchkey;

        // Multi-selection looks up a separate prefixed key: key K becomes "MULTI_K", and K +
        // "_MENUS" becomes "MULTI_K_MENUS".
        if (multi) {
            searchkey = "MULTI_" + obj.getKey();
        } else {
            searchkey = obj.getKey();
        }
        
        ArrayList list = (ArrayList)_menus.get(searchkey);
        ArrayList menus = (ArrayList)_menus.get(searchkey + "_MENUS");
        
        if (list != null) {
            // Sets the action and its menu item together, so the two always agree.
            for (Object item : list) {
                if ( ((ObjectAction)item).isValidForVersion(obj) ) {
                    ((ObjectAction)item).getAction().setEnabled(true);
                    ((ObjectAction)item).getMenuItem().setEnabled(true);
                } else {
                    ((ObjectAction)item).getAction().setEnabled(false);
                    ((ObjectAction)item).getMenuItem().setEnabled(false);
                }
            }
        }

        for (int i = 0; menus != null && i < menus.size(); i++) {
            JMenu menu = (JMenu)menus.get(i);
            // This pass covers only items recorded in _menus_to_actions. The loop below sets each
            // item again through the ObjectAction stored on its IdeAction under
            // "ObjectAction.KEY".
            setEnabled(menu.getPopupMenu(), obj);
            for (int c = 0; c < menu.getPopupMenu().getComponentCount(); c++) {
                Component component = menu.getPopupMenu().getComponent(c);
                // JMenu is a subclass of JMenuItem, so submenus are excluded here and their
                // contents are not visited. Every other direct item must carry an IdeAction
                // holding an ObjectAction under "ObjectAction.KEY".
                if (component instanceof JMenuItem && !(component instanceof JMenu)) {
                    JMenuItem item = (JMenuItem)component;
                    IdeAction ideAction = (IdeAction)item.getAction();
                    ObjectAction objAction = (ObjectAction)ideAction.getValue("ObjectAction.KEY");
                    if (objAction.isValidForVersion(obj)) {
                        objAction.getAction().setEnabled(true);
                        objAction.getMenuItem().setEnabled(true);
                    } else {
                        objAction.getAction().setEnabled(false);
                        objAction.getMenuItem().setEnabled(false);
                    }
                }
            }
        }

    }

    /**
     * Filters the loose actions under key: multi keeps MULTI_SELECT, single keeps SINGLE_SELECT,
     * and BOTH_SELECT is kept in either mode. Returns an empty list, never null, when the key is
     * absent.
     */
    private ArrayList<ObjectAction> getActions(String key, boolean multi) {
        ArrayList<ObjectAction> list = (ArrayList)_menus.get(key);

        ArrayList<ObjectAction> ret_val = new ArrayList<ObjectAction>();

        if (list != null) {
            for (ObjectAction item : list) {
                if (multi && item.getSelectionMode() == ObjectAction.MULTI_SELECT) {
                    ret_val.add(item);
                } else if (!multi && item.getSelectionMode() == ObjectAction.SINGLE_SELECT) {
                    ret_val.add(item);
                } else if (item.getSelectionMode() == ObjectAction.BOTH_SELECT) {
                    ret_val.add(item);
                }
            }
        }
        return ret_val;
    }

    /**
     * For each top-level menu, hides direct children whose mapped action is not selectable in the
     * requested mode. Children with no mapped action, such as nested submenus, stay visible. A
     * menu is returned only if at least one child is visible. The visibility changes stay on the
     * shared JMenu objects until the next call.
     */
    private ArrayList getMenus(String key, boolean multi) {
        ArrayList list = (ArrayList)_menus.get(key + "_MENUS");
        ArrayList ret_val = new ArrayList();
        if (list != null) {
            for (Object item : list) {
                boolean flag = false;
                for (Component comp : ((JMenu)item).getPopupMenu().getComponents()) {
                    if (_menus_to_actions.get(comp) == null || ((ObjectAction)_menus_to_actions.get(comp)).isSelectable(multi ? ObjectAction.MULTI_SELECT
                                                                                       : ObjectAction.SINGLE_SELECT)) {
                        comp.setVisible(true);
                        flag = true;
                    } else {
                        comp.setVisible(false);
                    }
                }
                if (flag) {
                    ret_val.add(item);
                }
            }
        }
        return ret_val;
    }

    /**
     * Fills an IDE context menu rather than a standalone popup. It reloads under the same
     * condition as getMenu, sets versions for the same key that getActions and getMenus read, and
     * uses getMenuItem(menu).
     */
    public void addToMenu(ContextMenu menu, DBObject obj, boolean multi) {
        if (_menus == null || Resource.DEV_MODE) {
            loadXML();
        }

        checkActionVersions(obj, multi);

        ArrayList actions = getActions(obj.getKey(), multi);
        ArrayList menus = getMenus(obj.getKey(), multi);

        for (int i = 0; menus != null && i < menus.size(); i++) {
            menu.add((JMenu)menus.get(i));
        }

        for (int i = 0; actions != null && i < actions.size(); i++) {
            menu.add(((ObjectAction)actions.get(i)).getMenuItem(menu));
        }


    }

    /**
     * Enables or disables only direct children that have a mapped ObjectAction. Other components
     * keep their current state.
     */
    public void setEnabled(JPopupMenu popup, DBObject obj) {
        Component[] comps = popup.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Component comp = comps[i];
            ObjectAction action = (ObjectAction)_menus_to_actions.get(comp);
            if (action != null) {
                if (action.isValidForVersion(obj)) {
                    comp.setEnabled(true);
                } else {
                    comp.setEnabled(false);
                }
            }
        }
    }


    /**
     * Holds REGISTEREDPACKAGESLOCK for the whole parse. A package that cannot be listed, or a file
     * that fails to parse, is logged and skipped, and the remaining packages and files are still
     * processed.
     */
    private void addPackages(AbstractFolderedXml parser) {
        synchronized (REGISTEREDPACKAGESLOCK) {
            ArrayList<String> packages = _registeredPackages;
            for (String pkg : packages) {
                try {
                    ArrayList<URL> xml = FileUtils.getFilesInPackage(pkg, "xml");
                    for (URL url : xml) {
                        try {
                            parser.processXML(url.openStream());
                        } catch (Exception e) {
                            logger.log(Level.SEVERE, "Could not process user actions", e);
                        }

                    }

                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Could not process user actions", e);
                }
            }
        }

    }

    /**
     * Sources are parsed in a fixed order: property files, then registered packages, then
     * registered URLs. One parser instance spans all of them. _actions is reset, but _menus and
     * _menus_to_actions are not, so each load adds to what earlier loads stored.
     */
    public void loadXML() {


        final XMLParser parser = new XMLParser();
        _actions = new ArrayList<ObjectAction>();
        String filenames = null;

        // user can supply extra files with a property
        if (System.getProperty("raptor.user.contextmenu") != null) {
            filenames = System.getProperty("raptor.user.contextmenu");
            // Paths may be separated by ":" or ";". For example, "/a/x.xml;/b/y.xml" yields two
            // paths. Paths that do not exist are skipped without logging.
            String[] names = filenames.split("[:;]");
            File file = null;
            for (int i = 0; i < names.length; i++) {
                file = new File(names[i]);

                if (file.exists()) {
                    try {
                        parser.processXML(new FileInputStream(file));
                    } catch (FileNotFoundException e) {
                        logger.log(Level.SEVERE, "Could not process user actions", e);
                    }
                }
            }
        }
        // parses the xml resources in the registered packages
        addPackages(parser);
        ArrayList<URL> urls = getRegisterContextMenus();
        for (URL url : urls) {
            try {
                parser.processXML(url.openStream());
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Could not process user actions", e);
            }
        }
    }

    /**
     * Files the action under its "connType#type" key, creating the list if needed. Unlike newItem,
     * it does not skip actions whose title is already present.
     */
    public void addAction(ObjectAction action) {
        String encodingLabel = action.getConnType()+"#"+action.getType();

        if ( _menus.get(encodingLabel ) == null ) {
        	_menus.put( encodingLabel, new ArrayList() );
        }
        
        ArrayList al = (ArrayList)_menus.get(action.getConnType()+"#"+action.getType()) ;
        al.add(action) ;
    }

    /**
     * Registers a standalone menu only when no menu list exists for the key, and throws otherwise,
     * so it cannot append to a list that XML loading already built.
     */
    public void addAction(JMenu menu, String connType, String type) throws Exception {

        if (_menus.get(connType+"#"+type+"_MENUS") != null) {
            throw new Exception("Menu Exists");
        }
        ArrayList list = new ArrayList();
        list.add(menu);
        _menus.put(connType+"#"+type+"_MENUS",list);
    }

    /**
     * Adds the action to every top-level menu under the action's key whose name or text matches
     * menuName, ignoring case. No _menus_to_actions entry is made, so setEnabled and getMenus
     * treat the new item as unmapped. If nothing matches, nothing is added and no error is raised.
     */
    public void addAction(String menuName,ObjectAction action) throws Exception {

        ArrayList menus = (ArrayList<JMenu>)_menus.get(action.getConnType()+"#"+action.getType()+"_MENUS");
        if (menus == null) {
            throw new Exception("Menu Does Not Exist");
        }
        for (JMenu item : (ArrayList<JMenu>)menus ) {
            if (menuName.equalsIgnoreCase(item.getName()) || menuName.equalsIgnoreCase(item.getText())) {
                item.add(action.getAction());
            }

        }


    }




    /**
     * Records the action in _actions, so findCurrentAction can find it later.
     */
    private ObjectAction processNode(Node n) {

        ObjectAction action = new ObjectAction(n);
        _actions.add(action);

        return action;
    }

    /**
     * Receives the folder and item callbacks from AbstractFolderedXml. The folders stack holds the
     * open top-level menu, and an empty stack means the parser is at top level. closeFolder on an
     * empty stack throws EmptyStackException, so the calls must be balanced.
     */
    private final class XMLParser extends AbstractFolderedXml {
        private Stack<JMenu> folders = new Stack<JMenu>();

        public void openFolder(String name, String id, String key, Node node) {
            String type = XMLHelper.getAttributeNode(node, "type");
            String connType = XMLHelper.getAttributeNode(node, "connType");
            // Defaults to 1 when the attribute is missing or not a number. For example, "2.5"
            // gives 2.5f, while "abc" logs an error and keeps 1.
            float weight = 1;
            try {
                String weightText = XMLHelper.getAttributeNode(node, "weight");
                if ( weightText != null ) {
                	weight = Float.valueOf( weightText );
                }
            } catch (NumberFormatException e) {
                logger.log(Level.SEVERE, "Menu Weight", e);
            }
            
            if (connType == null) {
                // Folders without a connType are filed under "Oracle".
                connType = "Oracle";
            }

            // A top-level folder becomes a new JMenu appended to the "connType#type_MENUS" list. A
            // nested folder becomes a submenu of the menu on top of the stack, and its own type
            // and connType are not used.
            if (folders.size() == 0) {
                JMenu menu = new JMenu(name);
                menu.putClientProperty("menu-weight", weight);
                folders.push(menu);

                if (_menus.get(connType+"#"+type+"_MENUS") == null) {
                    _menus.put(connType+"#"+type+"_MENUS", new ArrayList());
                }
                ArrayList al = (ArrayList)_menus.get(connType+"#"+type+"_MENUS");
                al.add(menu);

            } else {
                JMenu menu = new JMenu(name);
                menu.putClientProperty("menu-weight", weight);
                folders.peek().add(menu);
            }

        }

        /**
         * Inside a folder, the action's item goes into the menu on top of the stack and is mapped
         * in _menus_to_actions. At top level, it becomes a loose action under "connType#type".
         */
        public void newItem(Node node) {

            ObjectAction action = processNode(node);
            if (folders.size() > 0) {
                JMenuItem item = folders.peek().add(action.getAction());
                // Uses the same "menu-weight" client property that folders carry.
                item.putClientProperty("menu-weight", action.getWeight());
                _menus_to_actions.put(item, action);
            } else {

                if (_menus.get(action.getConnType()+"#"+action.getType()) == null) {
                    _menus.put(action.getConnType()+"#"+action.getType(), new ArrayList());
                }

                // The first loose action with a given title wins. For example, if two files both
                // define "Drop" for the same key, only the first one read is kept.
                boolean add = true;

                ArrayList temp_list = (ArrayList)_menus.get(action.getConnType()+"#"+action.getType());
                for (Object o : temp_list) {
                    if (o instanceof ObjectAction) {
                        if (((ObjectAction)o).getTitle().equals(action.getTitle())) {
                            add = false;
                        }
                    }
                }
                if (add) {
                    temp_list.add(action);
                }
            }

        }

        public void closeFolder() {
            folders.pop();
        }


    }

    /**
     * Handles the default command itself, then passes every command to the delegate, if one is
     * set.
     */
    private class DefaultController implements Controller {

        private Controller _controller;

        public void setController(Controller controller) {
            _controller = controller;
        }

        public boolean handleEvent(IdeAction ideAction, Context context) {
            if (ideAction.getCommandId() == DEFAULT_CMD_ID) {
                // Only viewer nodes get a popup.
                if (context.getNode() instanceof IViewerNode) {
                    // The context menu appears near the right-click, requiring
                    // us to set focus.
                    context.getView().getGUI().requestFocus();

                    IViewerNode item = (IViewerNode)context.getNode();
                    DBObject obj = new DBObject(item.getBaseNode());
                    JPopupMenu popup = getMenu(obj);
                    checkActionVersions(obj, false);

                    // An empty popup is not shown, and in that case the context property and the
                    // action updates are skipped as well.
                    if (popup.getComponentCount() > 0) {
                        context.setProperty("ObjectAction.DBOBJECT", obj);
                        updateMenu(popup, context);
                        new ContextMenu().sortContainer(popup);
                        // Shown at 0,0 relative to the component that fired the event.
                        popup.show((Component)context.getEvent().getSource(), 0, 0);
                    }
                }

            }

            // The delegate's result is returned even for the default command. Without a delegate,
            // the result is false.
            if (_controller != null) {
                return _controller.handleEvent(ideAction, context);
            }
            return false;
        }

        public boolean update(IdeAction ideAction, Context context) {
            if (_controller != null) {
                return _controller.update(ideAction, context);
            }
            return false;
        }

        /**
         * Walks the popup menu hierarchy and updates the IdeAction of every menu item
         * with the given context.
         * 
         * @param menu
         * @param context
         */
        private void updateMenu(JPopupMenu menu, Context context) {
            int compCount = menu.getComponentCount();
            for (int i = 0; i < compCount; i++) {
                Component comp = menu.getComponent(i);
                // Submenus are tested first because JMenu is also a JMenuItem. Without this order,
                // a submenu would be treated as a leaf and its items would never be updated.
                if (comp instanceof JMenu) {
                    JPopupMenu submenu = ((JMenu)comp).getPopupMenu();
                    // Recursively iterate over JPopupMenu hierarchy to traverse all JPopupMenus.
                    updateMenu(submenu, context);
                } else if (comp instanceof JMenuItem) {
                    JMenuItem menuItem = (JMenuItem)comp;
                    // Cast menu item's IdeAction to set context for each action.
                    IdeAction objAction = (IdeAction)menuItem.getAction();
                    // Set context
                    objAction.updateAction(context);
                }
            }
        }
    }
}
