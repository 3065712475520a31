/*
 * Builds a code-insight tree of BaseInsightableItem nodes from Oracle dictionary views.
 * loadChildren(item, map) adds one child described by the map's OWNER, OBJECT_NAME and OBJECT_TYPE
 * entries, then runs a loader for that type which queries the dictionary and attaches sub-items
 * such as columns, objects or subprograms. Each loader runs inside synchronized(_conn), so loads
 * on different threads are serialized on the one connection. close() sets the shared _canceled
 * flag, which most row loops check after each row, then closes the connection on a separate thread
 * that waits for the lock. buildInsightableObjectTree() supplies the root on which loading starts.
 */
package oracle.dbtools.raptor.insight;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ds.db.insight.BaseInsightableItem;

/*
 * Implementation of Insightable database - this code does the actual loading.
 */

public final class InsightableOracleDatabase implements InsightableDatabase {
    private Logger logger = Logger.getLogger(InsightableOracleDatabase.class.getName());       
  
    /**
     * Shared by every loader and also used as their lock object, so it must be non-null once the
     * constructor returns; synchronizing on null throws NullPointerException.
     */
    private Connection      _conn;
    private OracleDatabase  _db;
    /**
     * Root of the tree, created on the first buildInsightableObjectTree() call and reused after
     * that.
     */
    private BaseInsightableItem   _tree;
    /**
     * Volatile so that a true value written by close() on the caller's thread is seen by row loops
     * running on loader threads.
     */
    private volatile boolean             _canceled;

    private static final String PUBLIC_SCHEMA = "PUBLIC";
    private static final String SQL_LIST_SCHEMAS = "SELECT username FROM sys.all_users ORDER BY username";
    private static final String SQL_ALL_SYNONYM_LIST = "SELECT s.owner, s.synonym_name, 'SYNONYM' as object_type FROM sys.all_synonyms s, sys.all_objects o WHERE s.table_name = o.object_name AND s.table_owner = o.owner AND object_type IN ('PACKAGE', 'PROCEDURE', 'SEQUENCE', 'TABLE', 'TYPE', 'VIEW', 'FUNCTION' ) ORDER BY s.owner, s.synonym_name";
      

    public InsightableOracleDatabase (OracleDatabase db) {
        _db = db;
        try {
            // A CMException is swallowed and leaves _conn null, which the next check turns into
            // the fallback.
            _conn = Connections.getInstance().getUniqueConnection(_db.getConnectionName());
        } catch (CMException e) {
        }
        // Falls back to the database's own connection when no unique connection was obtained.
        if (_conn == null) {
            _conn = _db.getConnection();
        }
    }  // ctor

    
    // cancel all load activity and close the connection on a separate thread
    public void close( ) {
        // Taking the lock makes the close wait until any loader holding _conn has finished its
        // query and released it.
        Runnable closer = new Runnable() {
            public void run() {
                // wait until any load currently using the connection
                // on another thread has released it.
                //
                 synchronized (_conn) {                           
                         try {
                                 _conn.close();
                         } catch( Exception ignore ){
                         }
                 }
            }
        };
        // Set before the closer starts so that running row loops stop after their current row and
        // free the lock sooner.
        _canceled = true;
        new Thread(closer, "Insight Close Thread").start();
    }
    
    
    /** 
     * Return the database that this will load insight data for.
     * 
     */
    public Database getDatabase () {
        return _db;
    }
    
    public Connection getConnection(){
        return _conn;
    }
    
    /***
     * loads the children for item
     */
    public  boolean loadChildren(BaseInsightableItem item, Map<String,String> toMap) {
     
        // Becomes true when item already has a child with the same name, schema and type as the
        // map describes.
        boolean cont= false;
        
        // do not allow repeat additions
        for (Iterator i=item.getChildrenIterator(); i.hasNext();) {
            BaseInsightableItem ii=(BaseInsightableItem)i.next();
            if (ii.getName().equals(toMap.get("OBJECT_NAME")) &&
                ii.getSchema().equals(toMap.get("OWNER")) &&
                ii.getType().equals(toMap.get("OBJECT_TYPE"))) {
                cont=true;
            }
        }
        
        if (!cont) {
            // Argument order is type, owner, name, parent; the new child is attached before its
            // own loader runs.
            BaseInsightableItem ii = new BaseInsightableItem(toMap.get("OBJECT_TYPE"), toMap.get("OWNER") , toMap.get("OBJECT_NAME") , item);
            item.putChild(ii);
            String oType=toMap.get("OBJECT_TYPE");
            // TABLE and VIEW get columns, SEQUENCE gets pseudo-columns, PACKAGE gets subprograms,
            // TYPE gets attributes and methods, and SCHEMA gets its objects; any other type only
            // logs. The loader's boolean result is ignored, so a child whose load failed stays
            // attached.
            if ( "TABLE".equals(oType) || "VIEW".equals(oType) ) {
                _loadColumns(ii,toMap);
            } else if ("SEQUENCE".equals(oType)) {
                _loadSequence(ii,toMap);
            } else if ("PACKAGE".equals(oType)) {
                _loadPackage(ii,toMap);            
            } else if ("TYPE".equals(oType)) {
                _loadObject(ii,toMap);
            } else if ("SCHEMA".equals(oType)) {
                _loadObjects(ii,toMap);
            } else {
                logger.info("InsightableOracleDatabase loadChildren no code for type:"+oType);           
            }
           logger.info("InsightableOracleDatabase:loadChildren on " + item.toString());
        }
        
        // Returns true both when a new child was added and when a duplicate was skipped, whatever
        // the loader reported.
        return true;    
    } // loadChildren
       
    
    // add various numeric functions
    private void _addNumericBuiltinFunctions(BaseInsightableItem itm) throws SQLException {
        // Holds the connection lock while reading driver metadata, like the query loaders do.
        synchronized ( _conn ){
            try {
                DatabaseMetaData dmd = _conn.getMetaData();
                // itm must already have a child named PUBLIC; a null result would fail at
                // putChild.
                BaseInsightableItem pub = itm.getChild("PUBLIC");
                // The driver returns one comma-separated string, e.g. "ABS,ACOS" gives two
                // FUNCTION children, ABS and ACOS, under PUBLIC.
                String str =  dmd.getNumericFunctions();
                StringTokenizer st = new StringTokenizer( str, ",", false );
                while( st.hasMoreTokens() && !_canceled ) {
                    String functionName = st.nextToken();
                    BaseInsightableItem fun = new BaseInsightableItem( "FUNCTION", "PUBLIC", functionName );
                    pub.putChild( fun );
                }
            } catch (RuntimeException ex) {
                // Runtime failures are rethrown as SQLException carrying only the message, so
                // callers need to handle one checked type.
                throw new SQLException(ex.getLocalizedMessage());
            }
        }
    } // _addNumericBuiltinFunctions
    
    // add various string functions
    private void _addStringBuiltinFunctions(BaseInsightableItem itm) throws SQLException {
        synchronized ( _conn ){
            try {
                
                DatabaseMetaData dmd = _conn.getMetaData();
                BaseInsightableItem pub = itm.getChild("PUBLIC");
                // Same pattern as the numeric list, but this loop does not check _canceled, so it
                // always reads every token.
                String str =  dmd.getStringFunctions();
                StringTokenizer st = new StringTokenizer( str, ",", false );
                while( st.hasMoreTokens() ) {
                    String functionName = st.nextToken();
                    BaseInsightableItem idi = new BaseInsightableItem( "FUNCTION","PUBLIC", functionName );
                    pub.putChild( idi );
                }
            } catch (RuntimeException ex) {
                throw new SQLException(ex.getLocalizedMessage());
            }
        }
    }   // _addStringBuiltinFunctions
    
    /** 
     * Load the columns of an item whose type is TABLE, VIEW or SYNONYM (asserted);
     * returns false if the query fails
     * @param item
     * @return 
     */
    private static final String SQL_COLUMNS_FOR_TABLE = 
        "SELECT column_name FROM sys.all_tab_columns WHERE owner = :OWNER and table_name = :OBJECT_NAME";
    /**
     * The column names come back in the order the query returns them, with no ORDER BY. Each one
     * becomes a COLUMN child under the item's own schema.
     */
    private boolean _loadColumns(BaseInsightableItem item,Map<String,String> toMap)  {
        
        assert (   "TABLE".equals( item.getType() ) 
                || "VIEW".equals( item.getType())
                || "SYNONYM".equals( item.getType()))  
            : "EnsureTypeOfLoadColumns";
        
        synchronized( _conn ) {
            
            PreparedStatement ps = null;
            ResultSet rs = null;
             
            try {
                 // toMap supplies the values for the :OWNER and :OBJECT_NAME binds.
                 rs = DBUtil.getInstance().executeQuery(_conn, SQL_COLUMNS_FOR_TABLE, toMap );
                 
                 String schema = item.getSchema();

                 // get all the columns
                 while( rs.next() && !_canceled ) {
                     String colname  = rs.getString(1);   // just name
                     // Column names pass through DBUtil.enquote before they are stored as child
                     // names.
                     BaseInsightableItem idi = new BaseInsightableItem( "COLUMN", schema, DBUtil.enquote(colname) );
                     item.putChild( idi );
                 }
                 // ROWID is appended after the loop, even when no rows matched or loading was
                 // canceled.
                 item.putChild(new BaseInsightableItem( "COLUMN", schema, "ROWID"));
                 
             } 
             catch( SQLException ex ) {
                 logger.log(Level.SEVERE, "_loadColumns.SQLException", ex);           
                 return false;
             }
             catch( Exception ex ) {
                 logger.log(Level.SEVERE, "_loadColumns.SQLException", ex);           
                 return false;
             }
             finally {
                 // Close errors are ignored so they cannot replace the method's return value.
                 try {
                     if( rs != null ) rs.close();
                 } catch( Exception ignore ){}
                 try {
                     if( ps != null ) ps.close();
                 } catch( Exception ignore ){}
             }
         }
         return true;
    }  
    
    
    
    
/** Load all objects of a schema
 * @param item
 * @return 
 */
private static final String SQL_ALL_OBJECT_LIST = 
    "SELECT owner, object_name, object_type FROM sys.all_objects WHERE owner = :OWNER and object_type IN ('PACKAGE', 'PROCEDURE', 'SEQUENCE', 'TABLE', 'TYPE', 'VIEW', 'FUNCTION' ) ORDER BY object_type,object_name";
/**
 * Adds one child per object the schema owns, limited to the listed object types and sorted by type
 * and then by name.
 */
private boolean _loadObjects(BaseInsightableItem item, Map<String,String> toMap) {     
    
    assert ("SCHEMA".equals(toMap.get("OBJECT_TYPE"))) : "EnsureTypeOfLoadColumns";

    synchronized( _conn ) {
         PreparedStatement ps = null;
         ResultSet rs = null;
                          
         try {
             rs = DBUtil.getInstance().executeQuery(_conn, SQL_ALL_OBJECT_LIST, toMap );
             
             String rsschm = item.getSchema();
             while( rs.next() && !_canceled ) {
                 // The owner column is read and discarded; the child's schema comes from item
                 // instead.
                 rs.getString(1);
                 String object_name = DBUtil.enquote(rs.getString(2));
                 String subtype = rs.getString(3);                     
                 // The row's object_type becomes the child's type, so loadChildren can later
                 // expand the child with the matching loader.
                 BaseInsightableItem idi = new BaseInsightableItem(subtype, rsschm, object_name );
                 item.putChild( idi );
             }
         } catch( SQLException ex ) {
                 logger.log( Level.SEVERE, "_loadObjects.SQLException", ex );
                 return false;
         }
             catch( Exception ex ) {
                 logger.log( Level.SEVERE, "_loadObjects.SQLException", ex );
                 return false;
              }
         finally {
             try {
                 if( rs != null ) {
                     rs.close();
                 }
             } catch( Exception ignore ){}
             try {
                 if( ps != null ) {
                     ps.close();
                 }
             } catch( Exception ignore ){}
         }
    }
    return true;
}  

/**
* Loads the pseudo-columns of a sequence
* @param item
* @return true
*/
private boolean _loadSequence(BaseInsightableItem item, Map<String,String> toMap) {
   // Sequences need no query; CURRVAL and NEXTVAL are added as COLUMN children so they complete
   // like columns.
   String schm = item.getSchema();
   item.putChild(new BaseInsightableItem( "COLUMN", schm, "CURRVAL"));
   item.putChild(new BaseInsightableItem( "COLUMN", schm, "NEXTVAL"));
   return true;
}

/**
 * Loads the subprograms of a package, one child per subprogram name and overload,
 * named with its argument list.
 * A subprogram is a FUNCTION if its first row has position 0 and a data type, else a PROCEDURE.
 * N.B. relies on the query being sorted by name, overload and sequence.
 * @param item
 * @return 
 */
private static final String SQL_LIST_PACKAGE_SUBPROGRAMS = "select object_name, decode( min( position ), 0, 'FUNCTION', 1, 'PROCEDURE', 'PROCEDURE' ) from sys.all_arguments WHERE owner = :OWNER AND package_name = :OBJECT_NAME group by object_name";
private static final String SQL_LIST_OBJECT_METHODS = "select method_name, decode( results, 0, 'PROCEDURE', 1, 'FUNCTION', 'PROCEDURE' ) from sys.all_type_methods where owner=:OWNER and type_name=:OBJECT_NAME and method_type = 'PUBLIC'";
private static final String SQL_LIST_OBJECT_ATTRIBUTES = "select attr_name from sys.all_type_attrs where owner = :OWNER and type_name = :OBJECT_NAME";
private static final String SQL_LIST_PROCEDURES = 
    "select object_name,argument_name,           decode(data_type,'PL/SQL TABLE',type_name,data_type) data_type,in_out            ,overload,sequence,position           from sys.all_arguments a    WHERE  owner = :OWNER     and    package_name = :OBJECT_NAME     order by object_name,overload,sequence";
/**
 * Rows are grouped into one child per subprogram and overload, which depends on the ORDER BY of
 * SQL_LIST_PROCEDURES.
 */
private boolean _loadPackage(BaseInsightableItem item, Map<String,String> toMap) {
    synchronized( _conn){
        PreparedStatement ps = null;
        ResultSet rs = null;
         
        try{
            rs = DBUtil.getInstance().executeQuery(_conn, SQL_LIST_PROCEDURES, toMap );
            
            String schm = item.getSchema();
            StringBuffer prm = null;
            String pre_prc_nam = null;
            // Because pre_prc_nam starts null, the first row always counts as a break, whatever
            // this starting overload value is.
            int pre_rec_ovl = 1;
            String prc_typ = null;
            while( rs.next() && !_canceled ) {
                String rec_objnam = rs.getString( 1 );
                
                // JDBC getInt returns 0 for SQL NULL, so the rows of a subprogram without
                // overloads all compare equal here.
                int rec_ovli = rs.getInt( 5 );
                
                // look for procedure break
                if (!rec_objnam.equals(pre_prc_nam) || pre_rec_ovl!=rec_ovli) {
                    if (pre_prc_nam!=null) {
                        // Value read and discarded.
                        rs.getString( 2 );

                        // process previous, dropping a trailing comma
                        BaseInsightableItem idi = new BaseInsightableItem(prc_typ, schm,
                                prm.length()==prm.lastIndexOf(",")+1
                                ? prm.substring(0, prm.length()-1) + ")"
                                : prm.toString() + ")");
                        item.putChild(idi);
                        // Clearing prm makes the next block start a fresh buffer for the new
                        // group.
                        prm=null;
                    } 
                    pre_prc_nam=rs.getString(1);
                    // The type is decided from the first row of each group only.
                    if (rs.getInt(7) == 0 && rs.getString(3) != null) {
                        prc_typ = "FUNCTION";
                    } else {
                        prc_typ = "PROCEDURE";
                    }                           
                } 
                
                // prm is null on the first row and right after a group has been emitted.
                if (prm==null){
                    // new one
                    prm = new StringBuffer(rs.getString(1)+"(");
                }
                // A row without an argument name, such as a function's return row, adds nothing to
                // the list. For example, the rows (F, null), (F, A) and (F, B) build "F(A,B,".
                if (rs.getString(2)!=null) {
                    prm.append(rs.getString(2)+",");                    
                }
                // Remembers this row's overload so the next row can detect a change.
                pre_rec_ovl=rs.getInt(5);
            }
            // process the last one
            if (prm!=null) {
                item.putChild(new BaseInsightableItem(prc_typ, schm,
                        prm.length()==prm.lastIndexOf(",")+1
                        ? prm.substring(0, prm.length()-1) + ")"
                        : prm.toString() + ")"));
            }
        } catch( SQLException ex ) {
            logger.log( Level.SEVERE, "_loadPackage.SQLException", ex );
            return false;
        } catch( Exception ex ) {
            logger.log( Level.SEVERE, "_loadPackage.SQLException", ex );
            return false;
        } finally {
            try {
                if( ps != null ) {
                    ps.close();
                 }
            } catch( Exception ignore ){}
            try {
                if( rs != null ) {
                    rs.close();
                }
            } catch( Exception ignore ){}
        }
    }
    return true;
}

/**
 * Both loaders always run, even if the first one fails; the result is true only when both succeed.
 */
private boolean _loadObject( BaseInsightableItem item, Map<String, String> toMap ) {
  // 1.   LOAD the ATTRIBUTES
  boolean bAttrs = _loadObjectAttributes( item, toMap );

  // 2.   LOAD the METHODS
  boolean bMethods = _loadObjectMethods( item, toMap );
      
  // Attributes are added before methods, so they come first among the children.
  return bAttrs && bMethods;
}

/**
 * Only PUBLIC methods are listed. The results column maps 1 to FUNCTION and any other value to
 * PROCEDURE, and method names are enquoted.
 */
private boolean _loadObjectMethods( BaseInsightableItem item, Map<String, String> toMap ) {
  synchronized( _conn){
      PreparedStatement ps = null;
      ResultSet rs = null;
      try {
        
          rs = DBUtil.getInstance().executeQuery(_conn, SQL_LIST_OBJECT_METHODS, toMap );
            
            String schm = item.getSchema();
            while( rs.next() && !_canceled ) {
                String methodName    = rs.getString( 1 );   // just name
                String typ    = rs.getString( 2 );   // FUNCTION or PROCEDURE
                BaseInsightableItem idi = new BaseInsightableItem( typ, schm, DBUtil.enquote(methodName) );
                item.putChild( idi );
            }
        }
        catch( SQLException ex ) {
            logger.log(Level.SEVERE, "_loadObjectMethods.SQLException", ex );           
            return false;
        }
        catch( Exception ex ) {
            logger.log(Level.SEVERE, "_loadObjectMethods.Exception", ex );                       
            return false;
        }
        finally {
            try {
                if( rs != null ) rs.close();
            } catch( Exception ignore ){}
            try {
                if( ps != null ) ps.close();
            } catch( Exception ignore ){}
        }
    }
    return true;
}

/**
 * Type attributes are stored as COLUMN children and followed by a ROWID entry, the same shape
 * _loadColumns gives tables.
 */
private boolean _loadObjectAttributes( BaseInsightableItem item, Map<String, String> toMap ) {
  synchronized( _conn){
      PreparedStatement ps = null;
      ResultSet rs = null;
      try {
        
          rs = DBUtil.getInstance().executeQuery(_conn, SQL_LIST_OBJECT_ATTRIBUTES, toMap );
            
            String schm = item.getSchema();
            while( rs.next() && !_canceled ) {
                String attributeName    = rs.getString( 1 );   // just name
                BaseInsightableItem idi = new BaseInsightableItem( "COLUMN", schm, DBUtil.enquote(attributeName) );
                item.putChild( idi );
            }
            // Added after the loop, even when no attributes were found or loading was canceled.
            item.putChild(new BaseInsightableItem( "COLUMN", schm, "ROWID"));
        }
        catch( SQLException ex ) {
            logger.log(Level.SEVERE, "_loadObjectMethods.SQLException", ex );           
            return false;
        }
        catch( Exception ex ) {
            logger.log(Level.SEVERE, "_loadObjectMethods.SQLException", ex );                       
            return false;
        }
        finally {
            try {
                if( rs != null ) rs.close();
            } catch( Exception ignore ){}
            try {
                if( ps != null ) ps.close();
            } catch( Exception ignore ){}
        }
    }
    return true;
}

  private static final String[] EMPTY_ARGS = new String[ 0 ];
  
    @Override
    public BaseInsightableItem buildInsightableObjectTree() {
        // The root is created once, with a null type and empty schema and name; every later call
        // returns that same instance.
        if (_tree==null) {
            _tree = new BaseInsightableItem(null,"","" );
        }
        return _tree;
    }

    @Override
    public boolean loadChildren(BaseInsightableItem item) {
        
        // Always returns false without loading anything; loading goes through the overload that
        // takes a map.
        return false;
    }

}
