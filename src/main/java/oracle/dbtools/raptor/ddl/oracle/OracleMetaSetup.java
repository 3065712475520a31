/*
 * Sets the DBMS_METADATA session transform parameters on a connection, which shape the DDL that
 * later DBMS_METADATA calls on that session return. The constructor stores the connection and
 * calls setup at once. The mode string decides where the option values come from: export panel
 * options, DDL formatting settings, or DBConfig keys. It also decides whether constraints are
 * emitted and which of two anonymous PL/SQL blocks runs. Each block turns a bound value into a
 * boolean with a local ifelse function and applies it with SET_TRANSFORM_PARAM at
 * SESSION_TRANSFORM level. setConnection only swaps the stored connection and does not apply the
 * settings again.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.export.ExpPanel;
import oracle.dbtools.raptor.export.ExportOptions;

public class OracleMetaSetup {
    /**
     * Connection the PL/SQL block runs on; it is set by the constructor and is read only inside
     * setup.
     */
    Connection _conn=null;
    /**
     * Block used in the default mode; it sets CONSTRAINTS_AS_ALTER from the :ALTER bind. In ifelse
     * only 0 gives false, so a NULL bind also gives true, because NULL = 0 is not true in PL/SQL.
     */
    private static String META_SETUP  =    "declare "+
    		 " FUNCTION ifelse (bool_in IN number) "+
    		 "   RETURN boolean "+
    		 " IS "+
    		 " BEGIN "+
    		 "   IF bool_in = 0 "+
    		 "   THEN "+
    		 "     RETURN false; "+
    		 "  ELSE "+
     		 "     RETURN true; "+
     		 "  END IF; "+
     		 " END; "+ 
    		
            " begin "+
            "  DBMS_METADATA.SET_TRANSFORM_PARAM(dbms_metadata.SESSION_TRANSFORM, 'SEGMENT_ATTRIBUTES', ifelse(:SEGMENTS)); "+
            "  dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'SQLTERMINATOR', ifelse(:TERMINATOR)); "+
            " dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'PRETTY', ifelse(:PRETTY)); "+
            " DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'SIZE_BYTE_KEYWORD', ifelse(:BYTE)); "+
 
           " DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'FORCE', ifelse(:FORCE)); "+
 
           " DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'CONSTRAINTS_AS_ALTER', ifelse(:ALTER)); "+

           " DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'EMIT_SCHEMA', ifelse(:SHOWSCHEMA)); "+
 
           " DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'CONSTRAINTS', ifelse(:SCRIPT));  "+
 
           " DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'REF_CONSTRAINTS', ifelse(:SCRIPT2));"+
 " end;";
    
    /**
     * Block used in the SCRIPT, COPY and DEP modes; CONSTRAINTS_AS_ALTER is fixed to false, so
     * these modes need no ALTER bind and never put one in the map.
     */
    private static String META_SETUP_SCRIPT  =    "declare "+
		             " FUNCTION ifelse (bool_in IN number) "+
		             "   RETURN boolean "+
		             " IS "+
		             " BEGIN "+
		             "   IF bool_in = 0 "+
		             "   THEN "+
		             "     RETURN false; "+
		             "  ELSE "+
		   	 		 "     RETURN true; "+
		   	 		 "  END IF; "+
		   	 	     " END; "+ 

		
         " begin "+
         "  DBMS_METADATA.SET_TRANSFORM_PARAM(dbms_metadata.SESSION_TRANSFORM, 'SEGMENT_ATTRIBUTES', ifelse(:SEGMENTS)); "+
         "  dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'SQLTERMINATOR',  ifelse(:TERMINATOR)); "+
         " dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'PRETTY',  ifelse(:PRETTY)); "+
         " DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'SIZE_BYTE_KEYWORD',  ifelse(:BYTE)); "+

        " DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'FORCE',  ifelse(:FORCE)); "+

        " DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'EMIT_SCHEMA',  ifelse(:SHOWSCHEMA)); "+

        " DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'CONSTRAINTS', ifelse(:SCRIPT));  "+

        " DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'REF_CONSTRAINTS', ifelse(:SCRIPT2));  "+

        " DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'CONSTRAINTS_AS_ALTER', false); "+


" end;";
    
    /**
     * The settings are applied during construction; mode must be non-null, since setup calls
     * mode.equals on it.
     */
    public OracleMetaSetup(Connection conn,String mode){
        _conn=conn;
        setup(mode);    
    }
    /**
     * Does not call setup, so the transform settings reach only the connection that was passed to
     * the constructor.
     */
    public void setConnection(Connection conn){
         _conn=conn;
        }

    private void setup(String mode) {
        HashMap map = new HashMap();
        
        // SCRIPT mode takes values from the export panel options, with both constraint parameters
        // off.
        if (mode.equals("SCRIPT")){

        ExportOptions expOpt =  ExpPanel.getInstance().getOptions();
        map.put("SEGMENTS",expOpt.getSegments());
        map.put("TERMINATOR",expOpt.getTerminator());
        map.put("PRETTY",expOpt.getPretty());
        map.put("BYTE",expOpt.getByte());
        map.put("FORCE",expOpt.getForce());
        map.put("SHOWSCHEMA",expOpt.getSchema());
        map.put("SCRIPT",false);
        map.put("SCRIPT2",false);
        }
        else if (mode.equals("COPY")){
            // COPY mode takes values from the DDL generator's formatting, with schema names and
            // constraints all off.
            DDLFormat ddlfOpt = DDLGenerator.getInstance().getFormating();
            map.put("SEGMENTS",ddlfOpt.getSegments());
            map.put("TERMINATOR",ddlfOpt.getTerminator());
            map.put("PRETTY",ddlfOpt.getPretty());
            map.put("BYTE",ddlfOpt.getByte());
            map.put("FORCE",ddlfOpt.getForce());
            map.put("SHOWSCHEMA",false);
            map.put("SCRIPT",false);
            map.put("SCRIPT2",false);
        }else          
          if (mode.equals("DEP")){

          // DEP mode uses the same export options as SCRIPT but turns both constraint parameters
          // on.
          ExportOptions expOpt =  ExpPanel.getInstance().getOptions();
          map.put("SEGMENTS",expOpt.getSegments());
          map.put("TERMINATOR",expOpt.getTerminator());
          map.put("PRETTY",expOpt.getPretty());
          map.put("BYTE",expOpt.getByte());
          map.put("FORCE",expOpt.getForce());
          map.put("SHOWSCHEMA",expOpt.getSchema());
          map.put("SCRIPT",true);
          map.put("SCRIPT2",true);
          }
          else{
        // Any other mode string, for example "DEFAULT", reads the DDL_* DBConfig keys, including
        // DDL_ALTER, and emits constraints.
        map.put("SEGMENTS",DBConfig.getInstance().getBoolean("DDL_SEGMENTS"));
        map.put("TERMINATOR",DBConfig.getInstance().getBoolean("DDL_TERMINATOR"));
        map.put("PRETTY",DBConfig.getInstance().getBoolean("DDL_PRETTY"));
        map.put("BYTE",DBConfig.getInstance().getBoolean("DDL_BYTE"));
        map.put("FORCE",DBConfig.getInstance().getBoolean("DDL_FORCE"));
        map.put("ALTER",DBConfig.getInstance().getBoolean("DDL_ALTER"));
        map.put("SHOWSCHEMA",DBConfig.getInstance().getBoolean("DDL_SCHEMA"));
        map.put("SCRIPT",true);
        map.put("SCRIPT2",true);
        }  
        ResultSet rs = null;
        // The mode test here must match the branches above: only the default branch binds ALTER,
        // which only META_SETUP uses.
        if (mode.equals("COPY") || mode.equals("SCRIPT") || mode.equals("DEP")){
           rs = DBUtil.getInstance().executeQuery(_conn, META_SETUP_SCRIPT,map); 
        }else{
          rs = DBUtil.getInstance().executeQuery(_conn, META_SETUP,map);
        }
        // Only the statement and result set are closed; a null rs makes both closes throw, and
        // both failures are swallowed.
        try {
           (rs.getStatement()).close();
           rs.close(); 
         } catch (Exception localException) { 
              try { rs.close(); } catch (Exception localException1) {} 
         }   
    }
}
