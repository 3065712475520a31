/*
 * Checks a materialized view that is being edited. The query, schema and comment are locked and no
 * schema can be created. Prebuilt, index use and renaming are allowed only when the provider is
 * not a Database. Every verify method accepts its input without checks, so an edit always passes
 * this verifier. setupRefreshCombo changes the refresh choices in the same way, depending on the
 * provider.
 */
package oracle.ideimpl.db.ora.verifiers;

import javax.swing.JComboBox;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.AbstractSchemaObjectVerifier;
import oracle.ide.db.verifiers.MViewInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.MaterializedView;

public class EditMViewInfoVerifier extends AbstractSchemaObjectVerifier 
implements MViewInfoVerifier 
{
  public EditMViewInfoVerifier() 
  {}

  public boolean canRefreshMethod() 
  {
    return true;
  }

  public boolean canRefreshWhen() 
  {
    return true;
  }

  public boolean canRefreshType() 
  {
    return true;
  }

  public boolean canRefreshStartOn() 
  {
    return true;
  }

  public boolean canRefreshNext() 
  {
    return true;
  }

  public boolean canRefreshUseRollback() 
  {
    return true;
  }

  public boolean canRefreshConstraints() 
  {
    return true;
  }

  public boolean canMVOParallel() 
  {
    return true;
  }

  public boolean canMVOEnableCache() 
  {
    return true;
  }

  public boolean canMVOQueryRewrite() 
  {
    return true;
  }

  public boolean canMVOPrebuilt() 
  {
    // Depends only on the provider's type, not on the object's state.
    return !(getProvider() instanceof Database);
  }

  public boolean canUseIndex() 
  {
    return !(getProvider() instanceof Database);
  }

  /**
   * The defining query of an existing materialized view cannot be edited here.
   */
  public boolean canEditQuery() 
  {
    return false;
  }

  @Override
  public boolean canChangeSchema() 
  {
    return false;
  }

  @Override
  public boolean canCreateSchema() 
  {
    return false;
  }

  public boolean canChangeComment() 
  {
    return false;
  }

  @Override
  public boolean canChangeName() 
  {
    return !(getProvider() instanceof Database);
  }

  public boolean canEnableQueryReWrite()
   {
    return true;
   }

  public boolean canChangeForceOnCreate() 
  {
    // This is the only capability here that follows isEditable().
    return isEditable();
  }

  @Override
  public void verifySchemaName(String schemaName) throws TraversalException
  {
  }

  public void verifyRelation() throws TraversalException 
  {
  }

  @Override
  public void verifyObject() throws TraversalException 
  {
    // verifyRelation is empty, so verifying the object never throws.
    verifyRelation();
  }

  @Override
  public void verifyName(String name) throws TraversalException 
  {
  }

  @Override
  public String getErrorTitle()
  {
    return "";
  }

  @Override
  public String getInvalidNameMessage(String name)
  {
    return "";
  }

  /**
   * {@inheritDoc}
   */
  public void setupRefreshCombo(JComboBox combo, MaterializedView.RefreshWith refreshWith) 
  {
    // For a Database provider the combo must offer no ROWID choice, so the item is removed before
    // a selection is made.
    if(getProvider() instanceof Database) 
    {
      // JComboBox.removeItem needs a mutable combo model; if the item is already gone, nothing
      // changes.
      combo.removeItem(UIArb.getString(625));
      if(refreshWith == MaterializedView.RefreshWith.PRIMARY_KEY) 
      {
        combo.setSelectedItem(UIArb.getString(624));
      }
      else 
      {
        // A ROWID setting reaches here under a Database provider and shows as the empty item.
        combo.setSelectedItem("");
      }
      
    }
    else 
    {
      if(refreshWith == MaterializedView.RefreshWith.ROWID) 
      {
        combo.setSelectedItem(UIArb.getString(625));
      }
      else if(refreshWith == MaterializedView.RefreshWith.PRIMARY_KEY) 
      {
        combo.setSelectedItem(UIArb.getString(624));  
      }
      else 
      {
        combo.setSelectedItem("");
      }
    }
  }
}
