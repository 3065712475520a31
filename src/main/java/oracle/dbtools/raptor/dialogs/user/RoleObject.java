/*
 * Holds one role row: its name and its granted, admin and default flags, plus the granted state it
 * was built with, so that doGrant and doRevoke can tell whether an edit added or removed the role.
 * Turning admin or default on also turns granted on, and turning granted off clears both admin and
 * default.
 */
package oracle.dbtools.raptor.dialogs.user;

public class RoleObject
{
  
  private String  name;
  private boolean granted;
  /**
   * Set only in the constructors; compared with granted to decide grant or revoke.
   */
  private boolean oGranted;
  private boolean admin ;
  private boolean def ;

  public RoleObject( String name, String granted, String admin, String def )
  {
    this.name = name;
    if ( granted.equals( "YES" ) )
    {
      this.granted = true;
      this.oGranted = true;
    }
    else
    {
      this.granted = false;
      this.oGranted = false;
    }
    if ( admin.equals( "YES" ) )
    {
      this.admin = true;
    }
    else {
      this.admin = false;
    }
    
    if ( def.equals( "YES" ) )
    {
      this.def = true;
    }   
    else {
      this.def = false;
    }
  }
  
  public RoleObject( String name, Boolean granted, Boolean admin, Boolean def  )
  {
    this.name = name;
    this.granted = granted;
    this.oGranted = granted;
    this.admin = admin;
    this.def = def;
  }
  
  public boolean isAdmin()
  {
    return admin;
  }

  public void setAdmin( boolean admin )
  {
    this.admin = admin;
    if ( admin )
    {
      this.granted = admin;
    }
  }
  
  public boolean isDef()
  {
    return def;
  }

  public void setDef( boolean def )
  {
    this.def = def;
    if ( def )
    {
      this.granted = def;
    }
  }


  public boolean isGranted()
  {
    return granted;
  }
  
  /**
   * True only for a role that was not granted at the start and is granted now.
   */
  public boolean doGrant()
  {
    if(oGranted == false && granted)
    {
      return true;
    }
    return false;
  }
  
  public boolean doRevoke()
  {
    // True only for a role that was granted at the start and is not granted now; unchanged rows
    // give false from both methods.
    if(oGranted && granted == false)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  
  public void setGranted( boolean granted )
  {
    this.granted = granted;
    if ( !granted )
    {
      this.admin = granted;
      this.def = granted;
    }
  }

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

}
