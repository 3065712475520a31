/*
 * Decides TABLE permissions when PermissionRegistry's owner and SYSDBA test fails. Unlike the
 * other checkers, it runs its query through DBUtil by connection name and gets the count back as a
 * string. Create and drop always pass.
 */
package oracle.dbtools.util.ObjectPriv;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;

class TableCheck implements IObjectCheck {
    
    public TableCheck() {
        super();
    }
    
    public boolean canAlter(DBObject dbo){
        Map binds= new HashMap();
        
        // Direct ALTER grants, ALTER ANY TABLE, and owner grants to PUBLIC are summed, so any one
        // of them is enough.
        String sql= "select sum(cnt) privs from "+
        "(select count(*) cnt from user_tab_privs where owner = :OWNER and table_name = :NAME and privilege = 'ALTER' union all "+
        "select count(*) from user_sys_privs where privilege = 'ALTER ANY TABLE' union all "+
        "select count(*) from all_tab_privs where GRANTOR = :OWNER and table_name = :NAME and privilege = 'ALTER' and grantee = 'PUBLIC')";
        
        try{
            binds.put( "OWNER", dbo.getSchemaName() );
            binds.put("NAME", dbo.getObjectName() );
            String count= DBUtil.getInstance().executeReturnOneCol( dbo.getConnectionName(), sql, binds );
            // For example, a count of "2" parses to 2, giving true, while a null count gives
            // false.
            if ((count != null) && (Integer.valueOf(count)>0)) {
                return true;
            }
        } catch( Exception e ) {
            return false;
        }
        return false;
    }
    
    public boolean canCreate(DBObject dbo) {
        return true;
    }
    
    public boolean canDrop(DBObject dbo){
        return true;
    }
}
