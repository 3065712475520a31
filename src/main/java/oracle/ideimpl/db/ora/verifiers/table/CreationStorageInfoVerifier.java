/*
 * Storage-parameter verifier that reports every storage setting as changeable except free editing
 * of the tablespace, and range-checks the values set on the modified relation. verifyRelation
 * reads the OracleStorageProperties property of getModifiedRelation(). A missing percentage is
 * treated as 0 and a missing transaction count as 1. The method throws a TraversalException at the
 * first value out of range. Every error it raises uses message 561 as its second argument.
 */
package oracle.ideimpl.db.ora.verifiers.table;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.table.AbstractTableVerifier;
import oracle.ide.db.verifiers.table.StorageInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.ora.OracleStorageProperties;

public class CreationStorageInfoVerifier extends AbstractTableVerifier
   implements StorageInfoVerifier 
{
  public CreationStorageInfoVerifier()
  {
  }
  
  public boolean canChangeTablespace()
  {
    return true;
  }
  
  /**
   * The tablespace may be changed but not edited; this is the only permission this class reports
   * as false.
   */
  public boolean canEditTablespace()
  {
    return false;
  }
  
  public boolean canChangePercentFree()
  {
    return true;
  }
  
  public boolean canChangePercentUsed()
  {
    return true;
  }

  public boolean canChangeInitrans()
  {
    return true;
  }

  public boolean canChangeMaxtrans()
  {
    return true;
  }

  public boolean canChangeInitialExtent()
  {
    return true;
  }

  public boolean canChangeNextExtent()
  {
    return true;
  }

  public boolean canChangeMinExtent()
  {
    return true;
  }
  
  public boolean canChangeMaxExtent()
  {
    return true;
  }
  
  public boolean canChangePercentIncrease()
  {
    return true;
  }
  
  public boolean canChangeLogging()
  {
    return true;
  }
  
  public boolean canChangeFreelists()
  {
    return true;
  }
    
  public boolean canChangeFreelistGroups()
  {
    return true;
  }
  
  public boolean canChangeBufferMode()
  {
    return true;
  }

  /**
   * Checks run in a fixed order: free percentage, used percentage, their sum, INITRANS, then
   * MAXTRANS. Each failure throws at once, so only the first failure is reported.
   */
  public void verifyRelation()
    throws TraversalException
  {
    OracleStorageProperties os = (OracleStorageProperties)
        getModifiedRelation().getProperty("OracleStorageProperties");
    // When the relation carries no storage property, nothing is checked and the method returns
    // normally.
    if (os != null)
    {
      // verify storage parameter settings
      int pctFree;
      Integer valFree = os.getPercentFree();
      if (valFree != null)
        pctFree = valFree.intValue();
      else
        pctFree = 0;
      // Accepts 0 to 99 inclusive; for example, 100 or -1 fails with message 556.
      if (pctFree < 0 || pctFree > 99)
        throw new TraversalException(
            UIArb.getString(556),
            UIArb.getString(561),
            null);

      int pctUsed;
      Integer valUsed = os.getPercentUsed();
      if (valUsed != null)
        pctUsed = valUsed.intValue();
      else
        pctUsed = 0;
      if (pctUsed < 0 || pctUsed > 99)
        throw new TraversalException(
            UIArb.getString(557),
            UIArb.getString(561),
            null);

      // Each percentage may be up to 99 on its own, but together they must not exceed 100. For
      // example, 60 and 40 pass (sum 100), while 60 and 41 fail (sum 101). A null percentage still
      // counts as 0 here.
      if (pctFree + pctUsed > 100)
        throw new TraversalException(
            UIArb.getString(558),
            UIArb.getString(561),
            null);

      int initrans;
      Integer valInitrans = os.getInitrans();
      // A null INITRANS defaults to 1, the lowest allowed value, so an unset value always passes
      // the 1 to 255 check.
      if (valInitrans != null)
        initrans = valInitrans.intValue();
      else
        initrans = 1;
      if (initrans < 1 || initrans > 255)
        throw new TraversalException(
            UIArb.getString(559),
            UIArb.getString(561),
            null);

      int maxtrans;
      Integer valMaxtrans = os.getMaxtrans();
      // MAXTRANS is checked only against its own 1 to 255 range and is not compared with INITRANS.
      if (valMaxtrans != null)
        maxtrans = valMaxtrans.intValue();
      else
        maxtrans = 1;
      if (maxtrans < 1|| maxtrans > 255)
        throw new TraversalException(
            UIArb.getString(560),
            UIArb.getString(561),
            null);
    }
  }
}
