/*
 * Adapts a JDBC query result into a Swing table model that loads rows lazily, in batches. A
 * constructor or init stores the connection, SQL and binds, then calls open, which starts
 * _fetchNext. _fetchNext runs a ProgressRunnable that opens the result set on demand through
 * openResultSet, builds the column metadata once, converts each value through cacheObjectInARow
 * and appends the batch to _rows. Until the result is exhausted, the table is shown a row count
 * padded past the loaded rows, so asking getValueAt for an unloaded row triggers the next batch.
 * The SQL actually run is assembled by getSQL from the base text plus optional where, order-by and
 * column-sort parts, and it is bound from either a positional list or a name map.
 */
package oracle.dbtools.raptor.models;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Parser;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.db.Database;
import oracle.jdbc.OracleResultSet;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.sql.ROWID;

/**
 * Column 0 is a synthetic row number, so model columns 1..n map to indexes 0..n-1 of _colNames and
 * of each row list.
 */
public class ResultSetTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * This must be non-null
	 */
	protected final Object LOCK = new Object();
	/**
	 * Columns with these names are hidden from display; when all three are present, their values
	 * build one drill-down URL per fetched row.
	 */
	private static final String LINK_COLS[] = { "SDEV_LINK_OWNER", "SDEV_LINK_NAME","SDEV_LINK_TYPE" };
	
	/**
	 * Worker of the most recent _fetchNext call; volatile so a runner replaced from one thread is
	 * seen by others.
	 */
	protected volatile ProgressRunnable _runner;

    protected String _sql;
    protected ResultSet _rs;
    private PreparedStatement _stmt; 
	private Query _query = null;
	protected List<String> _colNames;
	protected Map<String, Integer> _colNameOccurance;
    /**
     * One List of cell values per display row, appended by the worker; null before the first fetch
     * and after _cleanup.
     */
    protected List _rows;
    /**
     * Set once a batch returns fewer rows than it asked for; it stops further fetches and the
     * row-count padding.
     */
    protected boolean _allFetched;
    protected List _bindList=null;
    protected Map _bindMap=null;
    protected DBUtil _dbUtil;
    {
        _dbUtil = new DBUtil();
    }
    private int[] _colSizes;
    private int[] _types;
    private JLabel _label = new JLabel("");
    private boolean _runInThread = true;
    private boolean _translatedColNames = true;
    private boolean _verticalDisplay = false;
	/**
	 * Smallest batch size, and also the padding getRowCount adds while rows remain.
	 */
	private final static int FETCH_SIZE = 50;
    /**
     * Names compared case-insensitively and left out of both the column list and each row; init
     * and setSkipCols always seed it with LINK_COLS.
     */
    private final List<String> _skipCols = new ArrayList<String>();

    private String _whereClause;
    private String _orderByClause;
    /**
     * True while a worker is fetching; getValueAt will not start another fetch while it is set.
     */
    private boolean _isRunning;
    
    private final List<URL> _drillUrls = new ArrayList<URL>();
    private Connection m_conn; 
    
    protected String _schemaName;
    protected boolean _isExternalTable = false;
    protected String _tablename;


    public static final String SORT_A = " asc";
	public static final String SORT_D = " desc";
	
    /**
     * Passed along with an Oracle error to the exception handler; both stay -1 until set.
     */
    private int _line = -1;
    private int _col = -1;
    
    
    private boolean _isOracle;    
    /**
     * Statement last created by openResultSet, and the one cancelStmt cancels.
     */
    private Statement stmt = null;
    
    /**
     * Display column to sort by; a value above 0 makes getSQL wrap the query, while 0 or -1 means
     * unsorted.
     */
    private int _sortCol;
	private String _sortDir;
	
	
	private DBObject _dbObject;
	
	
    /**
     * Cancels the statement behind the latest openResultSet call, not one passed in through a
     * constructor; cancel errors are only printed.
     */
    public void cancelStmt(){
    	if(stmt!=null)
    		try{
    		stmt.cancel();
    		}catch(Exception e){
    			e.printStackTrace();
    		}		

    }
    
  
    
    public ResultSetTableModel(){}
   
    /**
     * Positional binds: the map is cleared so that openResultSet binds from the list.
     */
    public ResultSetTableModel(Connection connection, ResultSet set, String sql, List bindList) {
        
        setBindList( bindList );
        setBindMap( null );
        init( connection, set, sql );
    }
    
    /**
     * Takes the SQL, named binds and extra hidden columns from the query; skip columns are set
     * before init, which then appends the link columns again.
     */
    public ResultSetTableModel(Connection connection, ResultSet set, Query query){
    	setBindMap( query.getBindValues() );
    	setBindList( null );
    	_query = query;
    	setSkipCols(query.getSkipCols());
    	init( connection, set, query.getSql() );
    }
    
    public ResultSetTableModel(Connection connection, ResultSet set, String sql, Map bindMap) {

        setBindMap( bindMap );
        setBindList( null );
        init( connection, set, sql );

    }
    /**
     * The Database argument is not kept, and no binds are set, so the SQL runs unbound.
     */
    public ResultSetTableModel(Connection connection, ResultSet set, String sql, Database database) {
    	init( connection, set, sql );
    }
    public ResultSetTableModel(Connection connection, ResultSet set, String sql, Database database,DBObject dbObject) {
    	_dbObject =dbObject;
    	init( connection, set, sql );
    }
    
    public DBObject getDBObject() {
		return _dbObject;
	}

    public ResultSetTableModel(Connection connection, ResultSet set, String sql) {
    	
    	init( connection, set, sql );
    }
    
    
    /**
     * Stores the connection and SQL, adopts an already executed result set if one is given, and
     * then starts the first fetch. Passing a null set leaves _rs empty, so the worker opens one
     * through openResultSet.
     */
    public void init(Connection connection, ResultSet set, String sql) {
        m_conn = connection;
         
        for (String c : LINK_COLS) {
            _skipCols.add(c);
        }
        
        setConn( connection );
        setSql( sql );
        if(set!=null){
        	_rs = set;
        	try{
        		// When the given result set came from a non-prepared statement, the cast throws
        		// ClassCastException, which is ignored and leaves _stmt unset.
        		_stmt = (PreparedStatement)set.getStatement();
        		_stmt.setEscapeProcessing(false);
        	}catch( SQLException e ) { // NOSONAR empty
    		}
        	catch( ClassCastException e ) { // NOSONAR empty
    		}
        }
        // Starts the first batch right away, so constructing the model already triggers a fetch.
        open();
    }
	/**
	 * Reads every external table visible to the connection as OWNER.TABLE_NAME and checks for the
	 * given name.
	 */
	protected boolean isExternalTable(String tablename) {
			String sql = "SELECT OWNER,TABLE_NAME FROM all_external_tables";
			final String s = sql;
	        List<String> c = new ArrayList<String>();
	        ResultSet rset = null;
	        Statement st = null;

	          try {

	            rset = DBUtil.getInstance().executeQuery(getConnName(), s, (Map) null);
	            while (rset.next()) {
	              c.add(rset.getString(1) + "." + rset.getString(2));
	            }
	          }
	          catch(SQLException sqle) {

	          }finally {

	            try {
	              if (rset != null) {
	                st = rset.getStatement();
	                rset.close();
	                if (st != null) {
	                  st.close();
	                }
	              }
	            }
	            catch (SQLException e) { // NOSONAR empty
				}
	          }
	          // The match is exact and case-sensitive, for example "SCOTT.EXT_EMP"; a failed query
	          // leaves the list empty and yields false.
	          if (c.contains(tablename)) {
	        	  return true;
	          }
	          return false;

	
	}
	
    /**
     * Builds the SQL to execute from the stored text plus the where clause, the order-by clause
     * and the column sort, then strips a trailing semicolon. For example, "select * from emp" with
     * where "deptno=10" and sort column 2 ascending becomes "select * from (\nselect * from emp
     * where deptno=10\n ) sub1 order by 2 asc".
     */
    public String getSQL() {
        if ( _sql == null ) {
            return null;
        }
        StringBuilder sb = new StringBuilder(_sql);
        if ( _whereClause != null && _whereClause.trim().length() > 0 ) {

            // True when the clause does not already begin with "where", so the keyword is added
            // only in that case; the same test follows for "order by".
            boolean hasWhere = _whereClause.trim().toLowerCase().indexOf( "where" ) != 0;

            if ( hasWhere ) {
                sb.append(" where ");
            }
            sb.append(_whereClause);
        }

        if ( _orderByClause != null && _orderByClause.trim().length() > 0 ) {
            boolean hasOrderBy = _orderByClause.trim().toLowerCase().indexOf( "order by" ) != 0;
            if ( hasOrderBy ) {
            	sb.append(" order by  ");
            }
            sb.append(_orderByClause);
        }

        // Sorting wraps the whole statement as a subquery and orders by column position, so it
        // works whatever the inner SQL orders by.
        if(_sortCol>0){
        	sb.insert(0, "select * from (\n");
        	sb.append("\n ) sub1 order by ");
            sb.append(getSortCol());
        	sb.append(getSortDirection());
        }
        return _sanitizeOracleSQL( sb.toString() );
    }
    
    
    
/**
 * Used for non-Oracle SQL containing "{:" markers: DBUtil rewrites the text with the bind map, and
 * a plain Statement runs the result without parameter binding.
 */
private ResultSet openResultSetWithMessageFormatter() throws SQLException{
	

			List temp = new ArrayList();
			int index = 0;
			String newSql = DBUtil.getInstance().prepareNonOracleSql(m_conn, getSQL(), getBindMap());
			
			 stmt = getConnection().createStatement();
			 return stmt.executeQuery(newSql);
		
		
	} 
   
    /**
     * Creates and executes a fresh statement for getSQL. Oracle connections prepare the SQL as is,
     * while other databases have each :name bind turned into a JDBC "?" placeholder. The statement
     * is kept in stmt for cancelStmt.
     */
    public ResultSet openResultSet() throws SQLException {

        Log.log( "Opening:" + this.getSql() );

        Connections connections = Connections.getInstance();
		
        if ( connections.isOracle( getConnName() ) ) {
        	 stmt = getConnection().prepareStatement( getSQL() );
        } else {
            
             if (getSql().contains("{:")){
             return openResultSetWithMessageFormatter();
             }
        	
            // With a map {x=1, y=2}, "select * from t where a=:x and b=:y" becomes "select * from
            // t where a=? and b=?" and the parameter list [1, 2], in the order the parser returns
            // the binds.
            List<Bind> binds = Parser.getInstance().getBinds( getSQL(), true );

            List<Object> params = new ArrayList<Object>();

            String newSql = getSQL();
            for ( Bind bind : binds ) {

                if ( getBindMap() != null ) {
                    params.add( getBindMap().get( bind.getName() ) );
                }

                // replaceFirst treats its pattern as a regular expression and replaces only the
                // earliest match, so binds are substituted in text order.
                newSql = newSql.replaceFirst( ":" + bind.getName(), "?" );

            }

            // Replacing the list means the positional branch below binds these values, not the map
            // branch.
            if ( getBindMap() != null ) {
                _bindList = params;
            }
        	

            Connection connection = getConnection();
                stmt = connection.prepareStatement( newSql );
            
            if ( connections.isTimesTen( connection ) ) {
                connection.commit();
            }

        }

        // Disables JDBC escape processing so that braces in Oracle SQL are passed through
        // untouched.
        if ( Connections.getInstance().isOracle( getConnName() ) ) {
        	stmt.setEscapeProcessing(false);
        }
        // A bind list takes priority over a map; with neither set, the statement executes with no
        // binds.
        if ( getBindList() != null ) {    
            _dbUtil.bind((PreparedStatement) stmt, getBindList() );
		} else if( getBindMap() != null ) {
		    _dbUtil.bind( getSql(), (PreparedStatement) stmt, getBindMap() );
		}
        return ((PreparedStatement)stmt).executeQuery();
        
    }
    
    public boolean open() {
    	return open(_getFetchSize());
    }

    /**
     * Resets the fetch state and loads at least the given number of rows. Existing _rows are kept
     * and appended to, which is why refresh calls _cleanup first.
     */
    public boolean open(int rows) {
        _allFetched = false;
        // A null connection counts as non-Oracle; this flag decides how SQL errors are reported by
        // the worker.
        _isOracle = m_conn!=null?Connections.getInstance().isOracle( m_conn ):false;
        _drillUrls.clear();
        _fetchNext(rows);
        return true;
    }
    
    public void setIsOracle(boolean isOracle){
        _isOracle = isOracle;
    }
    public  boolean isOracle(){
 	return Connections.getInstance().isOracle(getConnName());
     } 
     
    public  boolean isTimesTen(){
	return Connections.getInstance().isTimesTen(getConnName());
    } 
    /**
     * Drops the cached rows and closes the result set under LOCK, so a running worker finishes its
     * batch first; close errors are ignored.
     */
    private void _cleanup() {
    	synchronized (LOCK) {
	        _rows = null;
	        _allFetched = false;
	        try {
	            if ( _rs != null ) {
	                _rs.close();
	            }
	            _rs = null;
	        } catch ( Exception e ) { // NOSONAR empty
	        }
    	}
    }
    
    /**
     * The statement is read before _cleanup nulls _rs so that it can still be closed afterwards.
     * With no open result set nothing happens, and true is returned in every case.
     */
    public boolean close() {
        if ( _rs != null ) {
            try {
                Statement s = _rs.getStatement();
                _cleanup();
                if ( s != null ) {
                    s.close();
                }
                _stmt = null;
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Requests Integer.MAX_VALUE rows, so the worker keeps reading until the result set is
     * exhausted; if everything is already loaded, it only posts a status message.
     */
    public void fetchAll() {
    	if ( _allFetched ) {
    		Log.status( Translate.translate( "All_Rows_Fetched" ) );
    		return;
        }

        _fetchNext( Integer.MAX_VALUE );
    }
    
    
    
    /**
     * Renders bytes as uppercase hex, two characters per byte, high nibble first: {0x0F,
     * (byte)0xA0} gives "0FA0". The mask with 255 keeps negative bytes in range, so -1 gives "FF".
     */
    String rawToHex(byte[] raw)
    {
      int l = raw.length;
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < l; i++) {
        int b = raw[i] & 255;
        sb.append(nibbletochar(b >>> 4));
        sb.append(nibbletochar(b & 15));
      }
      return sb.toString();
    }
    
    
    /**
     * Maps 0..15 to '0'..'9' and 'A'..'F'; any other value yields '0'.
     */
    char nibbletochar(int a)
    {
      char out = '0';
      if (a < 10) {
        out = (char)('0' + a);
      } else if (a == 10) {
        out = 'A';
      } else if (a == 11) {
        out = 'B';
      } else if (a == 12) {
        out = 'C';
      } else if (a == 13) {
        out = 'D';
      } else if (a == 14) {
        out = 'E';
      } else if (a == 15) {
        out = 'F';
      }
      return out;
    }
    /**
     * The true number of cached rows, unlike getRowCount, which is padded.
     */
    public int getLoadedCount() {
    	int size = 0;
    	if ( _rows != null ) {
            size = _rows.size() ;
        }
        return size;
    }

    /**
     * While more rows may exist, the count is padded by 1 + the fetch size. With 50 rows loaded it
     * reports 101, so scrolling into rows 50..100 reaches getValueAt and pulls the next batch. It
     * is 0 before the first batch lands.
     */
    public int getRowCount() {
        int size = 0;
        if ( _rows != null ) {
            size = _rows.size() ;

            if ( !_allFetched ) {
            	size += 1 + _getFetchSize();
            }
        }

        return size;
    }

    public int getColumnCount() {
        // add 1 for the row number column
        return (_colNames!=null?_colNames.size():0) + 1;
    }

    public String getRawColumnName(int columnIndex) {
        return _colNames.get(columnIndex);
    }
    
    /**
     * Column 0 takes its header from a resource string; other names are translated unless
     * setTranslatedColNames(false) was called.
     */
    public String getColumnName(int columnIndex) {
        if ( columnIndex == 0 ) {
            return ConnectionArb.getString( 179 );
        }
        if ( !_translatedColNames ) {
            return _colNames.get( columnIndex -1 );
        }
        return _colNames!=null?Translate.translate( _colNames.get( columnIndex -1 ) ): null;
    }

    /**
     * Returns a cached cell. A request past the loaded rows starts a fetch, unless one is already
     * running, in which case null is returned.
     */
    public Object getValueAt( int rowIndex, int columnIndex ) {
        if ( _rows != null ) {
            boolean newFetch = false;
            synchronized (LOCK) {
	            if ( rowIndex >= _rows.size() ) {
	                if ( !_isRunning ) {
	                    newFetch = true;
	                }
	            }
            }

            if ( newFetch ) {
                // Asks for enough rows to reach rowIndex: with 50 rows loaded and row 60 requested
                // it asks for 11, which _fetchNext raises to the batch size of 50. With threading
                // on, the rows may not have arrived by the next check, so null is returned.
                _fetchNext( rowIndex - ( _rows.size() - 1) );
            }
            if ( rowIndex < _rows.size() ) {
                if ( columnIndex == 0 ) {
                    // Column 0 is the one-based row number.
                    return new Integer( rowIndex + 1 );
                } else {
                    List l = (List) _rows.get( rowIndex );
                    if ( l != null && l.size() > ( columnIndex - 1 ) ) {
                        return l.get( columnIndex - 1 );
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Derives the class from the first row's value, which can trigger a fetch; a null or missing
     * value gives Object.class.
     */
    @Override
	public Class<?> getColumnClass(int columnIndex) {
    	
        Object val = getValueAt(0,columnIndex);
		
        return val!=null?val.getClass():Object.class;
    }
    
    // Strips a trailing semicolon unless the statement ends with END;
    protected static String _sanitizeOracleSQL(String sql) {
        String newsql = sql.trim();
        String compare = newsql.toUpperCase();
        // "select 1 from dual;" loses its semicolon, while "begin null; end;" keeps it because
        // PL/SQL blocks need it.
        if ( newsql.endsWith( ";" ) && !compare.endsWith( "END;" ) ) {
            newsql = newsql.substring( 0, newsql.lastIndexOf( ";" ) );
        }
        return newsql;
    }

    /**
     * Builds the display column names, widths and JDBC types from the result set metadata, leaving
     * out skipped columns.
     */
    private void _createColumnNamesList() throws SQLException {
        ResultSetMetaData md = _rs.getMetaData();
        int cols = md.getColumnCount();
        _colNames = new ArrayList<String>();
        _colNameOccurance = new HashMap<String, Integer>();

        // Vertical display shows each record as Name/Value pairs, so there are always exactly two
        // text columns whatever the query returns.
        if (_verticalDisplay == true) {
            _types = new int[2];
            _colSizes = new int[2];
            _colNames.add(Translate.translate("Name"));
            _colNames.add(Translate.translate("Value"));
            _colSizes[0] = 30;
            _colSizes[1] = 60;
            _types[0] = Types.VARCHAR;
            _types[1] = Types.VARCHAR;
        } else {
            boolean found = false;
            int type = 0;
            int[] types = new int[cols];
            // The arrays are sized for every result column, so when columns are skipped the
            // trailing slots stay 0.
            int[] colSizes = new int[cols];
            int index = 0;
            int removed = 0;
            for (int j = 1; j <= cols; ++j) {
                found = false;
                for (int i = 0; _skipCols != null && i < _skipCols.size(); ++i) {
                    if (_skipCols.get(i).toUpperCase().equals(md.getColumnName(j).toUpperCase())) {
                        found = true;
                    }
                }
                if (!found) {
                	// Uses the column label, so aliases appear as headers, while skipping compares
                	// against the column name.
                	String colName = getUniqueColumnName(md.getColumnLabel(j));
                	 _colNames.add(colName);
               		 _label.setText(colName);
                    double d = _label.getPreferredSize().getWidth();
                    int dWidth =  new Double(d).intValue();
                    int jdbcWidth = md.getColumnDisplaySize(j);
                    // The width is the larger of the header's pixel width in a default JLabel and
                    // the JDBC display size.
                    colSizes[index] = dWidth > jdbcWidth ? dWidth : jdbcWidth;
                    type = md.getColumnType(j);
                    types[index] = type;
                    ++index;
                }
            }
            _types = types;
            _colSizes = colSizes;
        }
    }

    /**
     * Disambiguates repeated headers with a counter: the first "ID" stays "ID", the second becomes
     * "ID_1" and the third "ID_2".
     */
    private String getUniqueColumnName(String colName) {
    	if (_colNames.contains(colName)) {
    		_colNameOccurance.put(colName, (_colNameOccurance.get(colName)+1));
    		return colName+"_"+(_colNameOccurance.get(colName)-1);
    	}
    	_colNameOccurance.put(colName, 1);
	    return colName;
	}



	/**
	 * Moves one column's name, type and width together so the three stay aligned; indexes are into
	 * _colNames, without the row-number column. It does nothing in vertical display.
	 */
	public void reorderColumnNamesList(int oldIndex, int newIndex) throws Exception {
        if (!_verticalDisplay) {
            if (_types != null) {
                reorderArray(_types, oldIndex, newIndex);
            }
            if (_colSizes != null) {
                reorderArray(_colSizes, oldIndex, newIndex);
            }
            if (_colNames != null) {
                String temp = _colNames.get(oldIndex);
                _colNames.remove(oldIndex);
                _colNames.add(newIndex, temp);
            }
        }
    }

    /**
     * Shifts the elements between the two positions by one and drops the moved value in: moving
     * index 1 to 3 in [a,b,c,d] gives [a,c,d,b], and moving 3 to 1 gives [a,d,b,c].
     */
    private void reorderArray(int[] array, int oldIndex, int newIndex) {
        int temp = array[oldIndex];
        if (oldIndex > newIndex) {
            System.arraycopy(array, newIndex, array, newIndex + 1, oldIndex - newIndex);
        } else {
            System.arraycopy(array, oldIndex + 1, array, oldIndex, newIndex - oldIndex);
        }
        array[newIndex] = temp;
    }

    protected void _setColWidths() {
        int cols = getColumnCount();
    }

    /**
     * Builds and starts a worker that reads at least one batch from the result set and appends it
     * to _rows; it returns at once if all rows are in.
     */
    protected synchronized void _fetchNext( int requestedRowCount ) {
        if ( _allFetched ) {
            return;
        }
        final int fetchSize = _getFetchSize();
        if ( _rows == null ) {
            _rows = new ArrayList<List>();
        }
        final List rows = _rows;
        // For example, a request for 11 rows still reads 50, while fetchAll's Integer.MAX_VALUE
        // reads everything.
        final int count = Math.max(fetchSize, requestedRowCount);
        final ArrayList newRows = new ArrayList(fetchSize);
        _runner = new ProgressRunnable() {
        	
            protected Object doWork() throws Exception {
                ResultSetTableModel.this.setRunning( true );
                int add = count;

                synchronized (LOCK){
                    boolean locked = false;
                    try {
						// If the connection lock cannot be taken, the work returns without
						// fetching anything.
						if(!(locked = Connections.getInstance().lock(getConnection()))){
                 			return null;
                 			}

                    // The result set is opened lazily on the worker, so the query itself runs off
                    // the calling thread when threading is on.
                    if ( _rs == null ) {
                        _rs = openResultSet();
                    }

                    if ( _colNames == null ) {
                        _createColumnNamesList();
                    }

                    // The count is checked before next() so that no row is consumed and then lost
                    // once the batch is full.
                    while ( add > 0 && _rs.next() ) {

                        List l = null;
                        
                        
                        // Each record expands into one Name/Value row per result column, skipped
                        // columns included. The continue skips the add counter, so this mode reads
                        // until the result set is exhausted.
                        if(_verticalDisplay == true) {
                            for(int i = 1; i <= _rs.getMetaData().getColumnCount(); ++i) {
                                l = new ArrayList();
                                l.add(_rs.getMetaData().getColumnName(i));
                                cacheObjectInARow(l, i, _rs);
                                newRows.add(l);
                            }
                            continue;
                        }
                        l = new ArrayList();

                        for ( int i = 1; i <= _rs.getMetaData().getColumnCount(); i++ ) {
                            // hidden link columns are not shown
                            boolean found = false;
                            // The same case-insensitive skip test as in _createColumnNamesList, so
                            // row values line up with the column names.
                            for(int j = 0; found == false && _skipCols != null && j < _skipCols.size(); ++j) {
                                _skipCols.get(j).toUpperCase();
                                _rs.getMetaData().getColumnName(i).toUpperCase();
                                if(_skipCols.get(j).toUpperCase().equals(_rs.getMetaData().getColumnName(i).toUpperCase())) {
                                    found = true;
                                }
                            }
                            if ( !found ) {
                            	cacheObjectInARow(l, i, _rs);
                            }
                        }
                        
                        // Only queries that return all three link columns produce drill URLs;
                        // otherwise getString throws and the row simply gets none.
                        try{
                        	String linkName = _rs.getString("SDEV_LINK_NAME");
                        	String linkOwner = _rs.getString("SDEV_LINK_OWNER");
                        	String linkType = _rs.getString("SDEV_LINK_TYPE");
                        	// A space is not allowed in the URL part, so the object type is
                        	// encoded with a plus sign.
                        	if ("PACKAGE BODY".equals(linkType))
	                        	linkType = "PACKAGE+BODY";
						URL drillUrl = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL(
								"sqldev.nav", getConnName(), null, linkOwner, linkType), linkName);
                        	            	
                        	_drillUrls.add(drillUrl);
                        }catch(SQLException sqlex){
                        	
                        }

                        Log.status( Translate.translate( "Fetched Rows:" ) +
                                (getLoadedCount() + newRows.size() ) );
                        
                    newRows.add(l);
                    
                      add--;
						
						// Add a sleep period so staying in the loop to load the
						// rows does not bind up the UI thread so completely
						if(add%100==0)Thread.sleep( 1 );
						
                    }

                } catch ( final SQLException ex2 ) {
                    // The error is reported on the Swing event thread. Oracle errors include the
                    // offset into the SQL and the editor line and column, so the failing position
                    // can be shown.
                    SwingUtilities.invokeLater( new Runnable(){
						public void run() {
							if(_isOracle){

	                        int errorOffset = DBUtil.getInstance().getErrorOffset( getConnection(), _sql );
	
	                        ExceptionHandler.handleException( ex2, _sql, errorOffset, _line, _col );
	
							}else{
							 
							ExceptionHandler.handleException(ex2);
							}

						}
					});
                } catch ( Exception e ) {
                    e.printStackTrace();
                }finally {
                    if ( locked ) {
                        Connections.getInstance().unlock(getConnection());
                    }
                }
                
                List l = (List) newRows;
                int fetchedCount = l.size();
                if ( fetchedCount > 0) {
                    // append the fetched rows to the model's rows
                    rows.addAll(l);
                }
                // did not get a full fetch
                if ( fetchedCount < count || _allFetched ) {
                    // Fewer rows than requested means the result set ran dry: asking for 50 and
                    // getting 12 marks the model complete and ends the padding.
                    _allFetched = true;
                    Log.status( Translate.translate( "All Rows Fetched: " ) +
                            ResultSetTableModel.this.getLoadedCount() );
                } else {
                    Log.status( Translate.translate( "Fetched Rows: " ) +
                            ResultSetTableModel.this.getLoadedCount() );
                }
                }
                ResultSetTableModel.this.setRunning( false );
                // Fires after every batch, including an empty or failed one, so the table re-reads
                // the padded row count.
                ResultSetTableModel.this.fireTableDataChanged();
                return null;
            }

            // Converts one column value into its cached form. Raw bytes become hex text, a ROWID
            // in a column of JDBC type OTHER is rebuilt from its string form, an Oracle DATE is
            // kept as an Oracle DATE, and a nested cursor is read completely.
            private void cacheObjectInARow(List l, int i, ResultSet rs) throws SQLException {
                Object o = null;
                try {
                    if(rs instanceof OracleResultSet) {
                        o = ((OracleResultSet)rs).getOracleObject(i);
                    } else {
                        o = rs.getObject(i);
                    }
                } catch(SQLException sqle) {
                    o = rs.getObject(i);
                }
                if(o instanceof byte[]){
                	l.add(rawToHex((byte[])o));
                	
                }else if (rs.getMetaData().getColumnType(i) == Types.OTHER && o instanceof ROWID){
                	byte[] b = rs.getString(i).getBytes();
                	ROWID rowid = new ROWID(b);
                	l.add(rowid);
                	
                }
                else if (rs.getMetaData().getColumnType(i) == Types.DATE && rs instanceof OracleResultSet){
                    l.add(((OracleResultSet)rs).getDATE(i));
                	
                }
                else if (o instanceof OracleResultSet) { 
                	// A nested cursor becomes a list whose first element is the list of its column
                	// names, followed by one converted value list per inner row.
                	OracleResultSet innerRs = null; 
                	List outerRowList = new ArrayList(); 
                	try { 
                		innerRs = (OracleResultSet)o; 
                		List columnList = new ArrayList(); 
                		for(int k = 1; k <= innerRs.getMetaData().getColumnCount();++k) { 
                			columnList.add(innerRs.getMetaData().getColumnName(k)); 
                		} 
                		outerRowList.add(columnList); 
                		while(innerRs.next()) { 
                			List selectRowList = new ArrayList(); 
                			for(int k = 1; k <= innerRs.getMetaData().getColumnCount();++k) { 
                				cacheObjectInARow(selectRowList, k, innerRs); 
                			} 
                			outerRowList.add(selectRowList); 
                		} 
                	} catch(SQLException sqle) { 
                		sqle.printStackTrace(); 
                	} 
                	l.add(outerRowList); 
                } 
                else {
                    l.add(o);
                }
            }

        };
        try {
            _runner.setTitle( "Running Query" );
            _runner.setMessage( "Fetching Results" );
            // The one flag decides both whether the work runs in its own thread and whether it can
            // be cancelled.
            _runner.setCancelable(_runInThread);
			_runner.start(_runInThread);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Discards the cached rows and the result set, then reruns the query from the first batch,
     * picking up any new where, order or sort settings.
     */
    public void refresh() {
        _cleanup();
        open();
    }

    protected int _getFetchSize() {
        return FETCH_SIZE;
    }

    /**
     * Clamps a requested row count into 1..1000: 5000 gives 1000, and 0 gives 1.
     */
    private static int getRSFetchSize(int rowsRequested) {
        int needed = Math.min( rowsRequested, MAX_RS_FETCHSIZE );
        needed = Math.max( needed, 1 );
        return needed;
    }
    
    public int[] getColSizes() {
        return _colSizes;
    }
    
    public void setColSizes( int[] colSizes ) {
        _colSizes = colSizes;
    }
    
    public int[] getTypes() {
        return _types;
    }
    
    /**
     * Returns 0 for an index past the known columns or before metadata exists.
     */
    public int getType( int col ) {
        return _types != null && _types.length > col ? _types[col] : 0;
    }
    
    public void setTypes( int[] types ) {
        _types = types;
    }

	public Query getQuery() {
		return _query;
	}

	public boolean allFetched() {
		return _allFetched;
	}

	public ResultSet getResultSet() {
		return _rs;
	}

		
	public void setResultSet( ResultSet rs ) {
		_rs = rs;		
	}
	
	// Returns a copy of the Resultset, derived by re-running the prepared statement behind the scenes.
	public ResultSet getResultSetCopy() throws SQLException {
		// Each call executes the query again, with the current where, order and sort settings. The
		// result is not stored in _rs, so closing it is up to the caller.
		return openResultSet();
	}
	
	public void setRunning(boolean b) {
		_isRunning = b;
	}
	
	public boolean getRunning() {
		return _isRunning;
	}

    public void setThreaded( boolean threaded ) {
        _runInThread = threaded;
    }
    
    public boolean getThreaded() {
        return _runInThread;
    }
    
    public void setTranslatedColNames( boolean trans ) {
        _translatedColNames = trans;
    }

    public boolean isTranslatedColNames() {
        return _translatedColNames;
    }

	public void setConn(Connection m_conn) {
		this.m_conn = m_conn;
	}

	public Connection getConnection() {
		return m_conn;
	}

	public Database getDatabase() {
		return Connections.getInstance().getDatabase(m_conn);
	}
	
	/**
	 * Also derives the table name as everything after the first "from", matched
	 * case-insensitively: "select a from emp where x=1" gives "emp where x=1", and SQL without
	 * "from" gives "".
	 */
	public void setSql( String sql ) {
		this._sql = sql;
		
		//also save the tablename
		String lowerCase = sql.toLowerCase();
		int fromIndex = lowerCase.indexOf("from");
		if (fromIndex < 0) {
			_tablename = "";
		} else {
			String tempTableName = sql.substring(fromIndex+"from".length(),sql.length());
			_tablename = tempTableName.trim();
		}
	}

	protected String getSql() {
		return _sql;
	}

	public void setBindList( List bindList ) {
		this._bindList = bindList;
	}

	public List getBindList() {
		return _bindList;
	}

	public void setBindMap( Map bindMap ) {
		_bindMap = bindMap;
	}

	public Map getBindMap() {
		return _bindMap;
	}

	public boolean isVerticalDisplay() {
		return _verticalDisplay;
	}

	public void setVerticalDisplay(boolean display) {
		_verticalDisplay = display;
	}

	public List<String> getSkipCols() {
		return _skipCols;
	}

	/**
	 * Replaces the hidden columns with the link columns plus the given names; null adds nothing
	 * extra.
	 */
	public void setSkipCols(List<String> cols) {
	   _skipCols.clear();
        for (String c : LINK_COLS) {
            _skipCols.add(c);
        }
        if(cols!=null)
          _skipCols.addAll(cols);
	}
	
    /**
     * Set WHERE Clause minus WHERE.
     * @param where where clause without WHERE.
     */
    public void setWhere( String where ) {
        _whereClause = where;
    }

    /**
     * Get WHERE Clause minus WHERE.
     * @return where clause without WHERE.
     */
    public String getWhere() {
        return _whereClause;
    }

    public void setOrderBy( String orderBy ) {
        _orderByClause = orderBy;
    }
    
    public List<URL> getDrillUrls() {
        return _drillUrls;
    }

    /**
     * Looks up the registered name of this model's connection, which the Oracle, TimesTen and lock
     * checks use.
     */
    public String getConnName() {
        return Connections.getInstance().getConnectioName(m_conn);
    }

    public void setSchemaName(String schemaName) {
        this._schemaName = schemaName;
    }
    
    
    public boolean isExternalTable(){ return _isExternalTable;}
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

	public String getSortDirection() {
		return _sortDir;
	}
	public void setSortDirection(String dir) {
		_sortDir = dir;
	}
	/**
	 * Clicking the same column cycles ascending, then descending, then unsorted (-1); any other
	 * column starts ascending. The checks compare against the SORT_A and SORT_D constants
	 * themselves.
	 */
	public void setSortCol(int sortColDisplay){
		if(_sortCol==sortColDisplay && _sortDir==SORT_A){
			_sortCol = sortColDisplay; _sortDir=SORT_D;
		}else if(_sortCol==sortColDisplay && _sortDir==SORT_D){
			_sortCol=-1; _sortDir=null;
		}else{
			_sortDir=SORT_A; _sortCol = sortColDisplay;
		}
	}
	public int getSortCol(){
		return _sortCol;
	}

	public int getCol() {
		return _col;
	}

	public int getLine() {
		return _line;
	}

	public void setCol(int col) {
		_col = col;
		
	}
	public void setLine(int line) {
		_line =  line;
	}

	public String getTableName() {
		return _tablename;
	}
    private static final int MAX_RS_FETCHSIZE = 1000;


}
