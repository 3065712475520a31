/*
 * Models one stored PL/SQL program (owner, optional package, name, overload) and builds an
 * editable anonymous block that calls it. getDocument first checks this instance's field, then a
 * static map shared by all instances, and only then generates new text. The text comes from
 * _generateBuffer, which reads the parameters from the lazily built ParamTableModel. saveDocument
 * puts the current document into the shared map and resetDocument removes it, so an edited block
 * outlives the Procedure object that made it. Map keys come from _getHashName, so the same program
 * on two connections keeps two separate documents.
 */
package oracle.dbtools.raptor.runner;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.ide.util.FastStringBuffer;
import oracle.ide.util.ModelUtil;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.db.DBException;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.parser.plsql.data.PlsqlRoot;
import oracle.javatools.parser.plsql.data.PlsqlType;

//
// Package-scoped class for use only in the Runner code
//
class Procedure
{
  /**
   * Standalone form with no package and overload 0, so toString shows the bare name.
   */
  public Procedure(String owner, String name, int id,
                   OracleDatabase database, PlsqlRoot root)
  {
    // delegate to the primary constructor
    this(owner, null, name, id, 0, database, root);
  }

  public Procedure(String owner, String pkg, String name, int id, int overload,
                   OracleDatabase database, PlsqlRoot root)
  {
    _owner = owner;
    _package = pkg;
    _name = name;
    _id = id;
    _overload = overload;
    _db = database;
    _parseTree = root;
  }

  public String toString()
  {
    // Built once and cached; for example name FOO with overload 2 gives "FOO(2)", and overload 0
    // gives "FOO".
    if (_displayValue == null)
      _displayValue = (_overload > 0 ? (_name + "(" + _overload + ")") : _name);
    return _displayValue;
  }

  public ParamTableModel getTableModel() throws SQLException
  {
    // Built from this procedure on the first call and reused by later calls, including the one in
    // _generateBuffer.
    if (_model == null)
      _model = new ParamTableModel(this);
    return _model;
  }

  public OracleDatabase getDatabase()
  {
    return _db;
  }

  public String getPackage()
  {
    return _package;
  }

  public String getName()
  {
    return _name;
  }

  public int getOverload()
  {
    return _overload;
  }

  public String getOwner()
  {
    return _owner;
  }

  public int getObjectID()
  {
    return _id;
  }

  public PlsqlRoot getParseTree()
  {
    return _parseTree;
  }

  public BasicDocument getDocument() throws SQLException
  {
    if (_document == null)
    {
      // The shared map is keyed by _getHashName, so a block saved earlier for the same program and
      // connection is reused instead of regenerated.
      _document = (BasicDocument)_docMap.get(_getHashName());
      if (_document == null)
      {
        TextBuffer buffer = _generateBuffer();
        _document = new BasicDocument("foo.plsql", buffer);
      }
    }
    return _document;
  }

  public void saveDocument()
  {
    // Stores nothing if getDocument has not been called yet.
    if (_document != null)
      _docMap.put(_getHashName(), _document);
  }

  public void resetDocument()
  {
    // Clearing both the field and the map entry makes the next getDocument generate a fresh block.
    _document = null;
    _docMap.remove(_getHashName());
  }

  private TextBuffer _generateBuffer() throws SQLException
  {
    FastStringBuffer buffer = new FastStringBuffer();
    boolean includeOwner = true;
    try
    {
      // The owner prefix is left off only when the connected user differs from the owner by no
      // means, i.e. is the owner; on a DBException whose cause is not a SQLException, includeOwner
      // stays true.
      includeOwner = ModelUtil.areDifferent(_db.getUserName(), _owner);
    }
    catch (DBException e)
    {
      Throwable toss = e.getCause();
      if (toss instanceof SQLException)
        throw (SQLException)toss;
    }
    // generate the procedure call
    ParamTableModel tableModel = getTableModel();
    int rowCount = tableModel.getRowCount();
    // With no rows the block is just "BEGIN\n  NAME();\nEND;".
    if (rowCount == 0)
    {
      buffer.append("BEGIN\n");
      buffer.append(INDENT);
      buffer.append(_getCallName(includeOwner));
      buffer.append("();\nEND;");
    }
    else
    {
      Parameter returnParam = null;
      List<Parameter> paramList = new ArrayList<Parameter>();

      // see if the first one is a return parameter
      Parameter firstParam = tableModel.getParameter(0);
      // Only row 0 is tested as a return parameter; rows 1 onward always go to the argument list.
      if (firstParam.isReturn())
        returnParam = firstParam;
      else
        paramList.add(firstParam);

      // everything remaining gets put into the parameter list
      for (int i = 1; i < rowCount; i++)
        paramList.add(tableModel.getParameter(i));
      // Can be 0 when the only row is the return value, giving a call with empty parentheses.
      int paramCount = paramList.size();

      buffer.append("DECLARE\n");
      for (int i = 0; i < paramCount; i++)
      {
        Parameter param = paramList.get(i);
        param.generateDeclaration(buffer);
      }
      // The return variable is declared after every argument variable.
      if (returnParam != null)
        returnParam.generateDeclaration(buffer);
      buffer.append("BEGIN\n");
      for (int i = 0; i < paramCount; i++)
      {
        Parameter param = paramList.get(i);
        // Every mode except OUT gets an initialization before the call.
        if (!param.getMode().equals(Mode.OUT))
          param.generateInitialization(buffer);
      }

      buffer.append("\n");
      buffer.append(INDENT);
      // For a function the call line becomes "RET := NAME(", where RET is the return parameter's
      // variable name.
      if (returnParam != null)
      {
        buffer.append(returnParam.getVarName());
        buffer.append(" := ");
      }
      buffer.append(_getCallName(includeOwner));
      buffer.append("(");
      // Each argument reference goes on its own indented line, separated by ",\n", and the closing
      // ");" sits on a further indented line.
      if (paramCount > 0)
      {
        buffer.append("\n");
        buffer.append(INDENT);
        // first one is a special case as it doesn't get a comma
        Parameter param = paramList.get(0);
        param.generateCallReference(buffer);
        for (int i = 1; i < paramCount; i++)
        {
          buffer.append(",\n");
          buffer.append(INDENT);
          param = paramList.get(i);
          param.generateCallReference(buffer);
        }
        buffer.append("\n");
        buffer.append(INDENT);
      }
      buffer.append(");\n");

      for (int i = 0; i < paramCount; i++)
      {
        Parameter param = paramList.get(i);
        // Every mode except IN has its result written out after the call, and the return value
        // comes last.
        if (!param.getMode().equals(Mode.IN))
          param.generateResultOutput(buffer);
      }
      if (returnParam != null)
        returnParam.generateResultOutput(buffer);
      buffer.append("END;\n");
    }

    // create the buffer
    char[] chars = new char[buffer.length()];
    // The text is copied into a gap buffer while it holds the write lock, and the finally block
    // releases the lock even if insert fails.
    buffer.getChars(0, chars.length, chars, 0);
    TextBuffer textBuffer = TextBufferFactory.createGapTextBuffer();
    textBuffer.writeLock();
    try
    {
      textBuffer.insert(0, chars);
    }
    catch (Exception e)
    {
      // insertion errors are ignored; the buffer is returned as is
    }
    finally
    {
      textBuffer.writeUnlock();
    }
    return textBuffer;
  }

  private String _getCallName(boolean includeOwner)
  {
    FastStringBuffer buffer = new FastStringBuffer(100);
    // Each part goes through getExternalName and an empty owner or package is skipped, so owner
    // HR, package PKG and name P give HR.PKG.P, or PKG.P without the owner.
    if (includeOwner && ModelUtil.hasLength(_owner))
      buffer.append(_db.getExternalName(_owner)).append('.');
    if (ModelUtil.hasLength(_package))
      buffer.append(_db.getExternalName(_package)).append('.');
    buffer.append(_db.getExternalName(_name));
    return buffer.toString();
  }

  private String _getHashName()
  {
    FastStringBuffer buffer = new FastStringBuffer();
    // The owner is always included here, so the key does not depend on which user is connected.
    buffer.append(_getCallName(true));
    // The overload is appended as "(2)" when it is above 0, and "@" plus the connection URL
    // follows when the URL can be read.
    if (_overload > 0)
      buffer.append("(" + _overload + ")");
    String url = null;
    try
    {
      url = _db.getConnection().getMetaData().getURL();
    }
    catch (SQLException e)
    {
      // eat the exceptions and just keep going
    }
    if (ModelUtil.hasLength(url))
      buffer.append('@').append(url);
    return buffer.toString();
  }

  /**
   * Static, so all Procedure instances share it; the keys are _getHashName strings and the values
   * are BasicDocument objects.
   */
  private static HashMap _docMap = new HashMap();

  private String _owner;
  private String _package;
  private String _name;
  private int _id;
  private int _overload;
  private OracleDatabase _db;
  private PlsqlRoot _parseTree;
  private PlsqlType[] _types;
  private String _displayValue;
  private ParamTableModel _model;
  private BasicDocument _document;
  /**
   * Two spaces, used for every indented line of the generated block.
   */
  static final String INDENT = "  ";
}
