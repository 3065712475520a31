/*
 * Holds one privilege row's name, granted flag and admin flag, and keeps the granted state it was
 * built with so that doGrant and doRevoke can report whether an edit changed it. Turning admin on
 * also turns granted on, and turning granted off also turns admin off.
 */
package oracle.dbtools.raptor.dialogs.user;

public class PrivilegeObject
{
  
  private String  name;
  private boolean granted;
  /**
   * Granted state at construction; no method changes it after that.
   */
  private boolean oGranted;
  private boolean admin ;

  public PrivilegeObject( String name, String granted, String admin  )
  {
    this.name = name;
    // Only the exact string YES counts as true; any other value gives false.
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
  }
  
  public PrivilegeObject( String name, Boolean granted, Boolean admin  )
  {
    this.name = name;
    this.granted = granted;
    this.oGranted = granted;
    this.admin = admin;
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

  public boolean isGranted()
  {
    return granted;
  }
  
  public boolean doGrant()
  {
    if(!oGranted && granted){
      return true;
    }
    return false;
  }
  
  public boolean doRevoke()
  {
    if(oGranted && !granted){
      return true;
    }else{
      return false;
    }
  }

  public void setGranted( boolean granted )
  {
    this.granted = granted;
    if ( !granted )
    {
      this.admin = granted;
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
