// Stand-in for javatools' PlsqlParser: the SQL lexer factory and a PL/SQL parser of package and subprogram headers (names, formal parameters, return types, type declarations).
package oracle.javatools.parser.plsql;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.plsql.data.PlsqlError;
import oracle.javatools.parser.plsql.data.PlsqlNode;
import oracle.javatools.parser.plsql.data.PlsqlPkg;
import oracle.javatools.parser.plsql.data.PlsqlRoot;
import oracle.javatools.parser.plsql.data.PlsqlSubprg;
import oracle.javatools.parser.plsql.data.PlsqlType;
import oracle.javatools.parser.plsql.data.PlsqlTypedef;
import oracle.javatools.parser.plsql.data.PlsqlVariable;
import oracle.javatools.parser.plsql.syntax.PlsqlLexer;
import oracle.javatools.parser.plsql.syntax.SqlLexer;
import oracle.javatools.parser.plsql.syntax.TokenList;

public final class PlsqlParser
{
  /** Options of a parse; inputType says what the text holds. */
  public static class ParsingOptions
  {
    public int inputType;
  }

  private PlsqlParser()
  {
  }

  /** A lexer with the SQL keyword ids. */
  public static Lexer createSqlLexer()
  {
    return new SqlLexer();
  }

  /**
   * Parses PL/SQL source: each package (spec or body) becomes a PlsqlPkg of its
   * subprograms and type declarations, each standalone procedure or function a
   * PlsqlSubprg. Statement bodies are skipped.
   */
  public static PlsqlRoot parsePlsql(ReadTextBuffer buffer)
  {
    TokenList t = new TokenList(buffer, new PlsqlLexer());
    List<PlsqlNode> units = new ArrayList<PlsqlNode>();
    List<PlsqlError> errors = new ArrayList<PlsqlError>();
    while (!t.atEnd())
    {
      int before = t.position();
      if (t.accept("CREATE"))
      {
        if (t.accept("OR"))
        {
          t.accept("REPLACE");
        }
        while (t.is("EDITIONABLE") || t.is("NONEDITIONABLE") || t.is("FORCE"))
        {
          t.next();
        }
      }
      if (t.accept("PACKAGE"))
      {
        units.add(parsePackage(t, errors));
      }
      else if (t.is("PROCEDURE") || t.is("FUNCTION"))
      {
        units.add(parseSubprogram(t, errors));
      }
      else
      {
        t.skipStatement();
      }
      while (t.acceptOp("/"))
      {
      }
      if (t.position() == before)
      {
        t.next();
      }
    }
    return new PlsqlRoot(units.toArray(new PlsqlNode[units.size()]),
                         errors.toArray(new PlsqlError[errors.size()]));
  }

  private static PlsqlPkg parsePackage(TokenList t, List<PlsqlError> errors)
  {
    t.accept("BODY");
    qualifiedName(t);
    while (!t.atEnd() && !t.is("IS") && !t.is("AS"))
    {
      t.next();   // AUTHID ..., ACCESSIBLE BY ...
    }
    if (!t.accept("IS") && !t.accept("AS"))
    {
      errors.add(new PlsqlError("IS or AS expected", t.offset()));
    }
    List<PlsqlNode> decls = new ArrayList<PlsqlNode>();
    while (!t.atEnd())
    {
      if (t.accept("END"))
      {
        endOfUnit(t);
        break;
      }
      else if (t.is("PROCEDURE") || t.is("FUNCTION"))
      {
        decls.add(parseSubprogram(t, errors));
      }
      else if (t.is("TYPE") || t.is("SUBTYPE"))
      {
        decls.add(parseTypedef(t));
      }
      else if (t.accept("BEGIN"))
      {
        // initialization part of a package body: its END ends the package
        skipBlock(t, errors);
        break;
      }
      else
      {
        t.skipStatement();
      }
    }
    return new PlsqlPkg(decls.toArray(new PlsqlNode[decls.size()]));
  }

  /** At PROCEDURE or FUNCTION: the header, then a ';' (spec) or IS/AS and a body. */
  private static PlsqlSubprg parseSubprogram(TokenList t, List<PlsqlError> errors)
  {
    boolean function = t.is("FUNCTION");
    t.next();
    String name = qualifiedName(t);
    List<PlsqlVariable> params = new ArrayList<PlsqlVariable>();
    if (t.acceptOp("("))
    {
      while (!t.atEnd() && !t.acceptOp(")"))
      {
        params.add(parseParameter(t));
        t.acceptOp(",");
      }
    }
    PlsqlType returnType = null;
    if (function && t.accept("RETURN"))
    {
      returnType = new PlsqlType(typeName(t, false));
    }
    while (!t.atEnd() && !t.isOp(";") && !t.is("IS") && !t.is("AS"))
    {
      t.next();   // DETERMINISTIC, PIPELINED, RESULT_CACHE ..., AUTHID ...
    }
    if (t.acceptOp(";"))
    {
      // declaration only
    }
    else if (t.accept("IS") || t.accept("AS"))
    {
      if (t.is("LANGUAGE") || t.is("EXTERNAL"))
      {
        t.skipStatement();   // call specification
      }
      else
      {
        skipDeclarationsAndBlock(t, errors);
      }
    }
    else
    {
      errors.add(new PlsqlError("';', IS or AS expected after " + name, t.offset()));
    }
    return new PlsqlSubprg(name, params.toArray(new PlsqlVariable[params.size()]), returnType);
  }

  /** name [IN] [OUT] [NOCOPY] type [:= | DEFAULT expression] */
  private static PlsqlVariable parseParameter(TokenList t)
  {
    t.next();   // the parameter's name
    t.accept("IN");
    t.accept("OUT");
    t.accept("NOCOPY");
    PlsqlType type = new PlsqlType(typeName(t, true));
    if (t.acceptOp(":=") || t.accept("DEFAULT"))
    {
      int depth = 0;
      while (!t.atEnd() && !(depth == 0 && (t.isOp(",") || t.isOp(")"))))
      {
        if (t.isOp("("))
        {
          depth++;
        }
        else if (t.isOp(")"))
        {
          depth--;
        }
        t.next();
      }
    }
    return new PlsqlVariable(type);
  }

  /**
   * The type's name: its words and dots, without size constraints
   * (NUMBER(10,2) is NUMBER, emp.ename%TYPE stays as written).
   */
  private static String typeName(TokenList t, boolean parameter)
  {
    StringBuilder sb = new StringBuilder();
    int depth = 0;
    while (!t.atEnd())
    {
      if (depth == 0)
      {
        if (t.isOp(";") || t.isOp(",") || t.isOp(")") || t.isOp(":="))
        {
          break;
        }
        if (parameter && t.is("DEFAULT"))
        {
          break;
        }
        if (!parameter && (t.is("IS") || t.is("AS") || t.is("DETERMINISTIC") || t.is("PIPELINED")
                           || t.is("PARALLEL_ENABLE") || t.is("RESULT_CACHE") || t.is("AUTHID")
                           || t.is("AGGREGATE") || t.is("USING")))
        {
          break;
        }
      }
      if (t.isOp("("))
      {
        depth++;
      }
      else if (t.isOp(")"))
      {
        depth--;
      }
      else if (depth == 0)
      {
        String s = t.text();
        boolean joins = t.isOp(".") || t.isOp("%");
        char last = sb.length() > 0 ? sb.charAt(sb.length() - 1) : ' ';
        if (sb.length() > 0 && !joins && last != '.' && last != '%')
        {
          sb.append(' ');
        }
        sb.append(s);
      }
      t.next();
    }
    return sb.toString();
  }

  /** At TYPE or SUBTYPE: a type declaration up to its ';'. */
  private static PlsqlTypedef parseTypedef(TokenList t)
  {
    boolean subtype = t.is("SUBTYPE");
    t.next();
    String name = t.text();
    t.next();
    int kind = PlsqlNode.KIND_OTHER_TYPE;
    if (subtype)
    {
      kind = PlsqlNode.KIND_SUBTYPE;
    }
    else if (t.accept("IS") || t.accept("AS"))
    {
      if (t.is("RECORD"))
      {
        kind = PlsqlNode.KIND_RECORD_TYPE;
      }
      else if (t.is("TABLE"))
      {
        kind = PlsqlNode.KIND_TABLE_TYPE;
      }
      else if (t.is("VARRAY") || t.is("VARYING"))
      {
        kind = PlsqlNode.KIND_VARRAY_TYPE;
      }
      else if (t.is("REF"))
      {
        kind = PlsqlNode.KIND_REF_CURSOR_TYPE;
      }
      else if (t.is("OBJECT"))
      {
        kind = PlsqlNode.KIND_OBJECT_TYPE;
      }
    }
    t.skipStatement();
    return new PlsqlTypedef(kind, name);
  }

  /** After IS/AS of a subprogram body: local declarations, then BEGIN ... END. */
  private static void skipDeclarationsAndBlock(TokenList t, List<PlsqlError> errors)
  {
    while (!t.atEnd())
    {
      if (t.accept("BEGIN"))
      {
        skipBlock(t, errors);
        return;
      }
      if (t.is("PROCEDURE") || t.is("FUNCTION"))
      {
        parseSubprogram(t, errors);
      }
      else
      {
        t.skipStatement();
      }
    }
    errors.add(new PlsqlError("BEGIN expected", t.offset()));
  }

  /** After BEGIN: up to and including the matching END [name] ;. */
  private static void skipBlock(TokenList t, List<PlsqlError> errors)
  {
    int depth = 1;
    while (!t.atEnd())
    {
      if (t.accept("END"))
      {
        if (t.is("IF") || t.is("LOOP") || t.is("CASE"))
        {
          t.next();
        }
        if (--depth == 0)
        {
          endOfUnit(t);
          return;
        }
        continue;
      }
      if (t.is("BEGIN") || t.is("IF") || t.is("LOOP") || t.is("CASE"))
      {
        depth++;
      }
      t.next();
    }
    errors.add(new PlsqlError("END expected", t.offset()));
  }

  /** After END: the optional name and the ';'. */
  private static void endOfUnit(TokenList t)
  {
    if (t.isName())
    {
      t.next();
    }
    t.acceptOp(";");
  }

  /** [schema.]name: the last part, as written. */
  private static String qualifiedName(TokenList t)
  {
    String name = t.text();
    t.next();
    while (t.isOp(".") && (t.kind(1) == TokenList.WORD || t.kind(1) == TokenList.QUOTED))
    {
      t.next();
      name = t.text();
      t.next();
    }
    return name;
  }
}
