/*
 * Holds the application's database preferences as a string-keyed map of values and fires a
 * property change event for each single update. The constructor fills in defaults, with the NLS
 * entries taken from the JVM default locale through the Oracle locale mapper. getInstance hands
 * out the shared object stored in the "oracle.sqldeveloper" client settings. Copying one config
 * into another through copyTo also pushes the NLS and autocommit values onto every open
 * connection. The EXTENSION and TPDRIVER entries hold small XML strings, which getExtensions and
 * getThirdPartyPath parse on each call.
 */
package oracle.dbtools.raptor.config;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.i18n.text.OraTerritory;
import oracle.i18n.util.LocaleMapper;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.config.ChangeEventSource;
import oracle.ide.config.ClientSetting;
import oracle.ide.net.URLPath;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.util.Copyable;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DBConfig extends ChangeEventSource implements Copyable {
    /**
     * Key under which the shared instance is stored in and read from the client settings data.
     */
    public static final String KEY = "DBConfig";
    /**
     * Cached shared instance; it stays null until the client settings return a non-null entry for
     * KEY.
     */
    private static DBConfig INSTANCE = null;
    public static final String WORKSHEETOPEN = "WORKSHEETOPEN";
    public static final String MAXSCRIPTROWS = "MAXSCRIPTROWS";
    public static final String AUTOCOMMIT = "AUTOCOMMIT";
    public static final String DEFAULTPATH = "DEFAULTPATH";
    public static final String SAVEBINDS = "SAVEBINDS";
    //pln preferences
    public static final String OBJECT_NAME = "OBJECT_NAME";
    public static final String OPTIONS = "OPTIONS";
    public static final String COST = "COST";
    public static final String CARDINALITY = "CARDINALITY";
    public static final String LAST_OUTPUT_ROWS = "LAST_OUTPUT_ROWS";
    public static final String LAST_CR_BUFFER_GETS = "LAST_CR_BUFFER_GETS";
    public static final String LAST_ELAPSED_TIME = "LAST_ELAPSED_TIME";
    public static final String PREDICATES = "PREDICATES";
    public static final String PROJECTION = "PROJECTION";
    public static final String OTHER_XML = "OTHER_XML";
    public static final String MYSTAT = "V$MYSTAT";
    public static final String AUTOPIN = "AUTOPIN";
    //ddl preferences
    public static final String DDL_SEGMENTS = "DDL_SEGMENTS";
    public static final String DDL_TERMINATOR = "DDL_TERMINATOR";
    public static final String DDL_PRETTY = "DDL_PRETTY";
    public static final String DDL_BYTE = "DDL_BYTE";
    public static final String DDL_FORCE = "DDL_FORCE";
    public static final String DDL_ALTER = "DDL_ALTER";
    public static final String DDL_SCHEMA = "DDL_SCHEMA";
    //nls preferences
    public static final String NLS_LANG = "NLS_LANG";
    public static final String NLS_TERR = "NLS_TERR";
    public static final String NLS_SORT = "NLS_SORT";
    public static final String NLS_COMP = "NLS_COMP";
    public static final String NLS_DATE_LANG = "NLS_DATE_LANG";
    public static final String NLS_DATE_FORM = "NLS_DATE_FORM";
    public static final String NLS_TS_FORM = "NLS_TS_FORM";
    public static final String NLS_TS_TZ_FORM = "NLS_TS_TZ_FORM";
    public static final String NLS_DEC_SEP = "NLS_DEC_SEP";
    public static final String NLS_GRP_SEP = "NLS_GRP_SEP";
    public static final String NLS_CURR = "NLS_CURR";
    public static final String NLS_ISO_CURR = "NLS_ISO_CURR";
    public static final String NLS_LENGTH = "NLS_LENGTH";
    public static final String ARRAYFETCHSIZE = "ARRAYFETCHSIZE";
    public static final String NULLDISPLAY = "NULLDISPLAY";
    public static final String NULLCOLOR = "NULLCOLOR";
    public static final String EXPORTDIR = "EXPORTDIR";
    public static final String EXTENSION = "EXTENSION";
    public static final String TPDRIVER = "TPDRIVER";
    public static final String PLSQLPROFILERDIR = "PLSQLPROFILERDIR";
    public static final String PLSQLOPTIMLEVEL = "PLSQLOPTIMLEVEL";
    public static final String SINGLE_CLICK_TREE = "OPEN_ON_SINGLE_CLICK";
    public static final String SEARCH_AUTO_WILDCARD = "SEARCH_AUTO_WILDCARD";
    public static final String EXPORT_DELIMITER = "EXPORT_DELIMITER";

    /**
     * Notifies registered listeners from setParameter. Field initializers run before the
     * constructor body, so this and _parameters already exist when the defaults are set.
     */
    private PropertyChangeSupport _change = new PropertyChangeSupport(this);
    
    
    public DBConfig() {
        setParameter(WORKSHEETOPEN, true);
        // Row limits are stored as strings, not Integers; getInt parses them, so "5000" reads back
        // as 5000.
        setParameter(MAXSCRIPTROWS, "5000");
        setParameter(AUTOCOMMIT, false);
        setParameter(DEFAULTPATH, null);
        setParameter(SAVEBINDS, false);
        //pln preferences
        setParameter(OBJECT_NAME, true);
        setParameter(OPTIONS, false);
        setParameter(COST, true);
        setParameter(CARDINALITY, false);
        setParameter(LAST_OUTPUT_ROWS, false);
        setParameter(LAST_CR_BUFFER_GETS, true);
        setParameter(LAST_ELAPSED_TIME, false);
        setParameter(PREDICATES, true);
        setParameter(PROJECTION, false);
        setParameter(OTHER_XML, false);
        setParameter(MYSTAT, true);
        setParameter(AUTOPIN, false);
        //ddl preferences
        setParameter(DDL_SEGMENTS, true);
        setParameter(DDL_TERMINATOR, true);
        setParameter(DDL_PRETTY, true);
        setParameter(DDL_BYTE, true);
        setParameter(DDL_FORCE, true);
        setParameter(DDL_ALTER, false);
        setParameter(DDL_SCHEMA, true);
        //nls preferences
        setParameter(NLS_LANG, LocaleMapper.getOraLanguage(Locale.getDefault()));
        setParameter(NLS_TERR, LocaleMapper.getOraTerritory(Locale.getDefault()));

        OraLocaleInfo oraLocaleInfo = OraLocaleInfo.getInstance(LocaleMapper.getOraLanguage(Locale.getDefault()), 
                                                                LocaleMapper.getOraTerritory(Locale.getDefault()));
        OraTerritory oraTerritory =OraTerritory.getInstance(LocaleMapper.getOraLanguage(Locale.getDefault()), 
                                                            LocaleMapper.getOraTerritory(Locale.getDefault()));
        // Any linguistic sort whose name contains "BINARY" is stored as plain "BINARY"; any other
        // name is stored unchanged.
        if(oraLocaleInfo.getLinguisticSort().indexOf("BINARY") > -1)
            setParameter(NLS_SORT,"BINARY");
        else
            setParameter(NLS_SORT,oraLocaleInfo.getLinguisticSort());
        setParameter(NLS_COMP, "BINARY");
        setParameter(NLS_DATE_LANG, LocaleMapper.getOraLanguage(Locale.getDefault()));
        setParameter(NLS_DATE_FORM, oraTerritory.getOracleDateFormatString());
        setParameter(NLS_TS_FORM, oraTerritory.getNLSTimestampFormatString());
        setParameter(NLS_TS_TZ_FORM, oraTerritory.getNLSTimestampAndTimezoneFormatString());
        setParameter(NLS_DEC_SEP, oraTerritory.getDecimalCharacter());
        setParameter(NLS_GRP_SEP,oraTerritory.getGroupSeparator());
        setParameter(NLS_CURR, oraTerritory.getLocalCurrencySymbol());
        // The ISO currency setting holds the Oracle territory name, not a currency code.
        setParameter(NLS_ISO_CURR, LocaleMapper.getOraTerritory(Locale.getDefault()));
        setParameter(NLS_LENGTH,"BYTE");
        setParameter(ARRAYFETCHSIZE, "50");
        //other prefrences
        setParameter(NULLCOLOR, "NONE");
        setParameter(NULLDISPLAY, "(null)");
        // The standalone application opens tree nodes on a single click by default; when hosted in
        // the IDE it does not.
        if (RaptorExtensionConstants.isStandAlone())
            setParameter(SINGLE_CLICK_TREE, true);
        else 
            setParameter(SINGLE_CLICK_TREE, false);
        setParameter(SEARCH_AUTO_WILDCARD, false);
        setParameter(EXPORTDIR,null);
        setParameter(EXTENSION, null);
        setParameter(TPDRIVER, null);
        setParameter(EXPORT_DELIMITER, ",");
    }

    /**
     * Returns the config stored under KEY in the client settings. Once a non-null value has been
     * cached, every later call returns that same object. While the settings hold nothing, each
     * call looks the value up again and may return null.
     */
    public static DBConfig getInstance() {
      ClientSetting settings = ClientSetting.findOrCreate("oracle.sqldeveloper");

      if (INSTANCE == null) {
        INSTANCE = 
              (DBConfig)settings.getData(DBConfig.KEY);
      }
      return INSTANCE;
    }

    /**
     * Copies this config's values into target when target is a DBConfig. For any other target, it
     * copies into a new DBConfig built with defaults and returns that object instead.
     */
    public Object copyTo(Object target) {
        if (target instanceof DBConfig)
            copyToImpl((DBConfig)target);
        else {
            DBConfig config = new DBConfig();
            copyToImpl(config);
            target = config;
        }

        return target;
    }
    
    /**
     * Merges this config's values into config and notifies its listeners. It then re-applies NLS
     * and autocommit settings to each open connection. A failure on one connection is printed and
     * the loop moves on to the next name.
     */
    protected final void copyToImpl(DBConfig config) {
        // Merge only: keys that config holds and this map lacks keep their old values, and no
        // per-key property events fire here.
        config.setAllParameters(_parameters);
        config.fireChangeEvent();
        //apply change
        Connections connMgr = Connections.getInstance();
        for (String nameStr: connMgr.getConnNames()) {
            Connections cm = Connections.getInstance();
            try {
                if (cm.isConnectionOpen(nameStr)) {
                    // A registered NLS provider re-initialises the connection itself. Without one,
                    // Oracle connections take their NLS values from the preferences and the
                    // database object is refreshed from them.
                    DefaultNLSProvider provider = NLSProvider.getProvider(nameStr);
                    if(provider != null){
                        provider.initConnection(nameStr);
                    }else if(cm.isOracle(nameStr)){
                        NLSUtils.setNlsFromPrefs(nameStr);
                        NLSUtils.populateNLS((OracleDatabase)cm.getDatabase(nameStr));
                    }
                    Connection conn = cm.getConnection(nameStr);
                    ConnectionTypeDetails details = ConnectionTypeDetails.getTypeDetails(nameStr, conn);
                    if(details != null && details.isSupportsAutocommit()){
                        // The autocommit flag is read from the shared instance returned by
                        // getInstance, not from the config passed in. It is only applied where the
                        // connection type reports autocommit support.
                        conn.setAutoCommit(DBConfig.getInstance().getBoolean(DBConfig.AUTOCOMMIT).booleanValue());
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }    

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _change.addPropertyChangeListener(listener);
        } 
        
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _change.removePropertyChangeListener(listener);
        }

    /**
     * Parameter name to value, where values are Boolean, String or null depending on the key.
     */
    private HashMap<String, Object> _parameters = new HashMap<String, Object>();
  
    /**
     * Returns the live map itself. Changes made through it fire no property events.
     */
    public HashMap<String, Object> getAllParameters(){
        return _parameters;
    }
    
    public void setAllParameters(HashMap<String, Object> allParameters){
        _parameters.putAll(allParameters);
    }

    /**
     * Returns null both for an unknown key and for a key set to null.
     */
    public Object getParameter(String param){
        return _parameters.get(param);
    }
    public String getString(String param){
        return (String)_parameters.get(param);
    }    
    /**
     * Accepts a String or an Integer value, so "50" and 50 both give 50. A missing key throws on
     * unboxing, and a non-numeric string throws NumberFormatException.
     */
    public int getInt(String param){
        if (_parameters.get(param) instanceof String) {
            return Integer.parseInt((String)_parameters.get(param));
        }
        return ((Integer)_parameters.get(param)).intValue();
    }    
    /**
     * An absent or null value reads as false. A non-null value must be a Boolean.
     */
    public Boolean getBoolean(String param){
        if (_parameters.get(param) != null) {
            return ((Boolean)_parameters.get(param)).booleanValue();
        }
        return false;
    }

    /**
     * Stores the value and fires an event carrying the old and new values. Per
     * PropertyChangeSupport, nothing fires when both are equal and non-null.
     */
    public void setParameter(String param, Object value){
        Object oldValue = _parameters.get(param);
        _parameters.put(param, value);
        _change.firePropertyChange(param, oldValue, value);
    }             

    /**
     * Returns the path of each entry in the EXTENSION XML whose type text equals par; par must not
     * be null. An empty list comes back when the setting is null, 5 characters or shorter, or has
     * no match.
     */
    public ArrayList<String> getExtensions(String par) {
        
        ArrayList<String> pathList = new ArrayList<String>();
        String extValue = getString(EXTENSION);
        if (extValue != null && extValue.length() > 5) {
            DOMParser parser;
            try {
                parser = new DOMParser();
                // Dropping whitespace text nodes matters because each entry's type and path are
                // read by position as its first and second child.
                parser.setPreserveWhitespace(false);
                parser.parse(new ByteArrayInputStream(extValue.getBytes()));
                Document doc = parser.getDocument();
                // Takes the first top-level node of the document as the container of the entries.
                Node n1 = doc.getChildNodes().item(0);
                NodeList extensions = n1.getChildNodes();
                for (int i=0; i<extensions.getLength(); i++) {
                    NodeList pair = extensions.item(i).getChildNodes();
                    
                    // Each entry needs at least two child nodes; item(0) supplies the type and
                    // item(1) the path.
                    String type = pair.item(0).getTextContent();
                    String path = pair.item(1).getTextContent();                
                    if (par.equals(type))
                        pathList.add(path);
                }
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }        
        return pathList;
    }
    
    /**
     * Builds a URL path from the TPDRIVER XML, one URL per child node of the first top-level node,
     * using each child's text. The path comes back empty when the setting is null, 5 characters or
     * shorter, or not a String.
     */
    public URLPath getThirdPartyPath() {
        
        URLPath path = new URLPath();
        String extValue = null;
        try {
            extValue = getString(TPDRIVER);
        } catch (Exception e) {
            return path;
        }        
        DOMParser parser = new DOMParser();
        parser.setPreserveWhitespace(false);
        if (extValue != null && extValue.length() > 5) {
            try {
                // Unlike getExtensions, the text is encoded as UTF-8 here rather than in the
                // platform default charset.
                parser.parse(new ByteArrayInputStream(extValue.getBytes("UTF-8")));
                Document doc = parser.getDocument();
                Node n1 = doc.getChildNodes().item(0);
                NodeList drivers = n1.getChildNodes();
                for (int i=0; i<drivers.getLength(); i++) {
                    String driverPath = drivers.item(i).getTextContent();
                    path.add(new URL(driverPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }        
        return path;
    }    
}
