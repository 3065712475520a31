/*
 * Holds one tablespace quota row: a name, an unlimited flag, a quota amount and unit kept as
 * strings, and optional contents text. Setting unlimited clears quota and unit, and setting a
 * non-null quota clears unlimited, so the two ways of stating a limit replace each other.
 */
package oracle.dbtools.raptor.dialogs.user;

public class QuotaObject
{
  private String quota;
  private String unit;
  private String contents;
  
  public String getContents()
  {
    return contents;
  }

  private String  name;
  private boolean unlimited;

  public QuotaObject( String name, String unlimited, String quota, String unit, String contents )
  {
    this.name = name;
    // Only the exact string YES sets unlimited.
    if ( unlimited.equals("YES") )
    {
      this.unlimited = true;
    }
    else
    {
      this.unlimited = false;
    }
    this.quota = quota;
    this.unit = unit;
    this.contents = contents;
  }

  public QuotaObject( String name, boolean unlimited, String quota, String unit )
  {
    this.name = name;
    this.unlimited = unlimited;
    this.quota = quota;
    this.unit = unit;
  }

  public boolean isUnlimited()
  {
    return unlimited;
  }

  public void setUnlimited( boolean unlimited )
  {
    this.unlimited = unlimited;
    quota = null;
    unit = null;
  }

  public String getQuotaString()
  {
    // A missing unit defaults to M and is stored; quota 10 with no unit gives 10M.
    if ( unit == null )
      unit = "M";
    return quota + unit;
  }

  public void setQuota( String quota )
  {
    this.quota = quota;
    if ( quota != null )
    {
      unlimited = false;
    }
  }

  public String getQuota()
  {
    return quota;
  }

  public void setUnit( String unit )
  {
    this.unit = unit;
  }

  public String getUnit()
  {
    return unit;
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
