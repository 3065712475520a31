/*
 * A list model holding the first-column strings of a SQL query run through a new DBUtil against a
 * connection name. load must be called before getSize or getElementAt, because _values is null
 * until then. Each load reruns the query into a fresh list and fires no list data events.
 */
package oracle.dbtools.raptor.models;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.AbstractListModel;

import oracle.dbtools.db.DBUtil;

public class SQLListModel extends AbstractListModel {
        
        private String _conn;
        private String _sql;
        private ArrayList _binds;
        private ArrayList<String> _values;

        public SQLListModel(String conn, String sql, ArrayList binds){
            super();
            _conn = conn;
            _sql = sql;
            _binds = binds;
        }
        
        public void load(){
            _values = new ArrayList<String>();
            DBUtil dbutil = new DBUtil();
            // A null result set leaves the list empty; a SQLException stops reading but keeps the
            // rows already added.
            ResultSet resultSet =  dbutil.executeQuery(_conn, _sql, _binds);
            try {
                while(resultSet != null && resultSet.next()){
                    _values.add(resultSet.getString(1));            
                    
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (resultSet != null) {
                    try {
                        // The statement is taken before the result set is closed, then closed as
                        // well.
                        java.sql.Statement stmt = resultSet.getStatement();
                        resultSet.close();
                        if (stmt != null) {
                            stmt.close();
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        public int getSize() {
            return _values.size();
        }

        public Object getElementAt(int i) {
            return _values.get(i);
        }


}
