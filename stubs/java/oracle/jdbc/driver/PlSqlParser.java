// Part of the Oracle database stand-in: reads PL/SQL (units and anonymous blocks) into the statements its interpreter runs.
package oracle.jdbc.driver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A plain PL/SQL reader: the structure of blocks, declarations and statements is parsed and checked
 * (a mistake is reported as Oracle's PLS-00103 with its line and column); expressions and SQL
 * statements are kept as the tokens they are made of, which the interpreter hands to H2. Units
 * are read from their type keyword (PROCEDURE, FUNCTION, PACKAGE [BODY], TRIGGER, TYPE [BODY]),
 * as Oracle keeps their source. Object types are kept, not parsed.
 */
final class PlSqlParser
{
  static final int WORD = 0, QUOTED = 1, STRING = 2, NUMBER = 3, BIND = 4, SYMBOL = 5, EOF = 6;

  private static final String[] SYMBOLS = { ":=", "=>", "..", "||", "**", "<>", "!=", "^=", "~=", "<=", ">=", "<<", ">>" };
  private static final Set<String> SQL_WORDS = new HashSet<String>(Arrays.asList(
    "SELECT", "INSERT", "UPDATE", "DELETE", "MERGE", "COMMIT", "ROLLBACK", "SAVEPOINT", "SET", "LOCK", "WITH"));
  private static final Set<String> UNSUPPORTED = new HashSet<String>(Arrays.asList(
    "OPEN", "FETCH", "CLOSE", "EXECUTE", "FORALL", "GOTO", "PIPE"));
  /** Words that join or qualify the operands of an expression (a name or literal may follow them, or stand before them). */
  private static final Set<String> EXPRESSION_WORDS = new HashSet<String>(Arrays.asList(
    "AND", "OR", "NOT", "IS", "NULL", "IN", "LIKE", "LIKEC", "LIKE2", "LIKE4", "BETWEEN", "ESCAPE", "CASE", "WHEN", "THEN", "ELSE",
    "END", "AS", "MOD", "REM", "DAY", "MONTH", "YEAR", "HOUR", "MINUTE", "SECOND", "TO", "FROM", "AT", "TIME", "ZONE", "LOCAL",
    "LEADING", "TRAILING", "BOTH", "CHAR", "BYTE", "DISTINCT", "ALL", "ANY", "SOME", "EXISTS", "OF", "MEMBER", "SUBMULTISET",
    "MULTISET", "NEW", "DATE", "TIMESTAMP", "INTERVAL", "WITH"));
  private static final Set<String> BLOCK_END = new HashSet<String>(Arrays.asList("END", "ELSIF", "ELSE", "EXCEPTION", "WHEN"));

  /** A word, name, literal, bind or symbol of the text, with where it stands (line and column from 1). */
  static final class Token
  {
    final int kind;
    /** WORD: upper case; QUOTED: the name; STRING: the value; BIND: the name in upper case, or "?"; else the text. */
    final String value;
    final String text;
    final int start, line, column;

    Token(int kind, String value, String text, int start, int line, int column)
    {
      this.kind = kind;
      this.value = value;
      this.text = text;
      this.start = start;
      this.line = line;
      this.column = column;
    }

    boolean is(String word)
    {
      return (kind == WORD || kind == SYMBOL) && value.equals(word);
    }

    boolean isName()
    {
      return kind == WORD || kind == QUOTED;
    }
  }

  /** A mistake in the text: Oracle's PLS-00103 at a line and column. */
  static final class ParseError extends Exception
  {
    final Token at;

    ParseError(Token at, String expected)
    {
      this("PLS-00103: Encountered the symbol \"" + (at.kind == EOF ? "end-of-file" : at.text.toUpperCase(Locale.ENGLISH))
           + "\" when expecting one of the following: " + expected, at);
    }

    /** Another error of the unit, with its message. */
    ParseError(String message, Token at)
    {
      super(message);
      this.at = at;
    }
  }

  // ---- what the text is made of

  /** An expression: its tokens, handed to H2 once names and binds are replaced. */
  static final class Expr
  {
    final List<Token> tokens;

    Expr(List<Token> tokens)
    {
      this.tokens = tokens;
    }
  }

  /** A type as written: its name (parts), size, and %TYPE / %ROWTYPE. */
  static final class TypeRef
  {
    final List<String> name;
    final String attribute;
    final String text;

    TypeRef(List<String> name, String attribute, String text)
    {
      this.name = name;
      this.attribute = attribute;
      this.text = text;
    }

    String base()
    {
      return name.get(name.size() - 1);
    }
  }

  static class Decl
  {
    String name;
    Token at;
  }

  static final class Variable extends Decl
  {
    TypeRef type;
    boolean constant;
    Expr init;
  }

  /** TYPE name IS TABLE OF element (or VARRAY, RECORD, REF CURSOR: element null). */
  static final class TypeDecl extends Decl
  {
    TypeRef element;
  }

  static final class ExceptionDecl extends Decl
  {
  }

  /** PRAGMA EXCEPTION_INIT(name, code). */
  static final class ExceptionInit extends Decl
  {
    int code;
  }

  /** CURSOR name IS query (parameters are not kept). */
  static final class Cursor extends Decl
  {
    List<Token> query;
  }

  static final class Param
  {
    String name;
    String mode = "IN";
    TypeRef type;
    Expr defaultValue;
  }

  static final class Subprogram extends Decl
  {
    boolean function;
    List<Param> params = new ArrayList<Param>();
    TypeRef returns;
    /** The body, or null for a declaration only (a package spec, a forward declaration, LANGUAGE JAVA). */
    Block body;
  }

  static class Stmt
  {
    Token at;
    String label;
  }

  static final class Block extends Stmt
  {
    List<Decl> decls = new ArrayList<Decl>();
    List<Stmt> body = new ArrayList<Stmt>();
    List<Handler> handlers = new ArrayList<Handler>();
  }

  static final class Handler
  {
    /** Exception names (upper case); OTHERS for any. */
    List<String> names = new ArrayList<String>();
    List<Stmt> body;
  }

  /** Where a value goes: a variable, a collection element, a package variable, a bind. */
  static final class Target
  {
    List<String> name = new ArrayList<String>();
    Token bind;
    Expr index;
    Token at;
  }

  static final class Assign extends Stmt
  {
    Target target;
    Expr value;
  }

  static final class If extends Stmt
  {
    List<Expr> conditions = new ArrayList<Expr>();
    List<List<Stmt>> branches = new ArrayList<List<Stmt>>();
    List<Stmt> otherwise;
  }

  /** LOOP, WHILE cond LOOP, FOR var IN [REVERSE] low..high LOOP, FOR record IN (query) | cursor LOOP. */
  static final class Loop extends Stmt
  {
    Expr whileCondition;
    String var;
    boolean reverse;
    Expr low, high;
    List<Token> query;
    String cursor;
    List<Stmt> body;
  }

  /** EXIT or CONTINUE [label] [WHEN condition]. */
  static final class Exit extends Stmt
  {
    boolean next;
    String loop;
    Expr when;
  }

  static final class Return extends Stmt
  {
    Expr value;
  }

  static final class Raise extends Stmt
  {
    String exception;
  }

  static final class Null extends Stmt
  {
  }

  /** A SQL statement; SELECT ... [BULK COLLECT] INTO and DML ... RETURNING ... INTO name their targets. */
  static final class Sql extends Stmt
  {
    List<Token> tokens;
    List<Target> into = Collections.emptyList();
    boolean bulk;
    List<Target> returning = Collections.emptyList();
    List<Expr> returningValues = Collections.emptyList();
  }

  static final class Arg
  {
    String name;
    Expr value;
  }

  static final class Call extends Stmt
  {
    List<String> name = new ArrayList<String>();
    List<Arg> args = new ArrayList<Arg>();
  }

  /** A statement the stand-in reads but does not run (cursors, dynamic SQL, CASE statements, ...). */
  static final class Unsupported extends Stmt
  {
  }

  /** A stored unit as CREATE gives it. */
  static final class Unit
  {
    /** PROCEDURE, FUNCTION, PACKAGE, PACKAGE BODY, TRIGGER, TYPE or TYPE BODY. */
    String type;
    String owner;
    String name;
    /** The source as Oracle keeps it: from the type keyword, the owner left out. */
    String source;
    /** PROCEDURE and FUNCTION. */
    Subprogram subprogram;
    /** PACKAGE and PACKAGE BODY. */
    List<Decl> decls = new ArrayList<Decl>();
    /** A package body's initialisation; a trigger's block. */
    Block block;
    /** The line of a trigger's DECLARE or BEGIN, from which Oracle counts its errors' lines; 1 for other units. */
    int firstLine = 1;
    ParseError error;
  }

  // ---- reading

  private final String text;
  private final List<Token> tokens;
  private int pos;

  private PlSqlParser(String text)
  {
    this.text = text;
    this.tokens = lex(text);
  }

  /** The tokens of the text, comments left out, ending in EOF. */
  static List<Token> lex(String s)
  {
    List<Token> out = new ArrayList<Token>();
    int n = s.length();
    int line = 1;
    int lineStart = 0;
    int i = 0;
    while (true)
    {
      while (i < n)
      {
        int end = Character.isWhitespace(s.charAt(i)) ? i + 1
          : s.startsWith("--", i) || s.startsWith("/*", i) ? OracleSql.skipLiteralOrComment(s, i) : i;
        if (end == i)
          break;
        for (int k = i; k < end; k++)
          if (s.charAt(k) == '\n')
          {
            line++;
            lineStart = k + 1;
          }
        i = end;
      }
      int col = i - lineStart + 1;
      if (i >= n)
      {
        out.add(new Token(EOF, "", "", n, line, col));
        return out;
      }
      char c = s.charAt(i);
      int end;
      Token t;
      if ((c == 'q' || c == 'Q' || ((c == 'n' || c == 'N') && i + 1 < n && (s.charAt(i + 1) == 'q' || s.charAt(i + 1) == 'Q')))
          && s.indexOf('\'', i) == i + (c == 'n' || c == 'N' ? 2 : 1) && s.indexOf('\'', i) + 1 < n)
      {
        int q = s.indexOf('\'', i);
        char open = s.charAt(q + 1);
        char close = open == '[' ? ']' : open == '(' ? ')' : open == '{' ? '}' : open == '<' ? '>' : open;
        int stop = s.indexOf(close + "'", q + 2);
        if (stop < 0)
          stop = n - 2 < q + 2 ? q + 2 : n - 2; // not closed: the rest of the text
        end = Math.min(stop + 2, n);
        t = new Token(STRING, s.substring(q + 2, stop), s.substring(i, end), i, line, col);
      }
      else if (c == '\'' || ((c == 'n' || c == 'N') && i + 1 < n && s.charAt(i + 1) == '\''))
      {
        int q = c == '\'' ? i : i + 1;
        end = OracleSql.skipLiteralOrComment(s, q);
        t = new Token(STRING, s.substring(q + 1, Math.max(q + 1, end - 1)).replace("''", "'"), s.substring(i, end), i, line, col);
      }
      else if (c == '"')
      {
        end = OracleSql.skipLiteralOrComment(s, i);
        t = new Token(QUOTED, s.substring(i + 1, Math.max(i + 1, end - 1)), s.substring(i, end), i, line, col);
      }
      else if (Character.isLetter(c))
      {
        end = i + 1;
        while (end < n && OracleSql.isNameChar(s.charAt(end)))
          end++;
        String word = s.substring(i, end);
        t = new Token(WORD, word.toUpperCase(Locale.ENGLISH), word, i, line, col);
      }
      else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1))))
      {
        end = i;
        while (end < n && (Character.isDigit(s.charAt(end)) || (s.charAt(end) == '.' && !s.startsWith("..", end))))
          end++;
        if (end < n && (s.charAt(end) == 'e' || s.charAt(end) == 'E') && end + 1 < n
            && (Character.isDigit(s.charAt(end + 1)) || ("+-".indexOf(s.charAt(end + 1)) >= 0 && end + 2 < n && Character.isDigit(s.charAt(end + 2)))))
        {
          end += 2;
          while (end < n && Character.isDigit(s.charAt(end)))
            end++;
        }
        t = new Token(NUMBER, s.substring(i, end), s.substring(i, end), i, line, col);
      }
      else if (c == '?')
      {
        end = i + 1;
        t = new Token(BIND, "?", "?", i, line, col);
      }
      else if (c == ':' && i + 1 < n && (OracleSql.isNameChar(s.charAt(i + 1)) || s.charAt(i + 1) == '"'))
      {
        end = s.charAt(i + 1) == '"' ? OracleSql.skipLiteralOrComment(s, i + 1) : i + 1;
        while (end < n && OracleSql.isNameChar(s.charAt(end)))
          end++;
        t = new Token(BIND, OracleSql.normalizeName(s.substring(i + 1, end)), s.substring(i, end), i, line, col);
      }
      else
      {
        String sym = String.valueOf(c);
        for (String m : SYMBOLS)
          if (s.startsWith(m, i))
            sym = m;
        end = i + sym.length();
        t = new Token(SYMBOL, sym, sym, i, line, col);
      }
      out.add(t);
      i = end;
    }
  }

  /** An anonymous block: [&lt;&lt;label&gt;&gt;] [DECLARE ...] BEGIN ... END; */
  static Block parseBlock(String text) throws ParseError
  {
    PlSqlParser p = new PlSqlParser(text);
    String label = p.label();
    Block b;
    if (p.accept("DECLARE"))
      b = p.block(p.declarations());
    else if (p.peek().is("BEGIN"))
      b = p.block(new ArrayList<Decl>());
    else
      throw new ParseError(p.peek(), "begin declare");
    b.label = label;
    p.expectEnd();
    return b;
  }

  /**
   * A unit from its type keyword on. A unit that does not parse is still read for its type, owner
   * and name (the error is kept in it); null when not even those can be read.
   */
  static Unit parseUnit(String text)
  {
    PlSqlParser p = new PlSqlParser(text);
    Unit u = new Unit();
    Token first = p.next();
    u.type = first.value;
    if ((u.type.equals("PACKAGE") || u.type.equals("TYPE")) && p.accept("BODY"))
      u.type += " BODY";
    if (!p.peek().isName())
      return null;
    Token nameToken = p.next();
    u.name = name(nameToken);
    int nameStart = nameToken.start;
    if (p.peek().is(".") && p.tokens.get(p.pos + 1).isName())
    {
      p.next();
      u.owner = u.name;
      u.name = name(p.next());
    }
    u.source = text.substring(0, nameStart) + (u.owner != null ? text.substring(p.tokens.get(p.pos - 1).start) : text.substring(nameStart));
    try
    {
      p.unitBody(u);
    }
    catch (ParseError e)
    {
      u.error = e;
    }
    return u;
  }

  private void unitBody(Unit u) throws ParseError
  {
    if (u.type.equals("PROCEDURE") || u.type.equals("FUNCTION"))
    {
      Subprogram s = new Subprogram();
      s.name = u.name;
      s.function = u.type.equals("FUNCTION");
      subprogramRest(s, true);
      u.subprogram = s;
    }
    else if (u.type.startsWith("PACKAGE"))
    {
      while (!peek().is("IS") && !peek().is("AS") && peek().kind != EOF)
        next(); // AUTHID ...
      expectOneOf("IS", "AS");
      u.decls = declarations();
      if (u.type.equals("PACKAGE BODY") && peek().is("BEGIN"))
        u.block = block(new ArrayList<Decl>());
      else
        endName();
    }
    else if (u.type.equals("TRIGGER"))
    {
      while (!peek().is("DECLARE") && !peek().is("BEGIN") && peek().kind != EOF)
        next();
      u.firstLine = peek().line;
      u.block = accept("DECLARE") ? block(declarations()) : block(new ArrayList<Decl>());
    }
    else
    {
      // an object type or its body: kept as written
      pos = tokens.size() - 1;
    }
    expectEnd();
  }

  /** Parameters, RETURN type, options and IS/AS body of a subprogram; a spec ends at ';' (when allowed). */
  private void subprogramRest(Subprogram s, boolean standalone) throws ParseError
  {
    if (accept("("))
    {
      do
        s.params.add(param());
      while (accept(","));
      expect(")");
    }
    if (s.function)
    {
      expect("RETURN");
      s.returns = type();
    }
    while (peek().kind == WORD && !peek().is("IS") && !peek().is("AS"))
    {
      next(); // DETERMINISTIC, PIPELINED, AUTHID DEFINER, RESULT_CACHE, ...
      if (peek().is("("))
        skipParens();
    }
    if (!standalone && accept(";"))
      return;
    expectOneOf("IS", "AS");
    if (accept("LANGUAGE") || accept("EXTERNAL"))
    {
      while (!peek().is(";") && peek().kind != EOF)
        next();
      expect(";");
      return;
    }
    s.body = block(declarations());
  }

  private Param param() throws ParseError
  {
    Param p = new Param();
    p.name = name(expectName());
    if (accept("IN"))
      p.mode = accept("OUT") ? "IN/OUT" : "IN";
    else if (accept("OUT"))
      p.mode = "OUT";
    accept("NOCOPY");
    p.type = type();
    if (accept(":=") || accept("DEFAULT"))
      p.defaultValue = expr(",", ")");
    return p;
  }

  /** A type: name[.name][(size)] [%TYPE | %ROWTYPE], and Oracle's types of several words. */
  private TypeRef type() throws ParseError
  {
    int from = pos;
    List<String> name = new ArrayList<String>();
    name.add(name(expectName()));
    while (accept("."))
      name.add(name(expectName()));
    String attribute = null;
    String first = name.get(0);
    if (accept("%"))
      attribute = expectOneOf("TYPE", "ROWTYPE").value;
    else if (name.size() == 1)
    {
      if ((first.equals("LONG") && accept("RAW")) || (first.equals("DOUBLE") && expect("PRECISION") != null)
          || (first.equals("REF") && expect("CURSOR") != null) || (first.equals("CHARACTER") && accept("VARYING")))
        name.set(0, first + " " + tokens.get(pos - 1).value);
      if (peek().is("("))
        skipParens();
      if (first.equals("TIMESTAMP") && accept("WITH"))
      {
        accept("LOCAL");
        expect("TIME");
        expect("ZONE");
      }
      else if (first.equals("INTERVAL"))
      {
        expectOneOf("DAY", "YEAR");
        if (peek().is("("))
          skipParens();
        expect("TO");
        expectOneOf("SECOND", "MONTH");
        if (peek().is("("))
          skipParens();
      }
      if (accept("CHARACTER"))
      {
        expect("SET");
        expectName();
        accept("%");
        accept("CHARSET");
      }
    }
    return new TypeRef(name, attribute, span(from, pos));
  }

  /** Declarations up to BEGIN or END. */
  private List<Decl> declarations() throws ParseError
  {
    List<Decl> decls = new ArrayList<Decl>();
    while (!peek().is("BEGIN") && !peek().is("END"))
    {
      Token at = peek();
      if (accept("PROCEDURE") || accept("FUNCTION"))
      {
        Subprogram s = new Subprogram();
        s.function = at.is("FUNCTION");
        s.name = name(expectName());
        subprogramRest(s, false);
        s.at = at;
        decls.add(s);
        continue;
      }
      if (accept("PRAGMA"))
      {
        if (accept("EXCEPTION_INIT"))
        {
          ExceptionInit init = new ExceptionInit();
          expect("(");
          init.name = name(expectName());
          expect(",");
          boolean minus = accept("-");
          Token code = next();
          if (code.kind != NUMBER)
            throw new ParseError(code, "a number");
          init.code = Integer.parseInt(code.value) * (minus ? -1 : 1);
          expect(")");
          init.at = at;
          decls.add(init);
        }
        else
          skipTo(";");
        expect(";");
        continue;
      }
      if (accept("CURSOR"))
      {
        Cursor c = new Cursor();
        c.name = name(expectName());
        c.at = at;
        while (!peek().is("IS") && peek().kind != EOF)
          next();
        expect("IS");
        int from = pos;
        skipTo(";");
        c.query = new ArrayList<Token>(tokens.subList(from, pos));
        expect(";");
        decls.add(c);
        continue;
      }
      if (accept("TYPE") || accept("SUBTYPE"))
      {
        TypeDecl t = new TypeDecl();
        t.name = name(expectName());
        t.at = at;
        expect("IS");
        if (at.is("SUBTYPE"))
          t.element = type();
        else if (accept("TABLE") || accept("VARRAY") || accept("VARYING"))
        {
          if (tokens.get(pos - 1).is("VARYING"))
            expect("ARRAY");
          if (peek().is("("))
            skipParens();
          expect("OF");
          t.element = type();
        }
        skipTo(";");
        expect(";");
        decls.add(t);
        continue;
      }
      Token nameToken = expectName();
      if (peek().is("EXCEPTION"))
      {
        next();
        ExceptionDecl e = new ExceptionDecl();
        e.name = name(nameToken);
        e.at = at;
        expect(";");
        decls.add(e);
        continue;
      }
      Variable v = new Variable();
      v.name = name(nameToken);
      v.at = at;
      v.constant = accept("CONSTANT");
      v.type = type();
      if (accept("NOT"))
        expect("NULL");
      if (accept(":=") || accept("DEFAULT"))
        v.init = expr(";");
      expect(";");
      decls.add(v);
    }
    return decls;
  }

  /** BEGIN statements [EXCEPTION handlers] END [name]; */
  private Block block(List<Decl> decls) throws ParseError
  {
    Block b = new Block();
    b.at = expect("BEGIN");
    b.decls = decls;
    b.body = statements();
    if (accept("EXCEPTION"))
    {
      while (accept("WHEN"))
      {
        Handler h = new Handler();
        do
        {
          List<String> name = new ArrayList<String>();
          name.add(name(expectName()));
          while (accept("."))
            name.add(name(expectName()));
          h.names.add(name.get(name.size() - 1));
        }
        while (accept("OR"));
        expect("THEN");
        h.body = statements();
        b.handlers.add(h);
      }
      if (b.handlers.isEmpty())
        throw new ParseError(peek(), "when");
    }
    endName();
    return b;
  }

  /** END [name] ; */
  private void endName() throws ParseError
  {
    expect("END");
    if (peek().isName() && !peek().is("IF") && !peek().is("LOOP"))
      next();
    expect(";");
  }

  /** Statements up to END, ELSIF, ELSE, EXCEPTION or WHEN (at least one). */
  private List<Stmt> statements() throws ParseError
  {
    List<Stmt> list = new ArrayList<Stmt>();
    while (!(peek().kind == WORD && BLOCK_END.contains(peek().value)) || list.isEmpty())
    {
      if (peek().kind == WORD && BLOCK_END.contains(peek().value))
        throw new ParseError(peek(), "begin case declare exit for goto if loop mod null raise return select update while with");
      list.add(statement());
    }
    return list;
  }

  private Stmt statement() throws ParseError
  {
    String label = label();
    Token t = peek();
    Stmt s;
    if (t.kind == WORD)
    {
      String w = t.value;
      if (w.equals("NULL") && tokens.get(pos + 1).is(";"))
      {
        next();
        s = new Null();
        expect(";");
      }
      else if (w.equals("BEGIN"))
        s = block(new ArrayList<Decl>());
      else if (w.equals("DECLARE"))
      {
        next();
        s = block(declarations());
      }
      else if (w.equals("IF"))
        s = ifStatement();
      else if (w.equals("LOOP") || w.equals("WHILE") || w.equals("FOR"))
        s = loop();
      else if (w.equals("EXIT") || w.equals("CONTINUE"))
      {
        next();
        Exit e = new Exit();
        e.next = w.equals("CONTINUE");
        if (peek().isName() && !peek().is("WHEN"))
          e.loop = name(next());
        if (accept("WHEN"))
          e.when = expr(";");
        expect(";");
        s = e;
      }
      else if (w.equals("RETURN"))
      {
        next();
        Return r = new Return();
        if (!peek().is(";"))
          r.value = expr(";");
        expect(";");
        s = r;
      }
      else if (w.equals("RAISE"))
      {
        next();
        Raise r = new Raise();
        if (!peek().is(";"))
        {
          r.exception = name(expectName());
          while (accept("."))
            r.exception = name(expectName());
        }
        expect(";");
        s = r;
      }
      else if (SQL_WORDS.contains(w))
        s = sql();
      else if (w.equals("CASE"))
      {
        next();
        int depth = 1;
        while (depth > 0)
        {
          Token x = next();
          if (x.kind == EOF)
            throw new ParseError(x, "end");
          if (x.is("CASE"))
            depth++;
          else if (x.is("END"))
            depth--;
        }
        expect("CASE");
        expect(";");
        s = new Unsupported();
      }
      else if (UNSUPPORTED.contains(w) && !tokens.get(pos + 1).is(":=") && !tokens.get(pos + 1).is("."))
      {
        skipTo(";");
        expect(";");
        s = new Unsupported();
      }
      else
        s = callOrAssignment();
    }
    else if (t.isName() || t.kind == BIND)
      s = callOrAssignment();
    else
      throw new ParseError(t, "begin case declare exit for goto if loop mod null raise return select update while with");
    s.at = t;
    s.label = label;
    return s;
  }

  private Stmt callOrAssignment() throws ParseError
  {
    Target target = target();
    if (accept(":="))
    {
      Assign a = new Assign();
      a.target = target;
      a.value = expr(";");
      expect(";");
      return a;
    }
    if (target.bind != null || target.index != null)
      throw new ParseError(peek(), ":=");
    Call c = new Call();
    c.name = target.name;
    if (accept("("))
    {
      if (!accept(")"))
      {
        c.args = args();
        expect(")");
      }
    }
    if (!peek().is(";"))
      throw new ParseError(peek(), ":= . ( @ % ;");
    next();
    return c;
  }

  /** Arguments: expr or name =&gt; expr, separated by commas (the closing ')' not read). */
  private List<Arg> args() throws ParseError
  {
    List<Arg> args = new ArrayList<Arg>();
    do
    {
      Arg a = new Arg();
      if (peek().isName() && tokens.get(pos + 1).is("=>"))
      {
        a.name = name(next());
        next();
      }
      a.value = expr(",", ")");
      args.add(a);
    }
    while (accept(","));
    return args;
  }

  /** A variable, element (name(index)), package variable or bind that a value is assigned to. */
  private Target target() throws ParseError
  {
    Target t = new Target();
    t.at = peek();
    if (peek().kind == BIND)
    {
      t.bind = next();
      while (accept("."))
        t.name.add(name(expectName())); // a trigger's :NEW.column
      return t;
    }
    t.name.add(name(expectName()));
    while (accept("."))
      t.name.add(name(expectName()));
    if (peek().is("("))
    {
      // name(index) := ... is an element; name(args); is a call: told apart by what follows ')'
      int save = pos;
      next();
      try
      {
        Expr index = expr(",", ")");
        if (accept(")") && peek().is(":="))
        {
          t.index = index;
          return t;
        }
      }
      catch (ParseError e)
      {
        // a call's arguments
      }
      pos = save;
    }
    return t;
  }

  private If ifStatement() throws ParseError
  {
    If s = new If();
    expect("IF");
    do
    {
      s.conditions.add(expr("THEN"));
      expect("THEN");
      s.branches.add(statements());
    }
    while (accept("ELSIF"));
    if (accept("ELSE"))
      s.otherwise = statements();
    expect("END");
    expect("IF");
    expect(";");
    return s;
  }

  private Loop loop() throws ParseError
  {
    Loop l = new Loop();
    if (accept("WHILE"))
      l.whileCondition = expr("LOOP");
    else if (accept("FOR"))
    {
      l.var = name(expectName());
      expect("IN");
      l.reverse = accept("REVERSE");
      if (peek().is("(") && (tokens.get(pos + 1).is("SELECT") || tokens.get(pos + 1).is("WITH")))
      {
        int from = pos + 1;
        skipParens();
        l.query = new ArrayList<Token>(tokens.subList(from, pos - 1));
      }
      else if (peek().isName() && tokens.get(pos + 1).is("LOOP"))
        l.cursor = name(next());
      else
      {
        l.low = expr("..", "LOOP");
        expect("..");
        l.high = expr("LOOP");
      }
    }
    expect("LOOP");
    l.body = statements();
    expect("END");
    expect("LOOP");
    if (peek().isName())
      next();
    expect(";");
    return l;
  }

  /** A SQL statement up to ';', with its INTO or RETURNING ... INTO targets taken out. */
  private Sql sql() throws ParseError
  {
    Sql s = new Sql();
    String first = peek().value;
    int from = pos;
    List<Token> tokens = new ArrayList<Token>();
    int depth = 0;
    while (!(depth == 0 && peek().is(";")))
    {
      Token t = next();
      if (t.kind == EOF)
        throw new ParseError(t, ";");
      if (t.is("("))
        depth++;
      else if (t.is(")"))
        depth--;
      if (depth == 0 && (first.equals("SELECT") || first.equals("WITH")) && t.is("INTO") && s.into.isEmpty())
      {
        s.bulk = tokens.size() >= 2 && tokens.get(tokens.size() - 1).is("COLLECT") && tokens.get(tokens.size() - 2).is("BULK");
        if (s.bulk)
          tokens = tokens.subList(0, tokens.size() - 2);
        s.into = targets();
        continue;
      }
      if (depth == 0 && t.is("RETURNING") || depth == 0 && t.is("RETURN") && !first.equals("SELECT"))
      {
        s.returningValues = new ArrayList<Expr>();
        do
          s.returningValues.add(expr(",", "INTO"));
        while (accept(","));
        expect("INTO");
        s.returning = targets();
        continue;
      }
      tokens.add(t);
    }
    if (tokens.size() == 0 || pos == from)
      throw new ParseError(peek(), "select");
    next();
    s.tokens = tokens;
    return s;
  }

  private List<Target> targets() throws ParseError
  {
    List<Target> list = new ArrayList<Target>();
    do
      list.add(target());
    while (accept(","));
    return list;
  }

  /**
   * The tokens of an expression up to (not including) a stop symbol or word at its own level
   * (parentheses and CASE ... END nest). An expression may not be empty nor hold ':=' or ';'.
   */
  private Expr expr(String... stops) throws ParseError
  {
    List<String> stop = Arrays.asList(stops);
    int from = pos;
    int depth = 0;
    int cases = 0;
    while (true)
    {
      Token t = peek();
      if (t.kind == EOF || t.is(":=") || (t.is(";") && !stop.contains(";")))
        break;
      if (depth == 0 && cases == 0 && stop.contains(t.value) && (t.kind == SYMBOL || t.kind == WORD))
        break;
      if (depth == 0 && t.is(")"))
        break;
      if (t.is("("))
        depth++;
      else if (t.is(")"))
        depth--;
      else if (t.is("CASE"))
        cases++;
      else if (t.is("END") && cases > 0)
        cases--;
      if (pos > from && operand(t) && (operand(tokens.get(pos - 1)) || tokens.get(pos - 1).is(")")))
        throw new ParseError(t, "* & = - + ; < / > at in is mod remainder not rem <> or != or ~= >= <= and or like between ||");
      next();
    }
    if (pos == from || depth != 0)
      throw new ParseError(peek(), pos == from ? "( - + case mod new not null <an identifier> <a number> <a string>" : ")");
    return new Expr(new ArrayList<Token>(tokens.subList(from, pos)));
  }

  // ---- helpers

  /** A name, literal or bind that stands as an operand of an expression. */
  private static boolean operand(Token t)
  {
    return t.kind == NUMBER || t.kind == STRING || t.kind == BIND || t.kind == QUOTED
      || (t.kind == WORD && !EXPRESSION_WORDS.contains(t.value));
  }

  /** &lt;&lt;label&gt;&gt; before a statement, or null. */
  private String label() throws ParseError
  {
    String label = null;
    while (accept("<<"))
    {
      label = name(expectName());
      expect(">>");
    }
    return label;
  }

  private Token peek()
  {
    return tokens.get(pos);
  }

  private Token next()
  {
    Token t = tokens.get(pos);
    if (t.kind != EOF)
      pos++;
    return t;
  }

  private boolean accept(String word)
  {
    if (peek().is(word))
    {
      pos++;
      return true;
    }
    return false;
  }

  private Token expect(String word) throws ParseError
  {
    if (!peek().is(word))
      throw new ParseError(peek(), word.toLowerCase(Locale.ENGLISH));
    return next();
  }

  private Token expectOneOf(String... words) throws ParseError
  {
    for (String w : words)
      if (peek().is(w))
        return next();
    throw new ParseError(peek(), String.join(" ", words).toLowerCase(Locale.ENGLISH));
  }

  private Token expectName() throws ParseError
  {
    if (!peek().isName())
      throw new ParseError(peek(), "<an identifier> <a double-quoted delimited-identifier>");
    return next();
  }

  /** After the last END ';': nothing more (a '/' line aside). */
  private void expectEnd() throws ParseError
  {
    accept("/");
    if (peek().kind != EOF)
      throw new ParseError(peek(), "end-of-file");
  }

  private void skipParens() throws ParseError
  {
    expect("(");
    int depth = 1;
    while (depth > 0)
    {
      Token t = next();
      if (t.kind == EOF)
        throw new ParseError(t, ")");
      depth += t.is("(") ? 1 : t.is(")") ? -1 : 0;
    }
  }

  /** Skips to the next ';' outside parentheses. */
  private void skipTo(String symbol) throws ParseError
  {
    int depth = 0;
    while (!(depth == 0 && peek().is(symbol)))
    {
      Token t = next();
      if (t.kind == EOF)
        throw new ParseError(t, symbol);
      depth += t.is("(") ? 1 : t.is(")") ? -1 : 0;
    }
  }

  private String span(int from, int to)
  {
    return text.substring(tokens.get(from).start, tokens.get(to - 1).start + tokens.get(to - 1).text.length());
  }

  /** A name as Oracle keeps it: a quoted name as written, others in upper case. */
  static String name(Token t)
  {
    return t.value;
  }
}
