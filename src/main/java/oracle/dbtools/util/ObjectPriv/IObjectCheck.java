/*
 * Contract each per-type checker meets so PermissionRegistry can instantiate and query it.
 */
package oracle.dbtools.util.ObjectPriv;

import oracle.dbtools.raptor.utils.DBObject;

public interface IObjectCheck {
    public boolean canCreate(DBObject dbo);
    public boolean canAlter(DBObject dbo);
    public boolean canDrop(DBObject dbo);

}
