/*
 * Maps display style names to DisRegObject entries, each holding an IDisplay class, an optional
 * IDisplayDetail editor class and a flag for whether the style may have children. Five styles are
 * registered when the class loads, and others can be added or removed at runtime. getInstanceFor
 * and getDetailPanel create a new instance by reflection on every call and fall back to the
 * "Table" entry for names they do not know. The style-list methods filter the map by the children
 * flag.
 */
package oracle.dbtools.raptor.controls.display;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DisplayRegistry {
    
    /**
     * A plain HashMap; every method that reads or changes it is synchronized static, so all access
     * locks on the class.
     */
    private static HashMap<String,DisRegObject> _registry = new HashMap<String,DisRegObject>();
    static {
        _registry.put("Table", new DisRegObject(DisplayResultTable.class, DisplayTableDetails.class, true));
        _registry.put("Code", new DisRegObject(DisplayCodeEditor.class,null, false));
        _registry.put("Chart",new DisRegObject(DisplaySimpleChart.class, DisplayChartDetails.class, false));
        _registry.put("plsql-dbms_output", new DisRegObject(DisplayPLSQL.class,null, false));
        _registry.put("Script", new DisRegObject(DisplayScript.class,null, false));
    }
    
    /**
     * Registering an existing name replaces its entry.
     */
    public synchronized static void registerDisplay(String name, Class clazz)
    {
        if (IDisplay.class.isAssignableFrom(clazz)) {
            DisRegObject dro = new DisRegObject(clazz);
            _registry.put(name,dro);
        } else {
            throw new IllegalArgumentException("Class must be instance of IDisplay");
        }
    }
    
    /**
     * Both classes are checked before anything is stored, so a rejected call leaves the map
     * unchanged.
     */
    public synchronized static void registerDisplay(String name, Class clazz, Class panel, Boolean canHaveChildren)
    {
        if (IDisplay.class.isAssignableFrom(clazz)) {
            if (IDisplayDetail.class.isAssignableFrom(panel)) {
                DisRegObject dro = new DisRegObject(clazz, panel, canHaveChildren);
                 _registry.put(name,dro);
            } else {
                throw new IllegalArgumentException("Detail must be instance of IDisplayDetail");
            }
            
        } else {
            throw new IllegalArgumentException("Clazz must be instance of IDisplay");
        }
    }
 
    public synchronized static void unregisterDisplay(String name)
    {
        _registry.remove(name);
    }
  
    /**
     * newInstance needs an accessible no-argument constructor, and its exceptions propagate. For
     * example, an unregistered name such as "Gauge" yields a new instance of whatever class is
     * registered under "Table".
     */
    public synchronized static IDisplay getInstanceFor(String name) throws Exception
    {
        IDisplay retValue = null;   
        DisRegObject dri = _registry.get(name);
        if (dri != null)
        {            
            retValue = (IDisplay)_registry.get(name).getClazz().newInstance();
        } else {
            retValue = (IDisplay)_registry.get("Table").getClazz().newInstance();
        }
        return retValue;
    }

    /**
     * True exactly when the entry has an editor class.
     */
    public synchronized static Boolean hasDetails(String name) throws Exception
    {
        if (_registry.get(name).getEditor() != null) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized static Boolean allowChildren(String name) throws Exception
    {
        return _registry.get(name).childAllowed();
    }
    
    /**
     * Falls back to the "Table" entry's editor class when the name is not registered.
     */
    public synchronized static IDisplayDetail getDetailPanel(String name) throws Exception
    {
        IDisplayDetail retValue = null;   
        DisRegObject dri = _registry.get(name);
        if (dri != null)
        {            
            retValue = (IDisplayDetail)_registry.get(name).getEditor().newInstance();
        } else {
            retValue = (IDisplayDetail)_registry.get("Table").getEditor().newInstance();
        }
        return retValue;
    }
     
    /**
     * The order follows HashMap iteration, not registration order.
     */
    public synchronized static ArrayList<String> getStylesAllowChildren() {
        ArrayList<String> ret = new ArrayList<String>();

        Iterator<String> i = _registry.keySet().iterator();
        while (i.hasNext()) {
            String name = i.next();            
            DisRegObject r = _registry.get(name);
            if (r.childAllowed()) {
                ret.add(name); 
            }
        }
        return ret;
    }
    
    public synchronized static ArrayList<String> getStylesNoChildren() {
        ArrayList<String> ret = new ArrayList<String>();

        Iterator<String> i = _registry.keySet().iterator();
        while (i.hasNext()) {
            String name = i.next();            
            DisRegObject r = _registry.get(name);
            if (!r.childAllowed()) {
                ret.add(name); 
            }
        }
        return ret;
    }
    
    public synchronized static ArrayList<String> getStyles() {
        ArrayList<String> ret = new ArrayList<String>();

        Iterator<String> i = _registry.keySet().iterator();
        while (i.hasNext()) {
            String name = i.next();            
            ret.add(name);            
        }
        return ret;
    }
}
