/*
 * Builds several DisplayModel trees, each with a single SQL query on one shared static JDBC
 * connection, and shows them as tabs in a test dialog. main opens the connection before any model
 * is built, because createModel copies CONN into every model it makes. The helper methods join
 * createModel results with addChild into master/detail, three-level, three-child, code-typed and
 * bind-variable variants. showModels wraps each model in a DisplayPanel, names its tab after the
 * model, and the dialog's action re-titles and refreshes whichever panel is active.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.SimpleIdeCore;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.jdbc.driver.OracleDriver;

public class DisplayTest {
    /**
     * Shared by every model; it stays null until main assigns it, so a model built before that
     * would carry a null connection.
     */
    private static Connection CONN;
    public DisplayTest() {
        super();
    }

    public static void main(String[] args)  throws Exception{
        DriverManager.registerDriver(new OracleDriver());
        CONN = DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:utf", "system","<password>");
        CONN.setAutoCommit(false);
        SimpleIdeCore.initIde();
        ArrayList<DisplayModel> displayModels = new ArrayList<DisplayModel>();

        displayModels.add(createModel("A Objects","select * from dual",null));
        displayModels.add(createDoubleModel("select * from all_objects where object_name like 'C%'","select * from all_objects where object_name like 'D%'","select * from all_objects where object_name like 'E%'","select * from all_objects where object_name like 'F%'"));
      
        // The master aliases object_name as NAME, the same name as the detail's :NAME bind.
        displayModels.add(createChildModel("select object_name name,ao.*from all_objects ao where object_name like 'C%'","select * from all_objects where object_name = :NAME"));

        displayModels.add(createNested());
     
        displayModels.add(createCode());
        displayModels.add(createDetailCode());
        // This query's :NAME is not fed by a parent row; instead a Bind named NAME is attached to
        // the model's query binds.
        DisplayModel dm5 = createModel("BIND TEST","select * from all_objects where object_name like :NAME",null);
        Bind b1 = new Bind("NAME",null,"Enter Name",null,"Enter object name");
        ArrayList<Bind> bl = new ArrayList<Bind>();
        bl.add(b1);
        dm5.setQueriesBinds(bl);
        displayModels.add(dm5);
        // Runs the dialog, and the JVM then exits inside showModels.
        showModels(displayModels);
    }

   

    /**
     * A code-typed view of source text, capped by rownum < 1000 at 999 rows.
     */
    private static DisplayModel createCode() {
        DisplayModel dm4 = DisplayTest.createModel("code", "select text from dba_source where rownum  < 1000 ",null);
        dm4.setType("code");
        return dm4;
    }
    private static DisplayModel createDetailCode() {
        DisplayModel dm6 = DisplayTest.createModel("procedures", "select * from dba_objects where object_type = 'PROCEDURE'",null);
        // :OBJECT_NAME and :OWNER match column names of the dba_objects master query.
        DisplayModel dm7 = DisplayTest.createModel("source", "select text from dba_source where name = :OBJECT_NAME and owner = :OWNER","code");
        dm7.setType("code");
        dm6.addChild(dm7);
        return dm6;
    }
    /**
     * Three levels: tables, then their all_tables row, then its columns, with the grandchild's
     * :TABLE_NAME matching a column of all_tables.
     */
    private static DisplayModel createNested() {
        DisplayModel dm2 = DisplayTest.createModel("master-detail-detail", "select * from dba_objects where object_type = 'TABLE'",null);
        DisplayModel chDm3 = DisplayTest.createModel("all_Tables", "select * from all_tables where table_name = :OBJECT_NAME and owner = :OWNER","masterdetail");
        DisplayModel chDm4 = DisplayTest.createModel("all_Tabcols", "select * from all_tab_columns where table_name = :TABLE_NAME and owner = :OWNER","masterdetail");
        chDm3.addChild(chDm4);
        dm2.addChild(chDm3);
        return dm2;
    }
    private static DisplayModel createChildModel(String master, String detail) {
        DisplayModel dm5 = createModel("master-detail",master,null);
        // The timestamp in the name makes each call's child title distinct.
        DisplayModel child1 = createModel("Child1:"+System.currentTimeMillis(),detail,"masterdetails");
        dm5.addChild(child1);
        return dm5;
    }
    /**
     * names and displayPanels are parallel arrays, so index i holds the tab title and panel for
     * the same model.
     */
    public static void showModels(ArrayList<DisplayModel> displayModels) throws Exception {
        DisplayPanel [] displayPanels = new DisplayPanel[displayModels.size()];
        String [] names = new String[displayModels.size()];
        int counter = 0;
        for (DisplayModel displayModel : displayModels) {
            names[counter] = displayModel.getName();
            displayPanels[counter] = new DisplayPanel(displayModel);
            ++counter;
        }
        UIUtils.showPanelAsTabbedDialog(displayPanels, names,  "Test" ,  new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The action source is taken to be the dialog, whose content is the tabbed
                    // pane; only its active panel is re-titled and refreshed.
                    DisplayPanel dp = (DisplayPanel)((CustomTabbedPane)((JEWTDialog)e.getSource()).getContent()).getActivePanel();
                    UIUtils.makeTitledBorder(dp,"T:"+System.currentTimeMillis());
                   dp.refresh(true,true);
                }
            } );
    // The JVM is ended once showPanelAsTabbedDialog returns.
    System.exit(0);
    }
    /**
     * One parent with three sibling children, each titled "BottomN:" plus the current time, and
     * none given a style.
     */
    public static DisplayModel createDoubleModel(String master,String child1, String child2, String child3) {
        DisplayModel parent = createModel("title",master,null);
        DisplayModel _child1 = createModel("Bottom1:"+System.currentTimeMillis(),child1,null);
        DisplayModel _child2 = createModel("Bottom2:"+System.currentTimeMillis(),child2,null);
        DisplayModel _child3 = createModel("Bottom3:"+System.currentTimeMillis(),child3,null);
        parent.addChild(_child1);
        parent.addChild(_child2);
        parent.addChild(_child3);
        return parent;
    }
    /**
     * Wraps sql in a one-element Query list and binds the model to CONN as it is at call time;
     * style may be null.
     */
    public static DisplayModel createModel(String name, String sql,String style) {
        DisplayModel m = new DisplayModel();
        Query q = new Query();
        q.setSql(sql);
        ArrayList<Query> queries = new ArrayList<Query>();
        queries.add(q);
        m.setQueries(queries);
        m.setConnection(CONN);
        m.setName(name);
        m.setStyle(style);
        return m;
    }

}
