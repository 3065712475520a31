// Part of the Oracle database stand-in: a plain PL/SQL engine over H2 (stored units, anonymous blocks, the Oracle packages clients call).
package oracle.jdbc.driver;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.Socket;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.driver.PlSqlParser.Arg;
import oracle.jdbc.driver.PlSqlParser.Assign;
import oracle.jdbc.driver.PlSqlParser.Block;
import oracle.jdbc.driver.PlSqlParser.Call;
import oracle.jdbc.driver.PlSqlParser.Cursor;
import oracle.jdbc.driver.PlSqlParser.Decl;
import oracle.jdbc.driver.PlSqlParser.ExceptionDecl;
import oracle.jdbc.driver.PlSqlParser.ExceptionInit;
import oracle.jdbc.driver.PlSqlParser.Exit;
import oracle.jdbc.driver.PlSqlParser.Expr;
import oracle.jdbc.driver.PlSqlParser.Handler;
import oracle.jdbc.driver.PlSqlParser.If;
import oracle.jdbc.driver.PlSqlParser.Loop;
import oracle.jdbc.driver.PlSqlParser.Param;
import oracle.jdbc.driver.PlSqlParser.ParseError;
import oracle.jdbc.driver.PlSqlParser.Raise;
import oracle.jdbc.driver.PlSqlParser.Return;
import oracle.jdbc.driver.PlSqlParser.Sql;
import oracle.jdbc.driver.PlSqlParser.Stmt;
import oracle.jdbc.driver.PlSqlParser.Subprogram;
import oracle.jdbc.driver.PlSqlParser.Target;
import oracle.jdbc.driver.PlSqlParser.Token;
import oracle.jdbc.driver.PlSqlParser.TypeDecl;
import oracle.jdbc.driver.PlSqlParser.TypeRef;
import oracle.jdbc.driver.PlSqlParser.Unit;
import oracle.jdbc.driver.PlSqlParser.Variable;
import oracle.sql.CLOB;

/**
 * H2 runs no PL/SQL; the driver hands it here. CREATE of a procedure, function, package (body),
 * trigger or type keeps its source, header and errors in the tables behind ALL_SOURCE, ALL_OBJECTS,
 * ALL_ARGUMENTS and ALL_ERRORS (SYS.STANDIN_*, made by the dictionary script); DROP and ALTER ...
 * COMPILE act on them. Anonymous blocks, CALL statements, {call} escapes and the bodies of stored
 * procedures and functions run statement by statement: expressions and conditions are evaluated by
 * H2 as SELECT expr FROM DUAL with the variables as binds, SQL statements run with them as binds.
 * Oracle's packages that clients call (DBMS_OUTPUT, DBMS_SQL.PARSE, ...) are built-ins, keeping their
 * state per session. Not run: cursors other than FOR loops, records other than a FOR loop's row,
 * collections other than index-by tables, dynamic SQL, CASE statements, triggers (kept, not fired).
 */
final class PlSqlInterpreter
{
  private static final List<String> UNIT_TYPES = Arrays.asList("PROCEDURE", "FUNCTION", "PACKAGE", "TRIGGER", "TYPE");
  private static final String NAME = "(\"[^\"]+\"|[A-Za-z][\\w$#]*)";
  private static final Pattern DROP = Pattern.compile("(?is)\\s*DROP\\s+(PROCEDURE|FUNCTION|PACKAGE(?:\\s+BODY)?|TYPE(?:\\s+BODY)?|TRIGGER)\\s+"
    + NAME + "(?:\\s*\\.\\s*" + NAME + ")?(?:\\s+FORCE|\\s+VALIDATE)?[\\s;]*");
  private static final Pattern ALTER = Pattern.compile("(?is)\\s*ALTER\\s+(PROCEDURE|FUNCTION|PACKAGE|TYPE|TRIGGER)\\s+"
    + NAME + "(?:\\s*\\.\\s*" + NAME + ")?\\s+(COMPILE(?:\\s+(BODY|SPECIFICATION|PACKAGE|DEBUG))?|ENABLE|DISABLE)\\b[^;]*[\\s;]*");
  private static final Pattern ESCAPE_CALL = Pattern.compile("(?is)\\s*\\{\\s*(\\?\\s*=\\s*)?CALL\\s+(.*?)\\s*\\}\\s*");
  private static final Pattern CALL = Pattern.compile("(?is)\\s*CALL\\s+(.*?)[\\s;]*");

  /** Oracle's predefined exceptions: name, code, message. */
  private static final String[][] PREDEFINED = {
    { "NO_DATA_FOUND", "1403", "no data found" },
    { "TOO_MANY_ROWS", "1422", "exact fetch returns more than requested number of rows" },
    { "ZERO_DIVIDE", "1476", "divisor is equal to zero" },
    { "DUP_VAL_ON_INDEX", "1", "unique constraint violated" },
    { "VALUE_ERROR", "6502", "PL/SQL: numeric or value error" },
    { "INVALID_NUMBER", "1722", "invalid number" },
    { "INVALID_CURSOR", "1001", "invalid cursor" },
    { "PROGRAM_ERROR", "6501", "PL/SQL: program error" },
    { "CASE_NOT_FOUND", "6592", "CASE not found while executing CASE statement" },
  };

  /** Words of expressions that are no names (and functions H2 answers without arguments). */
  private static final List<String> WORDS = Arrays.asList("NULL", "TRUE", "FALSE", "AND", "OR", "NOT", "IS", "IN", "LIKE", "BETWEEN",
    "CASE", "WHEN", "THEN", "ELSE", "END", "AS", "ESCAPE", "SYSDATE", "SYSTIMESTAMP", "USER", "UID", "ROWNUM", "LEVEL");

  /** H2 types of text. */
  private static final String TEXT_TYPES = "(VARCHAR|VARCHAR2|CHAR|NCHAR|NVARCHAR2|NVARCHAR|CHARACTER).*";

  /** The package types of Oracle's that are index-by tables of strings. */
  private static final List<String> BUILTIN_TABLES = Arrays.asList("OWA.VC_ARR", "HTP.HTBUF_ARR", "DBMS_OUTPUT.CHARARR",
                                                                   "DBMS_SQL.VARCHAR2_TABLE");

  // ---- built-ins

  /** A subprogram of one of Oracle's packages, answered here. */
  interface Builtin
  {
    /** Runs with the arguments by parameter name (OUT values are put back into the map); returns a function's value. */
    Object call(PlSqlInterpreter in, Map<String, Object> args) throws SQLException;
  }

  private static final class BuiltinDef
  {
    final List<String> params = new ArrayList<String>();
    final List<String> modes = new ArrayList<String>();
    final List<String> casts = new ArrayList<String>();
    boolean anyNamed;
    Builtin body;
  }

  private static final Map<String, BuiltinDef> BUILTINS = new HashMap<String, BuiltinDef>();
  /** Package variables and constants of the built-in packages, with their first values. */
  private static final Map<String, Object> BUILTIN_VARIABLES = new HashMap<String, Object>();

  /**
   * Registers PACKAGE.NAME (or NAME) with its parameters, "NAME [IN|OUT|IN OUT] [type]" separated
   * by commas; a last "*" takes named arguments of any other name and leaves them out.
   */
  static void builtin(String name, String params, Builtin body)
  {
    BuiltinDef d = new BuiltinDef();
    d.body = body;
    for (String p : params.split(","))
    {
      String[] w = p.trim().split("\\s+");
      if (w[0].equals("*"))
        d.anyNamed = true;
      else if (w[0].length() > 0)
      {
        int i = 1;
        String mode = "IN";
        if (w.length > i && w[i].equals("IN") && w.length > i + 1 && w[i + 1].equals("OUT"))
        {
          mode = "IN/OUT";
          i += 2;
        }
        else if (w.length > i && (w[i].equals("OUT") || w[i].equals("IN")))
          mode = w[i++];
        d.params.add(w[0]);
        d.modes.add(mode);
        d.casts.add(w.length > i ? w[i] : null);
      }
    }
    BUILTINS.put(name, d);
  }

  /** A package variable or constant of a built-in package, per session. */
  static void builtinVariable(String name, Object initial)
  {
    BUILTIN_VARIABLES.put(name, initial);
  }

  static
  {
    // Any number is accepted here, and its absolute value becomes the code; the KEEPERRORSTACK
    // argument is ignored. Oracle accepts only -20000 to -20999 and raises ORA-21000 for anything
    // else.
    builtin("RAISE_APPLICATION_ERROR", "NUM NUMBER, MSG VARCHAR2, KEEPERRORSTACK", (in, a) -> {
      int num = Math.abs(((BigDecimal) a.get("NUM")).intValue());
      throw new PlSqlError("ORA-" + num + ": " + (a.get("MSG") == null ? "" : a.get("MSG")), num, null);
    });
    // BUFFER_SIZE is ignored, and lines collect without any limit. Oracle raises ORU-10027 when
    // its buffer fills and ORU-10028 when a line is too long.
    builtin("DBMS_OUTPUT.ENABLE", "BUFFER_SIZE", (in, a) -> {
      in.session.outputEnabled = true;
      return null;
    });
    builtin("DBMS_OUTPUT.DISABLE", "", (in, a) -> {
      in.session.outputEnabled = false;
      in.session.output.clear();
      in.session.outputLine.setLength(0);
      return null;
    });
    builtin("DBMS_OUTPUT.PUT", "A VARCHAR2", (in, a) -> {
      if (in.session.outputEnabled && a.get("A") != null)
        in.session.outputLine.append(a.get("A"));
      return null;
    });
    builtin("DBMS_OUTPUT.PUT_LINE", "A VARCHAR2", (in, a) -> {
      if (in.session.outputEnabled)
      {
        in.session.output.add(in.session.outputLine + (a.get("A") == null ? "" : (String) a.get("A")));
        in.session.outputLine.setLength(0);
      }
      return null;
    });
    builtin("DBMS_OUTPUT.NEW_LINE", "", (in, a) -> {
      if (in.session.outputEnabled)
      {
        in.session.output.add(in.session.outputLine.toString());
        in.session.outputLine.setLength(0);
      }
      return null;
    });
    builtin("DBMS_OUTPUT.GET_LINE", "LINE OUT, STATUS OUT", (in, a) -> {
      boolean any = !in.session.output.isEmpty();
      a.put("LINE", any ? in.session.output.remove(0) : null);
      a.put("STATUS", BigDecimal.valueOf(any ? 0 : 1));
      return null;
    });
    builtin("DBMS_OUTPUT.GET_LINES", "LINES OUT, NUMLINES IN OUT NUMBER", (in, a) -> {
      TreeMap<Object, Object> lines = new TreeMap<Object, Object>();
      int max = a.get("NUMLINES") == null ? 0 : ((BigDecimal) a.get("NUMLINES")).intValue();
      while (lines.size() < max && !in.session.output.isEmpty())
        lines.put(BigDecimal.valueOf(lines.size() + 1), in.session.output.remove(0));
      a.put("LINES", lines);
      a.put("NUMLINES", BigDecimal.valueOf(lines.size()));
      return null;
    });
    builtinVariable("DBMS_SQL.NATIVE", BigDecimal.ONE);
    // The cursor number is a bare per-session counter and no cursor object is kept behind it.
    // Nothing checks the number passed to CLOSE_CURSOR or PARSE.
    builtin("DBMS_SQL.OPEN_CURSOR", "", (in, a) -> BigDecimal.valueOf(++in.session.cursors));
    builtin("DBMS_SQL.CLOSE_CURSOR", "C IN OUT", (in, a) -> {
      a.put("C", null);
      return null;
    });
    // Only checks the statement (see parseOnly) and never runs it, not even DDL. Oracle's
    // DBMS_SQL.PARSE runs a DDL statement at parse time. LANGUAGE_FLAG and the cursor are ignored.
    builtin("DBMS_SQL.PARSE", "C, STATEMENT VARCHAR2, LANGUAGE_FLAG", (in, a) -> {
      in.parseOnly((String) a.get("STATEMENT"));
      return null;
    });
    builtin("DBMS_SQL.LAST_ERROR_POSITION", "", (in, a) -> BigDecimal.valueOf(in.session.lastErrorPosition));
    builtin("DBMS_APPLICATION_INFO.SET_MODULE", "MODULE_NAME VARCHAR2, ACTION_NAME VARCHAR2", (in, a) -> {
      in.session.module = (String) a.get("MODULE_NAME");
      in.session.action = (String) a.get("ACTION_NAME");
      return null;
    });
    builtin("DBMS_APPLICATION_INFO.SET_ACTION", "ACTION_NAME VARCHAR2", (in, a) -> {
      in.session.action = (String) a.get("ACTION_NAME");
      return null;
    });
    // The setting is only stored in the session. Unlike Oracle, it has no effect on the warnings a
    // CREATE reports.
    builtin("DBMS_WARNING.ADD_WARNING_SETTING_CAT", "WARNING_CATEGORY VARCHAR2, WARNING_VALUE VARCHAR2, SCOPE VARCHAR2", (in, a) -> {
      in.session.warnings.put((String) a.get("WARNING_CATEGORY"), (String) a.get("WARNING_VALUE"));
      return null;
    });
    // The "temporary LOB" here is empty text, not a LOB locator, and CACHE and DUR are ignored.
    // APPEND then joins the two values as strings, with null treated as "".
    builtin("DBMS_LOB.CREATETEMPORARY", "LOB_LOC IN OUT, CACHE, DUR", (in, a) -> {
      a.put("LOB_LOC", "");
      return null;
    });
    builtin("DBMS_LOB.APPEND", "DEST_LOB IN OUT, SRC_LOB", (in, a) -> {
      a.put("DEST_LOB", str(a.get("DEST_LOB")) + str(a.get("SRC_LOB")));
      return null;
    });
    // Opens a plain TCP socket to the host and port and never speaks the debug protocol over it.
    // Oracle instead attaches the session to the debugger listening there.
    builtin("DBMS_DEBUG_JDWP.CONNECT_TCP", "HOST VARCHAR2, PORT NUMBER", (in, a) -> {
      in.session.closeDebugger();
      try
      {
        in.session.debugger = new Socket((String) a.get("HOST"), ((BigDecimal) a.get("PORT")).intValue());
      }
      catch (IOException e)
      {
        throw new PlSqlError("ORA-30683: failure establishing connection to debugger\nORA-12541: TNS:no listener ("
                             + e.getMessage() + ")", 30683, null);
      }
      return null;
    });
    builtin("DBMS_DEBUG_JDWP.DISCONNECT", "", (in, a) -> {
      in.session.closeDebugger();
      return null;
    });
    builtinVariable("DBMS_METADATA.SESSION_TRANSFORM", BigDecimal.valueOf(-1));
    builtin("DBMS_METADATA.SET_TRANSFORM_PARAM", "TRANSFORM_HANDLE, NAME VARCHAR2, VALUE", (in, a) -> {
      String param = String.valueOf(a.get("NAME")).toUpperCase(Locale.ENGLISH);
      if (!DbmsMetadata.isTransformParam(param))
        throw DbmsMetadata.invalid((String) a.get("NAME"), "NAME", "SET_TRANSFORM_PARAM");
      Object value = a.get("VALUE");
      if (value == null)
        throw DbmsMetadata.invalid("NULL", "VALUE", "SET_TRANSFORM_PARAM");
      boolean on = value instanceof Boolean ? (Boolean) value : new BigDecimal(value.toString().trim()).signum() != 0;
      in.update("SET " + DbmsMetadata.VARIABLE_PREFIX + param + " = " + on);
      return null;
    });
    Apex.register();
  }

  // ---- what a session keeps

  /** The PL/SQL state of one connection: DBMS_OUTPUT, packages, built-in settings, the debugger connection. */
  static final class SessionState
  {
    boolean outputEnabled;
    final List<String> output = new ArrayList<String>();
    final StringBuilder outputLine = new StringBuilder();
    /** Package states by OWNER.NAME, with the time their units were compiled. */
    final Map<String, Scope> packages = new HashMap<String, Scope>();
    final Map<String, Object> variables = new HashMap<String, Object>(BUILTIN_VARIABLES);
    final Map<String, String> warnings = new HashMap<String, String>();
    String module, action;
    int cursors;
    int lastErrorPosition;
    Socket debugger;

    void closeDebugger()
    {
      if (debugger != null)
      {
        try
        {
          debugger.close();
        }
        catch (IOException e)
        {
          // gone already
        }
        debugger = null;
      }
    }
  }

  /** A PL/SQL exception: Oracle's code, and the user-declared exception it is (or null). */
  static final class PlSqlError extends SQLException
  {
    final Object exception;

    PlSqlError(String message, int code, Object exception)
    {
      super(message, code == 1403 ? "02000" : "65000", code);
      this.exception = exception;
    }
  }

  /** Values of the variables a block sees, its subprograms, types, exceptions and cursors. */
  static final class Scope
  {
    final Scope parent;
    final String owner;
    final Map<String, Var> vars = new HashMap<String, Var>();
    final Map<String, List<Subprogram>> subprograms = new HashMap<String, List<Subprogram>>();
    final Map<String, TypeDecl> types = new HashMap<String, TypeDecl>();
    final Map<String, Object> exceptions = new HashMap<String, Object>();
    final Map<Object, Integer> exceptionCodes = new HashMap<Object, Integer>();
    final Map<String, Cursor> cursors = new HashMap<String, Cursor>();
    Timestamp compiled;

    Scope(Scope parent, String owner)
    {
      this.parent = parent;
      this.owner = owner;
    }
  }

  /** A variable: its H2 type (null when any value goes), its value; an index-by table holds a TreeMap. */
  static final class Var
  {
    String cast;
    boolean table;
    String elementCast;
    boolean constant;
    Object value;
  }

  /** Where the binds of a statement stand: ? by offset, :NAME by name (one position a name), and their values. */
  static final class Binds
  {
    final Map<Integer, Integer> byOffset = new HashMap<Integer, Integer>();
    final Map<String, Integer> byName = new LinkedHashMap<String, Integer>();
    final Map<Integer, Object> values = new HashMap<Integer, Object>();
    int count;

    Binds(String sql)
    {
      for (Token t : PlSqlParser.lex(sql))
        if (t.kind == PlSqlParser.BIND && t.value.equals("?"))
          byOffset.put(t.start, ++count);
        else if (t.kind == PlSqlParser.BIND && !byName.containsKey(t.value))
          byName.put(t.value, ++count);
    }

    int position(Token t)
    {
      return t.value.equals("?") ? byOffset.get(t.start) : byName.get(t.value);
    }
  }

  private static final class ExitSignal extends RuntimeException
  {
    final String loop;
    final boolean next;

    ExitSignal(String loop, boolean next)
    {
      super(null, null, false, false);
      this.loop = loop;
      this.next = next;
    }
  }

  private static final class ReturnSignal extends RuntimeException
  {
    final Object value;

    ReturnSignal(Object value)
    {
      super(null, null, false, false);
      this.value = value;
    }
  }

  final Connection h2;
  final SessionState session;
  private final Binds binds;
  private final Map<String, Unit> units = new HashMap<String, Unit>();
  /** Packages whose state was checked against their compile time in this execution (null: no such package). */
  private final Map<String, Scope> checked = new HashMap<String, Scope>();
  private String currentSchema;
  private Integer rowCount;
  private SQLException current;

  private PlSqlInterpreter(Connection h2, SessionState session, Binds binds)
  {
    this.h2 = h2;
    this.session = session;
    this.binds = binds;
  }

  // ---- what the driver hands here

  /** Whether the statement is PL/SQL the stand-in runs (rather than SQL for H2). */
  static boolean handles(Connection h2, String sql) throws SQLException
  {
    List<Token> t = PlSqlParser.lex(sql.length() > 400 ? sql.substring(0, 400) : sql);
    Token first = t.get(0);
    if (first.is("BEGIN") || first.is("DECLARE") || first.is("<<") || first.is("CALL") || first.is("{"))
      return true;
    if (first.is("CREATE"))
    {
      int start = unitStart(t);
      if (start < 0)
        return false;
      if (!sql.substring(start).toUpperCase(Locale.ENGLISH).startsWith("TRIGGER"))
        return true;
      for (Token w : PlSqlParser.lex(sql))
        if (w.is("BEGIN") || w.is("DECLARE"))
          return true;
      return false; // H2's trigger (CALL "class")
    }
    if (first.is("ALTER"))
      return ALTER.matcher(sql).matches() && !(t.get(1).is("TRIGGER") && new PlSqlInterpreter(h2, null, null).unitOf(sql, ALTER) == null);
    if (first.is("DROP"))
    {
      Matcher m = DROP.matcher(sql);
      return m.matches() && (!t.get(1).is("TRIGGER") || new PlSqlInterpreter(h2, null, null).unitOf(sql, DROP) != null);
    }
    return false;
  }

  /** Where the unit of CREATE [OR REPLACE] [[NON]EDITIONABLE] PROCEDURE|FUNCTION|PACKAGE|TRIGGER|TYPE starts (its type keyword), or -1. */
  private static int unitStart(List<Token> t)
  {
    int i = t.get(0).is("CREATE") ? 1 : t.size();
    if (i + 2 < t.size() && t.get(i).is("OR") && t.get(i + 1).is("REPLACE"))
      i += 2;
    if (i + 1 < t.size() && (t.get(i).is("EDITIONABLE") || t.get(i).is("NONEDITIONABLE")))
      i++;
    return i < t.size() && t.get(i).kind == PlSqlParser.WORD && UNIT_TYPES.contains(t.get(i).value) ? t.get(i).start : -1;
  }

  /** Runs the statement (see handles); a unit compiled with errors gives a warning. */
  static SQLWarning execute(Connection h2, SessionState session, String sql, Binds binds) throws SQLException
  {
    return new PlSqlInterpreter(h2, session, binds == null ? new Binds(sql) : binds).run(sql);
  }

  private SQLWarning run(String sql) throws SQLException
  {
    Matcher m;
    if ((m = ESCAPE_CALL.matcher(sql)).matches())
      return runBlock("BEGIN " + (m.group(1) != null ? "? := " : "") + m.group(2) + "; END;", true);
    if ((m = CALL.matcher(sql)).matches())
      return runBlock("BEGIN " + m.group(1) + "; END;", true);
    List<Token> t = PlSqlParser.lex(sql);
    if (unitStart(t) >= 0)
      return create(sql.substring(unitStart(t)), t.get(1).is("OR"));
    if ((m = DROP.matcher(sql)).matches())
    {
      drop(m);
      return null;
    }
    if ((m = ALTER.matcher(sql)).matches())
      return alter(m);
    return runBlock(sql, false);
  }

  /** Runs an anonymous block; one written for a CALL finds its ? binds (in the same order) in its own text. */
  private SQLWarning runBlock(String text, boolean rewritten) throws SQLException
  {
    Block b;
    try
    {
      b = PlSqlParser.parseBlock(text);
    }
    catch (ParseError e)
    {
      throw compileError(e);
    }
    if (rewritten)
    {
      binds.byOffset.clear();
      binds.byOffset.putAll(new Binds(text).byOffset);
    }
    try
    {
      block(b, new Scope(null, currentSchema()));
    }
    catch (ReturnSignal | ExitSignal e)
    {
      // RETURN ends an anonymous block
    }
    catch (PlSqlError e)
    {
      if (e.exception != null && e.getErrorCode() == 1)
        throw new PlSqlError("ORA-06510: PL/SQL: unhandled user-defined exception", 6510, null);
      throw e;
    }
    return null;
  }

  /** DBMS_SQL.PARSE: the statement is checked, not run; a failure sets LAST_ERROR_POSITION. */
  private void parseOnly(String sql) throws SQLException
  {
    // DDL given to DBMS_SQL.PARSE is only compiled or prepared here, never executed (see the PARSE
    // built-in).
    if (sql == null)
      throw new PlSqlError("ORA-00900: invalid SQL statement", 900, null);
    session.lastErrorPosition = 0;
    List<Token> t = PlSqlParser.lex(sql);
    int start = unitStart(t);
    if (start >= 0 || t.get(0).is("BEGIN") || t.get(0).is("DECLARE"))
    {
      try
      {
        if (start >= 0)
        {
          Unit u = PlSqlParser.parseUnit(sql.substring(start));
          if (u != null && u.error != null)
            throw u.error;
        }
        else
          PlSqlParser.parseBlock(sql);
      }
      catch (ParseError e)
      {
        session.lastErrorPosition = e.at.start + Math.max(start, 0);
        throw compileError(e);
      }
      return;
    }
    String h2Sql = OracleSql.translate(sql, true).getSql();
    try
    {
      h2.prepareStatement(h2Sql).close();
    }
    catch (SQLException e)
    {
      session.lastErrorPosition = DbmsSql.offset(h2Sql, e.getMessage());
      throw e;
    }
  }

  private static SQLException compileError(ParseError e)
  {
    return new PlSqlError("ORA-06550: line " + e.at.line + ", column " + e.at.column + ":\n" + e.getMessage(), 6550, null);
  }

  // ---- stored units

  /** CREATE [OR REPLACE] of a unit (text from its type keyword): kept with its arguments, or its errors. */
  private SQLWarning create(String text, boolean replace) throws SQLException
  {
    text = text.replaceFirst("(?s)\\s*(\\n\\s*/)?\\s*$", "");
    Unit u = PlSqlParser.parseUnit(text);
    if (u == null)
      throw new PlSqlError("ORA-00900: invalid SQL statement", 900, null);
    String owner = u.owner != null ? u.owner : currentSchema();
    if (queryOne("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?", owner) == null)
      throw new PlSqlError("ORA-01918: user '" + owner + "' does not exist", 1918, null);
    boolean exists = queryOne("SELECT NAME FROM SYS.STANDIN_UNITS WHERE OWNER = ? AND NAME = ? AND TYPE = ?", owner, u.name, u.type) != null;
    if (exists && !replace)
      throw new PlSqlError("ORA-00955: name is already used by an existing object", 955, null);
    if (!u.type.endsWith("BODY") && !u.type.equals("TRIGGER") && queryOne("SELECT OBJECT_TYPE FROM SYS.ALL_OBJECTS WHERE OWNER = ?"
        + " AND OBJECT_NAME = ? AND OBJECT_TYPE NOT IN ('INDEX', 'TRIGGER', 'PACKAGE BODY', 'TYPE BODY', ?)", owner, u.name, u.type) != null)
      throw new PlSqlError("ORA-00955: name is already used by an existing object", 955, null);
    if (u.error == null && u.type.endsWith(" BODY") && queryOne("SELECT NAME FROM SYS.STANDIN_UNITS WHERE OWNER = ? AND NAME = ? AND TYPE = ?",
                                                                 owner, u.name, u.type.substring(0, u.type.length() - 5)) == null)
      u.error = new ParseError("PLS-00201: identifier '" + u.name + "' must be declared", new Token(PlSqlParser.WORD, u.name, u.name, 0, 1, 1));
    if (replace && (u.type.equals("FUNCTION") || u.type.equals("PROCEDURE")) && routine(owner, u.name))
      update("DROP ALIAS " + OracleValues.quote(owner) + "." + OracleValues.quote(u.name));
    remove(owner, u.name, u.type);
    Timestamp now = new Timestamp(System.currentTimeMillis());
    update("INSERT INTO SYS.STANDIN_UNITS (OWNER, NAME, TYPE, STATUS, CREATED, LAST_DDL_TIME) VALUES (?, ?, ?, ?, ?, ?)",
           owner, u.name, u.type, u.error == null ? "VALID" : "INVALID", now, now);
    String[] lines = u.source.split("\n", -1);
    for (int i = 0; i < lines.length; i++)
      update("INSERT INTO SYS.STANDIN_SOURCE (OWNER, NAME, TYPE, LINE, TEXT) VALUES (?, ?, ?, ?, ?)",
             owner, u.name, u.type, i + 1, lines[i] + "\n");
    if (u.error != null)
      update("INSERT INTO SYS.STANDIN_ERRORS (OWNER, NAME, TYPE, SEQUENCE, LINE, POSITION, TEXT) VALUES (?, ?, ?, 1, ?, ?, ?)",
             owner, u.name, u.type, u.error.at.line - u.firstLine + 1, u.error.at.column, u.error.getMessage());
    else if (u.subprogram != null)
      arguments(owner, u.name, u.type, null, u.subprogram, null);
    else if (u.type.equals("PACKAGE"))
    {
      Map<String, Integer> count = new HashMap<String, Integer>();
      for (Decl d : u.decls)
        if (d instanceof Subprogram)
          count.merge(d.name, 1, Integer::sum);
      Map<String, Integer> seen = new HashMap<String, Integer>();
      for (Decl d : u.decls)
        if (d instanceof Subprogram)
        {
          int n = seen.merge(d.name, 1, Integer::sum);
          arguments(owner, u.name, u.type, u.name, (Subprogram) d, count.get(d.name) > 1 ? String.valueOf(n) : null);
        }
    }
    session.packages.remove(owner + "." + u.name);
    if (!h2.getAutoCommit())
      h2.commit();
    return u.error == null ? null : new SQLWarning("Warning: execution completed with warning", "99999", 17110);
  }

  /** The ALL_ARGUMENTS rows of a subprogram: a function's result at position 0, one row with no name when there are no parameters. */
  private void arguments(String owner, String unit, String unitType, String pkg, Subprogram s, String overload) throws SQLException
  {
    List<Object[]> rows = new ArrayList<Object[]>();
    if (s.function)
      rows.add(new Object[] { null, 0, "OUT", s.returns });
    for (int i = 0; i < s.params.size(); i++)
      rows.add(new Object[] { s.params.get(i).name, i + 1, s.params.get(i).mode, s.params.get(i).type });
    if (rows.isEmpty())
      rows.add(new Object[] { null, 1, "IN", null });
    int sequence = s.params.isEmpty() && !s.function ? 0 : 1;
    for (Object[] r : rows)
    {
      String[] type = argumentType(owner, (TypeRef) r[3]);
      update("INSERT INTO SYS.STANDIN_ARGUMENTS (OWNER, UNIT_NAME, UNIT_TYPE, PACKAGE_NAME, OBJECT_NAME, OVERLOAD, ARGUMENT_NAME,"
             + " POSITION, SEQUENCE, DATA_TYPE, IN_OUT, TYPE_OWNER, TYPE_NAME, TYPE_SUBNAME, PLS_TYPE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
             owner, unit, unitType, pkg, s.name, overload, r[0], r[1], sequence++, type[0], r[2], type[1], type[2], type[3], type[4]);
    }
  }

  /** DATA_TYPE, TYPE_OWNER, TYPE_NAME, TYPE_SUBNAME and PLS_TYPE of an argument's type, as ALL_ARGUMENTS gives them. */
  private String[] argumentType(String owner, TypeRef t) throws SQLException
  {
    if (t == null)
      return new String[5];
    String base = t.base();
    if ("ROWTYPE".equals(t.attribute))
      return new String[] { "PL/SQL RECORD", null, null, null, null };
    if ("TYPE".equals(t.attribute))
    {
      String[] column = column(owner, t.name);
      return new String[] { column == null ? null : column[0], null, null, null, column == null ? null : column[0] };
    }
    if (t.name.size() > 1)
      return new String[] { "PL/SQL TABLE", owner, t.name.get(t.name.size() - 2), base, null };
    String data = base.equals("BOOLEAN") ? "PL/SQL BOOLEAN" : base.equals("PLS_INTEGER") ? "PL/SQL PLS INTEGER"
      : base.matches("INTEGER|INT|SMALLINT|DECIMAL|NUMERIC|NATURAL|POSITIVE") ? "NUMBER" : base.equals("STRING") ? "VARCHAR2"
      : base.equals("SYS_REFCURSOR") || base.equals("REF CURSOR") ? "REF CURSOR" : base;
    return new String[] { data, null, null, null, data.equals("REF CURSOR") ? null : base };
  }

  /** DROP of a unit; of a FUNCTION or PROCEDURE that is an H2 function, its alias. */
  private void drop(Matcher m) throws SQLException
  {
    String type = m.group(1).toUpperCase(Locale.ENGLISH).replaceAll("\\s+", " ");
    String[] name = ownerAndName(m.group(2), m.group(3));
    if (queryOne("SELECT NAME FROM SYS.STANDIN_UNITS WHERE OWNER = ? AND NAME = ? AND TYPE = ?", name[0], name[1], type) != null)
    {
      remove(name[0], name[1], type);
      if (!type.endsWith("BODY") && !type.equals("TRIGGER"))
      {
        remove(name[0], name[1], type + " BODY");
        update("DELETE FROM SYS.OBJAUTH$ WHERE OWNER = ? AND NAME = ?", name[0], name[1]); // its grants (Users.grantOn)
      }
      session.packages.remove(name[0] + "." + name[1]);
      if (!h2.getAutoCommit())
        h2.commit();
    }
    else if ((type.equals("FUNCTION") || type.equals("PROCEDURE")) && routine(name[0], name[1]))
      update("DROP ALIAS " + OracleValues.quote(name[0]) + "." + OracleValues.quote(name[1]));
    else
      throw new PlSqlError("ORA-04043: object " + name[1] + " does not exist", 4043, null);
  }

  /** ALTER unit COMPILE compiles the kept source again; ENABLE and DISABLE of a kept trigger change nothing. */
  private SQLWarning alter(Matcher m) throws SQLException
  {
    String type = m.group(1).toUpperCase(Locale.ENGLISH);
    String[] name = ownerAndName(m.group(2), m.group(3));
    if (m.group(5) != null && m.group(5).equalsIgnoreCase("BODY"))
      type += " BODY";
    if (queryOne("SELECT NAME FROM SYS.STANDIN_UNITS WHERE OWNER = ? AND NAME = ? AND TYPE = ?", name[0], name[1], type) == null)
    {
      if ((type.equals("FUNCTION") || type.equals("PROCEDURE")) && routine(name[0], name[1]))
        return null;
      throw new PlSqlError("ORA-04043: object " + name[1] + " does not exist", 4043, null);
    }
    if (!m.group(4).toUpperCase(Locale.ENGLISH).startsWith("COMPILE"))
      return null;
    return create(source(name[0], name[1], type).replaceFirst("(?i)^(\\s*\\w+(?:\\s+BODY)?\\s+)", "$1" + OracleValues.quote(name[0]) + "."), true);
  }

  /** The OWNER and NAME of the unit a DROP or ALTER names, or null when no unit is kept under it. */
  private String[] unitOf(String sql, Pattern p) throws SQLException
  {
    Matcher m = p.matcher(sql);
    m.matches();
    String[] name = ownerAndName(m.group(2), m.group(3));
    return queryOne("SELECT NAME FROM SYS.STANDIN_UNITS WHERE OWNER = ? AND NAME = ? AND TYPE = 'TRIGGER'", name[0], name[1]) != null ? name : null;
  }

  private String[] ownerAndName(String first, String second) throws SQLException
  {
    return second == null ? new String[] { currentSchema(), OracleSql.normalizeName(first) }
      : new String[] { OracleSql.normalizeName(first), OracleSql.normalizeName(second) };
  }

  private void remove(String owner, String name, String type) throws SQLException
  {
    for (String table : new String[] { "UNITS", "SOURCE", "ERRORS" })
      update("DELETE FROM SYS.STANDIN_" + table + " WHERE OWNER = ? AND NAME = ? AND TYPE = ?", owner, name, type);
    update("DELETE FROM SYS.STANDIN_ARGUMENTS WHERE OWNER = ? AND UNIT_NAME = ? AND UNIT_TYPE = ?", owner, name, type);
  }

  /** Whether H2 has a Java function (alias) of that name. */
  private boolean routine(String owner, String name) throws SQLException
  {
    return queryOne("SELECT ROUTINE_NAME FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA = ? AND ROUTINE_NAME = ?", owner, name) != null;
  }

  private String source(String owner, String name, String type) throws SQLException
  {
    StringBuilder sb = new StringBuilder();
    PreparedStatement ps = h2.prepareStatement("SELECT TEXT FROM SYS.STANDIN_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY LINE");
    try
    {
      ps.setString(1, owner);
      ps.setString(2, name);
      ps.setString(3, type);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        sb.append(rs.getString(1));
    }
    finally
    {
      ps.close();
    }
    return sb.toString();
  }

  /** A kept unit, parsed (null if there is none); one that does not compile is an error to run. */
  private Unit unit(String owner, String name, String type) throws SQLException
  {
    String key = owner + "." + name + "." + type;
    if (!units.containsKey(key))
    {
      String src = source(owner, name, type);
      units.put(key, src.length() == 0 ? null : PlSqlParser.parseUnit(src));
    }
    Unit u = units.get(key);
    if (u != null && u.error != null)
      throw new PlSqlError("ORA-06550: line 1, column 7:\nPLS-00905: object " + owner + "." + name + " is invalid", 6550, null);
    return u;
  }

  /** A package's state in this session: its variables set and its body's initialisation run on first use. */
  private Scope packageState(String owner, String name) throws SQLException
  {
    String key = owner + "." + name;
    if (checked.containsKey(key))
      return checked.get(key);
    checked.put(key, null);
    Timestamp compiled = (Timestamp) query("SELECT MAX(LAST_DDL_TIME) FROM SYS.STANDIN_UNITS WHERE OWNER = ? AND NAME = ?"
                                                + " AND TYPE IN ('PACKAGE', 'PACKAGE BODY')", Arrays.<Object>asList(owner, name));
    Scope s = session.packages.get(key);
    if (s != null && compiled != null && compiled.equals(s.compiled))
    {
      checked.put(key, s);
      return s;
    }
    Unit spec = compiled == null ? null : unit(owner, name, "PACKAGE");
    if (spec == null)
      return null;
    Unit body = unit(owner, name, "PACKAGE BODY");
    s = new Scope(null, owner);
    s.compiled = compiled;
    session.packages.put(key, s);
    checked.put(key, s);
    declare(spec.decls, s);
    if (body != null)
    {
      declare(body.decls, s);
      if (body.block != null)
        block(body.block, s);
    }
    return s;
  }

  // ---- running

  private void run(List<Stmt> stmts, Scope scope) throws SQLException
  {
    for (Stmt s : stmts)
      run(s, scope);
  }

  private void run(Stmt s, Scope scope) throws SQLException
  {
    if (s instanceof Block)
      block((Block) s, scope);
    else if (s instanceof Assign)
    {
      Assign a = (Assign) s;
      assign(a.target, a.value, scope);
    }
    else if (s instanceof If)
    {
      If i = (If) s;
      for (int k = 0; k < i.conditions.size(); k++)
        if (Boolean.TRUE.equals(evaluate(i.conditions.get(k), scope, null)))
        {
          run(i.branches.get(k), scope);
          return;
        }
      if (i.otherwise != null)
        run(i.otherwise, scope);
    }
    else if (s instanceof Loop)
      loop((Loop) s, scope);
    else if (s instanceof Exit)
    {
      Exit e = (Exit) s;
      if (e.when == null || Boolean.TRUE.equals(evaluate(e.when, scope, null)))
        throw new ExitSignal(e.loop, e.next);
    }
    else if (s instanceof Return)
      throw new ReturnSignal(((Return) s).value == null ? null : evaluate(((Return) s).value, scope, null));
    else if (s instanceof Raise)
      raise(((Raise) s).exception, scope);
    else if (s instanceof Sql)
      sql((Sql) s, scope);
    else if (s instanceof Call)
      callStatement((Call) s, scope);
    else if (!(s instanceof PlSqlParser.Null))
      throw new PlSqlError("ORA-06550: line " + s.at.line + ", column " + s.at.column + ":\nPLS-00999: the statement "
                           + s.at.value + " is not run by the stand-in database", 6550, null);
  }

  private void block(Block b, Scope parent) throws SQLException
  {
    Scope scope = new Scope(parent, parent.owner);
    declare(b.decls, scope);
    try
    {
      run(b.body, scope);
    }
    catch (SQLException e)
    {
      PlSqlError err = error(e);
      Handler h = handler(b, scope, err);
      if (h == null)
        throw err;
      SQLException saved = current;
      current = err;
      try
      {
        run(h.body, scope);
      }
      finally
      {
        current = saved;
      }
    }
  }

  private void declare(List<Decl> decls, Scope scope) throws SQLException
  {
    for (Decl d : decls)
    {
      if (d instanceof Variable)
      {
        Variable v = (Variable) d;
        Var var = newVar(v.type, scope);
        scope.vars.put(v.name, var);
        if (v.init != null)
          var.value = var.table ? copy(evaluateTable(v.init, scope)) : evaluate(v.init, scope, var.cast);
        var.constant = v.constant;
      }
      else if (d instanceof TypeDecl)
        scope.types.put(d.name, (TypeDecl) d);
      else if (d instanceof ExceptionDecl)
        scope.exceptions.put(d.name, d);
      else if (d instanceof ExceptionInit)
      {
        Object e = declared(d.name, scope, s -> s.exceptions);
        if (e == null)
          throw new PlSqlError("ORA-06550: line " + d.at.line + ", column " + d.at.column + ":\nPLS-00109: unknown exception name '"
                               + d.name + "' in PRAGMA EXCEPTION_INIT", 6550, null);
        scope.exceptionCodes.put(e, Math.abs(((ExceptionInit) d).code));
      }
      else if (d instanceof Cursor)
        scope.cursors.put(d.name, (Cursor) d);
      else if (d instanceof Subprogram)
      {
        List<Subprogram> list = scope.subprograms.computeIfAbsent(d.name, k -> new ArrayList<Subprogram>());
        Subprogram s = (Subprogram) d;
        list.removeIf(o -> o.body == null && s.body != null && o.params.size() == s.params.size());
        list.add(s);
      }
    }
  }

  /** A variable of the type: its H2 type; an index-by table for a table type. */
  private Var newVar(TypeRef t, Scope scope) throws SQLException
  {
    Var v = new Var();
    if (t == null)
      return v;
    if ("TYPE".equals(t.attribute))
    {
      Var of = t.name.size() == 1 ? lookupVar(t.name.get(0), scope) : null;
      if (of != null)
      {
        v.cast = of.cast;
        v.table = of.table;
        v.elementCast = of.elementCast;
      }
      else
      {
        String[] column = column(scope.owner, t.name);
        if (column == null)
          throw new PlSqlError("ORA-06550: PLS-00201: identifier '" + String.join(".", t.name) + "' must be declared", 6550, null);
        v.cast = column[1];
      }
    }
    else if (t.attribute == null)
    {
      TypeDecl td = t.name.size() == 1 ? declared(t.name.get(0), scope, s -> s.types) : null;
      if (td == null && t.name.size() == 2 && !BUILTIN_TABLES.contains(String.join(".", t.name)))
      {
        Scope pkg = packageState(scope.owner, t.name.get(0));
        td = pkg == null ? null : pkg.types.get(t.name.get(1));
      }
      if (td != null && td.element != null && td.at.is("SUBTYPE"))
        return newVar(td.element, scope);
      if (td != null || BUILTIN_TABLES.contains(String.join(".", t.name)))
      {
        v.table = td == null || td.element != null;
        v.elementCast = td == null ? "VARCHAR" : newVar(td.element, scope).cast;
        v.value = v.table ? new TreeMap<Object, Object>() : null;
      }
      else if (t.name.size() == 1)
        v.cast = h2Type(t.text);
    }
    return v;
  }

  /** The H2 type of a PL/SQL scalar type, or null for one H2 has no counterpart of. */
  private static String h2Type(String type)
  {
    String t = type.toUpperCase(Locale.ENGLISH).replaceAll("\\s+(CHAR|BYTE)\\s*\\)", ")").trim();
    String base = t.replaceFirst("[\\s(].*", "");
    if (base.matches("PLS_INTEGER|BINARY_INTEGER|NATURALN?|POSITIVEN?|SIGNTYPE|SIMPLE_INTEGER"))
      return "INTEGER";
    if (base.matches("LONG|STRING|CLOB|NCLOB") && !t.equals("LONG RAW"))
      return "VARCHAR";
    if (base.equals("BINARY_DOUBLE"))
      return "DOUBLE PRECISION";
    if (base.equals("BINARY_FLOAT"))
      return "REAL";
    if (base.matches("SYS_REFCURSOR|REF|BLOB|BFILE|ROWID|UROWID|XMLTYPE|ANYDATA") || t.equals("LONG RAW"))
      return null;
    return t;
  }

  /** DATA_TYPE (as ALL_TAB_COLUMNS gives it) and H2 type of a column named [owner.]table.column, or null. */
  private String[] column(String owner, List<String> name) throws SQLException
  {
    if (name.size() < 2)
      return null;
    String o = name.size() > 2 ? name.get(0) : owner;
    PreparedStatement ps = h2.prepareStatement("SELECT DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE FROM SYS.ALL_TAB_COLUMNS"
                                               + " WHERE OWNER = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?");
    try
    {
      ps.setString(1, o);
      ps.setString(2, name.get(name.size() - 2));
      ps.setString(3, name.get(name.size() - 1));
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        return null;
      String type = rs.getString(1);
      String cast = type.matches("VARCHAR2|CHAR|RAW") ? type + "(" + rs.getInt(2) + ")"
        : type.equals("NUMBER") && rs.getObject(3) != null ? "NUMBER(" + rs.getInt(3) + "," + rs.getInt(4) + ")" : h2Type(type);
      return new String[] { type, cast };
    }
    finally
    {
      ps.close();
    }
  }

  private void loop(Loop l, Scope scope) throws SQLException
  {
    List<Object> rows = null;
    BigDecimal i = null, high = null;
    Scope inner = scope;
    Var counter = null;
    if (l.var != null)
    {
      inner = new Scope(scope, scope.owner);
      counter = new Var();
      counter.constant = true;
      inner.vars.put(l.var, counter);
      if (l.low != null)
      {
        i = number(evaluate(l.low, scope, null));
        high = number(evaluate(l.high, scope, null));
        if (i == null || high == null)
          throw predefined("VALUE_ERROR");
        i = i.setScale(0, RoundingMode.HALF_UP);
        high = high.setScale(0, RoundingMode.HALF_UP);
        if (l.reverse)
        {
          BigDecimal swap = i;
          i = high;
          high = swap;
        }
      }
      else
      {
        List<Token> query = l.query;
        if (query == null)
        {
          Cursor c = declared(l.cursor, scope, s -> s.cursors);
          if (c == null)
            throw new PlSqlError("ORA-06550: PLS-00201: identifier '" + l.cursor + "' must be declared", 6550, null);
          query = c.query;
        }
        rows = records(query, scope);
      }
    }
    for (int n = 0; ; n++)
    {
      if (rows != null)
      {
        if (n >= rows.size())
          return;
        counter.value = rows.get(n);
      }
      else if (i != null)
      {
        if (l.reverse ? i.compareTo(high) < 0 : i.compareTo(high) > 0)
          return;
        counter.value = i;
        i = l.reverse ? i.subtract(BigDecimal.ONE) : i.add(BigDecimal.ONE);
      }
      else if (l.whileCondition != null && !Boolean.TRUE.equals(evaluate(l.whileCondition, scope, null)))
        return;
      try
      {
        run(l.body, inner);
      }
      catch (ExitSignal e)
      {
        if (e.loop != null && !e.loop.equals(l.label))
          throw e;
        if (!e.next)
          return;
      }
    }
  }

  /** The rows of a query, each a record (column name to value). */
  private List<Object> records(List<Token> query, Scope scope) throws SQLException
  {
    List<Object> params = new ArrayList<Object>();
    PreparedStatement ps = statement(translate(query, scope, true, params), params);
    List<Object> rows = new ArrayList<Object>();
    try
    {
      ResultSet rs = ps.executeQuery();
      ResultSetMetaData md = rs.getMetaData();
      while (rs.next())
      {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int c = 1; c <= md.getColumnCount(); c++)
          row.put(md.getColumnLabel(c).toUpperCase(Locale.ENGLISH), normalize(rs.getObject(c)));
        rows.add(row);
      }
    }
    catch (SQLException e)
    {
      throw error(e);
    }
    finally
    {
      ps.close();
    }
    return rows;
  }

  private void sql(Sql s, Scope scope) throws SQLException
  {
    List<Object> params = new ArrayList<Object>();
    String text = translate(s.tokens, scope, true, params);
    String first = s.tokens.get(0).value;
    try
    {
      if (!s.returning.isEmpty())
      {
        List<String> columns = new ArrayList<String>();
        for (Expr e : s.returningValues)
          columns.add(translate(e.tokens, scope, true, new ArrayList<Object>()).trim());
        List<Object[]> rows = RowidReturning.run(h2, OracleSql.translate(text, false).getSql(), params, columns);
        rowCount = rows.size();
        for (int i = 0; i < s.returning.size() && !rows.isEmpty(); i++)
          assignValue(s.returning.get(i), normalize(rows.get(0)[i]), scope);
        return;
      }
      PreparedStatement ps = statement(text, params);
      try
      {
        if (!first.equals("SELECT") && !first.equals("WITH"))
        {
          rowCount = ps.executeUpdate();
          return;
        }
        ResultSet rs = ps.executeQuery();
        if (s.bulk)
        {
          List<TreeMap<Object, Object>> tables = new ArrayList<TreeMap<Object, Object>>();
          for (Target t : s.into)
          {
            Var v = lookupVar(t.name.get(0), scope);
            if (v == null || !v.table)
              throw new PlSqlError("ORA-06550: PLS-00497: cannot mix between single row and multi-row (BULK) in INTO list", 6550, null);
            ((TreeMap<?, ?>) v.value).clear();
            @SuppressWarnings("unchecked")
            TreeMap<Object, Object> m = (TreeMap<Object, Object>) v.value;
            tables.add(m);
          }
          int n = 0;
          while (rs.next())
          {
            n++;
            for (int c = 0; c < tables.size(); c++)
              tables.get(c).put(BigDecimal.valueOf(n), normalize(rs.getObject(c + 1)));
          }
          rowCount = n;
          return;
        }
        if (!rs.next())
        {
          rowCount = 0;
          throw predefined("NO_DATA_FOUND");
        }
        Object[] values = new Object[s.into.size()];
        for (int i = 0; i < values.length; i++)
          values[i] = normalize(rs.getObject(i + 1));
        if (rs.next())
          throw predefined("TOO_MANY_ROWS");
        rowCount = 1;
        for (int i = 0; i < values.length; i++)
          assignValue(s.into.get(i), values[i], scope);
      }
      finally
      {
        ps.close();
      }
    }
    catch (PlSqlError e)
    {
      throw e;
    }
    catch (SQLException e)
    {
      throw error(e);
    }
  }

  private void raise(String name, Scope scope) throws SQLException
  {
    if (name == null)
    {
      if (current == null)
        throw new PlSqlError("ORA-06550: PLS-00367: a RAISE statement with no exception name must be inside an exception handler", 6550, null);
      throw current;
    }
    Object e = declared(name, scope, s -> s.exceptions);
    if (e != null)
    {
      Integer code = declared(e, scope, s -> s.exceptionCodes);
      throw code != null ? new PlSqlError(String.format("ORA-%05d: ", code), code, e)
        : new PlSqlError("User-Defined Exception", 1, e);
    }
    throw predefined(name);
  }

  private static PlSqlError predefined(String name)
  {
    for (String[] p : PREDEFINED)
      if (p[0].equals(name))
        return new PlSqlError(String.format("ORA-%05d: ", Integer.parseInt(p[1])) + p[2], Integer.parseInt(p[1]), null);
    return new PlSqlError("ORA-06550: PLS-00201: identifier '" + name + "' must be declared", 6550, null);
  }

  /** The handler of the block for the error, or null. */
  private Handler handler(Block b, Scope scope, PlSqlError err)
  {
    for (Handler h : b.handlers)
      for (String name : h.names)
      {
        if (name.equals("OTHERS"))
          return h;
        Object e = declared(name, scope, s -> s.exceptions);
        if (e != null)
        {
          Integer code = declared(e, scope, s -> s.exceptionCodes);
          if (e == err.exception || (code != null && code == err.getErrorCode()))
            return h;
          continue;
        }
        for (String[] p : PREDEFINED)
          if (p[0].equals(name) && err.exception == null && Integer.parseInt(p[1]) == err.getErrorCode())
            return h;
      }
    return null;
  }

  /** Oracle's form of an error raised by H2. */
  private static PlSqlError error(SQLException e)
  {
    if (e instanceof PlSqlError)
      return (PlSqlError) e;
    switch (e.getErrorCode())
    {
      case 23505:
        return new PlSqlError("ORA-00001: unique constraint violated (" + e.getMessage().split("\n")[0] + ")", 1, null);
      case 22012:
        return predefined("ZERO_DIVIDE");
      case 22018:
        return predefined("INVALID_NUMBER");
      case 42102:
        return new PlSqlError("ORA-00942: table or view does not exist (" + e.getMessage().split("\n")[0] + ")", 942, null);
      default:
        PlSqlError err = new PlSqlError(e.getMessage(), e.getErrorCode(), null);
        err.initCause(e);
        return err;
    }
  }

  /** What the name stands for in the innermost scope that declares it (the map of each scope given), or null. */
  private static <K, V> V declared(K name, Scope scope, Function<Scope, Map<K, V>> map)
  {
    for (Scope s = scope; s != null; s = s.parent)
      if (map.apply(s).containsKey(name))
        return map.apply(s).get(name);
    return null;
  }

  private static Var lookupVar(String name, Scope scope)
  {
    return declared(name, scope, s -> s.vars);
  }

  // ---- assignments

  private void assign(Target t, Expr e, Scope scope) throws SQLException
  {
    Var v = t.bind == null && t.name.size() == 1 ? lookupVar(t.name.get(0), scope) : null;
    if (v != null && v.table && t.index == null)
    {
      v.value = copy(evaluateTable(e, scope));
      return;
    }
    String cast = v == null ? null : t.index != null ? v.elementCast : v.cast;
    assignValue(t, evaluate(e, scope, cast), scope);
  }

  /** Puts the value where the target names: a variable, an element, a package variable, a bind. */
  private void assignValue(Target t, Object value, Scope scope) throws SQLException
  {
    if (t.bind != null)
    {
      binds.values.put(binds.position(t.bind), value);
      return;
    }
    Var v = t.name.size() == 1 ? lookupVar(t.name.get(0), scope) : null;
    if (v == null && t.name.size() == 2)
    {
      String key = t.name.get(0) + "." + t.name.get(1);
      if (session.variables.containsKey(key))
      {
        session.variables.put(key, value);
        return;
      }
      Scope pkg = packageState(scope.owner, t.name.get(0));
      v = pkg == null ? null : pkg.vars.get(t.name.get(1));
    }
    if (v == null)
      throw new PlSqlError("ORA-06550: line " + t.at.line + ", column " + t.at.column + ":\nPLS-00201: identifier '"
                           + String.join(".", t.name) + "' must be declared", 6550, null);
    if (v.constant)
      throw new PlSqlError("ORA-06550: line " + t.at.line + ", column " + t.at.column + ":\nPLS-00363: expression '"
                           + String.join(".", t.name) + "' cannot be used as an assignment target", 6550, null);
    if (t.index != null)
    {
      @SuppressWarnings("unchecked")
      TreeMap<Object, Object> m = (TreeMap<Object, Object>) v.value;
      m.put(key(evaluate(t.index, scope, null)), coerce(value, v.elementCast));
    }
    else if (v.table)
      v.value = copy(value);
    else
      v.value = coerce(value, v.cast);
  }

  private static TreeMap<Object, Object> copy(Object table)
  {
    @SuppressWarnings("unchecked")
    TreeMap<Object, Object> m = table instanceof TreeMap ? new TreeMap<Object, Object>((TreeMap<Object, Object>) table) : new TreeMap<Object, Object>();
    return m;
  }

  private static Object key(Object index) throws SQLException
  {
    if (index == null)
      throw new PlSqlError("ORA-06502: PL/SQL: numeric or value error: NULL index table key value", 6502, null);
    return index instanceof Number ? number(index) : index;
  }

  // ---- expressions

  /** The value of an expression, of the H2 type given (null: as H2 gives it). */
  private Object evaluate(Expr e, Scope scope, String cast) throws SQLException
  {
    List<Token> t = e.tokens;
    if (t.size() == 1)
    {
      Token k = t.get(0);
      if (k.kind == PlSqlParser.NUMBER)
        return coerce(new BigDecimal(k.value), cast);
      if (k.kind == PlSqlParser.STRING)
        return coerce(k.value.length() == 0 ? null : k.value, cast);
      if (k.is("NULL"))
        return null;
      if (k.is("TRUE") || k.is("FALSE"))
        return k.is("TRUE");
    }
    List<List<Token>> parts = concatenated(t);
    if (parts.size() > 1)
    {
      // a || b: each operand turned into text as Oracle does (numbers in plain notation, NULL as nothing)
      StringBuilder sb = new StringBuilder();
      for (List<Token> part : parts)
      {
        Object v = evaluate(new Expr(part), scope, null);
        sb.append(v == null ? "" : v instanceof String ? v : coerce(v, "VARCHAR2"));
      }
      return coerce(sb.length() == 0 ? null : sb.toString(), cast);
    }
    List<Object> params = new ArrayList<Object>();
    String sql = translate(t, scope, false, params).trim();
    if (sql.equals("?"))
      return coerce(params.get(0), cast);
    boolean text = cast != null && cast.toUpperCase(Locale.ENGLISH).matches(TEXT_TYPES);
    return coerce(query("SELECT " + (cast != null && !text ? "CAST((" + sql + ") AS " + cast + ")" : sql) + " FROM DUAL", params), cast);
  }

  /** The operands of the concatenations (||) at the expression's own level; the expression itself when there are none. */
  private static List<List<Token>> concatenated(List<Token> t)
  {
    List<List<Token>> parts = new ArrayList<List<Token>>();
    int depth = 0;
    int from = 0;
    for (int i = 0; i < t.size(); i++)
    {
      Token k = t.get(i);
      depth += k.is("(") || k.is("CASE") ? 1 : k.is(")") || k.is("END") ? -1 : 0;
      if (depth == 0 && k.is("||"))
      {
        parts.add(t.subList(from, i));
        from = i + 1;
      }
    }
    parts.add(t.subList(from, t.size()));
    return parts;
  }

  /** An index-by table an expression names (a variable, or a function returning one). */
  private Object evaluateTable(Expr e, Scope scope) throws SQLException
  {
    List<Object> params = new ArrayList<Object>();
    String sql = translate(e.tokens, scope, false, params).trim();
    if (sql.equals("?") && params.get(0) instanceof TreeMap)
      return params.get(0);
    throw new PlSqlError("ORA-06550: PLS-00382: expression is of wrong type", 6550, null);
  }

  /** The value in the H2 type; H2 converts when the kind (number, text, truth, time) differs. */
  private Object coerce(Object value, String cast) throws SQLException
  {
    if (value == null || cast == null)
      return value;
    String c = cast.toUpperCase(Locale.ENGLISH);
    boolean fits = c.matches("(NUMBER|INTEGER|INT|SMALLINT|DEC|DECIMAL|NUMERIC|FLOAT|REAL|DOUBLE).*") ? value instanceof Number
      : c.matches(TEXT_TYPES) ? value instanceof String
      : c.equals("BOOLEAN") ? value instanceof Boolean : c.matches("(DATE|TIMESTAMP).*") && value instanceof java.util.Date;
    if (fits && !(value instanceof String && c.matches("CHAR\\(.*|NCHAR.*|CHARACTER\\(.*")))
      return value;
    if (value instanceof BigDecimal && c.matches("(VARCHAR|VARCHAR2|NVARCHAR2|NVARCHAR).*"))
      return ((BigDecimal) normalize(value)).toPlainString();
    return query("SELECT CAST(? AS " + cast + ") FROM DUAL", Arrays.asList(value));
  }

  /**
   * The expression's tokens as H2 SQL: binds, variables, package variables and the values of
   * PL/SQL functions become '?' (their values added to params); everything else stays as written.
   * In a SQL statement (inSql), a bare name that is no variable is left to H2 (a column).
   */
  private String translate(List<Token> toks, Scope scope, boolean inSql, List<Object> params) throws SQLException
  {
    StringBuilder sb = new StringBuilder();
    Token prev = null;
    for (int i = 0; i < toks.size(); )
    {
      Token t = toks.get(i);
      if (prev != null && t.start > prev.start + prev.text.length())
        sb.append(' ');
      int next = i + 1;
      Object[] value = null;
      if (t.kind == PlSqlParser.BIND)
      {
        Integer pos = binds.position(t);
        if (!binds.values.containsKey(pos))
          throw new PlSqlError("ORA-01008: not all variables bound", 1008, null);
        value = new Object[] { binds.values.get(pos) };
      }
      else if (t.isName() && (prev == null || !prev.is(".")))
      {
        List<String> path = new ArrayList<String>();
        path.add(t.value);
        while (next + 1 < toks.size() && toks.get(next).is(".") && toks.get(next + 1).isName())
        {
          path.add(toks.get(next + 1).value);
          next += 2;
        }
        if (next + 1 < toks.size() && toks.get(next).is("%") && toks.get(next + 1).kind == PlSqlParser.WORD)
        {
          value = new Object[] { attribute(path, toks.get(next + 1).value) };
          next += 2;
        }
        else
        {
          List<Token> args = null;
          if (next < toks.size() && toks.get(next).is("("))
          {
            int close = closing(toks, next);
            args = toks.subList(next + 1, close);
            next = close + 1;
          }
          value = resolve(path, args, scope, inSql);
          if (value == null)
            next = i + 2 * path.size() - 1; // left to H2: the name only; its arguments follow as tokens
        }
      }
      // H2 divides integers as integers: an operand of '/' is made a decimal, as Oracle's NUMBER is (10 / 100 is 0.1);
      // so is a number bound as an operand of + - *, which H2 would type as the other operand (1 + ? is INTEGER)
      boolean division = (i > 0 && toks.get(i - 1).is("/")) || (next < toks.size() && toks.get(next).is("/"));
      boolean arithmetic = division || (i > 0 && arithmetic(toks.get(i - 1))) || (next < toks.size() && arithmetic(toks.get(next)));
      if (value != null)
      {
        sb.append(value[0] == null ? "NULL" : value[0] instanceof BigDecimal && arithmetic ? decimal("?") : "?");
        if (value[0] != null)
          params.add(value[0]);
        prev = toks.get(next - 1);
        i = next;
        continue;
      }
      for (int k = i; k < next; k++)
      {
        Token w = toks.get(k);
        sb.append(w.kind == PlSqlParser.STRING ? "'" + w.value.replace("'", "''") + "'"
                  : w.kind == PlSqlParser.NUMBER && division ? decimal(w.text) : w.text);
      }
      prev = toks.get(next - 1);
      i = next;
    }
    return sb.toString();
  }

  private static boolean arithmetic(Token t)
  {
    return t.is("+") || t.is("-") || t.is("*");
  }

  private static String decimal(String operand)
  {
    return "CAST(" + operand + " AS DECFLOAT(38))";
  }

  private static int closing(List<Token> toks, int open)
  {
    int depth = 0;
    for (int i = open; i < toks.size(); i++)
    {
      depth += toks.get(i).is("(") ? 1 : toks.get(i).is(")") ? -1 : 0;
      if (depth == 0)
        return i;
    }
    return toks.size() - 1;
  }

  /** SQL%ROWCOUNT, SQL%FOUND, SQL%NOTFOUND, SQL%ISOPEN. */
  private Object attribute(List<String> path, String attribute) throws SQLException
  {
    if (path.size() != 1 || !path.get(0).equals("SQL"))
      throw new PlSqlError("ORA-06550: PLS-00999: the cursor attribute " + String.join(".", path) + "%" + attribute
                           + " is not run by the stand-in database", 6550, null);
    if (attribute.equals("ROWCOUNT"))
      return rowCount == null ? null : BigDecimal.valueOf(rowCount);
    if (attribute.equals("ISOPEN"))
      return false;
    return rowCount == null ? null : (rowCount > 0) == attribute.equals("FOUND");
  }

  /**
   * The value a name (with its arguments) stands for in PL/SQL, as a one-element array, or null
   * when it is none of PL/SQL's (a column, an H2 function).
   */
  private Object[] resolve(List<String> path, List<Token> args, Scope scope, boolean inSql) throws SQLException
  {
    String first = path.get(0);
    if (path.size() == 1 && args == null && WORDS.contains(first))
      return null;
    Var v = lookupVar(first, scope);
    if (v != null)
    {
      if (path.size() == 1 && args == null)
        return new Object[] { v.value };
      if (path.size() == 1 && v.table)
      {
        Object k = key(evaluate(new Expr(args), scope, null));
        if (!((TreeMap<?, ?>) v.value).containsKey(k))
          throw predefined("NO_DATA_FOUND");
        return new Object[] { ((TreeMap<?, ?>) v.value).get(k) };
      }
      if (path.size() == 2 && v.table)
        return new Object[] { method(v, path.get(1), args == null ? null : splitArgs(args), scope) };
      if (path.size() == 2 && v.value instanceof Map)
        return new Object[] { ((Map<?, ?>) v.value).get(path.get(1)) };
    }
    if (path.size() == 1 && args == null && (first.equals("SQLCODE") || first.equals("SQLERRM")))
    {
      if (first.equals("SQLERRM"))
        return new Object[] { current == null ? "ORA-0000: normal, successful completion" : current.getMessage() };
      int code = current == null ? 0 : current.getErrorCode();
      return new Object[] { BigDecimal.valueOf(current instanceof PlSqlError && ((PlSqlError) current).exception != null && code == 1 ? 1
                                               : code == 1403 ? 100 : -code) };
    }
    if (path.size() == 2 && args == null && session.variables.containsKey(first + "." + path.get(1)))
      return new Object[] { session.variables.get(first + "." + path.get(1)) };
    if (path.size() == 1 && args != null)
    {
      TypeDecl td = declared(first, scope, s -> s.types);
      if (td != null && td.element != null)
      {
        TreeMap<Object, Object> m = new TreeMap<Object, Object>();
        for (Arg a : splitArgs(args))
          m.put(BigDecimal.valueOf(m.size() + 1), evaluate(a.value, scope, null));
        return new Object[] { m };
      }
    }
    if (inSql && args == null && path.size() == 1)
      return null;
    if (path.size() == 2 && args == null)
    {
      Scope pkg = BUILTINS.containsKey(first + "." + path.get(1)) ? null : packageState(scope.owner, first);
      if (pkg != null && pkg.vars.containsKey(path.get(1)))
        return new Object[] { pkg.vars.get(path.get(1)).value };
    }
    if (inSql && args == null)
      return null;
    Object[] callable = callable(path, args == null ? 0 : splitArgs(args).size(), scope);
    if (callable == null)
      return null;
    return new Object[] { invoke(callable, args == null ? new ArrayList<Arg>() : splitArgs(args), scope, path) };
  }

  /** COUNT, FIRST, LAST, EXISTS, NEXT, PRIOR, DELETE, EXTEND, TRIM of an index-by table. */
  @SuppressWarnings("unchecked")
  private Object method(Var v, String name, List<Arg> args, Scope scope) throws SQLException
  {
    TreeMap<Object, Object> m = (TreeMap<Object, Object>) v.value;
    Object a = args == null || args.isEmpty() ? null : key(evaluate(args.get(0).value, scope, null));
    switch (name)
    {
      case "COUNT":
        return BigDecimal.valueOf(m.size());
      case "FIRST":
        return m.isEmpty() ? null : m.firstKey();
      case "LAST":
        return m.isEmpty() ? null : m.lastKey();
      case "EXISTS":
        return m.containsKey(a);
      case "NEXT":
        return m.higherKey(a);
      case "PRIOR":
        return m.lowerKey(a);
      case "DELETE":
        if (a == null)
          m.clear();
        else
          m.remove(a);
        return null;
      case "EXTEND":
        for (int n = a == null ? 1 : number(a).intValue(); n > 0; n--)
          m.put(m.isEmpty() ? BigDecimal.ONE : number(m.lastKey()).add(BigDecimal.ONE), null);
        return null;
      case "TRIM":
        for (int n = a == null ? 1 : number(a).intValue(); n > 0 && !m.isEmpty(); n--)
          m.remove(m.lastKey());
        return null;
      default:
        throw new PlSqlError("ORA-06550: PLS-00302: component '" + name + "' must be declared", 6550, null);
    }
  }

  /** Arguments written between parentheses: expr or name =&gt; expr, split at the commas of their own level. */
  private static List<Arg> splitArgs(List<Token> toks)
  {
    List<Arg> args = new ArrayList<Arg>();
    int depth = 0;
    int from = 0;
    for (int i = 0; i <= toks.size(); i++)
    {
      if (i < toks.size())
      {
        depth += toks.get(i).is("(") ? 1 : toks.get(i).is(")") ? -1 : 0;
        if (!(depth == 0 && toks.get(i).is(",")))
          continue;
      }
      if (i == from)
        break;
      Arg a = new Arg();
      if (i - from > 2 && toks.get(from).isName() && toks.get(from + 1).is("=>"))
      {
        a.name = toks.get(from).value;
        from += 2;
      }
      a.value = new Expr(toks.subList(from, i));
      args.add(a);
      from = i + 1;
    }
    return args;
  }

  // ---- calls

  private void callStatement(Call c, Scope scope) throws SQLException
  {
    Var v = c.name.size() == 2 ? lookupVar(c.name.get(0), scope) : null;
    if (v != null && v.table)
    {
      method(v, c.name.get(1), c.args, scope);
      return;
    }
    Object[] callable = callable(c.name, c.args.size(), scope);
    if (callable != null)
    {
      invoke(callable, c.args, scope, c.name);
      return;
    }
    // an H2 function (Java alias) called for its effect
    List<Object> params = new ArrayList<Object>();
    StringBuilder sql = new StringBuilder("CALL ");
    for (int i = 0; i < c.name.size(); i++)
      sql.append(i > 0 ? "." : "").append(OracleValues.quote(c.name.get(i)));
    sql.append('(');
    for (int i = 0; i < c.args.size(); i++)
    {
      sql.append(i > 0 ? ", " : "").append('?');
      params.add(evaluate(c.args.get(i).value, scope, null));
    }
    try
    {
      query(sql.append(')').toString(), params);
    }
    catch (PlSqlError e)
    {
      if (e.getCause() instanceof SQLException && ((SQLException) e.getCause()).getErrorCode() == 90022)
        throw new PlSqlError("ORA-06550: line " + c.at.line + ", column " + c.at.column + ":\nPLS-00201: identifier '"
                             + String.join(".", c.name) + "' must be declared", 6550, null);
      throw e;
    }
  }

  /**
   * What a name calls, as { the subprogram or built-in, the scope it is declared in }: a local or
   * package subprogram, a built-in, a stored procedure or function, a subprogram of a stored
   * package; null when it is none of these.
   */
  private Object[] callable(List<String> path, int argCount, Scope scope) throws SQLException
  {
    String name = path.get(path.size() - 1);
    if (path.size() == 1)
      for (Scope s = scope; s != null; s = s.parent)
        if (s.subprograms.containsKey(name))
          return new Object[] { pick(s.subprograms.get(name), argCount, path), s };
    String key = String.join(".", path);
    if (BUILTINS.containsKey(key))
      return new Object[] { BUILTINS.get(key), null };
    if (path.size() > 3)
      return null;
    String owner = path.size() == 3 ? path.get(0) : scope.owner;
    String pkg = path.size() == 1 ? null : path.get(path.size() - 2);
    if (pkg != null)
    {
      Scope state = packageState(owner, pkg);
      if (state != null)
      {
        List<Subprogram> list = state.subprograms.get(name);
        if (list == null)
          throw new PlSqlError("ORA-06550: PLS-00302: component '" + name + "' must be declared", 6550, null);
        return new Object[] { pick(list, argCount, path), state };
      }
      if (path.size() == 3)
        return null;
      owner = pkg;
    }
    for (String type : new String[] { "PROCEDURE", "FUNCTION" })
    {
      Unit u = unit(owner, name, type);
      if (u != null)
        return new Object[] { u.subprogram, new Scope(null, owner) };
    }
    return null;
  }

  /** The overload with a body that takes that many arguments. */
  private static Subprogram pick(List<Subprogram> list, int argCount, List<String> path) throws SQLException
  {
    for (Subprogram s : list)
      if (s.body != null && argCount <= s.params.size())
      {
        int required = 0;
        for (Param p : s.params)
          required += p.defaultValue == null ? 1 : 0;
        if (argCount >= required || list.size() == 1)
          return s;
      }
    for (Subprogram s : list)
      if (s.body == null)
        throw new PlSqlError("ORA-06550: PLS-00999: " + String.join(".", path) + " has no body to run", 6550, null);
    throw new PlSqlError("ORA-06550: PLS-00306: wrong number or types of arguments in call to '" + path.get(path.size() - 1) + "'", 6550, null);
  }

  /** Calls a subprogram or built-in with the caller's arguments; OUT and IN OUT values are copied back. */
  private Object invoke(Object[] callable, List<Arg> args, Scope caller, List<String> path) throws SQLException
  {
    if (callable[0] instanceof BuiltinDef)
    {
      BuiltinDef d = (BuiltinDef) callable[0];
      Map<String, Object> values = new HashMap<String, Object>();
      Map<String, Arg> bound = bind(d.params, args, d.anyNamed, path);
      for (int i = 0; i < d.params.size(); i++)
      {
        Arg a = bound.get(d.params.get(i));
        if (a != null && !d.modes.get(i).equals("OUT"))
          values.put(d.params.get(i), argument(a, caller, d.casts.get(i)));
      }
      for (Arg a : args)
        if (a.name != null && !d.params.contains(a.name))
          values.put(a.name, argument(a, caller, null));
      Object result = d.body.call(this, values);
      for (int i = 0; i < d.params.size(); i++)
        if (!d.modes.get(i).equals("IN") && bound.get(d.params.get(i)) != null)
          assignValue(target(bound.get(d.params.get(i)).value), values.get(d.params.get(i)), caller);
      return result;
    }
    Subprogram s = (Subprogram) callable[0];
    List<String> names = new ArrayList<String>();
    for (Param p : s.params)
      names.add(p.name);
    Map<String, Arg> bound = bind(names, args, false, path);
    Scope scope = new Scope((Scope) callable[1], ((Scope) callable[1]).owner);
    for (Param p : s.params)
    {
      Var v = newVar(p.type, scope);
      scope.vars.put(p.name, v);
      Arg a = bound.get(p.name);
      if (a != null && !p.mode.equals("OUT"))
        v.value = v.table ? copy(argument(a, caller, null)) : coerce(argument(a, caller, null), v.cast);
      else if (a == null && p.defaultValue != null)
        v.value = evaluate(p.defaultValue, scope, v.cast);
      else if (a == null && !p.mode.equals("OUT"))
        throw new PlSqlError("ORA-06550: PLS-00306: wrong number or types of arguments in call to '" + s.name + "'", 6550, null);
      v.constant = p.mode.equals("IN");
    }
    Object result = null;
    // the unit's names resolve in its owner's schema; the caller's is given back afterwards
    String back = scope.owner.equals(caller.owner) ? null : queryOne("SELECT CURRENT_SCHEMA FROM DUAL");
    if (back != null)
      update("SET SCHEMA " + OracleValues.quote(scope.owner));
    try
    {
      block(s.body, scope);
      if (s.function)
        throw new PlSqlError("ORA-06503: PL/SQL: Function returned without value", 6503, null);
    }
    catch (ReturnSignal r)
    {
      result = s.function ? coerce(r.value, newVar(s.returns, scope).cast) : null;
    }
    finally
    {
      if (back != null)
        update("SET SCHEMA " + OracleValues.quote(back));
    }
    for (Param p : s.params)
      if (!p.mode.equals("IN") && bound.get(p.name) != null)
        assignValue(target(bound.get(p.name).value), scope.vars.get(p.name).value, caller);
    return result;
  }

  /** An argument's value; a table variable passes its table. */
  private Object argument(Arg a, Scope caller, String cast) throws SQLException
  {
    if (a.value.tokens.size() == 1 && a.value.tokens.get(0).isName())
    {
      Var v = lookupVar(a.value.tokens.get(0).value, caller);
      if (v != null && v.table)
        return v.value;
    }
    Object value = evaluate(a.value, caller, cast);
    return value instanceof Clob ? str(value) : value;
  }

  /** The arguments by parameter name: positional ones first, then named ones. */
  private static Map<String, Arg> bind(List<String> params, List<Arg> args, boolean anyNamed, List<String> path) throws SQLException
  {
    Map<String, Arg> bound = new HashMap<String, Arg>();
    int i = 0;
    for (Arg a : args)
    {
      String name = a.name != null ? a.name : i < params.size() ? params.get(i++) : null;
      if (name == null || (!params.contains(name) && !anyNamed))
        throw new PlSqlError("ORA-06550: PLS-00306: wrong number or types of arguments in call to '" + path.get(path.size() - 1) + "'",
                             6550, null);
      bound.put(name, a);
    }
    return bound;
  }

  /** The target an OUT argument names. */
  private static Target target(Expr e) throws SQLException
  {
    List<Token> t = e.tokens;
    Target target = new Target();
    target.at = t.get(0);
    if (t.size() == 1 && t.get(0).kind == PlSqlParser.BIND)
    {
      target.bind = t.get(0);
      return target;
    }
    int i = 0;
    while (i < t.size() && t.get(i).isName())
    {
      target.name.add(t.get(i).value);
      i++;
      if (i < t.size() && t.get(i).is("."))
        i++;
      else
        break;
    }
    if (i < t.size() && t.get(i).is("(") && t.get(t.size() - 1).is(")"))
      target.index = new Expr(t.subList(i + 1, t.size() - 1));
    else if (i != t.size() || target.name.isEmpty())
      throw new PlSqlError("ORA-06550: line " + target.at.line + ", column " + target.at.column
                           + ":\nPLS-00363: expression cannot be used as an assignment target", 6550, null);
    return target;
  }

  // ---- H2

  private String currentSchema() throws SQLException
  {
    if (currentSchema == null)
      currentSchema = queryOne("SELECT CURRENT_SCHEMA FROM DUAL");
    return currentSchema;
  }

  private PreparedStatement statement(String sql, List<Object> params) throws SQLException
  {
    PreparedStatement ps = h2.prepareStatement(OracleSql.translate(sql, false).getSql());
    for (int i = 0; i < params.size(); i++)
    {
      Object p = params.get(i);
      if (p instanceof TreeMap || p instanceof Map)
        throw new PlSqlError("ORA-06550: PLS-00382: expression is of wrong type", 6550, null);
      ps.setObject(i + 1, p);
    }
    return ps;
  }

  /** The first column of the first row of a query (null when there is none). */
  private Object query(String sql, List<Object> params) throws SQLException
  {
    PreparedStatement ps = null;
    try
    {
      ps = statement(sql, params);
      ResultSet rs = ps.execute() ? ps.getResultSet() : null;
      return rs != null && rs.next() ? normalize(rs.getObject(1)) : null;
    }
    catch (PlSqlError e)
    {
      throw e;
    }
    catch (SQLException e)
    {
      Matcher m = Pattern.compile("Column \"([^\"]+)\" not found").matcher(String.valueOf(e.getMessage()));
      if (e.getErrorCode() == 42122 && m.find() && sql.startsWith("SELECT") && sql.endsWith(" FROM DUAL"))
        throw new PlSqlError("ORA-06550: PLS-00201: identifier '" + m.group(1) + "' must be declared", 6550, null);
      throw error(e);
    }
    finally
    {
      if (ps != null)
        ps.close();
    }
  }

  private String queryOne(String sql, Object... params) throws SQLException
  {
    Object v = query(sql, Arrays.asList(params));
    return v == null ? null : v.toString();
  }

  void update(String sql, Object... params) throws SQLException
  {
    PreparedStatement ps = h2.prepareStatement(sql);
    try
    {
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      ps.execute();
    }
    finally
    {
      ps.close();
    }
  }

  /** A value as PL/SQL keeps it: numbers as BigDecimal (binary floats aside), CLOBs as text. */
  static Object normalize(Object v) throws SQLException
  {
    if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte)
      return BigDecimal.valueOf(((Number) v).longValue());
    if (v instanceof BigInteger)
      return new BigDecimal((BigInteger) v);
    if (v instanceof BigDecimal)
    {
      // Oracle's NUMBER: 38 digits, no trailing zeros
      BigDecimal d = ((BigDecimal) v).round(new MathContext(38)).stripTrailingZeros();
      return d.scale() < 0 ? d.setScale(0) : d;
    }
    if (v instanceof Clob)
      return str(v);
    return v;
  }

  private static BigDecimal number(Object v) throws SQLException
  {
    if (v == null || v instanceof BigDecimal)
      return (BigDecimal) v;
    if (v instanceof Number)
      return new BigDecimal(v.toString());
    try
    {
      return new BigDecimal(v.toString().trim());
    }
    catch (NumberFormatException e)
    {
      throw predefined("INVALID_NUMBER");
    }
  }

  /** A value as text ("" for null); a CLOB read whole. */
  static String str(Object v) throws SQLException
  {
    if (v == null)
      return "";
    if (v instanceof Clob)
    {
      Clob c = (Clob) v;
      return c.length() == 0 ? "" : c.getSubString(1, (int) c.length());
    }
    return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
  }

  // ---- the statement clients prepare

  /**
   * A PL/SQL statement as a callable statement: binds set by position or :NAME, OUT binds
   * registered, executed by this interpreter, OUT values read back. Executed by executeQuery, it
   * gives a result set that cannot be fetched, as Oracle's driver does.
   */
  static oracle.jdbc.driver.OracleCallableStatement prepare(final Connection h2, final SessionState session, final String sql,
                                                            final Connection oracle)
  {
    final Binds binds = new Binds(sql);
    InvocationHandler handler = new InvocationHandler()
    {
      private boolean closed;
      private boolean wasNull;
      private SQLWarning warning;

      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class)
          return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "PL/SQL statement";
        if (name.startsWith("set") && args != null && args.length >= 2 && (args[0] instanceof Integer || name.endsWith("AtName")))
        {
          if (name.equals("setFormOfUse") || name.equals("setQueryTimeout") || name.equals("setFetchSize"))
            return null;
          Integer pos = args[0] instanceof Integer ? (Integer) args[0] : binds.byName.get(OracleSql.normalizeName((String) args[0]));
          if (pos == null || pos < 1 || pos > binds.count)
            throw new SQLException("Invalid column index", "99999", 17003);
          Object v = name.startsWith("setNull") ? null : args[1];
          binds.values.put(pos, normalize(OracleValues.bindValue(v)));
          return null;
        }
        // registerOutParameter keeps no type, so each getter converts the stored value itself (see
        // out). setQueryTimeout is accepted but never enforced; Oracle's driver cancels a
        // statement that runs past the timeout.
        if (name.startsWith("registerOutParameter") || name.equals("setEscapeProcessing") || name.equals("setQueryTimeout")
            || name.equals("clearParameters") || name.equals("setFetchSize") || name.equals("setPoolable"))
          return null;
        if ((name.equals("execute") || name.equals("executeUpdate") || name.equals("executeQuery")) && (args == null || args.length == 0))
        {
          warning = PlSqlInterpreter.execute(h2, session, sql, binds);
          if (name.equals("executeQuery"))
            return unfetchable(proxy);
          return name.equals("execute") ? (Object) false : (Object) 0;
        }
        if (name.startsWith("get") && args != null && args.length == 1 && (args[0] instanceof Integer || args[0] instanceof String)
            && !name.equals("getMoreResults"))
        {
          Integer pos = args[0] instanceof Integer ? (Integer) args[0] : binds.byName.get(OracleSql.normalizeName((String) args[0]));
          Object v = pos == null ? null : binds.values.get(pos);
          wasNull = v == null;
          return out(name, v, h2);
        }
        switch (name)
        {
          case "wasNull":
            return wasNull;
          case "close":
            closed = true;
            return null;
          case "isClosed":
            return closed;
          case "getConnection":
            return oracle;
          case "getWarnings":
            return warning;
          case "clearWarnings":
            warning = null;
            return null;
          case "getUpdateCount":
            return -1;
          case "getMoreResults":
            return false;
          case "getResultSet":
            return null;
          case "getParameterMetaData":
            return Proxy.newProxyInstance(PlSqlInterpreter.class.getClassLoader(), new Class<?>[] { ParameterMetaData.class },
                                          (p, m, a) -> {
                                            if (m.getName().equals("getParameterCount"))
                                              return binds.count;
                                            throw new SQLFeatureNotSupportedException(m.getName() + " is not supported by the stand-in driver");
                                          });
          default:
            throw new SQLFeatureNotSupportedException(name + " is not supported on a PL/SQL statement by the stand-in driver");
        }
      }
    };
    return (oracle.jdbc.driver.OracleCallableStatement) Proxy.newProxyInstance(
      PlSqlInterpreter.class.getClassLoader(), new Class<?>[] { oracle.jdbc.driver.OracleCallableStatement.class }, handler);
  }

  /** An OUT value as a getter gives it. */
  private static Object out(String getter, Object v, Connection h2) throws SQLException
  {
    switch (getter)
    {
      case "getString":
      case "getNString":
        return v == null ? null : v instanceof Boolean ? ((Boolean) v ? "TRUE" : "FALSE") : str(v);
      case "getInt":
        return v == null ? 0 : number(v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v).intValue();
      case "getLong":
        return v == null ? 0L : number(v).longValue();
      case "getDouble":
        return v == null ? 0d : number(v).doubleValue();
      case "getFloat":
        return v == null ? 0f : number(v).floatValue();
      case "getBigDecimal":
        return number(v);
      case "getBoolean":
        return v instanceof Boolean ? v : v != null && number(v).signum() != 0;
      case "getTimestamp":
        return v instanceof java.util.Date ? new Timestamp(((java.util.Date) v).getTime()) : null;
      case "getClob":
      case "getCLOB":
        if (v == null)
          return null;
        Clob c = h2.createClob();
        c.setString(1, str(v));
        return new CLOB(c);
      default:
        return v;
    }
  }

  /** What executeQuery gives for a block: a result set whose rows cannot be fetched. */
  static ResultSet unfetchable(final Object statement)
  {
    return (ResultSet) Proxy.newProxyInstance(PlSqlInterpreter.class.getClassLoader(), new Class<?>[] { ResultSet.class },
                                              new InvocationHandler()
    {
      private boolean closed;

      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class)
          return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "PL/SQL result";
        if (name.equals("getStatement"))
          return statement;
        if (name.equals("close"))
          closed = true;
        else if (name.equals("isClosed"))
          return closed;
        else
          throw new SQLException("Cannot perform fetch on a PLSQL statement: " + name, "99999", 17166);
        return null;
      }
    });
  }
}
