/*
 * Table model for editing a routine's parameters in four columns. init loads the rows from a
 * DeclarativePlSql and, for a function, puts a "<Return>" row holding the return type at index 0;
 * the add, remove and move checks keep that row first, and commit splits it back out into the
 * return type. init must run before any edit, as it sets the provider used to look up data types.
 */
package oracle.ide.db.panels.plsql;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import oracle.ide.db.verifiers.PlSqlParametersVerifier;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.DeclarativePlSql;
import oracle.javatools.db.PlSqlParameter;
import oracle.javatools.db.datatypes.DataType;

/**
 * Routine Parameter model
 */
public class ParamsModel extends AbstractTableModel {
  // Column indexes of the table.
  static final int NAME_POS    = 0;
  static final int TYPE_POS    = 1;
  static final int MODE_POS    = 2;
  static final int DEFAULT_POS = 3;

  /**
   * For a function, index 0 is the return row and parameters start at 1; the canRemoveRow and move
   * checks keep it there.
   */
  private List<PlSqlParameter>  _params; // Possibly including a function return type as 0-th element
  private DBObjectProvider _prov; // Model factory
  private boolean          _isFunction; // True for a function


  private void initFields() {
     _params = new ArrayList<PlSqlParameter>();
  }


  public ParamsModel() {
    super();
    
    initFields();
  }

  /**
   * Seeds the set with the base name itself, adds every parameter name except the return row, and
   * lets DBUtil.getUniqueName choose against that set.
   */
  private String getUniqueParamName() {
    String baseName = "param";
    Set<String> names = new HashSet<String>();

    names.add(baseName);
    for (int i = _isFunction?1:0; i < _params.size(); ++i) {
      names.add(_params.get(i).getName());
    }
    return DBUtil.getUniqueName(names, baseName, true);
  }
  
  /**
   * Passes the last index, which the overload increments: with 3 rows the new row goes to index 3,
   * and on an empty list -1 becomes 0.
   */
  public void addParameter() {
    addParameter(_params.size()-1);    
  }
  
  /**
   * The new row goes after row index; passing 0 for a function places it right after the return
   * row. Each new parameter is an IN VARCHAR2.
   */
  public void addParameter(int index) {
    ++index;
    PlSqlParameter p = new PlSqlParameter(getUniqueParamName(), _prov.getDataType("VARCHAR2"));
    p.setMode(PlSqlParameter.Mode.IN);
    _params.add(index, p);
    fireTableRowsInserted(index, index);
  }
  
  /**
   * For a function of three rows only rows 1 and 2 can be removed; removeParameter itself does not
   * run this check.
   */
  public boolean canRemoveRow(int index) {
    return index >= (_isFunction?1:0) && index < _params.size();
  }
  
  public void removeParameter(int index) {
    _params.remove(index);
    fireTableRowsDeleted(index, index);
  }
  
  /**
   * Must be strictly above the first parameter row, so for a function row 1 cannot move above the
   * return row.
   */
  public boolean canMoveRowUp(int index) {
    return index > (_isFunction?1:0) && index < _params.size();
  }
  
  public void moveUp(int i) {
    if (canMoveRowUp(i)) {
      PlSqlParameter p = _params.remove(i);
      _params.add(i-1, p);
      fireTableRowsUpdated(i-1, i);
    }
  }
  
  public boolean canMoveRowDown(int index) {
    return index >= (_isFunction?1:0) && index < _params.size()-1;
  }
  
  public void moveDown(int i) {
    if (canMoveRowDown(i)) {
      PlSqlParameter p = _params.remove(i);
      _params.add(i+1, p);
      fireTableRowsUpdated(i, i+1);
    }
  }
  
  /**
   * Clears rows from any earlier init; a function with no return type gets VARCHAR2 so row 0 has a
   * data type. The routine's own parameter objects are stored, so name, mode and default edits
   * change them in place.
   */
  public void init(DBObjectProvider prov, DeclarativePlSql plsql, boolean isFunc) {
    _prov = prov;
    _isFunction = isFunc;
    _params.clear();
    DataType dt;
    if (isFunc) {
      dt = plsql.getReturnType();
      if (dt == null) {
        dt = _prov.getDataType("VARCHAR2");
      }
      PlSqlParameter ret = new PlSqlParameter("<Return>", dt);
      _params.add(ret);
    }
    PlSqlParameter[] parms = plsql.getParameters();
    if (parms!=null) {
      for (PlSqlParameter parm : parms) {
        _params.add(parm);
      }
    }
  }

  /**
   * The verifier runs on each row before setParameters and setReturnType, so if it throws neither
   * is reached. Example: rows [<Return>, a, b] give k = 1, parameters [a, b] and the return type
   * from row 0; for a procedure the return type is set to null.
   */
  public void commit(DeclarativePlSql plsql, PlSqlParametersVerifier vf) throws TraversalException {
    int k = 0;
    PlSqlParameter[] parms;
    DataType dt = null;

    if (_isFunction) {
      ++k;
      if (_params.size() == 0) {
        throw new TraversalException("A Function must have a return type");
      }
      dt = _params.get(0).getDataType();
      vf.verifyReturnType(dt);
    }
    parms = new PlSqlParameter[_params.size() - k];
    for (int i = 0; i < parms.length; ++i) {
        parms[i] = _params.get(i+k);
        vf.verifyParameter(parms[i]);
    }
    plsql.setParameters(parms);
    plsql.setReturnType(dt);
  }

  // Data Model methods
  public int getColumnCount() {
    return DEFAULT_POS + 1; 
  }

  public int getRowCount() {
    return _params.size();
  }
  
  public Object getValueAt(int row, int col) {
    Object ret = null;
    PlSqlParameter parm = _params.get(row);
    
    switch (col) {
    case NAME_POS:
        ret = parm.getName();
        break;
      case TYPE_POS:
        ret = parm.getDataType().getName();
        break;
      case MODE_POS:
        PlSqlParameter.Mode pMode = parm.getMode();
        // A null mode is shown as an empty string, which setValueAt turns back into null.
        ret = (pMode != null)?pMode:"";
        break;
      case DEFAULT_POS:
        ret = parm.getDefaultValue();
        break;
      default:
        throw new ArrayIndexOutOfBoundsException(col);
    }

    return ret;
  }
  
  public void setValueAt(Object value, int row, int col) {
    PlSqlParameter parm = _params.get(row);
    
    switch (col) {
      case NAME_POS:
        parm.setName((String) value);
        break;
      // Changing the type builds a new parameter with the looked-up type, copying name, mode and
      // default, and replaces the row.
      case TYPE_POS:
        PlSqlParameter parm2;
        String name = parm.getName();
        PlSqlParameter.Mode pMode = parm.getMode();
        String def = parm.getDefaultValue();
        DataType dt = _prov.getDataType((String)value);
    
        parm2 = new PlSqlParameter(name, dt);
        parm2.setDefaultValue(def);
        parm2.setMode(pMode);
        _params.set(row, parm2);
        break;
      case MODE_POS:
        parm.setMode(value instanceof PlSqlParameter.Mode ? (PlSqlParameter.Mode) value : null);
        break;
      case DEFAULT_POS:
        parm.setDefaultValue((String) value);
        break;
      default:
        throw new ArrayIndexOutOfBoundsException(col);
    }
  }

  /**
   * For a function, row 0 allows only the type column; every other cell is editable.
   */
  public boolean isCellEditable(int row, int col) {
    return !_isFunction || (row > 0) || (col == TYPE_POS);
  }

}
