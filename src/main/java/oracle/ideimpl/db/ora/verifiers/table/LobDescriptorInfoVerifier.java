/*
 * LOB parameter verifier that reports every LOB setting as changeable. It rejects only one
 * combination: a non-empty version percentage together with retention.
 */
package oracle.ideimpl.db.ora.verifiers.table;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.relation.AbstractRelationVerifier;
import oracle.ide.db.verifiers.table.LobParamsVerifier;
import oracle.ide.panels.TraversalException;

public class LobDescriptorInfoVerifier extends AbstractRelationVerifier
   implements LobParamsVerifier 
{
  public LobDescriptorInfoVerifier()
  {
  }
  
  public boolean canChangeCache()
  {
    return true;
  }
  
  public boolean canChangeSegName()
  {
    return true;
  }
  
  public boolean canChangeChunk()
  {
    return true;
  }

  public boolean canChangePctVersion()
  {
    return true;
  }

  public boolean canChangeFreepools()
  {
    return true;
  }
    
  public boolean canChangeStoreInRow()
  {
    return true;
  }
    
  public boolean canChangeRetention()
  {
    return true;
  }
  
  /**
   * Example: a version percentage of "10" with retention true throws message 706. A null or empty
   * percentage with retention true passes, as does any value with retention false.
   */
  public void checkPctVersionAndRetention(String pctVersion, boolean retention)
    throws TraversalException
  {
    if (pctVersion != null && !pctVersion.equals("") && retention)
    {
      String msgText = UIArb.getString(706);
      throw new TraversalException(msgText);
    }
  }
}
