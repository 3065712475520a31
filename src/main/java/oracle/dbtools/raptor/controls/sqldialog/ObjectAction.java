/*
 * Reads one action item from a DOM node into plain fields, falling back to defaults for connection
 * type, selection mode, weight and connection requirement when attributes are absent or
 * unparsable. Each instance lazily builds one IdeAction under a fresh command id from a class-wide
 * counter, stores itself in it under "ObjectAction.KEY", and attaches a controller picked by class
 * name through reflection, with ObjectActionController as the fallback. Menu items are built once
 * from that IdeAction and carry the weight. isSelectable and isValidForVersion let a caller check
 * the action against a selection kind and a database version.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.javatools.util.Version;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One action on a database object, as an &lt;item&gt; of the action XML describes it:
 * <pre>
 * &lt;item type="TABLE" connType="Oracle" className=".." classArgs=".." controllerClassName=".."
 *       selectionMode="SINGLE|MULTI|BOTH" weight="1" minversion="9.2" maxversion=".."
 *       connectionRequired="true" reload="true" reloadparent="true" removeFromParent="true"&gt;
 *   &lt;title&gt;..&lt;/title&gt;
 *   &lt;prompt ..&gt;&lt;label/&gt;&lt;value/&gt;&lt;default/&gt;&lt;/prompt&gt; ...
 *   &lt;sql type="script"&gt;..#OBJECT_NAME#..#0#..&lt;/sql&gt;
 *   &lt;help&gt;..&lt;/help&gt;
 *   &lt;confirmation&gt;&lt;title/&gt;&lt;prompt/&gt;&lt;sql/&gt;&lt;/confirmation&gt;
 * &lt;/item&gt;
 * </pre>
 * Either a class (an AbstractMenuAction) carries it out, or ObjectActionController shows its
 * prompts and runs its SQL. Its IdeAction holds it under "ObjectAction.KEY".
 */
public class ObjectAction {
  /**
   * isSelectable lets BOTH_SELECT match either of the other two modes; they are compared for
   * equality, not as bit flags.
   */
  public static final int SINGLE_SELECT = 1;
  public static final int MULTI_SELECT = 2;
  public static final int BOTH_SELECT = 3;

  private static final Logger LOGGER = Logger.getLogger(ObjectAction.class.getName());
  /**
   * Shared by all instances and only changed under the ObjectAction.class lock, so each created
   * IdeAction gets its own command name.
   */
  private static int s_count = 0;

  private String _type;
  private String _connType = "Oracle";
  private String _title;
  private String _className;
  private String _classArgs;
  private String _controllerClassName;
  private String _sql;
  private String _sqlType;
  private String _help;
  private String _confirm;
  private String _confirmTitle;
  private String _confirmSql;
  private String _minVersion;
  private String _maxVersion;
  /**
   * Kept when selectionMode is missing or is anything other than MULTI or BOTH, so "SINGLE" and
   * unknown words both give SINGLE_SELECT.
   */
  private int _selectionMode = SINGLE_SELECT;
  private float _weight = 1.0f;
  private boolean _connectionRequired = true;
  private boolean _reload;
  private boolean _reloadParent;
  private boolean _removeFromParent;
  private ArrayList<ObjectActionPrompt> _prompts = new ArrayList<ObjectActionPrompt>();

  private IdeAction _action;
  private JMenuItem _menuItem;

  public ObjectAction() {
  }

  /** Reads an &lt;item&gt; node of the action XML. */
  public ObjectAction(Node node) {
    _type = XMLHelper.getAttributeNode(node, "type");
    String connType = XMLHelper.getAttributeNode(node, "connType");
    // A missing connType attribute leaves the default "Oracle".
    if (connType != null) {
      _connType = connType;
    }
    _className = XMLHelper.getAttributeNode(node, "className");
    _classArgs = XMLHelper.getAttributeNode(node, "classArgs");
    _controllerClassName = XMLHelper.getAttributeNode(node, "controllerClassName");
    _minVersion = XMLHelper.getAttributeNode(node, "minversion");
    _maxVersion = XMLHelper.getAttributeNode(node, "maxversion");
    String mode = XMLHelper.getAttributeNode(node, "selectionMode");
    if ("MULTI".equalsIgnoreCase(mode)) {
      _selectionMode = MULTI_SELECT;
    } else if ("BOTH".equalsIgnoreCase(mode)) {
      _selectionMode = BOTH_SELECT;
    }
    String weight = XMLHelper.getAttributeNode(node, "weight");
    if (weight != null) {
      // An unparsable weight such as "abc" is logged and the default 1.0 stays.
      try {
        _weight = Float.parseFloat(weight);
      } catch (NumberFormatException e) {
        LOGGER.log(Level.WARNING, "weight " + weight, e);
      }
    }
    // Only the word "false", in any case, turns this off; a missing attribute or a value like "no"
    // keeps it true.
    _connectionRequired = !"false".equalsIgnoreCase(XMLHelper.getAttributeNode(node, "connectionRequired"));
    // Boolean.parseBoolean is true only for "true" in any case, so a missing attribute means
    // false.
    _reload = Boolean.parseBoolean(XMLHelper.getAttributeNode(node, "reload"));
    _reloadParent = Boolean.parseBoolean(XMLHelper.getAttributeNode(node, "reloadparent"));
    _removeFromParent = Boolean.parseBoolean(XMLHelper.getAttributeNode(node, "removeFromParent"));

    _title = text(node, "title");
    _help = text(node, "help");
    _sql = text(node, "sql");
    _sqlType = XMLHelper.getAttributeNode(XMLHelper.getChildNode(node, "sql"), "type");
    _prompts = ObjectActionPrompt.getPrompts(node);
    Node confirmation = XMLHelper.getChildNode(node, "confirmation");
    // Without a confirmation element the three confirmation fields stay null.
    if (confirmation != null) {
      _confirmTitle = text(confirmation, "title");
      _confirm = text(confirmation, "prompt");
      _confirmSql = text(confirmation, "sql");
    }
  }

  /** Text of the named child, null if there is none. */
  private static String text(Node node, String child) {
    Node n = XMLHelper.getChildNode(node, child);
    if (n == null) {
      return null;
    }
    // Joins the node values of the direct children: text and CDATA nodes have values, element
    // children have a null value and are skipped.
    StringBuilder sb = new StringBuilder();
    NodeList kids = n.getChildNodes();
    for (int i = 0; i < kids.getLength(); i++) {
      if (kids.item(i).getNodeValue() != null) {
        sb.append(kids.item(i).getNodeValue());
      }
    }
    // Trims the joined text, so a sql element holding "\n  select 1  \n" yields "select 1".
    return sb.toString().trim();
  }

  /** The command id of the action's IdeAction. */
  public int getId() {
    // Builds the IdeAction first if this is the first call.
    return getAction().getCommandId();
  }

  /** The IdeAction that runs this action (made on first use, its controller added). */
  public synchronized IdeAction getAction() {
    // The instance lock guards _action, but different instances hold different locks, so the
    // shared counter needs the class lock below.
    if (_action == null) {
      int id;
      synchronized (ObjectAction.class) {
        // The third action built in the session, for example, is registered as "ObjectAction.3".
        id = Ide.findOrCreateCmdID("ObjectAction." + (++s_count));
      }
      _action = IdeAction.get(id, null, getTitle(), null, null, null, null, true);
      // Lets the controller, which receives only the IdeAction, get back to this ObjectAction.
      _action.putValue("ObjectAction.KEY", this);
      _action.addController(controller());
    }
    return _action;
  }

  /** The controller named by controllerClassName (its getInstance() or a new one), else ObjectActionController. */
  private Controller controller() {
    if (_controllerClassName != null) {
      try {
        Class<?> c = ObjectAction.class.getClassLoader().loadClass(_controllerClassName);
        try {
          // A static getInstance is preferred; only if it does not exist is a new instance made
          // through the no-argument constructor.
          Method m = c.getMethod("getInstance");
          return (Controller)m.invoke(null);
        } catch (NoSuchMethodException e) {
          return (Controller)c.newInstance();
        }
      } catch (Exception e) {
        LOGGER.log(Level.WARNING, _controllerClassName, e);
      }
    }
    return ObjectActionController.getInstance();
  }

  /** The menu item of the action (one for the action's life). */
  public synchronized JMenuItem getMenuItem() {
    // Whichever getMenuItem overload runs first makes the item, and both overloads return that
    // same item afterwards.
    if (_menuItem == null) {
      _menuItem = new JMenuItem(getAction());
      // The weight is stored as a Float client property for MenuManager to read.
      _menuItem.putClientProperty(MenuManager.WEIGHT, Float.valueOf(_weight));
    }
    return _menuItem;
  }

  /** The menu item of the action, made by the context menu it goes in when there is none yet. */
  public synchronized JMenuItem getMenuItem(ContextMenu menu) {
    if (_menuItem == null) {
      _menuItem = menu.createMenuItem(getAction(), _weight);
    }
    return _menuItem;
  }

  public boolean isSelectable(int mode) {
    // A SINGLE_SELECT action asked with MULTI_SELECT gives false; a BOTH_SELECT action gives true
    // for either.
    return _selectionMode == BOTH_SELECT || _selectionMode == mode;
  }

  public int getSelectionMode() {
    return _selectionMode;
  }

  /** Whether the database of the object is within the item's minversion and maxversion. */
  public boolean isValidForVersion(DBObject obj) {
    // With no bounds the database version is never looked up.
    if (_minVersion == null && _maxVersion == null) {
      return true;
    }
    Version version = DBUtil.getDbVersion(obj.getConnection());
    // An unknown database version counts as fitting.
    if (version == null) {
      return true;
    }
    // Both bounds are inclusive: a database exactly at minversion or at maxversion passes.
    if (_minVersion != null && version.compareTo(new Version(_minVersion)) < 0) {
      return false;
    }
    return _maxVersion == null || version.compareTo(new Version(_maxVersion)) <= 0;
  }

  public String getType() {
    return _type;
  }

  public String getConnType() {
    return _connType;
  }

  public String getTitle() {
    // The stored title is untranslated; it is translated again on every call.
    return _title == null ? null : Translate.translate(_title);
  }

  public void setTitle(String title) {
    _title = title;
    // Keeps the name of an IdeAction that already exists in step; before that, getAction reads the
    // title when it builds the action.
    if (_action != null) {
      _action.putValue(javax.swing.Action.NAME, getTitle());
    }
  }

  public String getClassName() {
    return _className;
  }

  public void setClassName(String className) {
    _className = className;
  }

  public String getClassArgs() {
    return _classArgs;
  }

  public void setClassArgs(String classArgs) {
    _classArgs = classArgs;
  }

  public String getControllerClassName() {
    return _controllerClassName;
  }

  public boolean isConnectionRequired() {
    return _connectionRequired;
  }

  public String getSql() {
    return _sql;
  }

  public String getSqlType() {
    return _sqlType;
  }

  public String getHelp() {
    return _help;
  }

  public ArrayList<ObjectActionPrompt> getPrompts() {
    return _prompts;
  }

  /** The default of each prompt, by position. */
  public List<String> getDefaults() {
    // Entry i is the default of prompt i, so a null default stays in the list and keeps the
    // positions lined up.
    List<String> defaults = new ArrayList<String>();
    for (ObjectActionPrompt p : _prompts) {
      defaults.add(p.getDefault());
    }
    return defaults;
  }

  public String getConfirm() {
    return _confirm;
  }

  public String getConfirmTitle() {
    return _confirmTitle;
  }

  public String getConfirmSql() {
    return _confirmSql;
  }

  public boolean getReload() {
    return _reload;
  }

  public boolean getReloadParent() {
    return _reloadParent;
  }

  public boolean isRemoveFromParent() {
    return _removeFromParent;
  }

  public float getWeight() {
    return _weight;
  }
}
