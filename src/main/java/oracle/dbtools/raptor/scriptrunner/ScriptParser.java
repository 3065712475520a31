/*
 * Splits a SQL script into SQLCommand objects, each tagged with a statement class, statement id,
 * runnable flag, optional results type and the zero-based range of source lines it came from.
 * parse drives the work: getTop supplies the first non-blank line of each command, the line is
 * classified against the SQLStatementTypes tables, and then a loop chosen by the class reads more
 * lines from the shared reader until that class's terminator is found. numberOfQuotes tracks
 * quotes and comments across lines through the state and quoteString fields. Describe commands are
 * rewritten by parseDescribe into data dictionary queries, using executeQuery on the optional
 * connection to find object types and synonym targets. Finished commands collect in sqlArray, in
 * script order, and are read back through getSqlStatements once parse has run.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import oracle.jdbc.OracleConnection;

public class ScriptParser {
  /**
   * Optional. When null, executeQuery returns null, so getObjType yields an empty type and
   * parseDescribe falls through to its error query.
   */
  private Connection conn;
  private SQL sql;
  /**
   * Untyped list of SQLCommand objects that parse appends to, in the order they appear in the
   * script.
   */
  private ArrayList sqlArray = new ArrayList();
  /**
   * Set only by the String constructors or by setRawSQL, and otherwise null; nothing in the
   * parsing reads it.
   */
  private String rawSQL;
  /**
   * Shared by parse and getTop, which both advance it. Every readLine must be matched by an
   * increment of readerLineCnt, or the start and end lines recorded on commands drift.
   */
  private BufferedReader reader = null;
  /**
   * Number of lines read so far. After the first read it is 1, so readerLineCnt - 1 is the
   * zero-based index of the line last read.
   */
  private int readerLineCnt = 0;
  /**
   * Zero-based index of the first line of the command being built; getTop overwrites it after
   * skipping blank lines.
   */
  private int startReaderLineCnt = 0;
  /**
   * Scanner state for numberOfQuotes. It persists between calls, so a quote, alias or comment
   * opened on one line is still open when the next line is scanned; parse resets it to INITIAL for
   * each new command.
   */
  private int state = INITIAL;
  /**
   * Closing delimiter of the open q-quoted literal, such as "]" for q'[...]'. It is set when the
   * opener is found and cleared when the literal closes.
   */
  private String quoteString = "";
  
  /**
   * The state codes double as row indexes into startAndEnd, so each value must equal the position
   * of its opener/closer row.
   */
  static final int INITIAL = 0;
  static final int INSINGLELINECOMMENT = 1;
  static final int INMULTILINECOMMENT = 2;
  static final int INALIAS = 3;
  static final int INSINGLEQUOTE = 4;
  static final int INQUOTEDQUOTE = 5;
  
  // First is the string that triggers a state change, 
  //    the second is the string that changes the state back into INITIAL
  static private String[][] startAndEnd =
      {
        {"", "", "" + INITIAL },
        {"--", "\n", "" + INSINGLELINECOMMENT },
        {"/*", "*/", "" + INMULTILINECOMMENT },
        {"\"", "\"", "" + INALIAS },
        {"'", "'", "" + INSINGLEQUOTE },
        {"q'", "'", "" + INQUOTEDQUOTE }
      };
      
  public ScriptParser(InputStream in) {
    this(in, null);
  }

  public ScriptParser(Reader reader) {
    this(reader, null);
  }

  /**
   * InputStreamReader decodes bytes with the platform default charset.
   */
  public ScriptParser(InputStream in, Connection conn) {
    this(new InputStreamReader(in), conn);
  }

  public ScriptParser(Reader reader, Connection conn) {
      this.scriptParserInit(reader, conn);
  } // ScriptParser(Reader reader, Connection conn)
    
  private void scriptParserInit (Reader reader, Connection conn) {
    this.conn = conn;
    this.reader = new BufferedReader(reader);
  }
  
  public ScriptParser(String sqlScript) {
    this(sqlScript, null);
  }

  /**
   * rawSQL is assigned after the delegated constructor has run, because that chain knows only the
   * Reader.
   */
  public ScriptParser(String sqlScript, Connection conn) {
    this(new StringReader(sqlScript), conn);
    this.rawSQL = sqlScript;
  }

  public void setSQL(SQL sql) {
    this.sql = sql;
  }
  
  /**
   * Parses the file named by the first argument and then discards the result; nothing is printed
   * unless a command is reported as unsupported.
   */
  public static void main(String[] args) throws Exception {
    File f = new File(args[0]);
    FileInputStream in = new FileInputStream (f);
    new ScriptParser(in).parse();
  }

  // Splits the script into SQLCommand objects, one per statement or command
  public void parse() {
    String startSQL;
    String runnable;
    String stmtId;
    String resultsType;
    String line = null;
    String prevLine = null;
    String stripLine;
    int semicolonInBlock;
    int lineCnt = 0;
    // Line counters restart, so the ranges recorded on commands are zero-based from the start of
    // the reader.
    readerLineCnt = 0;
    startReaderLineCnt = 0;
	
    try {
      // loop all lines in file
      while (true) {   // read a line

        // Each command starts with a clean scanner state and semicolon flag, so quote tracking
        // does not carry over from the previous command.
        state = INITIAL;
        semicolonInBlock = 0;
        // A provisional start line. getTop replaces it, and this value stands only when leftover
        // text after a block comment is parsed.
        startReaderLineCnt = this.readerLineCnt;
        // lineCnt counts the physical lines consumed by this command, starting with the first one.
        lineCnt = 1;
        StringBuffer sb = new StringBuffer();

        // text left over after a closed block comment is parsed first
        if (prevLine != null) {
          line = prevLine;
          prevLine = null;
        } else {
          // getTop returns null only at end of input, which ends the main loop.
          line = getTop();
          if (line == null) {
            break;
          }
        }
        // The classification is cleared for every command, so values from the previous command
        // cannot leak in when no row matches.
        startSQL = null;
        stmtId = null;
        runnable = null;
        resultsType = null;
// Prefix table: a row matches when the trimmed line starts with its column 0. Columns 1 to 3 give
// the class, id and runnable flag, and an optional column 4 gives the results type. The first
// matching row wins, so the order of the table decides overlaps.
This:
        for (int i = 0; i < SQLStatementTypes.stmts.length; i++) {
          if ( (line.trim().indexOf(SQLStatementTypes.stmts[i][0]) == 0) || 
                (i == 0 && (line == null || line.equals("")))) {
            startSQL = SQLStatementTypes.stmts[i][1];
            stmtId = SQLStatementTypes.stmts[i][2];
            runnable = SQLStatementTypes.stmts[i][3];
            if(SQLStatementTypes.stmts[i].length >= 5){
            	resultsType = SQLStatementTypes.stmts[i][4];
            }
            break This;  
          }
        }
        
        // No prefix matched, so the command is classified by its first word, split on whitespace
        // only.
        if (startSQL == null) { // determine what the line starts with
          String[] splitStr = line.trim().split("[ \n\r\t]");  // split on whitespace only, not on punctuation
          
          // A first word ending in ';' has every ';' removed, so "commit;" is compared as
          // "commit".
          if ((splitStr[0] != null) && (splitStr[0].length() > 0) && (splitStr[0].charAt(splitStr[0].length() - 1) == ';')) {
            splitStr[0] = splitStr[0].replaceAll(";", "");
          }
That:
          for (int i = 0; i < SQLStatementTypes.tokenStmts.length; i++) {
            // Only the script side is lowercased, so an entry in tokenStmts can match only if it
            // is written in lowercase.
            if (splitStr[0].toLowerCase().equals(SQLStatementTypes.tokenStmts[i][0])) {
              startSQL = SQLStatementTypes.tokenStmts[i][1];
              stmtId = SQLStatementTypes.tokenStmts[i][2];
              runnable = SQLStatementTypes.tokenStmts[i][3];
              if(SQLStatementTypes.tokenStmts[i].length >= 5){
              	resultsType = SQLStatementTypes.tokenStmts[i][4];
              }
              break That;
            }
          }

          // An unrecognised first word becomes class "4", id "1", not runnable. That class reads a
          // single line unless the line ends with '-'.
          if (startSQL == null) {
            startSQL = "4";
            stmtId = "1";
            runnable = "N";  // not to be run at JDBC level
          }
        
          // stripLine removes whitespace and lowercases, so "CREATE OR REPLACE" becomes
          // "createorreplace" before the prefix tests in checkCreateType and checkSetType.
          stripLine = stripLine(line);  // Create and replace cause 2 SQL stmts, determine which
          // Class "10" is never stored. It becomes PL/SQL (class "3", id "27") or SQL (class "2",
          // id "26") depending on checkCreateType. Both this resolution and the one for class "9"
          // run only for lines classified by their first word.
          if (startSQL.equals("10")) {
            if (checkCreateType(stripLine).equals("plsql")) {
              startSQL = "3";       //  PL/SQL
              stmtId = "27";
              runnable = "Y";
            } else {
              startSQL = "2";       // SQL
              stmtId = "26";
              runnable = "Y";
            }
          }
        
          // Class "9" becomes runnable SQL (class "2", id "74") when checkSetType finds a match,
          // and otherwise class "4", id "73", not runnable.
          if (startSQL.equals("9")) {
            if (checkSetType(stripLine).equals("sql")) {
              startSQL = "2";       // SQL
              stmtId = "74";
              runnable = "Y";
            } else {
              startSQL = "4";       // SQL*Plus cmd, not to be run using JDBC
              stmtId = "73";
              runnable = "N";
            }
          }
        }
        
        // done stays true while more lines are needed and is set false once a terminator or end of
        // input is reached.
        boolean done = true;
        // Flips on every line with an odd count of quote delimiters. For example, "values ('a"
        // opens a literal and "b');" closes it, and only the second line is tested for ';'.
        boolean insideQuotes = false;

        // SQL ends at ';' outside quotes and comments, at '/' or at '.'
        if (startSQL.equals("2")) {
          while (done) {
            int numQuotes;
            if (line == null) {   // handle EOF
              numQuotes = 0;
            } else {
              // quoteInfo[1] is 1 when a line ends with ';' while a comment, alias or quote is
              // still open. For example, "from dual -- done;" does not end the statement.
              int[] quoteInfo = numberOfQuotes(line);
              numQuotes = quoteInfo[0];
              semicolonInBlock = quoteInfo[1];
            }
            if ((numQuotes % 2) != 0) {         // check for odd num of quotes
              insideQuotes = !insideQuotes;
            }

            if ((line != null) && (insideQuotes == false)) {
              // The ';' removed is the trailing one, so "select 1 from dual;  " becomes "select 1
              // from dual".
              if ( (line.trim().endsWith(";") ) && semicolonInBlock == 0) {
                done = false;
                line = line.substring(0, line.lastIndexOf(";"));
              } else if ((line.trim().endsWith("\n/")) || (line.trim().equals("/"))) {
              	done = false;
                line = line.substring(0, line.lastIndexOf("/"));
              } else if (line.trim().equals(".")) {
              	done = false;
                line = line.substring(0, line.lastIndexOf("."));
              }
              // The cut-down terminating line is still appended, so text before the terminator is
              // kept.
              sb.append(line + "\n");
              if (done) {
                line = reader.readLine();
                lineCnt++;
                this.readerLineCnt++;
              }
            } else {  // inside a quoted string, keep reading
              // While inside a literal no terminators are checked, and lines are appended
              // unchanged.
              sb.append(line + "\n");
              line = reader.readLine();
              lineCnt++;
              this.readerLineCnt++;
            }              
            // End of input ends the statement without a terminator, keeping what was collected.
            if (line == null) {   // handle EOF
              done = false;
            }
          } 
        // PL/SQL ends only at '/' or '.'
        } else if (startSQL.equals("3")) {
          // Semicolons never end PL/SQL; only a "/" or "." line does, so statements inside the
          // block stay together.
          while (done) {
            int numQuotes;
            if (line == null) {   // handle EOF
              numQuotes = 0;
            } else {
              numQuotes = numberOfQuotes(line)[0];
            }
            // A line with an even, nonzero count of quote delimiters is never tested for a
            // terminator.
            if (line != null && (numQuotes == 0 || numQuotes % 2 == 1)) {
              if ( (line.trim().endsWith("\n/")) || (line.trim().equals("/")) )  {
                done = false;
                line = line.substring(0, line.lastIndexOf("/"));
              } else if (line.trim().equals(".")) {
                done = false;
                line = line.substring(0, line.lastIndexOf("."));
              }
            }
            sb.append(line + "\n");
            if (done) {
              line = reader.readLine();
              lineCnt++;
              this.readerLineCnt++;
            }
            if (line == null) {   // handle EOF
              done = false;
            }
          } 
        } else if (startSQL.equals("4")) {
          // a trailing '-' continues the command on the next line
          while (done) {
            // A trailing '-' joins the next line. For example, "column x -" followed by "format
            // a10" gives one two-line command, with the '-' kept in the text.
            if (line.trim().endsWith("-")) {
              done = true;
              sb.append(line + "\n");
              line = reader.readLine();
              lineCnt++;
              this.readerLineCnt++;
              // End of input after a continuation ends the command with the lines read so far.
              if (line == null) {   // handle EOF
                done = false;
              }
            } else {
              done = false;
              sb.append(line + "\n");
            }
          }
        } else if (startSQL.equals("5")) {
          // Class "5" is always exactly one line, with no continuation or terminator handling.
          sb.append(line + "\n");
        } else if (startSQL.equals("1")) {  // blank line
          // Only a message is printed here, so sb stays empty and no command is recorded for this
          // line.
          System.err.println(ScriptRunnerDbArb.format(ScriptRunnerDbArb.UNSUPPORTED_COMMAND_ARG, line));
        } else if (startSQL.equals("7")) {  // block comment
          while (done) {
            int startCE;
            startCE = line.indexOf("*/");
            if (startCE >= 0) {  // found end comment
              done = false;
              if (startCE + 2 == line.length()) {
                // "" rather than null makes the next pass parse an empty line instead of reading a
                // new one.
                prevLine = "";
              } else {
                prevLine = line.substring(startCE + 2);
                line = line.substring(0, startCE + 2);
              }
              sb.append(line + "\n");
            } else {
              sb.append(line + "\n");
              line = reader.readLine();
              lineCnt++;
              this.readerLineCnt++;
              if (line == null) {   // handle EOF
                done = false;
                // A comment left open at end of input is closed in the recorded text.
                sb.append("*/");
              }
            }
          }
        }
        
        // Empty buffers, such as from class "1", produce no command.
        if (sb.length() > 0) {
          // strip off trailing newLines
          while ((sb.charAt(sb.length() - 1) == '\n') || (sb.charAt(sb.length() - 1) == '\r')) {
            sb.deleteCharAt(sb.length() - 1);
          }

          SQLCommand sqlCmd = new SQLCommand(sb.toString());
          sqlCmd.setRunnable(runnable);
          sqlCmd.setStmtClass(startSQL);
          sqlCmd.setStmtId(stmtId);
          sqlCmd.setLines(lineCnt);
          sqlCmd.setResultsType(resultsType);
          // For example, "select 1" followed by "from dual;" gives startLine 0, endLine 1 and
          // lineCnt 2.
          sqlCmd.startLine = this.startReaderLineCnt;
          sqlCmd.endLine = this.readerLineCnt - 1;

		// The describe rewrite runs only when there is no connection or the connection is an
		// OracleConnection.
		if (sqlCmd.getStmtClass().equals("4") && sqlCmd.getStmtId().equals("32") &&
            ((this.conn == null) || (this.conn instanceof OracleConnection))) {
            // rewrite DESCRIBE into a dictionary query
            parseDescribe(sqlCmd);
          }
          sqlArray.add(sqlCmd);
        } // if (sb.length() > 0)
      } // main read loop
      } catch (IOException e) {
        // Commands parsed before the IOException stay in sqlArray.
        e.printStackTrace();
      } 
  }
  
  /**
   * Removes spaces, newlines, carriage returns and tabs, then lowercases, so "Create Or\tReplace"
   * becomes "createorreplace".
   */
  public String stripLine(String line) {
    line = line.replaceAll(" ", "");
    line = line.replaceAll("\n", "");
    line = line.replaceAll("\r", "");
    line = line.replaceAll("\t", "");
    
    return line.toLowerCase();
  }
  
  /**
   * Returns "plsql" if the stripped line starts with any sqlCreate entry, and "sql" otherwise.
   * Because callers pass stripped, lowercased text, an entry containing capitals or spaces can
   * never match.
   */
  public String checkCreateType(String line) { // Create and replace cause 2 SQL stmts, determine which
    String retVal = "sql";
    int num = SQLStatementTypes.sqlCreate.length;
    for( int i = 0; i < num; i++) {
      if (line.indexOf(SQLStatementTypes.sqlCreate[i]) == 0) {
        retVal = "plsql";
      }
    }
    return retVal;
  }
  
  /**
   * Returns "sql" as soon as one setCmds entry is a prefix; later entries are skipped once that
   * happens.
   */
  public String checkSetType(String line) { // SET is either SQL or a SQL*Plus cmd, determine which
    String retVal = "sqlplus";
    int num = SQLStatementTypes.setCmds.length;
    for( int i = 0; i < num; i++) {
      if (! retVal.equals("sql")) {
        if (line.indexOf(SQLStatementTypes.setCmds[i]) == 0) {
          retVal = "sql";
        }
      }
    }
    return retVal;
  }

  /**
   * Returns the next non-blank line, or null at end of input. Every line it reads, blank ones
   * included, is counted in readerLineCnt.
   */
  private String getTop() {
    String top = null;
    String next;
    try {
      top = reader.readLine();
      this.readerLineCnt++;
      
      if (top == null) {
        return null;
      }
      
      // Whitespace-only lines are skipped but still counted, so the start line points past them.
      while (top.trim().equals("")) {
        top = reader.readLine();
        this.readerLineCnt++;
        if (top == null) {
          return null;
        }
      }

      // DDL may span lines: read until a terminator or the start of a block
      if ((top.trim().toLowerCase().startsWith("create")) ||
          (top.trim().toLowerCase().startsWith("drop")) || (top.trim().toLowerCase().startsWith("alter"))) {
        // next starts as "" so the join loop runs at least once. Lines are joined until the text
        // holds ';', '/' or "begin" anywhere, even inside a longer word, or input ends. For
        // example, "create table t (" plus "a number" plus ");" are joined into one string.
        next = "";
        // Zero-based index of the first non-blank line, which the joined lines follow.
        this.startReaderLineCnt = this.readerLineCnt - 1;
        
        while (( (top.indexOf(";") == -1)) && 
               (top.indexOf("/") == -1) &&
               (top.toLowerCase().indexOf("begin") == -1) &&
               (!(next == null)) ) {
          next = reader.readLine();
          if (next != null) {
            top = top + "\n" + next;
          }
          this.readerLineCnt++;
        }
        return top;
      } else {
        this.startReaderLineCnt = this.readerLineCnt - 1;
        return top;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    // On an IOException the text read so far is returned, which may be null.
    return top;
  }

  public String getRawSQL() {
    return rawSQL;
  }

  public void setRawSQL(String rawSQL) {
    this.rawSQL = rawSQL;
  }

  /**
   * Returns a new typed array on each call; the list itself is not exposed.
   */
  public SQLCommand[] getSqlStatements() {
    return (SQLCommand[])sqlArray.toArray(new SQLCommand[sqlArray.size()]);
  }

  // Rewrites a DESCRIBE command into a dictionary query for the described object
  public void parseDescribe(SQLCommand command) {
    // Column headings come from localized resources and are spliced into the generated SQL as
    // quoted aliases.
    String nameHeader = ScriptRunnerDbArb.getString(ScriptRunnerDbArb.DISPLAY_NAME);
    String nullableHeader = ScriptRunnerDbArb.getString(ScriptRunnerDbArb.DISPLAY_NULL);
    String typeHeader = ScriptRunnerDbArb.getString(ScriptRunnerDbArb.DISPLAY_TYPE);
    String argNameHeader = ScriptRunnerDbArb.getString(ScriptRunnerDbArb.DISPLAY_ARGUMENT_NAME);
    String defaultHeader = ScriptRunnerDbArb.getString(ScriptRunnerDbArb.DISPLAY_DEFAULT);

    // Splits on spaces and dots, so "desc app.orders;" yields "desc", "app", "orders;".
    StringTokenizer st = new StringTokenizer(command.getSql(), " .");
    String[] strArray = new String[2];
	  
    st.nextToken();  // skip DESCRIBE

    // An owner is taken only when the text contains a '.'. Its double quotes are removed and it is
    // uppercased; otherwise the owner is empty and the current schema is used.
    if (command.getSql().indexOf(".") > -1) {
      strArray[0] = st.nextToken().replaceAll("\"", "").toUpperCase();
    } else {
      strArray[0] = "";
    }
    // A bare describe with no object name gets a placeholder name, which then fails the type
    // lookup.
    try {
      strArray[1] = st.nextToken();
    } catch (NoSuchElementException e) {
      strArray[1] = "unknown_table";
    }
    // Removes line breaks and semicolons left on the name, so "orders;" becomes "orders".
    strArray[1] = strArray[1].replaceAll("\n", "");
    strArray[1] = strArray[1].replaceAll("\r", "");
    strArray[1] = strArray[1].replaceAll(";", "");
    // executeQuery joins multiple rows with newlines, and only the first row's type is used.
    String objectType = getObjType(strArray[1], strArray[0]);
    if (objectType.indexOf("\n") > -1) {
        objectType = objectType.split("\n")[0];
    }
    // describe the object a synonym points to
    if (objectType.equals("SYNONYM")) {
        // Owner, name and type are replaced by the synonym's target. An unresolved synonym leaves
        // all three empty, which leads to the error query.
        String[] retVal =  getBaseSynonymObj(strArray[1], strArray[0]);
        objectType = retVal[2];
        strArray[0] = retVal[0];
        strArray[1] = retVal[1];
    }

    // A quoted name keeps its case without quotes, and an unquoted name is uppercased to match
    // dictionary storage.
    if (strArray[1].indexOf("\"") > -1) {
      strArray[1] = strArray[1].replaceAll("\"", "");
    } else {
      strArray[1] = strArray[1].replaceAll("\"", "").toUpperCase();
    }
    // Lists columns with type text built in SQL. For example, NUMBER with precision 10 and scale 2
    // shows NUMBER(10,2), while DATE and TIMESTAMP get no suffix.
    if (objectType.equals("TABLE") || objectType.equals("VIEW") || objectType.endsWith("MATERIALIZED VIEW")) {
    	 // With an owner, the query binds owner to :1 and name to :2; without one, owner is
    	 // matched to the current schema and only the name is bound.
    	 if (! strArray[0].equals("") ) {
    		 command.setSql("select t.column_name \"" + nameHeader + "\", \n" +
    				 		"decode(t.nullable,'Y',null,'NOT NULL') \"" + nullableHeader + "\", \n" +
    				 		"UPPER(t.data_type)||  \n" +
    				 		"case when (   t.data_type='VARCHAR' \n" +
    				 		"           OR t.data_type = 'VARCHAR2' \n" +
    				 		"           OR t.data_type ='RAW' \n" +
    				 		"           OR t.data_type='CHAR') AND (\n" +
    				 		"           t.data_length <> 0 AND \n" +  
    				 		"           nvl(t.data_length,-1) <> -1)   " + 
    				 		"     then \n" +
    				 		"           case when(t.char_used ='C' and 'BYTE' =(select value from nls_session_parameters where PARAMETER='NLS_LENGTH_SEMANTICS')) then '(' || t.char_length || ' CHAR)'\n" +
    				 		"                when(t.char_used ='B' and 'CHAR' =(select value from nls_session_parameters where PARAMETER='NLS_LENGTH_SEMANTICS')) then '(' || t.data_length || ' BYTE)'\n" +
			    	 		"                else '(' || t.char_length || ')' \n" +
    				 		"           end    \n" +
    				 		"     when (t.data_type='NVARCHAR2' OR t.data_type='NCHAR') then  \n" +
    				 		"     '(' || t.data_length/2 || ')'   \n" +
    				 		"     when (t.data_type like 'TIMESTAMP%' OR t.data_type like 'INTERVAL DAY%' OR t.data_type like 'INTERVAL YEAR%' OR t.data_type = 'DATE' OR(t.data_type = 'NUMBER' AND (t.data_precision = 0 OR nvl(t.data_precision,-1) = -1))) then\n" +
    				 		"      '' \n" +
    				 		"     when (t.data_scale  = 0 OR nvl(t.data_scale,-1) = -1) then\n" +
    				 		"      '('|| t.data_precision ||')'\n" +
    				 		"     else\n" +
    				 		"        '('|| t.data_precision ||',' ||t.data_scale ||')'    \n" +
    				 		"end \"" + typeHeader + "\"   \n" +
    				 		"from sys.all_tab_columns t, sys.all_col_comments c where t.column_name = c.column_name and c.owner = t.owner and c.table_name = t.table_name and t.owner = :1 and t.table_name = :2 order by t.column_id\n");
        // Binds are added in the order of the placeholders in the text.
        command.addBind(strArray[0]);
		command.addBind(strArray[1]);
      } else { // owner is current schema
        command.setSql("select t.column_name \"" + nameHeader + "\", \n" +
					  "decode(t.nullable,'Y',null,'NOT NULL') \"" + nullableHeader + "\", \n" +
					  "UPPER(t.data_type)||  \n" +
					  "case when (   t.data_type='VARCHAR' \n" +
					  "           OR t.data_type = 'VARCHAR2' \n" +
					  "           OR t.data_type ='RAW' \n" +
					  "           OR t.data_type='CHAR') AND (\n" +
					  "           t.data_length <> 0 AND \n" +
					  "           nvl(t.data_length,-1) <> -1)  " + 
					  "     then \n" +
					  "           case when(t.char_used ='C' and 'BYTE' =(select value from nls_session_parameters where PARAMETER='NLS_LENGTH_SEMANTICS')) then '(' || t.char_length || ' CHAR)'\n" +
					  "                when(t.char_used ='B' and 'CHAR' =(select value from nls_session_parameters where PARAMETER='NLS_LENGTH_SEMANTICS')) then '(' || t.data_length || ' BYTE)'\n" +
					  "                else '(' || t.char_length || ')' \n" +
					  "           end    \n" +
					  "     when (t.data_type='NVARCHAR2' OR t.data_type='NCHAR') then  \n" +
					  "     '(' || t.data_length/2 || ')'   \n" +
					  "     when (t.data_type like 'TIMESTAMP%' OR t.data_type like 'INTERVAL DAY%' OR t.data_type like 'INTERVAL YEAR%' OR t.data_type = 'DATE' OR(t.data_type = 'NUMBER' AND (t.data_precision = 0 OR nvl(t.data_precision,-1) = -1))) then\n" +
					  "      '' \n" +
					  "     when (t.data_scale  = 0 OR nvl(t.data_scale,-1) = -1) then\n" +
					  "      '('|| t.data_precision ||')'\n" +
					  "     else\n" +
					  "        '('|| t.data_precision ||',' ||t.data_scale ||')'    \n" +
					  "end \"" + typeHeader + "\"   \n" +
					  "from sys.all_tab_columns t, sys.all_col_comments c where t.column_name = c.column_name and c.owner = t.owner and c.table_name = t.table_name and  UPPER(t.owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA')) and t.table_name = :1 order by t.column_id\n");
         command.addBind(strArray[1]);
       }
       
    } else if (objectType.startsWith("PACKAGE")) {  // show procedures and their arguments
    	if (! strArray[0].equals("") ) {
        // When the sys.argument$ probe succeeds, that view is joined to show defaults; otherwise
        // the default column reads 'unknown'.
        if (isDefaultDetailsAvailable()) {
          command.setSql("select decode(t.overload,null,t.object_name,t.object_name||' ('||to_char(t.overload)||')')||decode(t.position,0,' (FUNCTION)','') procedure,\n " +
        			  "nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \"" + argNameHeader + "\",\n " +
        			  "decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \"" + typeHeader + "\" ,\n" +
                      " t.in_out \"IN/OUT\",\n" +
                       " decode(d.default#,1,'DEFAULT','') \"" + defaultHeader + "\"\n" +
                      " from all_arguments t ,sys.argument$ d\n" +
                      " where owner= :1 \n" +
                      " and package_name= :2 \n" +
                      " and data_level < 1 \n" +
                      " and d.obj#=t.object_id \n" +
                      " and d.procedure$ = t.object_name\n" + 
                      " and d.position# || d.argument = t.position || t.argument_name\n" +
                      " order by t.object_name,t.overload,t.position");
        } else {
          command.setSql("select decode(t.overload,null,t.object_name,t.object_name||' ('||to_char(t.overload)||')')||decode(t.position,0,' (FUNCTION)','') procedure,\n " +
        			  "nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \"" + argNameHeader + "\",\n " +
        			  "decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \"" + typeHeader + "\" ,\n" +
                      " t.in_out \"IN/OUT\",\n" +
                       " 'unknown' \"" + defaultHeader + "\"\n" +
                      " from all_arguments t" +
                      " where owner= :1 \n" +
                      " and package_name= :2 \n" +
                      " and data_level < 1 \n" +
                      " order by t.object_name,t.overload,t.position");
        }
                  // Owner goes to :1 and package name to :2.
                  command.addBind(strArray[0]);
                  command.addBind(strArray[1]);
            } else {
            // Current-schema form: only the package name is bound, to :1.
            if (isDefaultDetailsAvailable()) {
              command.setSql("select decode(t.overload,null,t.object_name,t.object_name||' ('||to_char(t.overload)||')')||decode(t.position,0,' (FUNCTION)','') procedure,\n " +
        			  "nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \"Argument Name\",\n " +
        			  "decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \"" + typeHeader + "\" ,\n" +
                      " t.in_out \"IN/OUT\",\n" +
                       " decode(d.default#,1,'DEFAULT','') \"" + defaultHeader + "\"\n" +
                      " from all_arguments t ,sys.argument$ d\n" +
                      " where UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))\n" +
                      " and package_name= :1 \n" +
                      " and d.obj#=t.object_id \n" +
                      " and d.procedure$ = t.object_name\n" +
                      " and d.position# || d.argument = t.position || t.argument_name\n" +
                      " and data_level < 1 \n" +
                      " order by t.object_name,t.overload,t.position");
            } else {
              command.setSql("select decode(t.overload,null,t.object_name,t.object_name||' ('||to_char(t.overload)||')')||decode(t.position,0,' (FUNCTION)','') procedure,\n " +
        			  "nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \"" + argNameHeader + "\",\n " +
        			  "decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \"" + typeHeader + "\" ,\n" +
                      " t.in_out \"IN/OUT\",\n" +
                       " 'unknown' \"" + defaultHeader + "\"\n" +
                      " from all_arguments t " +
                      " where UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))\n" +
                      " and package_name= :1 \n" +
                      " and data_level < 1 \n" +
                      " order by t.object_name,t.overload,t.position");
            }
                  command.addBind(strArray[1]);
            }

    } else if (objectType.equals("FUNCTION") || objectType.equals("PROCEDURE")) {
      // Same structure as packages, without the procedure column, matching on object_name instead
      // of package_name.
      if (! strArray[0].equals("") ) {
        if (isDefaultDetailsAvailable()) {
         command.setSql("  select \n" +
        		        "  nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \"" + argNameHeader + "\",\n" +
        		        "  decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \"" + typeHeader + "\" ,\n" +
        		        "  t.in_out \"In/Out\", \n" +
        		        "  decode(d.default#, NULL,NULL,'DEFAULT') \"" + defaultHeader + "\" \n" +
                        "  from all_arguments t,\n" +
                        "  sys.argument$ d\n" +
                        "  where owner= :1 \n" +
                        "  and object_name= :2 \n" +
                        "  and t.object_id = d.obj#\n" +
                        "  and t.POSITION = d.POSITION#\n" +
                        "  order by object_name,overload,position");
        } else {
         command.setSql("  select \n" +
        		        "  nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \"" + argNameHeader + "\",\n" +
        		        "  decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \"" + typeHeader + "\" ,\n" +
        		        "  t.in_out \"In/Out\", \n" +
        		        "  'unknown' \"" + defaultHeader + "\" \n" +
                        "  from all_arguments t\n" +
                        "  where owner= :1 \n" +
                        "  and object_name= :2 \n" +
                        "  order by object_name,overload,position");
        }
                     // Owner goes to :1 and object name to :2.
                     command.addBind(strArray[0]);
                     command.addBind(strArray[1]);
                     
      } else {
        if (isDefaultDetailsAvailable()) {
         command.setSql("  select \n" +
        		        "  nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \"" + argNameHeader + "\",\n" +
        		        "  decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \"" + typeHeader + "\" ,\n" +
        		        "  t.in_out \"In/Out\", \n" +
        		        "  decode(d.default#, NULL,NULL,'DEFAULT') \"" + defaultHeader + "\" \n" +
                        "  from all_arguments t,\n" +
                        "  sys.argument$ d\n" +
                        "  where UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))\n" +
                        "  and object_name= :1 \n" +
                        "  and t.object_id = d.obj#\n" +
                        "  and t.POSITION = d.POSITION#\n" +
                        "  order by object_name,overload,position");
        } else {
         command.setSql("  select \n" +
        		        "  nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \"" + argNameHeader + "\",\n" +
        		        "  decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \"" + typeHeader + "\" ,\n" +
        		        "  t.in_out \"In/Out\", \n" +
        		        "  'unknown' \"" + defaultHeader + "\" \n" +
                        "  from all_arguments t\n" +
                        "  where UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))\n" +
                        "  and object_name= :1 \n" +
                        "  order by object_name,overload,position");
        }
                  // Only the object name is bound, to :1.
                  command.addBind(strArray[1]);
                     
         }
    } else if (objectType.startsWith("TYPE")) {
    	// Returns the type's source from all_source, one row per source line, with line feeds
    	// removed.
    	String temp = " select  replace(text,chr(10)) \"user type definition\" from all_source ";
    	if (! strArray[0].equals("") ) {
            // Owner and name are added as two binds, in that order.
            command.setSql(temp + " where owner = :3 and name = :4 ");
            command.addBind(strArray[0]);
            command.addBind(strArray[1]);
        } else {
            command.setSql(temp + " where name = :4 ");
            command.addBind(strArray[1]);
        }
    } else {
      // quotes are doubled so the message stays a single SQL literal
      String msg =  ScriptRunnerDbArb.format(ScriptRunnerDbArb.CANNOT_DESCRIBE_ERROR, strArray[1]).replace("'", "''");
      // The error is returned as a one-row query, so the describe still runs as SQL. A message
      // containing "can't" is embedded as "can''t".
      command.setSql("select '" + msg + "' \"ERROR:\"  from dual");
    }
    // Every branch turns the describe into class "2" with results type "1", so it is executed as a
    // query.
    command.setStmtClass("2");        //  Execute SQL
    command.setResultsType("1");
  } // parseDescribe
  
  // Resolves a synonym to its base owner, object name and object type; empty strings if not found
  private String[] getBaseSynonymObj(String name, String owner) {
    String baseOwner = "";
    String baseObjName = "";
    String baseObjType = "";
    String query = "select table_owner ,table_name from all_synonyms where  synonym_name = ?";    
    String temp = name.replaceAll("\"", "");
    String synonymName;
    // A quoted name keeps its case; an unquoted one is uppercased.
    if (name.startsWith("\"")) {
        synonymName = temp;
    } else {
        synonymName = temp.toUpperCase();        
    }
    String retVal;
    // With an owner, only that owner's synonym is searched; otherwise PUBLIC and the current
    // schema are both searched.
    if ( ! owner.trim().equals("")) {
        retVal = executeQuery(query + " and owner = ?", synonymName, owner);
    } else {
        retVal = executeQuery(query + " and ( owner = 'PUBLIC'  OR UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA')) )", synonymName);
    } 
    if ((retVal != null) && !(retVal.trim().equals(""))) {
        // result row is "owner:name:"
        baseOwner = retVal.substring(0, retVal.indexOf(":"));
        baseObjName = retVal.substring((retVal.indexOf(":") + 1));
        baseObjName = baseObjName.substring(0, baseObjName.length() - 1);
        // The target's type is looked up in the target owner's schema.
        baseObjType = getObjType(baseObjName, baseOwner);
    }
    String[] retArray = new String[3];
    retArray[0] = baseOwner;
    retArray[1] = baseObjName;
    retArray[2] = baseObjType;
    return retArray;
  } // getBaseSynonymObj
  
  
  /**
   * Probes whether sys.argument$ can be read. Any SQLException yields "" and so false. It is
   * reached only after getObjType has found a package or routine, which needs a connection.
   */
  private boolean isDefaultDetailsAvailable() {
    
    String retVal;
    retVal = executeQuery("select 'available' from sys.argument$ where rownum <=1");
    if (retVal.equals("available")) {
        return true;
    } else {
        return false;
    }
 }
  

  /**
   * Returns true when the dictionary view lists a table with this name. A quoted name is matched
   * as written and an unquoted one is uppercased.
   */
  private boolean isSystemTable(String tableName) {
    boolean retVal;
    String temp = tableName.replaceAll("\"", "");
    String query = "select table_name from dictionary where table_name = ?";
    String retVal2 = "";
    if (tableName.startsWith("\"")) {
        retVal2 = executeQuery(query, temp);
    } else {
        retVal2 = executeQuery(query, temp.toUpperCase());
    }
    if (retVal2 == null || (retVal2.trim().equals(""))) {
        retVal = false;
    } else {
        retVal = true;
    }
    return retVal;
 }

  
  
  /**
   * Returns the object type text, or "" when none is found or there is no connection. Several rows
   * come back newline-separated.
   */
  private String getObjType(String name, String owner) {
    String query = " select object_type  from all_objects  where object_name = ?";
    String temp = name.replaceAll("\"", "");
    String objectName;
    if (name.startsWith("\"")) {
        objectName = temp;
    } else {
        objectName = temp.toUpperCase();        
    }
    String retVal;
    // look in the given schema, or in the current one
    if (owner.equals("")) {
        // No owner means the object must belong to the current schema.
        retVal = executeQuery(query + " and UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))", objectName);
    } else {
        retVal = executeQuery(query + " and owner= ?", objectName, owner);
    }
    if (retVal == null) { // no connection
        retVal = "";
    }
    // If nothing was found in the current schema, a synonym of that name under any owner is
    // searched for. When one exists, the literal "SYNONYM" is returned.
    if (owner.equals("") && retVal.trim().equals("")) { // see if it is a synonym
        retVal = executeQuery(query + " and OBJECT_TYPE ='SYNONYM'", objectName);
        if (retVal == null) {
            retVal = "";
        } else {
            if ( ! retVal.trim().equals("")) { // synonym found
                retVal = "SYNONYM";
            }
        }
    }  
    // A partitioned table, whose rows include "TABLE PARTITION", is reported as "TABLE".
    if (retVal.indexOf("TABLE PARTITION") != -1) {
        retVal = "TABLE";
    }
    return retVal;
  }
  
  // returns null if no conn; on a database error returns what was read so far.
  // Multi-column rows come back as "col1:col2:", rows separated by newlines.
  private String executeQuery(String task, String... binds) {
    String retVal = "";
    PreparedStatement stmt = null;
    int numColsToDisp = 0;
    // A null return, as opposed to "", tells callers there is no connection.
    if (conn == null)  {
        return null;
    }
    try {
      stmt = conn.prepareStatement(task);
      for (int i = 0; i < binds.length; i++) {
        // Binds are set as strings, by position, in argument order.
        stmt.setString(i + 1, binds[i]);
      }
      ResultSet rset = stmt.executeQuery();
      // The first row is read without checking next(). With no rows, getString throws an
      // SQLException that is caught, so the result is "".
      rset.next();
      numColsToDisp = rset.getMetaData().getColumnCount();
      // A single column returns bare values; several columns give each value followed by ':', for
      // example "APP:ORDERS:".
      if (numColsToDisp == 1) {
          retVal = retVal + rset.getString(1);
      } else {
          for (int i = 1; i <= numColsToDisp; i++) {
              retVal = retVal + rset.getString(i) + ":";
          }
      }

    
      // Each later row is prefixed with a newline, for example "TABLE\nTABLE PARTITION".
      while(rset.next()) {
        retVal = retVal + "\n";
        if (numColsToDisp == 1) {
            retVal = retVal + rset.getString(1);            
        } else {
            for (int i = 1; i <= numColsToDisp; i++) {
                retVal = retVal + rset.getString(i) + ":";
            }
        }
      }
      rset.close();
      stmt.close();
      stmt = null;
    } catch (SQLException sqle) {
      // ignored, the partial result is returned
    } finally {
      // Closes the statement when an exception skipped the normal close; closing a JDBC statement
      // also closes its result set.
      if (stmt != null) {
        try {
          stmt.close();
          stmt = null;
        } catch (Exception e) {
          // ignore
        }
      }
    }
    return retVal;
  }
  
  // Returns the number of quote delimiters seen on the line and 1 if the line ends with ';'
  // while inside an unterminated comment, alias or quote (0 otherwise). Keeps state across lines.
  private int[] numberOfQuotes(String string) {

    int numQuotes = 0;
    int currentPosition = 0;
    int bestIndex;
    String closeString;
    int bestCode;
	int bigNum;
	int semicolonInBlock = 0;
        
    // Alternates between finding the nearest opener in INITIAL and finding the closer for the
    // current state, advancing currentPosition each time. For example, "select 'a' from dual;"
    // returns {2, 0}.
    while (true) {
      if (state == INITIAL) {
        // Find the marker that opens a comment, alias or quote nearest to the current position
        bigNum = 100000; // larger than any position in the line
        bestIndex = bigNum;
        bestCode = INITIAL;
        // The loop starts at row 1 because row 0's empty opener would match at every position. A
        // "q'" in the last two characters is skipped because no delimiter follows it.
        for (int i = 1; i < startAndEnd.length; i++) {
          int index = string.indexOf(startAndEnd[i][0], currentPosition);
          if ((index != -1) && (index < bestIndex) && 
          (i != INQUOTEDQUOTE || index + 2 != string.length())) {
            // Found one and it is the closest so far, store it.
            bestIndex = index;
            bestCode = i;
          }
        }

        // upper case form of the quoted quote
        int index = string.indexOf("Q'", currentPosition);
        // Same rule for the uppercase opener. "Q'[" at index i wins over the "'" at i + 1 because
        // it starts earlier.
        if ((index != -1) && (index < bestIndex) && 
          (index + 2 != string.length())) {
          bestIndex = index;
          bestCode = INQUOTEDQUOTE;
        }

        if (bestCode == INQUOTEDQUOTE) {
          // The character after q' selects the delimiter. For example, "q'[it's]'" closes at "]'",
          // so the inner apostrophe is not counted and the line yields 2 quotes.
          quoteString = string.substring(bestIndex + 2, bestIndex + 3);
          quoteString = getEndQuoteString(quoteString);
        }
        if (bestCode == INQUOTEDQUOTE) {  // A quoted string found
          numQuotes++;
          state = INQUOTEDQUOTE;
          // Skips the q, the quote and the delimiter character.
          currentPosition = bestIndex + 2 + 1;
        } else if (bestCode == INSINGLEQUOTE) {  // A quoted string found
          numQuotes++;
          state = INSINGLEQUOTE;
          currentPosition = bestIndex + 1;
        } else if (bestCode == INITIAL) { // No more markers found
          break;
        } else {
          // Comments and aliases change state but do not add to the quote count.
          state = bestCode;
          currentPosition = bestIndex + startAndEnd[bestCode][0].length();
        }
      } else {
        // A q-quote closes on its delimiter followed by a quote, such as "]'".
        closeString = startAndEnd[state][1];
        if (state == INQUOTEDQUOTE) {
          closeString = quoteString + closeString;
        }

        // State not INITIAL, see if the string that would change the state has been seen.
        int endIndex = string.indexOf(closeString, currentPosition);
        if (endIndex == -1) {  // String that would change state not found.
	  // Lines from readLine contain no "\n", so a single-line comment is taken to end with the
	  // line; a ';' at the end of such a line sets the flag.
	  if (state == INSINGLELINECOMMENT) {
	    state = INITIAL;
	    if ((string.trim()).endsWith(";")) {
	      semicolonInBlock = 1;
	    }
	  }
	  else if (state != INITIAL) {
	    if (string.trim().endsWith(";")) {
	      semicolonInBlock = 1;
	    }	    
	  }
            
          break;
        }
        // Resumes scanning after the closer. Only closing a literal adds to the quote count.
        currentPosition = endIndex + closeString.length();
        if (state == INSINGLEQUOTE || state == INQUOTEDQUOTE) {
          numQuotes++;
          quoteString = "";
        }
        state = INITIAL;
      }
    }  

	return new int[] {numQuotes, semicolonInBlock};
  }

  /**
   * Returns false for a tab, carriage return, newline or space, and true for any other string.
   */
  boolean isQuoteStringValid(String thisString) {
      boolean retVal = true;
      if (thisString.equals("\t") || thisString.equals("\r") || 
              thisString.equals("\n") || thisString.equals(" ")) {
      retVal = false;
      }
      return retVal;
  }

  /**
   * Maps the opening brackets [, {, < and ( to their closers; any other character closes itself,
   * so "!" stays "!".
   */
  String getEndQuoteString(String startString) {
      String temp = startString;
      if (temp.equals("[")) {
          temp = "]";
      } else if (temp.equals("{")) {
          temp = "}";
      } else if (temp.equals("<")) {
          temp = ">";
      } else if (temp.equals("(")) {
          temp = ")";
      }
      return temp;
  }
}
