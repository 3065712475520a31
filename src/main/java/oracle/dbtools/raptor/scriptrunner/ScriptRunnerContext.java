/*
 * Holds the mutable state shared by a script run and the commands it dispatches: SET-style
 * settings such as verify, feedback, autoprint, substitution and escape, the exit and error state,
 * the output stream, a free-form property table and the variable maps. ScriptRunner stores command
 * counts, the base URL and the stream as properties, and at top level calls one of the two reInit
 * methods once a script ends. The constructor calls reInitOnExit, so a new context starts with
 * fresh synchronized maps and default substitution settings.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.editor.BasicEditorPane;

public class ScriptRunnerContext {
    public static final String TOTAL_CMD_COUNT = "total_cmd_count";
    public static final String CURRENT_CMD_COUNT = "current_cmd_count";
    public static final String OUT_STREAM = "output_stream";
    
    /**
     * Each ON/OFF pair uses its own negative values, so feedback, verify and autoprint settings
     * never share a value.
     */
    public static final int FEEDBACK_ON = -1;
    public static final int FEEDBACK_OFF = -2;
    public static final String LAST_ERR_TYPE = "sqldev.last.err.type";
    public static final String LAST_ERR_NAME = "sqldev.last.err.name";
    public static final String ERR_ENCOUNTERED = "sqldev.error";
    public static final String BASE_URL = "script.runner.base.url";
    public static final String SYSTEM_OUT = "script.runner.using.systemout";
    public static final int VERIFY_OFF = -3;
    public static final int VERIFY_ON = -4;
    public static final int AUTOPRINT_OFF = -5;
    public static final int AUTOPRINT_ON = -6;
    
  private Logger logger = Logger.getLogger(this.getClass().getName());

  private Connection baseConnection = null;
  private boolean closeConnection = false;
  private boolean topLevel = false;
  /**
   * Replaced with a new synchronized map by each reInitOnExit, so values stored here do not
   * outlive an exit.
   */
  private Map map = null;
  private boolean exited = false;
  /**
   * Holds the exit flag that reInitOnExit saves before clearing it, so callers can still learn
   * that the run ended by exit.
   */
  private boolean returnExited = false;
  private int osError = 0;
  private int sqlError = 0;
  private boolean escape = false;
  private char escapeChar = '\\';
  private char substitutionChar = '&';
  private boolean substitutionOn = true;
  private boolean scanOn = true;
  private char terminateChar = '.';
  private URL _lastUrl = null;
  /**
   * A plain HashMap that neither reInit method clears, so properties such as OUT_STREAM and
   * SYSTEM_OUT stay across runs.
   */
  private HashMap _props= new HashMap();
  private boolean supressOutput = false;
  // FEEDBACK setting to show finished x rows
  private int feedback = FEEDBACK_ON;
  /*
   * Output component for things that need to write straight to it,
   * cursor display for example.
   */
  private Object     _outputComp;
  private BasicEditorPane _editor;
  // controls verify display
  private int _verify = VERIFY_OFF;
  // controls autoprint display
  private int _autoprint = AUTOPRINT_OFF;


  public ScriptRunnerContext() {
      reInitOnExit();
  }
  
  /**
   * Does not reset escapeChar, terminateChar, feedback, verify, autoprint, the properties, the
   * last URL or the base connection.
   */
  public void reInitOnExit() {
      closeConnection=false;
      topLevel=false;
      // create a Hashmap for later usage, wipe anything that already exists.
      // wrap in Collections.synchronizedMap to deal with concurrency
      map = Collections.synchronizedMap(new HashMap());
    
      // create a Hashmap for assigning variables later, wipe anything that already exists.
      // wrap in Collections.synchronizedMap to deal with concurrency
      varMap = Collections.synchronizedMap(new HashMap());
    
      returnExited = exited;
      exited = false;
      osError = 0;
      sqlError = 0;
      escape = false;
      substitutionChar='&';
      substitutionOn = true;
      scanOn = true;
  }
  
  /**
   * Keeps both maps, all settings and returnExited; only the connection, top-level and exit flags
   * are cleared.
   */
  public void reInitNoExit() {
      closeConnection=false;
      topLevel=false;
      exited = false;
  }

  public Connection getBaseConnection() {
    return baseConnection;
  }

  public void setBaseConnection(Connection baseConnection) {
    this.baseConnection = baseConnection;
  }

  public boolean getExited() {
    return exited;
  }

  public void setExited(boolean exited) {
    this.exited = exited;
  }

  public boolean getReturnExited() {
    return returnExited;
  }

  public void setReturnExited(boolean returnExited) {
    this.returnExited = returnExited;
  }

  public boolean getEscape() {
    return escape;
  }

  public void setEscape(boolean escape) {
    this.escape = escape;
  }

  public boolean getCloseConnection() {
    return closeConnection;
  }

  public void setCloseConnection(boolean closeConnection) {
    this.closeConnection = closeConnection;
  }

  public boolean getTopLevel() {
    return topLevel;
  }

  public void setTopLevel(boolean topLevel) {
    this.topLevel = topLevel;
  }

  public int getOsError() {
    return osError;
  }

  public void setOsError(int osError) {
    this.osError = osError;
  }

  public int getSqlError() {
    return sqlError;
  }

  public void setSqlError(int sqlError) {
    this.sqlError = sqlError;
  }

  public Map getMap() {
    return map;
  }

  public void setMap(Map map) {
    this.map = map;
  }

  public char getSubstitutionChar() {
    return substitutionChar;
  }

  public void setSubstitutionChar(char substitutionChar) {
    this.substitutionChar = substitutionChar;
  }

  public boolean getSubstitutionOn() {
    return substitutionOn;
  }

  public void setSubstitutionOn(boolean substitutionOn) {
    this.substitutionOn = substitutionOn;
  }

  public boolean getScanOn() {
    return scanOn;
  }

  public void setScanOn(boolean scanOn) {
    this.scanOn = scanOn;
  }

  public char getEscapeChar() {
    return escapeChar;
  }

  public void setEscapeChar(char escapeChar) {
    this.escapeChar = escapeChar;
  }

  public char getTerminateChar() {
    return terminateChar;
  }

  public void setTerminateChar(char terminateChar) {
    this.terminateChar = terminateChar;
  }
  
  /*
   * returns the last directory name
   */
  public String getLastDirName() throws IOException{
    if (_lastUrl == null){
      throw new IOException("_lastUrl==null");
    }
    File file = new File(_lastUrl.getFile());
    String dirname = file.getCanonicalPath();
    try{ 
      if (!file.isDirectory()){
        if (dirname.indexOf(File.separator) == -1){
          throw new IOException("No directory in" + dirname);
        }
        dirname = dirname.substring(0,dirname.lastIndexOf(File.separator));
      }
    }catch(Exception e){
      throw new IOException(e.getMessage());
    }
    
    return dirname;
  }
  
  public URL getLastUrl(){
    return _lastUrl;
  }
  
  public void setLastUrl(URL url){
    _lastUrl = url;
  }
  
  public void putProperty(String key, Object val){
    _props.put(key, val);
  }
  
  public Object getProperty(String key){
    return _props.get(key);
  }
  
  public BufferedOutputStream getOutputStream(){
    // Returns null until a stream is stored under OUT_STREAM, which ScriptRunner does before each
    // command.
    return (BufferedOutputStream) _props.get(ScriptRunnerContext.OUT_STREAM);
  }
  
  public void setOutputStream(BufferedOutputStream out){
    _props.put(ScriptRunnerContext.OUT_STREAM, out);
  }
  
  public boolean isOutputSupressed(){
    return supressOutput;
  }
  
  public void setSupressOutput(boolean supressOutput){
    this.supressOutput = supressOutput;
  }
  
  public void setFeedback(int feedback){
    this.feedback = feedback;
  }
  
  public int getFeedback(){
    return feedback;
  }
  
  public void setOutputComponenet(Object outputComp) {
    this._outputComp = outputComp;
  }

  public Object getOutputComponent() {
    return _outputComp;
  }

  public void setEditorComponenet(BasicEditorPane _editor) {
    this._editor = _editor;
  }

  public BasicEditorPane getEditorComponenet() {
    return _editor;
  }
  
  /**
   * Encodes with the platform default and logs a write failure at SEVERE instead of throwing it.
   */
  public void write(String s) {
    try {
      getOutputStream().write(s.getBytes());
    } catch (IOException e) {
      logger.log(Level.SEVERE, "Could not write", e);
    }
  }

  public void setVerify(int _verify) {
      this._verify = _verify;
  }
  
  public int getVerify() {
      return _verify;
  }
  
  /**
   * Created by reInitOnExit, which the constructor calls, so it is never null after construction.
   */
  private Map varMap;
  public Map getVarMap(){
      return varMap;
  }

    /**
     * @return the _autoprint
     */
    public int get_autoprint() {
        return _autoprint;
    }

    /**
     * @param _autoprint the _autoprint to set
     */
    public void set_autoprint(int _autoprint) {
        this._autoprint = _autoprint;
    }
  
  
}
