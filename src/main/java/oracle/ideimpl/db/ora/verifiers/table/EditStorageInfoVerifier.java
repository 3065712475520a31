/*
 * Storage verifier for editing a table that reports every storage setting as changeable except
 * free editing of the tablespace. It performs no value checks, so out-of-range percentages or
 * transaction counts pass here.
 */
package oracle.ideimpl.db.ora.verifiers.table;

import oracle.ide.db.verifiers.table.AbstractTableVerifier;
import oracle.ide.db.verifiers.table.StorageInfoVerifier;
import oracle.ide.panels.TraversalException;

public class EditStorageInfoVerifier extends AbstractTableVerifier
   implements StorageInfoVerifier 
{
  public EditStorageInfoVerifier()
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
   * Accepts any storage values, including those CreationStorageInfoVerifier would reject, such as
   * a free percentage of 100.
   */
  public void verifyRelation() throws TraversalException
  {
    // no validation logic currently needed for
    // StorageInfoModel on edit table
  }
}
