/*
 * Offers database completion in the editor when a dot is typed. getInsightData takes the word
 * before the caret and resolves it through DBUtil.resolveName. When that fails it falls back to a
 * table alias in the surrounding select, to the text before the first dot, or to the connection
 * user, and wraps any object found in DatabaseListInsightData. One InsightableOracleDatabase per
 * connection name is kept in a static map, which a connection listener empties on close. A
 * background thread may build an object tree into the connection info, and getBaseInsightableItem
 * waits for that thread before reading.
 */
package oracle.dbtools.raptor.insight;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.DBDevExtensionResource;
import oracle.dbtools.raptor.connections.AbstractConnectionListener;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.options.InsightOptions;
import oracle.ide.config.Preferences;
import oracle.ide.controls.WaitCursor;
import oracle.ide.model.Node;
import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.insight.AbstractInsight;
import oracle.javatools.editor.insight.InsightData;
import oracle.javatools.editor.insight.InsightProvider;
import oracle.javatools.editor.insight.InsightView;
import oracle.javatools.editor.insight.ListInsightView;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.plsql.PlsqlParser;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ds.db.insight.BaseInsightableItem;

public final class CompletionInsight extends AbstractInsight implements InsightProvider {
    private Logger logger = Logger.getLogger(CompletionInsight.class.getName());
    private Context _ctx;
    /**
     * Chosen in the constructor; it is the key for both s_dbs and the connection info, and it
     * stays null when neither the node nor the view supplies a name.
     */
    private String _connName;
    /**
     * Set when the constructor starts a loader, and cleared by getBaseInsightableItem once it has
     * joined the thread.
     */
    private Thread _loadingThread;

    /**
     * Filled by the constructor when given an OracleDatabase; otherwise filled lazily by
     * getDatabase, possibly on the loader thread.
     */
    private InsightableDatabase _db;
    private ListInsightView _view;
    /**
     * Last result from getInsightData; the double-click handler completes through it.
     */
    private InsightData _lastLookup;

    /*
     * This Map is used to hold an InsightableOracleDatabase object for each connection.
     */
    private static Map<String, InsightableOracleDatabase> s_dbs = new HashMap<String, InsightableOracleDatabase>();

    // Context start offset recorded by the last getInsightData call
    private int lastContextStart;

    /*
     * This ConnectionListener is notified when a DBConnection is closed, and will
     * request that the InsightableDatabase close its connection in response.
     */
    static {
        // Registered once, when the class loads. On close, the cached wrapper's connection is
        // closed and its entry is dropped, so the next lookup for that name builds a new one. If
        // close throws, the exception is swallowed and the entry stays.
        Connections.getInstance().
            addConnectionListener(new AbstractConnectionListener() {
                @Override public void connectionClosed(ConnectionEvent evt) {
                    try {
                        InsightableOracleDatabase db =
                            s_dbs.get(evt.getConnectionName());
                        if (db != null) {
                            db.getConnection().close();
                            s_dbs.remove(evt.getConnectionName());
                        }
                    } catch (SQLException sqle) {
                        // Trap Connection Closing exceptions.
                    }
                }
            });
    }
    
    private final class InsightLoader implements Runnable {
        @Override public void run() {
            // Any value of sdev.insight other than "true" skips the load; the property defaults to
            // "true" when unset.
            if(System.getProperty("sdev.insight", "true").equals("true")) {
                InsightableDatabase db = getDatabase();
                if (db != null) {
                    BaseInsightableItem root =
                        db.buildInsightableObjectTree();
                    // Stored under "database-insight-data", the key that getBaseInsightableItem
                    // reads back.
                    Connections.getInstance().getConnectionInfo(_connName)
                        .put("database-insight-data", root);
                }
            }
        }
    }
    
    public CompletionInsight(Context ctx, Database db){
        this._ctx = ctx;
        // Name sources, in order: the PlSqlNode's own connection name, then one derived from that
        // node's URL, then an IDBEditor view. For any other context the name stays null.
        if (_ctx.getNode() instanceof PlSqlNode && ((PlSqlNode)_ctx.getNode()).getConnectionName()!=null) {
            _connName = ((PlSqlNode)_ctx.getNode()).getConnectionName();
        }
        else if (_ctx.getNode() instanceof PlSqlNode) {
            _connName = DBURLFormatHelper.getConnectionName(_ctx.getNode().getURL());
        }
        else if(_ctx.getView() instanceof IDBEditor) {
            _connName = ((IDBEditor)_ctx.getView()).getConnectionName();
        }

        // Setup stops here only when the property is not "true" and the completion popup
        // preference is on; if either condition is false, loading continues.
        if(System.getProperty("sdev.insight", "true").equals("true") == false &&
           InsightOptions.getInstance
               (Preferences.getPreferences()).getCompletionEnablePopup()) {
            logger.info("Code Insight has been disabled");
            return;
        }

        // The argument is only type-tested, and the wrapper is built for the database looked up by
        // connection name. Through the one-argument constructor db is null, so _db is left for
        // getDatabase.
        if (db instanceof OracleDatabase) {
            try {
                this._db = getInsightableOracleDatabase(Connections.getInstance().getDatabase(_connName));
            } catch (DBException e) {
                e.printStackTrace();
            }
        }
        // No loader exists yet, so this call does not wait and just reads the connection info. A
        // loader thread starts only when no tree is stored for the connection.
        if (getBaseInsightableItem() == null) {
            try {
                _loadingThread = new Thread(new InsightLoader(),"DB Insight Thread");
                _loadingThread.start();
            }
            catch(Exception e) {
            // Deliberately ignored
            }
        }
    }
    
    /**
     * Wrappers are cached by _connName, not by the argument, so a later call with another database
     * still returns the first wrapper made for that name.
     */
    public InsightableDatabase getInsightableOracleDatabase(Database db){
        InsightableOracleDatabase idb = s_dbs.get(_connName);
        
        if(idb==null){
            /* Make sure that the InsightableOracleDatabase 
             * gets a single connection that
             * will be held indefinitely and reused for 
             * all queries               
             */
            idb = new InsightableOracleDatabase((OracleDatabase) db);
            Connection c = idb.getConnection();
            /* Set the module name on the session so it can be identified in
             * the cursor cache
             */
            CallableStatement set_client_identifier = null;
            try {
                set_client_identifier = 
                    c.prepareCall("begin dbms_application_info.set_module(?,'Code Insight'); end;");
                    set_client_identifier.setString(1,DBDevExtensionResource.getBundle("oracle.dbtools.raptor.DBDevExtensionResource").getString("EXTENSION_NAME"));
                    set_client_identifier.execute();
             } catch (SQLException e) {
                 // A failure to tag the session is only printed, and the wrapper is still cached
                 // below.
                 e.printStackTrace();
             }finally{
                 try{
                     if(set_client_identifier!=null)set_client_identifier.close();
                 }catch(SQLException e){
                     
                 }
             }
             s_dbs.put(_connName, idb);
        }
        
        return idb;
    }
    
    public CompletionInsight(Context ctx) {
        this(ctx, null);
    }

    @Override
    protected InsightProvider createInsightProvider() {
        return this; 
    }

    @Override
    public boolean isInsightTriggerChar(char c) {
        return c == '.';
    }
  
    @Override
    protected boolean isAutomaticPartialComplete(InsightData data) {
        return true; 
    }

    public InsightData getInsightData(BasicEditorPane textView) {
        // Returns before any database work when isValidContext rejects the caret position.
        if (!isValidContext()) {
            return null;
        }
        // Recorded so that updateInsightData can tell whether the caret has left this word.
        lastContextStart=getContextStartOffset();
        DatabaseListInsightData rv = null;
        WaitCursor wc = Ide.getWaitCursor();
        // The cursor is hidden in the finally block, so a failing lookup does not leave the wait
        // cursor showing.
        wc.show();

        // For "select e." with the caret at the end, the context is "e.".
        String context = getDefaultInsightContext();
        try {
            logger.info("getInsightData: "  + context);
            Map object = DBUtil.getInstance().resolveName(_connName,context);
            logger.info("Found base Object");
            // Second try treats the context as an alias: "e." in "select * from emp e where e."
            // resolves as "emp".
            if(object==null || null ==  object.get("OBJECT_NAME")){
                String referredName = findAliasedName(context);
                if(referredName!=null && !"".equals(referredName)){
                    object = DBUtil.getInstance().resolveName(_connName,referredName);
                    if(object!=null){
                       logger.info("Resolved:" + (String)object.get("OBJECT_NAME") + ":" + (String)object.get("OBJECT_TYPE") + ":" + (String)object.get("OBJECT_OWNER"));
                    }
                }
            }
            // Third try, only when a dot follows the first character: resolve the text before the
            // first dot, so "scott.emp." tries "scott".
            if((object==null || null ==  object.get("OBJECT_NAME")) && context.indexOf(".")>0){
                int spos=-1;
                spos=context.indexOf(".");
                logger.info("Checking : " + context.substring(0,context.indexOf(".")));
                object = DBUtil.getInstance().resolveName(_connName,context.substring(0,context.indexOf(".")));
            }
            // Last try, only for a context without any dot: resolve the connection's user name, or
            // the context itself when the user name cannot be read.
            if((object==null || null ==  object.get("OBJECT_NAME")) && context.indexOf(".")<0){
                logger.info("Checking : " + context);
                String user=null;
                try{
                    user = Connections.getInstance().getConnection(_connName).getMetaData().getUserName();
                }catch(SQLException e){
                    logger.severe("Could not get connection's username:" + e.getMessage());
                } catch (CMException e) {
                    logger.severe("Could not get connection:" + e.getMessage());
                }
                if(user!=null){
                    object = DBUtil.getInstance().resolveName(_connName,user);                    
                }else{
                    object = DBUtil.getInstance().resolveName(_connName,context);
                }
            }
                                     
            // A result counts only if it has an OBJECT_NAME entry; anything else returns null and
            // leaves _lastLookup as it was.
            if (object != null && null !=  object.get("OBJECT_NAME")) {
                rv = new DatabaseListInsightData(this,object);
                _lastLookup = rv;
            }
            else{
                logger.info("Could not resolve:" + context);  
            }
        } finally {
            wc.hide();
        }
        return rv;

    }
    
    // Look for "table.field" or "alias.field" in the statement.
    private String findAliasedName(String context){   
        // Returns the token written just before the context in the select's from list, or null
        // when there is none.
        if(context.equals(""))return null;
        // Only one trailing dot is stripped, so "e." becomes "e".
        if(context.length()>0 && context.charAt(context.length()-1)=='.')context=context.substring(0,context.length()-1);
        ReadTextBuffer textBuffer = getTextBuffer();
        final int position = getCaretPosition();
        int selectPosition=position-1;
        
        // move back to Select statement.
        {
            String select = new String();
            StringBuilder lastSelect=new StringBuilder();
            // Walks back from the character before the caret, building each word in reading order.
            // It stops at the whitespace before a word equal to "select", or runs to -1, which
            // gives a start of 0 when no select comes before the caret.
            while(selectPosition>=0){
                char t=textBuffer.getChar(selectPosition);
                // move back till whitespace char found
                if(Character.isWhitespace(t)){
                    //This would mean that we have found a whole word
                    if(select.equalsIgnoreCase("select"))break;
                    select=new String();
                }else{
                    //the word is incomplete
                    select=t+select;
                    lastSelect.append(t);
                }
                selectPosition--;
            }
        }
        int startSelect = selectPosition+1;
        
        // move forward to Where clause.
        selectPosition=startSelect;
        int endSelect=selectPosition;
        {
            String where = new String();
            StringBuilder lastWhere=new StringBuilder();
            
            // Walks forward from the select. At whitespace after a word equal to "where", the end
            // moves back five characters to that word's start. Any other whitespace sets the end
            // to the buffer length, so without a where the text runs to the end of the buffer;
            // with no whitespace at all, the text stays empty.
            while(selectPosition<textBuffer.getLength()){
                char t=textBuffer.getChar(selectPosition);
                // move forward till whitespace char found
                if(Character.isWhitespace(t)){
                    //Has it found where clause?
                    if(where.equalsIgnoreCase("where")){
                        endSelect=selectPosition-5;
                        break;
                    }
                    where=new String();
                    endSelect=textBuffer.getLength();
                }else{
                    //the word is incomplete
                    where=where+t;
                    lastWhere.append(t);
                }
                selectPosition++;
            }
        }
        
        String selectStatement = textBuffer.getString(startSelect, endSelect-startSelect).toLowerCase();
        int startPos=0;
        // When "from" occurs past index 0, the check skips it and the one character after it:
        // "select * from emp e " has from at 9, so checking starts at 14 with "emp e ".
        if(selectStatement.indexOf("from")>0)startPos = selectStatement.indexOf("from")+5;
        String checkString = selectStatement.substring(startPos);
        checkString=checkString.replaceAll("\\s+", " ");
        logger.info("Checking:" + checkString);
        // Splits on spaces, commas, parentheses, semicolons and any other non-word character.
        String[] tokens = checkString.split(" |,|\\(|;|\\W|\n");
        String referredName = null;
        // The token before each case-insensitive match of the context is taken, and the last match
        // wins. Tokens "emp" and "e" with context "e" give "emp", returned in lower case; a match
        // at the first token gives nothing.
        for(int k=0;k<tokens.length;k++){
            if(k>0 && tokens[k].equalsIgnoreCase(context))referredName = tokens[k-1];
        }
        return referredName;
    }     

    public InsightData updateInsightData(BasicEditorPane textView, InsightData data) {
        ReadTextBuffer textBuffer = getTextBuffer();
        final int position = getCaretPosition();
        logger.info("updateInsightData: " + getDefaultInsightContext());
        if (data instanceof DatabaseListInsightData) {
            // A different word start means the caret has moved to another word, so null is
            // returned instead of the current data.
            if (getContextStartOffset() != lastContextStart) {
                return null;
            }
            DatabaseListInsightData listData = (DatabaseListInsightData)data;
            String context = getDefaultInsightContext();
            String prefix = context.substring(context.lastIndexOf(".") + 1);
            DatabaseDataItem[] filtered = new DatabaseDataItem[listData.getData().length];
            int count = 0;
            for (Object item : data.getData()) {
                if (((DatabaseDataItem)item).getName().indexOf(prefix.toUpperCase()) == 0) {
                    filtered[count++] = (DatabaseDataItem)item;
                }
            }
            return listData;
        }
        return data;
    }

    /**
     * Add a custom mouse listener to support double clicking in insight
     */
    @Override
    public InsightView getInsightView() {
        // A new view is made on every call; the listener reads the _view field, which a later call
        // replaces.
        _view = new ListInsightView();
        
        _view.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // Only a double click with a DatabaseDataItem selected completes anything, and it
                // does so through the last result from getInsightData.
                if(evt.getClickCount() ==2) {
                    Object obj = evt.getSource();
                    obj = _view.getSelectedValue();
                    if (obj instanceof DatabaseDataItem) {
                        obj = _lastLookup.complete(obj);
                    }
                }
            }           
        });
        return _view;
    }

    public URL getURL() {
        Node n = _ctx != null ? _ctx.getNode() : null;
        return n != null ? n.getURL() : null;
    }

    public InsightableDatabase getDatabase() {
        // Repeats the constructor's disable check. When that check holds, whatever _db already
        // holds is returned, possibly null.
        if(System.getProperty("sdev.insight", "true").equals("true") == false &&
           InsightOptions.getInstance
               (Preferences.getPreferences()).getCompletionEnablePopup()) {
            logger.info("Code Insight has been disabled");
        } else if (_db == null) {
            Database d;
            try {
                d = Connections.getInstance().getDatabase(_connName);
                _db = getInsightableOracleDatabase((OracleDatabase)d);
            } catch (DBException e) {
                // A DBException goes to ExceptionHandler and leaves _db null, so the next call
                // tries again.
                ExceptionHandler.handleException(e);
            }
        }
        return _db;
    }

    /**
     * Synchronized so that only one caller joins the loader. The reference is cleared even after
     * an interrupt, which is swallowed, so later calls read the connection info at once.
     */
    synchronized BaseInsightableItem getBaseInsightableItem() {
        if (_loadingThread != null) {
            try {
                _loadingThread.join();
            } catch (InterruptedException ie) {
            } finally {
                _loadingThread = null;
            }
        }
        return (BaseInsightableItem)
            Connections.getInstance().getConnectionInfo(_connName).get("database-insight-data");
    }
    
    
    // Conditions to terminate the context search
    static boolean isPlSqlDelimiter(char c) {
        // A dot is not a delimiter, so "scott.emp." stays one context; double quotes are not
        // delimiters either.
        switch (c) {
        case ' ':   // white space
        case '\r':  // Carriage Return
        case '\n':  // Line Feed
        case '\t':  // Tab
        case '(':
        case ')':
        case '[':
        case ']':
        case ',':
        case ';':
        case '\'':  // apostrophe
            return true;
        }
        return false;
    }

    int getContextStartOffset() {
        ReadTextBuffer textBuffer = getTextBuffer();
        final int position = getCaretPosition();
        return getContextStartOffset(textBuffer, position);
    }

    static int getContextStartOffset
        (ReadTextBuffer textBuffer, final int position) {
        // Scans back from the character before the caret and returns the index after the first
        // delimiter, or 0 if there is none. In "select e." with the caret at 9, the space at 6
        // gives 7. A delimiter right before the caret gives the caret position itself, which means
        // an empty context.
        int rv = position - 1;
        while (rv >= 0) {
            if (isPlSqlDelimiter(textBuffer.getChar(rv))) {
                break;
            }
            --rv;
        }
        return rv+1;
    }
    
    String getDefaultInsightContext() {
        ReadTextBuffer textBuffer = getTextBuffer();
        final int position = getCaretPosition();
        int startOffset = getContextStartOffset(textBuffer, position);
        String rv =
            textBuffer.getString(startOffset, position - startOffset);
        logger.info("context = " + rv);
        return rv;
    }

    // Is the current cursor position within a valid context for completion?
    // We currently boil this down to saying "it is not in a comment or string
    // literal".
    private boolean isValidContext() {
        // Tokenize the buffer to find if we are in a comment/literal/q-quote
        // literal
       TextBuffer buff = getTextBuffer();
       int pos = getCaretPosition();
       Lexer lexer = PlsqlParser.createSqlLexer();
       LexerToken token =  lexer.createLexerToken();
       lexer.setTextBuffer(buff);
       // The lexer starts from the beginning of the buffer on every call, so the work grows with
       // the text before the caret.
       lexer.setPosition(0);

       while (true) {
           final int tokenType = lexer.lex(token);
           // A token type of 0 stops the scan and counts as valid.
           if (tokenType == 0) {
               // Never found an invalid position okay let's go forward
               return true;
           }
           
           final int start = token.getStartOffset();
           final int end = token.getEndOffset();
           // If we are in or pass the current token, we can stop
           if (end < pos) {
               continue;
           }
           // A caret at or before the token's start lies between tokens and is valid.
           if ((pos < start) || (pos == start)) {
               return true;
           }
           // When the caret is inside a token or at its end, types 33 and 49 are valid only with
           // the caret exactly at the end, type 48 is never valid, and any other type is always
           // valid.
           switch(tokenType) {
               case 33:
               case 49:
                   return pos == end;
               case 48:
                   return false;
               default:
                   return true;
           }
        }
    }
}
