/*
 * Runs a script of parsed commands against a JDBC connection, either as a thread or by calling
 * run() directly. Each constructor sets the connection and then has ScriptParser turn text, a
 * stream, a reader or a URL into the cmds array. run() publishes counts, the base URL and the
 * output stream in the shared ScriptRunnerContext, then passes each command to run(SQLCommand).
 * That method fires CommandRegistry listeners and hands unclaimed commands to SQL, PLSQL or
 * SQLPLUS by statement class. A context must be set with setScriptRunnerContext before run(),
 * because run() reads it at once. main reads user/password@target from the command line and runs
 * each remaining argument as a script on one connection.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.ide.Ide;
import oracle.ide.config.ClientSetting;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.driver.OracleDriver;

public class ScriptRunner extends Thread {
    /**
     * Stays null until setOut or run(); run() falls back to System.out and records that choice
     * under SYSTEM_OUT.
     */
    private BufferedOutputStream out = null;
    /**
     * Used for echoed SQL, comments and reports; unknown() and the force_print marker use the
     * platform default encoding instead.
     */
    private final String ENCODING = "UTF-8";
    
    /**
     * Can be replaced after a class "4" command by the connection its SQLPLUS handler ends with,
     * so later commands run on that one.
     */
    private Connection conn;  
    private String directory = null;
    private ScriptRunnerContext scriptRunnerContext = null;
    private boolean printComments = false;
    
  
  /**
   * Held in a field only while a class "2" statement runs, so that interrupt() can reach it; it is
   * reset to null afterwards.
   */
  private SQL sql;
  private PLSQL plsql;
  /**
   * Checked once before each command; run() clears it and leaves the loop, so a command already
   * running finishes unless its SQL object stops it.
   */
  private boolean interrupted = false;
  /**
   * Set after each loop pass that does not break; it stays false when there are no commands.
   */
  public boolean finished = false;
    
  /**
   * Sets the flag first, then forwards to any running SQL statement so a long query can stop
   * early, then performs the normal thread interrupt.
   */
  @Override
  public void interrupt() {
    interrupted = true;
    if (sql != null) {
        sql.interrupt();
    }

    super.interrupt();
  }
  
  private ScriptRunner() {
  }
  
    public ScriptRunner(Connection connection) {
        setConn(connection);
    }
    
    public ScriptRunner(String sqlTxt, Connection connection){
        setConn(connection);
        setStmt(sqlTxt);
    }
    
    public ScriptRunner(InputStream ins, Connection connection){
        setConn(connection);
        setStmt(ins);
    }
    
    public ScriptRunner(Reader r, Connection connection){
        setConn(connection);
        setStmt(r);
    }
    
    /**
     * Set only when the URL constructor opened the stream; run() always stores it under BASE_URL,
     * even as null.
     */
    private URL _baseURL;
    /*
     * @param url file reference in url format 
     * @param connection
     */
    public ScriptRunner(URL url, Connection connection){
        try { 
            setConn(connection);
            setStmt(url.openStream());
            _baseURL = url;
        } catch (IOException e) {
            System.err.println("Could not process url:" + url.toString());
            cmds = new SQLCommand[0];
        }
        
    }
    
  private SQLCommand[] cmds;
  /**
   * The parser receives the current conn, so setConn must be called before this.
   */
  public void setStmt(String s) {
      ScriptParser scriptParser = new ScriptParser(s, conn);
      scriptParser.parse();

      cmds = scriptParser.getSqlStatements();
  }
  
  private void setStmt(InputStream ins) {
      // InputStreamReader without a charset decodes with the platform default.
      setStmt(new InputStreamReader(ins));
  }
  
  private void setStmt(Reader r) {
      ScriptParser scriptParser = new ScriptParser(r, conn);
      scriptParser.parse();

      cmds = scriptParser.getSqlStatements();
  }
  
    /**
     * Order per command: begin listeners, substitution, optional echo, dispatch unless exited, end
     * listeners, force_print marker, flush. In every branch a listener that returns true claims
     * the command and the built-in handling is skipped.
     */
    public void run(SQLCommand cmd) throws IOException{
        ScriptRunnerContext current_ctx = getScriptRunnerContext();
        current_ctx.setOutputStream(out);
        
        // Statement id "32" of class "2" runs only on an OracleConnection; on other connections it
        // matches no branch and ends in unknown("class").
        boolean oracleConn = getConn() instanceof OracleConnection;
        CommandRegistry.fireBeginListeners(conn, getScriptRunnerContext(), cmd);

        // 1. Replace any substitution variables
        Substitution sub = new Substitution(getScriptRunnerContext());
        String uc = sub.replaceSubstitution(cmd);
        // A non-null result is reported in place of running the command, and the method returns
        // before the end listeners, the marker and the flush.
        if (uc != null) {
            this.report(uc);
            return;
        }

         // echo command if verify wanted set -4
        if (getScriptRunnerContext().getVerify() == ScriptRunnerContext.VERIFY_ON) {
            byte[] b = (cmd.getSql() + "\n").getBytes(ENCODING);
            out.write(b);
        }

         // 2. Check if exited   
        if (!getScriptRunnerContext().getExited()) {
            // 3. Begin executing SQL
            if (cmd.getStmtClass().equals("8")) {
                if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd)) {
                    printComment(cmd.getSql());
                }
            } else if (cmd.getStmtClass().equals("2")  &&
              ((cmd.getStmtId().equals("32") && oracleConn)   || !cmd.getStmtId().equals("32"))) { // execute SQL
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd)) {
                sql = new SQL(cmd, out);
                sql.setScriptRunnerContext(getScriptRunnerContext()); 
                sql.setConn(conn);
                
                // statement id 32 also prints the original SQL
                if (cmd.getStmtId().equals("32")){
                    byte[] b = (cmd.getSQLOrig() + "\n").getBytes(ENCODING);
                    out.write(b);
                }
                
                if (getScriptRunnerContext().getVerify() == ScriptRunnerContext.VERIFY_ON) {
                }
                
                sql.run();
                // The handler may return a different context; adopting it lets later commands see
                // its changes.
                setScriptRunnerContext(sql.getScriptRunnerContext());
                
                sql = null;
            }
        } else if (cmd.getStmtClass().equals("3")) {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd)) {
                PLSQL plsql = new PLSQL(cmd, out);
                plsql.setScriptRunnerContext(getScriptRunnerContext());
                plsql.setConn(conn);
                plsql.run();
                setScriptRunnerContext(plsql.getScriptRunnerContext());
            }
        } else if (cmd.getStmtClass().equals("4")) {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd)) {
                SQLPLUS sqlplus = new SQLPLUS(cmd, out);
                sqlplus.setScriptRunnerContext(getScriptRunnerContext());
                sqlplus.setConn(conn);
                // main sets directory to the script file's parent folder.
                sqlplus.setDirectory(directory);
                sqlplus.run();
                
                // SQL*Plus-style commands can switch connections, so the runner continues with the
                // handler's connection.
                conn=sqlplus.getConn();
                setScriptRunnerContext(sqlplus.getScriptRunnerContext());
            }
        } else if (cmd.getStmtClass().equals("5")) {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd)) {
                printComment(cmd.getSql());
            }
        } else if (cmd.getStmtClass().equals("6")) {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd)) {
                printComment(cmd.getSql());
            }
        } else if (cmd.getStmtClass().equals("7")) {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd)) {
                printComment(cmd.getSql());
            }
        } else if (cmd.getStmtClass().equals("1")) {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd)) {
                unknown(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.UNKNOWN_COMMAND), cmd);
            }
        } else if (cmd.getStmtClass().equals("9")) { // SET
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd)) {
                unknown("set", cmd);
            }
        } else if (cmd.getStmtClass().equals("10")) { // CREATE
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd)) {
                unknown("create", cmd);
            }
        } else {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd)) {
                unknown("class", cmd);
            }
        }
       } // checked for exit
    
        CommandRegistry.fireEndListeners(conn, getScriptRunnerContext(), cmd);
        // The marker is written unless SYSTEM_OUT is true, which run() sets only when it falls
        // back to System.out.
        if (scriptRunnerContext.getProperty(ScriptRunnerContext.SYSTEM_OUT)==null || 
                !((Boolean)scriptRunnerContext.getProperty(ScriptRunnerContext.SYSTEM_OUT)).booleanValue()){
            out.write("force_print\n".getBytes());
        }
        out.flush();
  }
  
  @Override
  public void run() {
    // Only a top-level context records the base connection; a fresh context is not top level.
    if (scriptRunnerContext.getTopLevel()) {
        scriptRunnerContext.setBaseConnection(conn);
    }
    if (_baseURL!=null){
        scriptRunnerContext.setLastUrl(_baseURL);
    }
    scriptRunnerContext.putProperty(ScriptRunnerContext.BASE_URL, _baseURL);
    /*
     * put values into an object for usage by commands and anything else wanting
     * to use
     */
    scriptRunnerContext.putProperty(ScriptRunnerContext.TOTAL_CMD_COUNT, cmds.length);

    if (out==null){
        out = new BufferedOutputStream(System.out);
        scriptRunnerContext.putProperty(ScriptRunnerContext.SYSTEM_OUT, true);
    }

    // Cleared before each script so a flag left by an earlier run does not carry over.
    getScriptRunnerContext().putProperty(ScriptRunnerContext.ERR_ENCOUNTERED, Boolean.FALSE);
    CommandRegistry.fireBeginScriptListeners(conn, getScriptRunnerContext(), cmds);
    // execute commands
    for (int x = 0, len = cmds.length; x < len; x++) {
      try {
        if (interrupted) {
          interrupted = false;
          break;
        }
        // set current command count
        scriptRunnerContext.putProperty(ScriptRunnerContext.OUT_STREAM, out);
        // Zero-based: a three-command script stores 0, 1 and 2.
        scriptRunnerContext.putProperty(ScriptRunnerContext.CURRENT_CMD_COUNT, x);
        run(cmds[x]);
        if (scriptRunnerContext.getExited()) {
            break;
        }
      } catch (Exception e) {
          e.printStackTrace();
        // continue with the next command
        try {
            out.flush();
        } catch (Exception ex) {
        }
      }
      finished = true;
    } // for
    CommandRegistry.fireEndScriptListeners(conn, getScriptRunnerContext(),cmds);
    // Commit and close are attempted separately, so close still runs when commit fails.
    if (scriptRunnerContext.getTopLevel() && scriptRunnerContext.getCloseConnection()) {
      try { conn.commit(); } catch (SQLException e) { e.printStackTrace(); }
      try { conn.close(); } catch (SQLException e) { e.printStackTrace(); }
    }

    // On exit the context is fully reset; otherwise only its exit and connection flags are
    // cleared.
    if (scriptRunnerContext.getTopLevel()) {
        if (scriptRunnerContext.getExited()) {
          scriptRunnerContext.reInitOnExit();
        } else {
          scriptRunnerContext.reInitNoExit();
        }
    }
    try {
        out.flush();
    } catch (IOException e) {
        if (!interrupted) {
            e.printStackTrace();
        }
    }
  }
  public void finished() {
      // for override.
  }

  private void unknown(String s, SQLCommand cmd) {
    try {
      Ide.getStatusBar().setText(ScriptRunnerDbArb.getString(ScriptRunnerDbArb.UNKNOWN_COMMAND));

      String msg = ScriptRunnerDbArb.format(ScriptRunnerDbArb.LINE_COMMAND_ERR, new Integer(cmd.startLine + 1), cmd.getSQLOrig(), ScriptRunnerDbArb.format(ScriptRunnerDbArb.UNKNOWN_COMMAND_ARG, s));

      out.write(msg.getBytes());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void printComment(String comment) throws IOException {
      // Comments are written only after setPrintComments(true).
      if (printComments) {
          out.write(comment.getBytes(ENCODING));
      }
  }


  private boolean replaceSubstitution(SQLCommand s) {
    return false;
  }

  
  public BufferedOutputStream getOut() {
    return out;
  }


  public void setOut(BufferedOutputStream out) {
    this.out = out;
  }


  public String getDirectory() {
    return directory;
  }


  public void setDirectory(String directory) {
    this.directory = directory;
  }


  public boolean isPrintComments() {
    return printComments;
  }


  public void setPrintComments(boolean printComments) {
    this.printComments = printComments;
  }

  public Connection getConn() {
    return conn;
  }


  public void setConn(Connection conn) {
    this.conn = conn;
  }

  /**
   * Ends the JVM with status 1.
   */
  public static void usage(){
    System.out.println("Usage: java oracle.dbdeveloper.db.scripts.ScriptRunner username/password@host:port:sid @file1 @file2 @file3 ...");
    System.exit(1);
  }
  
  /**
   * Splits at the first separator: "u/p@db" with '/' gives ["u", "p@db"], and "u/" gives ["u",
   * ""]. With no separator it calls usage(), which exits.
   */
  public static String[] nextToChar(String s, char seperator){    
    int i = s.indexOf(seperator);
    if (i==-1) usage();
    if (i == s.length() -1 ){
      return new String[] {s.substring(0, i),""};
    }else{
      return new String[] {s.substring(0, i),s.substring(i + 1)};
    }    
  }
  
  
  public static void main(String[] args) throws SQLException {
    if (args.length == 0){
      usage();
    }
      
    DriverManager.registerDriver(new OracleDriver());
    // outside the IDE: the settings and the Oracle connection type its start registers (query values are formatted by type)
    if (DBConfig.getInstance() == null) ClientSetting.findOrCreate("oracle.sqldeveloper").putData(DBConfig.KEY, new DBConfig());
    NavigatorHook.getConnectionTypes();
    NavigatorHook.registerDescriptor(ScriptRunner.class.getResource("/oracle/dbtools/raptor/navigator/xml/OracleNavigator.xml").toString());
    String[] s = null;
    
    // For "u/p@orcl" the username is u, the password is p and the target is orcl; a password
    // holding '@' is cut at the first '@'.
    s = nextToChar(args[0],'/');
    String username = s[0];    
    s = nextToChar(s[1],'@');
    String password = s[0];
    String target = s[1];
    if (target.indexOf(':') == -1){
      target = "127.0.0.1:1521:" + target;
    }
    String url = "jdbc:oracle:thin:@" + target;
    
    String surl = ScriptRunner.class.getResource("/oracle/dbtools/db/foo.sql").toString(); // String.class only sees java.base since Java 9
    System.out.println(surl.toString());
    
     
    Connection conn = DriverManager.getConnection(url,username,password);
    // by default jdbc uses auto commit
    conn.setAutoCommit(false);
    
    // Remembers the current argument index so the not-found message can name the file.
    int last = 0;
    try{
      
      
      for (int i = 1, len = args.length; i < len; i++) {
        last = i;
        long start = System.currentTimeMillis();
        System.out.println("File:" + args[i]);
        String arg = args[i];
        
        URL scriptUrl = null;
        // Each argument is first tried as a URL; a MalformedURLException leaves scriptUrl null and
        // the argument is treated as a file path.
        try{
          scriptUrl = new URL(arg);
          ScriptRunner sr = new ScriptRunner(scriptUrl, conn);
          // A fresh context is not top level, so run() neither closes nor commits the shared
          // connection between files; run() is called directly, so the script runs on the main
          // thread.
          sr.setScriptRunnerContext(new ScriptRunnerContext());
          sr.run();
        }catch(MalformedURLException e){
        }
        if (scriptUrl==null){
          String f = arg;
          
          // A leading "@" is stripped, but "@" on its own is kept.
          if (f.startsWith("@") && f.length() > 1){
            f = f.substring(1);
          }
          FileInputStream fis;
          // "a" tries "a.sql" and then "a"; "a.sql" is opened as given. If no file is found, the
          // FileNotFoundException leaves the loop and the remaining files are skipped.
          if (f.endsWith(".sql")){
            fis = new FileInputStream(new File(f)); 
          }else{
            try{ 
              fis = new FileInputStream(new File(f + ".sql"));
            }catch(FileNotFoundException e){
              // try without adding in extension
              fis = new FileInputStream(new File(f));
            }
          }
          
          ScriptRunner sr = new ScriptRunner(fis, conn);
            sr.setScriptRunnerContext(new ScriptRunnerContext());
          sr.setDirectory(new File(f).getAbsoluteFile().getParent()); // where @@ finds the files beside this one
          sr.run();
        }
        long end = System.currentTimeMillis();
        
        System.out.println("Elapsed:" + (end-start));
      }
    }catch (FileNotFoundException e){
      System.out.println("File:" + args[last] + " not found.");
      if (args.length - 1  > last){
        System.out.println("Skipping remaining files.");
      }
    }
    
    System.out.println("Exiting");
  }  
  
    protected void report(String areport) {
      // Writes nothing while out is null; otherwise it appends a newline.
      if (out != null) {
          try {
              out.write(areport.getBytes(ENCODING));
              out.write('\n');
          } catch (IOException e) {
              e.printStackTrace();
          }
      }
    }
    
    public String getStatusLine(){
      return Ide.getStatusBar().getText();
    }

    
    public void setStatusLine(String statVal){
        Ide.getStatusBar().setText(statVal);
    }

    public SQLCommand[] getCmds() {
        return cmds;
    }

    public void setCmds(SQLCommand[] cmds) {
        this.cmds = cmds;
    }

    public ScriptRunnerContext getScriptRunnerContext() {
        return scriptRunnerContext;
    }

    public void setScriptRunnerContext(ScriptRunnerContext scriptRunnerContext) {
        this.scriptRunnerContext = scriptRunnerContext;
    }
}
