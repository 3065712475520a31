/*
 * Runs one grouped count query, copies each row into an Object array with the first two columns as
 * strings and the rest as ints, gives the rows to a Graph as tabular data, and shows the graph in
 * a dialog before exiting. The query yields three columns per row, the literal 'Objects',
 * object_type and its count, so each array is String, String, Integer.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;

import oracle.dbtools.raptor.utils.SimpleIdeCore;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.dss.graph.Graph;
import oracle.jdbc.driver.OracleDriver;

public class TestPieChart {
    private static Connection CONN;
    public TestPieChart() {
        super();
    }

    public static void main(String[] args)  throws Exception{
        Graph graph = new Graph();
        graph.setGraphType(55);
        graph.setPreferredSize(new Dimension(400,400));
        DriverManager.registerDriver(new OracleDriver());
        CONN = DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:utf", "system","<password>");
        CONN.setAutoCommit(false);
        ResultSet rs = CONN.prepareStatement("select 'Objects',object_type,count(1) from all_objects where object_type like 'P%' group by object_type").executeQuery();
      
        Object [] o =  null;
        ArrayList<Object[]> data = new ArrayList<Object[]>();
        while (rs.next()) {
            // A fresh array per row is needed because data keeps the reference; reusing one would
            // leave every entry showing the last row.
            o = new Object[rs.getMetaData().getColumnCount()];
            // JDBC columns start at 1 and the array at 0, so with three columns i runs 1..3 and
            // fills o[0], o[1] with strings and o[2] with the count.
            for(int i = 1; i < rs.getMetaData().getColumnCount() + 1;i++) {
                // columns after the first two hold the counts
                if ( i > 2) {
                    o[i - 1] = rs.getInt(i);
                } else {
                    o[i - 1] = rs.getString(i);
                }
            }
             data.add(o);
            
        }
        
        graph.setTabularData(data);
        
        // The IDE core is set up only after the data is read, just before the dialog is shown.
        SimpleIdeCore.initIde();
        UIUtils.showPanelAsDialog(graph, "test", null);
        
        
        System.exit(0);
    }
}
