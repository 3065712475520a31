/*
 * Builds a read-only Swing table model that lists a stored program's parameters, with columns for
 * name, data type, mode and whether a default exists. The Procedure constructor runs the "params"
 * query while holding the connection's lock. It turns each top-level row into a ParamImpl whose
 * Type comes from the PL/SQL type column, from the owner-qualified user type, or from the reported
 * data type. When a reported data type is a placeholder such as REF CURSOR, the procedure's parse
 * tree is searched for the matching subprogram, and its declared types fill in the missing names
 * by position. Table lookups then read straight from the collected parameter list.
 */
package oracle.dbtools.raptor.runner;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.ide.util.FastStringBuffer;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.parser.plsql.data.PlsqlNode;
import oracle.javatools.parser.plsql.data.PlsqlPkg;
import oracle.javatools.parser.plsql.data.PlsqlRoot;
import oracle.javatools.parser.plsql.data.PlsqlSubprg;
import oracle.javatools.parser.plsql.data.PlsqlType;
import oracle.javatools.parser.plsql.data.PlsqlTypedef;
import oracle.javatools.parser.plsql.data.PlsqlVariable;

public final class ParamTableModel extends AbstractTableModel {
    /**
     * Column indexes of the table model; they index both _headers and the switch in getValueAt, so
     * the two must change together.
     */
    private static final int NAME_IDX = 0;
    private static final int TYPE_IDX = 1;
    private static final int MODE_IDX = 2;
    private static final int HAS_DEF_IDX = 3;

    // Column positions in the "params" query of source.xml
    private static final int POSITION_POS = 1;
    private static final int NAME_POS = 2;
    private static final int LEVEL_POS = 3;
    private static final int DATA_TYPE_POS = 4;
    private static final int MODE_POS = 5;
    private static final int TYPE_LEN_POS = 6;
    private static final int TYPE_PREC_POS = 7;
    private static final int TYPE_SCALE_POS = 8;
    private static final int TYPE_OWNER_POS = 9;
    private static final int TYPE_NAME_POS = 10;
    private static final int TYPE_SUBNAME_POS = 11;
    private static final int PLS_TYPE_POS = 12;
 
    /**
     * Column titles set by the no-argument constructor; the array length is the column count
     * reported to the table.
     */
    private String[] _headers;
    /**
     * Parameter objects, one per table row, in the order the query returns their rows; the return
     * value's row, position 0, is stored like any other entry.
     */
    private List _paramList = new ArrayList();


    /**
     * Calls this() first so the headers exist before _init fills the rows; a SQLException from the
     * query propagates out of the constructor.
     */
    public ParamTableModel(Procedure old) 
        throws SQLException
    {
        this();
        _init(old);
    }


    /**
     * Header texts are looked up through RunnerArb; with this constructor alone the parameter list
     * stays empty, so the table has columns but no rows.
     */
    public ParamTableModel() {
        _headers = new String[4];
        _headers[NAME_IDX] = RunnerArb.getString(RunnerArb.HEADER_PARAMETER);
        _headers[TYPE_IDX] = RunnerArb.getString(RunnerArb.HEADER_DATA_TYPE);
        _headers[MODE_IDX] = RunnerArb.getString(RunnerArb.HEADER_MODE);
        _headers[HAS_DEF_IDX] = RunnerArb.getString(RunnerArb.HEADER_DEFAULT);
    }


    private void _init(Procedure old) 
        throws SQLException
    {
        OracleDatabase db = old.getDatabase(); 
        String owner = old.getOwner(); 
        String name = old.getName(); 
        int overload = old.getOverload(); 
        int objectID = old.getObjectID(); 
        boolean resolveOracleTypes = false;
        // Holding the connection's monitor keeps other code that locks the same connection from
        // using it while the query runs and its result set is read.
        synchronized (db.getConnection()) {
            ResultSet rs = null;
            try {
                Query query = getQuery(db);
                // Named bind values for the query: ID is passed as an Integer while OVERLOAD is
                // passed as a string.
                Map map = new HashMap();
                map.put("OWNER", owner);
                map.put("ID", new Integer(objectID));
                map.put("NAME", name);
                map.put("OVERLOAD", Integer.toString(overload));
                rs = DBUtil.getInstance().executeQuery(db.getConnection(), query.getSql(), map);
                while (rs.next()) {
                    int level = rs.getInt(LEVEL_POS);
                    // only top-level parameters
                    if (level == 0) {
                        String paramName = rs.getString(NAME_POS);
                        int i = rs.getInt(POSITION_POS);
                        // Position 0 is the unnamed return value; any other row is kept only when
                        // it has a name.
                        if (i == 0 || paramName != null) {
                            Type type = null;
                            // Type lookup order: the PL/SQL type column first, then the user type
                            // name, then the data type column below.
                            String typeName = rs.getString(PLS_TYPE_POS);
                            if (typeName == null) {
                                typeName = rs.getString(TYPE_NAME_POS);
                                if (typeName != null) {
                                    String typeOwner = "";
                                    typeOwner = rs.getString(TYPE_OWNER_POS);
                                    // A PUBLIC owner adds no prefix; e.g. owner HR, name T_REC and
                                    // no subname give "HR.T_REC", while owner PUBLIC gives just
                                    // "T_REC".
                                    if("PUBLIC".equals(typeOwner)){
                                        typeOwner=null;
                                    }
                                    String typeSubName = rs.getString(TYPE_SUBNAME_POS);
                                    if (typeOwner != null) {
                                        typeName = typeOwner+"."+typeName;
                                    }
                                    if (typeSubName != null) {
                                        typeName += ("."+typeSubName);
                                    }
                                    type = new Type(typeName, false);
                                }
                            }
                            if(type == null){
                                typeName = typeName;
                            String fqnType = rs.getString(DATA_TYPE_POS);
                            if(fqnType == null){
                                type = new Type("UNKOWN TYPE", false);
                                
                            }
                            else if(unknownType(fqnType)){
                                // Placeholder data types get a null type name and keep the
                                // reported string as the declared name; the flag triggers
                                // parse-tree resolution after the loop.
                                type = new Type(null, fqnType, false);
                                resolveOracleTypes = true;
                            }
                            else{
                                // Any other data type passes through validateTypeName, so "PL/SQL
                                // BOOLEAN" becomes "BOOLEAN".
                                type = new Type(validateTypeName(fqnType));
                            }
                            }
                            // Character types get a length suffix, and 200 is used when the length
                            // column holds no Number; e.g. VARCHAR2 with a SQL NULL length becomes
                            // "VARCHAR2(200)".
                            if(type.isCharType()){
                                Object lenObj = rs.getObject(TYPE_LEN_POS);
                                Number charlen = lenObj instanceof Number ? (Number)lenObj : new Integer(200);
                                FastStringBuffer sb = new FastStringBuffer(type.getTypeName());
                                sb.append("(").append(charlen).append(")");
                                type.setTypeName(sb.toString());
                            }
                            // The return row uses the type-only constructor; named rows take their
                            // mode from the mode column and a default flag of false.
                            if (i == 0) {
                                _paramList.add(new ParamImpl(type));
                            } else {
                                String modeName = rs.getString(MODE_POS);
                                _paramList.add(new ParamImpl(paramName, type,
                                                             Mode.getMode(modeName), false));
                            }
                        }
                    }
                }  // end while rs.next()

            } finally {
                // Closing in finally releases the result set even when row processing throws; a
                // close failure is swallowed so it cannot replace the original exception.
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException sqle) {
                        // best effort
                    }
                }
            }
        }
        // Some type names may not be resolved by the database query.
        // If so, the parse tree is used as a resolver.
        if (resolveOracleTypes){
            PlsqlRoot parseTree = old.getParseTree();
            PlsqlType[] typeList = _resolveParsedProgram(parseTree, old);
            PlsqlTypedef[] localTypes = ParamTableModel.getTypedefs(parseTree);
            Parameter[] parms = (Parameter[])_paramList.toArray(new Parameter[_paramList.size()]);
            // Parse-tree types are matched to parameters by index, relying on getTypeList's order
            // of return type first, then formals. If no subprogram was found, each placeholder
            // falls back to its declared name, such as "REF CURSOR".
            for (int i = 0; i < parms.length; i++){
                Type p = parms[i].getType();
                if(p.getTypeName() == null){
                    if(typeList.length == 0){
                        p.setTypeName(p.getDeclaredName());
                    }
                    else{
                        // A type declared in the same package is qualified; e.g. T_CUR in package
                        // PKG owned by HR becomes "HR.PKG.T_CUR".
                        String typeName = typeList[i].getTypeName().toString();
                        if (isLocalType(typeName,localTypes))
                          typeName = getQualifiedName(typeName, old);
                        p.setTypeName(typeName);
                    }
                }
            }
        }
    }
    
    /**
     * Deliberately a no-op; isCellEditable also always returns false.
     */
    public void setValueAt(Object iValue, int iRow, int iColumn) {
        // the param table is read-only.
    }

    /**
     * Exact, case-sensitive match on the looked-up header texts; returns -1 when no header
     * matches.
     */
    public int findColumn(String iColumnName) {
        for (int i = 0; i < _headers.length; i++) {
            if (_headers[i].equals(iColumnName)) {
                return i;
            }
        }
        return -1;
    }

    public int getRowCount() {
        return _paramList.size();
    }

    /**
     * Out-of-range rows and unknown columns yield null; the default column is returned as a
     * Boolean.
     */
    public Object getValueAt(int iRow, int iColumn) {
        Object result = null;
        if (iRow >= 0 && iRow < getRowCount()) {
            Parameter p = (Parameter)_paramList.get(iRow);
            switch (iColumn) {
            case NAME_IDX:
                result = p.getParamName();
                break;
            case TYPE_IDX:
                result = p.getType().getTypeName();
                break;
            case MODE_IDX:
                result = p.getMode();
                break;
            case HAS_DEF_IDX:
                result = p.isDefaultProvided() ? Boolean.TRUE : Boolean.FALSE;
                break;
            default:
                result = null;
            }
        }
        return result;
    }

    public int getColumnCount() {
        return _headers.length;
    }
    
    public String getColumnName(int iColumn) {
        return _headers[iColumn];
    }
    
    public boolean isCellEditable(int iRowIndex, int iColumnIndex) {
        return false;
    }
    
    /**
     * No bounds check here; List.get throws IndexOutOfBoundsException for an index outside the
     * list.
     */
    public Parameter getParameter(int iIndex) {
        return (Parameter)_paramList.get(iIndex);
    }

    /**
     * Only the first parsed unit is searched. Overload 0 takes the first subprogram with the name;
     * otherwise overload - 1 indexes the name matches. If that candidate's signature disagrees
     * with the loaded parameters, every candidate is checked instead. When nothing is found, an
     * empty type list is returned.
     */
    private PlsqlType[] _resolveParsedProgram(PlsqlRoot root, 
                                              Procedure old) {
        PlsqlSubprg pnode = null;
        PlsqlNode[] units = root != null ? root.getUnits() : null;
        int unitsN = units != null ? units.length : 0;
        if (unitsN > 0) {
            PlsqlSubprg[] nodes = _findProgramsByName(units[0], old.getName());
            if (nodes.length > 0) {
                int overload = old.getOverload();
                if (overload == 0) {
                    pnode = nodes[0];
                } else {
                    // (overload - 1) == index into nodes[]
                    pnode = nodes[overload - 1];
                    if (!matches(pnode)) {
                        pnode = findMatch(nodes);
                    }
                }
            }
        }
        return (pnode != null ? getTypeList(pnode) : new PlsqlType[0]);
    }

    /**
     * A standalone subprogram node yields itself if its name matches. A package node yields each
     * same-named subprogram declaration in declaration order, trimmed to the number found. Any
     * other node kind yields an empty array.
     */
    private static PlsqlSubprg[] _findProgramsByName(PlsqlNode rcn, 
                                                     String name) {
        PlsqlSubprg[] nodes = null;
        switch (rcn.getTreeKind()) {
        case 17: // subprogram
            if (name.equals(convertName(((PlsqlSubprg)rcn).getName().toString())))
                nodes = new PlsqlSubprg[] {(PlsqlSubprg)rcn};
            break;
        case 18: // package
            PlsqlNode[] decls = ((PlsqlPkg)rcn).getDeclarations();
            nodes = new PlsqlSubprg[decls.length];
            int count = 0;
            for (int i = 0; i < decls.length; i++) {
                if (decls[i].getTreeKind() == 17 &&
                    (name.equals(convertName(((PlsqlSubprg)decls[i]).getName().toString()))))
                    nodes[count++] = (PlsqlSubprg)decls[i];
            }
            if (count < nodes.length) {
                PlsqlSubprg[] newNodes = nodes;
                nodes = new PlsqlSubprg[count];
                System.arraycopy(newNodes, 0, nodes, 0, count);
            }
            break;
        }
        return nodes != null ? nodes : new PlsqlSubprg[0];
    }

    /**
     * Both sides must agree on having a return value. After the return parameter is dropped, the
     * formal count must equal the remaining parameters, and each pair must pass paramsMatch by
     * position.
     */
    private boolean matches(PlsqlSubprg nodes) {
        boolean result = false;
        Parameter[] plist = (Parameter[]) _paramList.toArray(new Parameter[_paramList.size()]);
        PlsqlType returnType = nodes.getReturnType();
        Parameter retn = (plist.length > 0 && plist[0].isReturn() ? plist[0] : null);
        if ((returnType==null) == (retn==null)) {
            PlsqlVariable[] vars = nodes.getFormalParameters();
            if (retn != null) {
                Parameter[] newList = plist;
                plist = new Parameter[newList.length - 1];
                if (plist.length > 0)
                    System.arraycopy(newList, 1, plist, 0, plist.length);
            }
            result = (vars.length == plist.length) && 
                paramsMatch(returnType, (retn != null ? retn.getType() : null));
            if (result) {
                for (int i = 0; i < vars.length; i++) {
                    if (!paramsMatch(vars[i].getVariableType(),
                                     plist[i].getType())) {
                        return false;
                    }
                }
            }
        }
        return result;
    }

    private PlsqlSubprg findMatch(PlsqlSubprg[] subprgs) {
        for (int i = 0; i < subprgs.length; i++)
            if (matches(subprgs[i]))
                return subprgs[i];
        return null;
    }

    /**
     * Lenient comparison: a missing side or a null actual name counts as a match. A mismatch is
     * reported only when the names differ, the type does not support output, and the text after
     * the last dot also differs; e.g. "HR.T_REC" matches T_REC but "HR.T_ROW" does not.
     */
    private static boolean paramsMatch(PlsqlType formal, Type actual) {
        boolean result = true;
        if (formal != null && actual != null) {
            String fqn = actual.getTypeName();
            if (fqn != null) {
                String tname = convertName(formal.getTypeName().toString());
                if (!fqn.equals(tname) && !actual.isOutputSupported()) {
                    int i = fqn.lastIndexOf('.');
                    if (i != -1)
                        result = fqn.substring(i + 1).equals(tname);
                }
            }
        }
        return result;
    }

    /**
     * Return type first, then formals, matching _paramList, where the return row comes before the
     * arguments.
     */
    private static PlsqlType[] getTypeList(PlsqlSubprg pnode) {
        PlsqlType retnType = pnode.getReturnType();
        PlsqlVariable[] vars = pnode.getFormalParameters();
        PlsqlType[] typeList = new
            PlsqlType[vars.length + (retnType != null ? 1 : 0)];
        int p = 0;
        if (retnType != null)
            typeList[p++] = retnType;
        for (int i = 0; i < vars.length; i++)
            typeList[p++] = vars[i].getVariableType();
        return typeList;
    }

    /**
     * Loads the query keyed "params" from the source.xml resource for this database's connection.
     */
    private static Query getQuery(OracleDatabase db) {
        return QueryXMLSupport
            .getQueryXMLSupport("/oracle/dbtools/raptor/runner/source.xml")
            .getQuery("params", db.getConnection());
    }
    
    /**
     * Data type strings that name no concrete type; they are compared after upper-casing.
     */
    private static final Set FAKE_NAMES;
    static {
        String[] nameset = {"REF CURSOR", "PL/SQL TABLE", };
        FAKE_NAMES = new HashSet (Arrays.asList (nameset));
    }
    
    /**
     * Null counts as unknown as well, although _init handles a null data type before calling this.
     */
    private static boolean unknownType(String fqn){
        return fqn == null || FAKE_NAMES.contains(fqn.toUpperCase());
    }
    
    private static final Map BOGUS_NAMES;
    static {
        /*
         * Datatype strings reported by the database that are
         * replaced by a usable type name.
         */
        BOGUS_NAMES = new HashMap ();
        BOGUS_NAMES.put ("PL/SQL BOOLEAN", "BOOLEAN");
    }

    /**
     * Names without a mapping are returned unchanged; the lookup is case-sensitive.
     */
    private static String validateTypeName(String typeName) {
        String in = typeName.toString();
        String out = (String) BOGUS_NAMES.get (in);
        return out != null ? out : in;
    }
    /**
     * Normalizes a PL/SQL identifier: a double-quoted name keeps its case without the quotes, e.g.
     * "MyType" becomes MyType, and any other name is upper-cased, e.g. emp_t becomes EMP_T.
     */
    private static String convertName (String name)
    {
        return (name.startsWith ("\"") &&
                name.endsWith ("\"") &&
                name.length() > 2) ?
            name.substring (1, name.length()-1) : 
            name.toUpperCase ();
    }


    /**
     * Returns the array of Typedef objects as local Datatypes in the proc model.
     * @param root The PL/SQL parse tree.
     */
    private static PlsqlTypedef[] getTypedefs (final PlsqlRoot root)
    {
        PlsqlTypedef[] result = null;
        PlsqlNode[] nodes = (root != null ? root.getUnits () : null);
        int len = (nodes != null ? nodes.length : 0);
        if (len > 0)
        {
            // Only the first unit is inspected, and only when it is a package, so a standalone
            // subprogram yields no local types.
            PlsqlNode pnode = nodes[0];
            if (pnode.getTreeKind () == 18)
            {
                PlsqlNode[] decls = ((PlsqlPkg)pnode).getDeclarations ();
                result = new PlsqlTypedef[decls.length];
                int count = 0;
                for (int i = 0; i < decls.length; i++)
                {
                    // tree kinds 9 to 15 are the typedef kinds
                    switch (decls[i].getTreeKind ())
                    {
                      case 9:
                      case 10:
                      case 11:
                      case 12:
                      case 13:
                      case 14:
                      case 15:
                        result[count++] = (PlsqlTypedef) decls[i];
                        break;
                    }
                }

                // Resize the array to fit the number of Typedefs found
                if (count < result.length)
                {
                    PlsqlTypedef[] newresult = result;
                    result = new PlsqlTypedef[count];
                    if (count > 0)
                        System.arraycopy (newresult, 0, result, 0, count);
                }
            }
        }
        return (result != null) ? result : new PlsqlTypedef[0];
    }
    
    /**
     * Returns true if the input type is defined as a type
     * in the same package as the current PL/SQL program.
     */
    private static boolean isLocalType (final String typeName,
                                        final PlsqlTypedef[] localTypes)
    {
        boolean result = false;
        if (typeName != null)
        {
            // Both names are normalized the same way, so a quoted and an unquoted spelling compare
            // consistently.
            String s = convertName (typeName);
            for (int i = 0; i < localTypes.length; i++)
            {
                String t = convertName (localTypes[i].getName ().toString ());
                if (s.equals (t))
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private static String getQualifiedName (String name, final Procedure proc)
    {
        // Returns FQN in the form owner.package.name
        String owner = proc.getOwner ();
        String pkg = proc.getPackage ();
        FastStringBuffer buf = new FastStringBuffer (100);
        // An empty owner or package adds no segment; e.g. owner HR with no package gives
        // "HR.T_CUR".
        if (ModelUtil.hasLength (owner)) buf.append (owner).append ('.');
        if (ModelUtil.hasLength (pkg)) buf.append (pkg).append ('.');
        buf.append (name);
        return buf.toString ();
    }
}
