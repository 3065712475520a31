/*
 * Shared checker for PACKAGE, PACKAGE BODY, PROCEDURE and FUNCTION. PermissionRegistry maps all
 * four types here and asks only after the user is found to be neither owner nor SYSDBA. Alter
 * requires ALTER ANY PROCEDURE in user_sys_privs, and create and drop always succeed.
 */
package oracle.dbtools.util.ObjectPriv;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;

class PlSqlCheck implements IObjectCheck {

    public PlSqlCheck() {
        super();
    }

    public boolean canAlter(DBObject dbo) {
        HashMap binds = new HashMap();
        PreparedStatement gp= null;
        ResultSet grs= null;
        // The one subquery count is summed into one row, which is 1 when the privilege is held and
        // 0 otherwise.
        String sql= "select sum(cnt) privs from "+
        "( select count(*) cnt from user_sys_privs where privilege = 'ALTER ANY PROCEDURE')";

        try {
            binds.clear();
            binds.put("OWNER", dbo.getSchemaName());
            binds.put("NAME", dbo.getObjectName());
            gp= (PreparedStatement) dbo.getConnection().prepareStatement(sql);
            DBUtil.getInstance().bind(gp, binds);
            grs= gp.executeQuery();
            grs.next();
            if (grs.getInt(1) <= 0) { // zero count of grants
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Each resource closes in its own try, so a failed close cannot mask the return value.
            try { if (grs != null) grs.close(); } catch (Exception e) { }
            try { if (gp != null) gp.close(); } catch (Exception e) { }
        }

        // end canAlter
    }

    public boolean canCreate(DBObject dbo) {

        return true;
    }
    public boolean canDrop(DBObject dbo){
        return true;
    }
}
