/*
 * Base class for the Oracle DDL renderers. Each public entry point builds an OracleMetaSetup for
 * the object's connection in a mode (DDL, COPY, SCRIPT or one the caller gives), then passes the
 * work to a subclass's doGetDDL or doGetDDLScript. getSchemaObjects lists one owner's objects of a
 * single type as navigator DBObjects.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.ddl.IObjectDDL;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

public abstract class OracleObjectDDL implements IObjectDDL {

  /**
   * Each instance takes this writer from the DDLGenerator singleton once, when it is created.
   */
  OutputStreamWriter _out = DDLGenerator.getInstance().getWriter();
  private String _filter;
  /**
   * This field is static, so every instance shares the query text, and each getSchemaObjects call
   * overwrites it for the connection it was given.
   */
  private static String LIST_OBJECTS;

  private void getQueries(Connection conn) {
    LIST_OBJECTS = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/ObjectSql.xml")
        .getQuery("list_objects", conn).getSql();
  }


  public abstract String doGetDDL(DBObject dbObject);

  public String getDDL(DBObject dbObject, String mode) {
     OracleMetaSetup oms = new OracleMetaSetup(dbObject.getConnection(), mode);
     return doGetDDL(dbObject);
  }
  
  public String getDDL(DBObject dbObject) {
    OracleMetaSetup oms = new OracleMetaSetup(dbObject.getConnection(), "DDL");
    return doGetDDL(dbObject);
  }
  
  public abstract String doGetDDLScript(DBObject dbObject);

  /**
   * COPY and SCRIPT both go through doGetDDLScript, so the only difference between them is the
   * mode given to the setup.
   */
  public String getCopyDDL(DBObject dbObject) throws Exception {
    OracleMetaSetup oms = new OracleMetaSetup(dbObject.getConnection(), "COPY");
    return doGetDDLScript(dbObject);
  }

  public String getScriptDDL(DBObject dbObject) throws Exception {
    OracleMetaSetup oms = new OracleMetaSetup(dbObject.getConnection(), "SCRIPT");
    return doGetDDLScript(dbObject);
  }

  public ArrayList<DBObject> getSchemaObjects(Connection conn, String schema, String type) {
    getQueries(conn);
    ArrayList<DBObject> sysList = new ArrayList<DBObject>();
    DBObject curObj = null;
    URL curURL = null;
    HashMap<String,Object> bindMap = new HashMap<String,Object>();
    // For owner HR and type TABLE, the first column of each row holds one object name.
    bindMap.put("OWNER", schema);
    bindMap.put("TYPE", type);
    ResultSet rs = DBUtil.getInstance().executeQuery(conn, LIST_OBJECTS, bindMap );
    String connectionName = Connections.getInstance().getConnectioName(conn);
    try {
       while( rs.next() ) {
         // The URL is built from the connection name, schema and type, then the row's name is
         // appended, which gives one DBObject per row.
         URL tmpURL = DBURLFormatHelper.getURL("sqldev.nav",connectionName,null,schema,type);
         curURL = DBURLFormatHelper.getURL(tmpURL, rs.getString(1));
         curObj = new DBObject(curURL);
         sysList.add(curObj);
       }
    } catch(Exception e) {
       // A failed fetch is printed, and the objects gathered so far are still returned.
       e.printStackTrace();
    } finally {
       try {
            // The statement is closed before the result set. If that close fails, only the result
            // set is closed and any further error is ignored.
            rs.getStatement().close();
            rs.close();
       } catch( Exception  e2) {
            try {
              rs.close();
            } catch( Exception  e3) {}
       }
    }
    return sysList;
  }

  public void setFilter(String filter) {
    _filter = filter;
  }

  public String getFilter() {
    return _filter;
  }
};
