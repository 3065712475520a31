/*
 * Process-wide singleton that routes DDL requests for a database object to an IObjectDDL handler,
 * which DDLRegistry creates fresh for each call from the object's normalized key. Every DDL method
 * first makes sure a default DDLFormat exists, then logs and rethrows any failure. It also holds
 * the export file, encoding and writer. Writing needs setFile, then openFile, then writes through
 * getWriter, then closeFile. Because the writer is a single field, a second openFile replaces the
 * first writer.
 */
package oracle.dbtools.raptor.ddl;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.util.IdeUtil;

public class DDLGenerator {
    
    public static Logger logger = Logger.getLogger(DDLGenerator.class.toString());
    
    /**
     * Guards creation of the singleton so concurrent first calls build just one instance.
     */
    private static final Object   LOCK = new Object();
    
    private static DDLGenerator _generator;

    /**
     * Read through getFormating; checkFormat fills it with default options when it is still null.
     */
    DDLFormat _format;
    OutputStreamWriter _out = null;
    String _file = null;
    String _enc = null;
    
    ArrayList<DDLMetaObject> _objects = new ArrayList<DDLMetaObject>();
    
    
    private DDLGenerator() {
    }
    
    public static DDLGenerator getInstance(){
	synchronized(LOCK){
	    if(_generator == null){
		_generator = new DDLGenerator();
	    }
	}
	return _generator;
    }
    
    public void setFormating(DDLFormat format) {
	_format = format;
    }
    
    public DDLFormat getFormating() {
	return _format;
    }
    
    /**
     * A null encoding falls back to the IDE's encoding.
     */
    public void setFile(final String file, final String encoding) {
	_file = file;
	if (encoding!=null) {
	    _enc = encoding;
	} else {
	    _enc = IdeUtil.getIdeEncoding();		
	}
    }
    
    /**
     * Returns false and only logs when no file or encoding is set. Otherwise it replaces _out with
     * a buffered writer on a file that is created or truncated, and FileOutputStream throws if the
     * path cannot be opened.
     */
    public boolean openFile() throws Exception {
	boolean isOpen = false;
	
	if ((null!= _file)&&(null!= _enc)) {
	    FileOutputStream fileOut = new FileOutputStream(_file);
	    BufferedOutputStream buffOut = new BufferedOutputStream(fileOut);
	    _out = new OutputStreamWriter(buffOut, _enc);
	    
	    isOpen = true;
	} else {
	    logger.severe("Unable to open file to write export.");
	}
	
	return isOpen;
    }
    
    /**
     * Flushes the buffered bytes before closing; needs a prior successful openFile because _out is
     * used directly.
     */
    public void closeFile() throws IOException {
	_out.flush();
	_out.close();
    }
    
    private void checkFormat(){
	if(_format == null){
	    _format = new DDLFormat();
	}
    }
    
    public OutputStreamWriter getWriter() {
	return _out;
    }
    
    /**
     * Returns null instead of throwing when the handler fails. An unregistered key gives a null
     * handler, whose call then throws inside the try and is logged.
     */
    public ArrayList<DBObject> getSchemaObjects(Connection conn, String schema, String type, String key) {
	ArrayList<DBObject> list = null;
	try {
	    IObjectDDL ddl = DDLRegistry.getInstanceFor(key);
	    list = ddl.getSchemaObjects(conn, schema, type);
	} catch (Exception e) {
	    logger.severe("getSchemaObjects - "+e.getMessage());
	    
	}	
	
	return list;
    }
    
    
    public String getDDL(DBObject object) throws Exception {
	String ddl = null;
	try {
	    checkFormat();
	    ddl = getRegistry(object).getDDL(object);
	} catch (Exception ex) {
	    logger.severe("getDDL - "+ex.getMessage());
	    throw ex;
	}
	
	return ddl;
    }
    
    
    /**
     * Joins each object's DDL in list order with no separator. An empty list gives an empty
     * string, and one failing object aborts the whole call.
     */
    public String getDDL(List<DBObject> objects) throws Exception {
	String ddl = null;
	try {
	    checkFormat();
	    StringBuilder rddl = new StringBuilder();
	    for (DBObject object:objects) {
		rddl.append(getRegistry(object).getDDL(object));
	    }
	    ddl = rddl.toString();
	} catch (Exception ex) {
	    logger.severe("getDDL - "+ex.getMessage());
	    throw ex;
	}
	
	return ddl;
    }

    public String getDDL(DBObject object, String filter) throws Exception {
	String ddl = null;
	try {
	    checkFormat();
	    ddl = getRegistry(object).getDDL(object, filter);
	} catch (Exception ex) {
	    logger.severe("getDDL - "+ex.getMessage());
	    throw ex;
	}
	return ddl;
    }
    
    /**
     * Looked up on every call, so each request gets a new handler instance.
     */
    private IObjectDDL getRegistry(DBObject object) {
	return DDLRegistry.getInstanceFor(getKey(object));
    }
    
    /**
     * Spaces become underscores, and public synonyms and database links map to their plain types.
     * For example, Oracle#PUBLIC SYNONYM becomes Oracle#PUBLIC_SYNONYM and then Oracle#SYNONYM.
     */
    String getKey(DBObject object) {
	String tmp = object.getKey().replace(" ", "_");
	if (("Oracle#PUBLIC_SYNONYM").equals(tmp)) {
	    tmp = "Oracle#SYNONYM";
	} else if (("Oracle#PUBLIC_DATABASE_LINK").equals(tmp)) {
	    tmp = "Oracle#DATABASE_LINK";
	}
	
	return tmp;
    }
    
    public String getScriptDDL(DBObject object, String format) throws Exception {
	String ddl = null;
	try {
	    checkFormat();
	    IObjectDDL ddll = getRegistry(object);
	    // Filter is set on a fresh handler, so it does not carry over to later calls.
	    ddll.setFilter(format);
	    ddl = ddll.getScriptDDL(object);
	} catch (Exception ex) {
	    logger.severe("getDDL - "+ex.getMessage());
	    throw ex;
	}
	
	return ddl;
    }
    
    public String getCopyDDL(DBObject object) throws Exception {
	String ddl = null;
	try {
	    checkFormat();
	    ddl = getRegistry(object).getCopyDDL(object);
	} catch (Exception ex) {
	    logger.severe("getDDL - "+ex.getMessage());
	    throw ex;
	}
	
	return ddl;
    }
    
    public String getScriptDDL(DBObject object) throws Exception {
	String ddl = null;
	try {
	    checkFormat();
	    ddl = getRegistry(object).getScriptDDL(object);
	} catch (Exception ex) {
	    logger.severe("getDDL - "+ex.getMessage());
	    throw ex;
	}
	
	return ddl;
    }
    
    
}
