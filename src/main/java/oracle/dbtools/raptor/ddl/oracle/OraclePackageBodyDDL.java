/*
 * Renders the source of an Oracle package body as text. Each call reloads the package_ddl query
 * from PackageBodySql.xml, binds the DBObject's owner and name, and joins the first column of
 * every row. When there is no result set, or a SQLException is thrown, the text comes from
 * OracleDDLGenerator's create DDL for the schema object, with a marker line in front.
 * doGetDDLScript takes the same path, but writes a banner naming the package body first.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.Ddl;
import oracle.javatools.db.ora.OracleDDLGenerator;

public class OraclePackageBodyDDL extends OracleObjectDDL {

  /**
   * This is the platform line separator, added after each banner line and after the marker line.
   */
  private String _EOL = System.getProperty("line.separator");
  
  /**
   * getQueries sets this on every render, so it holds the query for the connection used most
   * recently.
   */
  private String package_ddl;

  private void getQueries(Connection conn) {
    package_ddl = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/PackageBodySql.xml")
        .getQuery("package_ddl", conn).getSql();
  }
  
  @Override
  public String doGetDDL(DBObject dbObject) {
    // This must run first, because package_ddl stays null until getQueries sets it.
    getQueries(dbObject.getConnection());
    StringBuilder sb = new StringBuilder();
    HashMap<String, Object> lBindValues = new HashMap<String, Object>();
    ResultSet psPackageBodySource = null;
    lBindValues.clear();
    lBindValues.put("OWNER", dbObject.getSchemaName());
    lBindValues.put("NAME", dbObject.getObjectName());
    try {

     // Rows are appended in fetch order with nothing between them. A body split over two rows,
     // such as "PACKAGE BODY P AS" and " END;", is joined into one text.
     psPackageBodySource = DBUtil.getInstance().executeQuery(dbObject.getConnection(),package_ddl, lBindValues);
      // A null result set is treated like a failed query and is sent to the internal generator.
      if(psPackageBodySource != null){
        while (psPackageBodySource.next()) {
          sb.append(psPackageBodySource.getString(1));
        }
      } else {
        //Fetch with internal Query 
        Database db = dbObject.getDatabase();
        if (db != null) {
          OracleDDLGenerator ddl =  new OracleDDLGenerator(db);
          Ddl createDDL = ddl.getCreateDDL(dbObject.getSchemaObject(), false, false);
          // The marker and the generated text are added only when the generator returns DDL that
          // is not empty. Otherwise the result stays empty.
          if (createDDL.getDdl().length() > 0)
          {
            sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
            sb.append(createDDL.getDdl());
          }
        }
      }

    } catch (SQLException e) {
      //Fetch with internal Query 
       sb = new StringBuilder();
      // The builder was replaced just above, so any rows appended before the SQLException are
      // discarded and only the fallback text remains.
      Database db = dbObject.getDatabase();
      if (db != null) {
        OracleDDLGenerator ddl =  new OracleDDLGenerator(db);
        Ddl createDDL = ddl.getCreateDDL(dbObject.getSchemaObject(), false, false);
        if (createDDL.getDdl().length() > 0)
        {
          sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
          sb.append(createDDL.getDdl());
        }
      }
    }  finally {
      try {
          // The statement is closed first. If that fails, only the result set is closed, and a
          // second failure is ignored.
          psPackageBodySource.getStatement().close();
          psPackageBodySource.close();
      }  catch( Exception  e2) {
          try {
            psPackageBodySource.close();
          } catch( Exception  e3) {}
      }
    }
    return sb.toString();
  }


  @Override
  public String doGetDDLScript(DBObject dbObject) {
    getQueries(dbObject.getConnection());
    StringBuilder sb = new StringBuilder();
    HashMap<String, Object> lBindValues = new HashMap<String, Object>();
    ResultSet psPackageBodySource = null;
    lBindValues.clear();
    lBindValues.put("OWNER", dbObject.getSchemaName());
    lBindValues.put("NAME", dbObject.getObjectName());
  
    // The banner starts with a line separator, so scripts placed one after another each begin on a
    // fresh line.
    sb.append(_EOL+"--------------------------------------------------------"+_EOL);
    sb.append("--  DDL for Package Body "+ dbObject.getObjectName()+_EOL);
    sb.append("--------------------------------------------------------"+_EOL);

    try {
      psPackageBodySource = DBUtil.getInstance().executeQuery(dbObject.getConnection(),package_ddl, lBindValues);
      // After the banner, the same two paths as doGetDDL apply: either the rows are joined or the
      // internal generator is used.
      if (psPackageBodySource != null) {
        while (psPackageBodySource.next()) {
          sb.append(psPackageBodySource.getString(1));
        }
      } else {
        //Fetch with internal Query 
        Database db = dbObject.getDatabase();
        if (db != null) {
          OracleDDLGenerator ddl =  new OracleDDLGenerator(db);
          Ddl createDDL = ddl.getCreateDDL(dbObject.getSchemaObject(), false, false);
          if (createDDL.getDdl().length() > 0)
          {
            sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
            sb.append(createDDL.getDdl());
          }
        }
      }

    } catch (SQLException e) {
      //Fetch with internal Query 
      sb = new StringBuilder();
      // Replacing the builder also drops the banner, so after a SQLException the script holds only
      // the fallback text, or nothing at all.
      Database db = dbObject.getDatabase();
      if (db != null) {
        OracleDDLGenerator ddl =  new OracleDDLGenerator(db);
        Ddl createDDL = ddl.getCreateDDL(dbObject.getSchemaObject(), false, false);
        if (createDDL.getDdl().length() > 0)
        {
          sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
          sb.append(createDDL.getDdl());
        }
      }
    }  finally {
      try {
          psPackageBodySource.getStatement().close();
          psPackageBodySource.close();
      }  catch( Exception  e2 ) {
          try {
            psPackageBodySource.close();
          } catch( Exception  e3 ) {}
      }
    }
    return sb.toString();
  }
}
