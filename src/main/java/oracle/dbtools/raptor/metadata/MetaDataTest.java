/*
 * Exports DDL for the connected user's objects to files under /tmp/export. It opens an Oracle thin
 * JDBC connection and configures one MetaData instance. It then writes TYPE/NAME.sql for each
 * object and, in a second pass, TYPE/ALL.sql for each type. Every export on the shared MetaData
 * follows the same order, addObject, setOutputStream, printDDL, with reset called between exports.
 */
package oracle.dbtools.raptor.metadata;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;

import oracle.jdbc.driver.OracleDriver;

public class MetaDataTest {
	public static void main(String [] args) throws Exception{
	    DriverManager.registerDriver(new OracleDriver());
	    String driver = "jdbc:oracle:thin:@db.example:1522:testdb";
	      Connection conn = DriverManager.getConnection(driver,"demo_user","PASSWORD_PLACEHOLDER");
	    
	      conn.setAutoCommit(false);
	    MetaData metaData = new MetaData();
	      MetaData.logger.setLevel(Level.INFO);
	      metaData.setPretty(true);
	      metaData.setAlter(true);
	     metaData.setConnection(conn);
	
		  // Partition and LOB segments are skipped, as are names containing SYS or starting with
		  // BIN$. Ordering by object_type handles one type after another.
		  PreparedStatement prepareStatement = conn.prepareStatement("select user s,object_type,object_name "
				  + " from user_objects "
				  + " where " 
				  + " object_type not in ( 'LOB' , 'TABLE SUBPARTITION' , 'TABLE PARTITION', 'INDEX SUBPARTITION' , 'INDEX PARTITION') "
				  + "  and  object_name not like '%SYS%'"
				  + " and  object_name not like 'BIN$%' order by 2");
		  ResultSet executeQuery = prepareStatement.executeQuery();
		  while(executeQuery.next()){
			  metaData.addObject(executeQuery.getString(1),executeQuery.getString(2),executeQuery.getString(3));
			  // Spaces in the type become underscores in the directory name, so PACKAGE BODY goes
			  // to /tmp/export/PACKAGE_BODY. The directory is created before FileOutputStream
			  // opens the file, which would otherwise fail.
			  File newFile = new File("/tmp/export/"+executeQuery.getString(2).replace(" ", "_")+"/"+executeQuery.getString(3)+".sql");
		      new File("/tmp/export/"+executeQuery.getString(2).replace(" ", "_")).mkdirs();
			  metaData.setOutputStream(new FileOutputStream(newFile));
			  metaData.printDDL();
			  metaData.reset();
		  }
		  executeQuery.close();
		  prepareStatement.close();

		  prepareStatement = conn.prepareStatement("select distinct user s,object_type "
				  + " from user_objects "
				  + " where " 
				  + " object_type not in ( 'LOB' , 'TABLE SUBPARTITION' , 'TABLE PARTITION', 'INDEX SUBPARTITION' , 'INDEX PARTITION') " ); 
		 
		  executeQuery = prepareStatement.executeQuery();
		  while(executeQuery.next()){
			  	// Here reset runs before addObject, and the two-argument addObject asks for a
			  	// whole type rather than one named object.
			  	metaData.reset();
				metaData.addObject(executeQuery.getString(1),executeQuery.getString(2));
				new File("/tmp/export/"+executeQuery.getString(2).replace(" ", "_")).mkdirs();
				File newFile = new File("/tmp/export/"+executeQuery.getString(2).replace(" ", "_")+"/ALL.sql");
				metaData.setOutputStream(new FileOutputStream(newFile));
				metaData.printDDL();
		  }
		  executeQuery.close();
		  prepareStatement.close();

	}
}
