package oracle.dbtools.util.ObjectPriv;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Maps a key built from a database type and an object type to an IObjectCheck class. Every method
 * that touches the map is synchronized on this class.
 */
public class PermissionRegistry {
  private static HashMap<String, Class> _registry = new HashMap<String, Class>();

  static {
      registerHandler("Oracle", "TABLE",           TableCheck.class);
      registerHandler("Oracle", "VIEW",            ViewCheck.class);
      registerHandler("Oracle", "INDEX",           IndexCheck.class);
      registerHandler("Oracle", "SEQUENCE",        SequenceCheck.class);
      registerHandler("Oracle", "PACKAGE",         PlSqlCheck.class);
      // PACKAGE, PACKAGE BODY, PROCEDURE and FUNCTION share one handler. Registering an existing
      // key again replaces the earlier class.
      registerHandler("Oracle", "PACKAGE BODY",    PlSqlCheck.class);
      registerHandler("Oracle", "PROCEDURE",       PlSqlCheck.class);
      registerHandler("Oracle", "FUNCTION",        PlSqlCheck.class);
      registerHandler("Oracle", "TRIGGER",         TriggerCheck.class);
      registerHandler("Oracle", "TYPE",            TypeCheck.class);
      registerHandler("Oracle", "MATERIALIZED VIEW", MatViewCheck.class);
      registerHandler("Oracle", "MATERIALIZED VIEW LOG", MatViewLogCheck.class);
      registerHandler("Oracle", "SYNONYM",         SynonymCheck.class);
      registerHandler("Oracle", "DIRECTORY",       DirectoryCheck.class);
  }

    /**
     * register handler class instance for a database type and object type
     *
     * @param dbType - "Oracle", etc
     * @param oType - TABLE, VIEW, PACKAGE, PACKAGE BODY, TYPE, etc
     * @param cls class object which implements IObjectCheck
     */
    public static synchronized void registerHandler(String dbType, String oType,
                                                    Class cls) {
      // This rejects classes that would fail the IObjectCheck cast in getInstanceFor.
      if ( IObjectCheck.class.isAssignableFrom(cls) ) {
            _registry.put(DBObject.getKey(dbType, oType), cls);
        } else {
            throw new IllegalArgumentException("Class must be instance of IObjectPerms");
        }
    }
    /**
     * The key must be built the same way as DBObject.getKey, or nothing is removed.
     */
    public static synchronized void unregisterHandler(String key)
    {
        _registry.remove(key);
    }

  /**
   * get an instance of the check handler class associated with
   * this DBObject's key
   *
   * @param dbo
   * @return instance of IObjectCheck if there is a registration ; otherwise null
   */
  public static synchronized IObjectCheck getInstanceFor (DBObject dbo) {
      IObjectCheck rval = null;

      // a folder (type TABLE_FOLDER, ...) is checked as the objects it holds
      Class cls = _registry.get(DBObject.getKey(dbo.getConnectionType(), dbo.getObjectFolderType()));

    try {
        if (cls != null) {
            // Each call creates a fresh instance. A class that cannot be instantiated prints a
            // trace and yields null, and the caller then treats this as denied.
            rval = (IObjectCheck)cls.newInstance();
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return rval;
    }

    /**
     * @param dbo
     * @return true if the connection's role is SYSDBA
     *
     */
  private static boolean checkSysPriv(DBObject dbo) {
      boolean rval = false;
      String host= dbo.getConnectionName();
      Properties props= Connections.getInstance().getConnectionInfo( host );
      // A missing Role property counts as not SYSDBA, and the comparison is case-sensitive.
      String role= props.getProperty( "Role" );
      if ((role!=null) && (role.equals( "SYSDBA" ))) {
        rval=true;
      }
      return rval;
  }


  public static boolean canCreate(DBObject dbo) {


      // general sys priv for superuser.

      if (dbo.isOracle()) {
          // Owner or SYSDBA access grants the request before any type handler runs. Non-Oracle
          // connections go straight to the handler.
          if (checkPrivs(dbo)) {
              return true;
          }
      }

      // do we have a registered IObjectCheck set up for this object type?
      IObjectCheck perms= getInstanceFor(dbo);
      // Unregistered object types are denied.
      if ((perms != null) && perms.canCreate(dbo)) {
          return true;

      }
      return false;

  }

  public static boolean canAlter(DBObject dbo) {


      // general sys priv for superuser.
      if (dbo.isOracle()) {
          if (checkPrivs(dbo)) {
              return true;
          }
      }

      // do we have a registered IObjectCheck set up for this object type?
      IObjectCheck perms= getInstanceFor(dbo);
      if ((perms != null) &&
          perms.canAlter(dbo)) {
          return true;
      }
      return false;

      // end canAlter
  }
    public static boolean canDrop(DBObject dbo){

        if (dbo.isOracle()) {
            if( checkPrivs(dbo)) {
              return true;
            }
        }

        IObjectCheck perms = getInstanceFor( dbo );
        if ( ( perms != null ) && perms.canDrop(dbo)) {
            return true;
        }
        return false;

    }
    private static boolean checkPrivs(DBObject dbo) {
        try {
            String schema= dbo.getSchemaName();
            // true if the user owns the object or is connected as SYSDBA
            return ( dbo.getConnection().getMetaData().getUserName().equals( schema )
                || checkSysPriv( dbo ) );
        } catch (SQLException se) {
          se.printStackTrace();
        }
        return false;

    }



  // end PermissionRegistry
}
