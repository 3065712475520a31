/*
 * Checks a materialized view that is being created. Every refresh and materialized view option is
 * allowed. Name, schema, comment and query-rewrite changes follow isEditable(), and creating a
 * schema is refused. initializeVerifier stores the target in _mview, so it must run before
 * verifyMView; the two-argument constructor calls it, while with the no-argument constructor the
 * caller must. verifyObject hands off to verifyRelation, which lets the provider validate the
 * object.
 */
package oracle.ideimpl.db.ora.verifiers;

import javax.swing.JComboBox;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.AbstractSchemaObjectVerifier;
import oracle.ide.db.verifiers.MViewInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.ora.MaterializedView;

public class CreateMViewInfoVerifier extends AbstractSchemaObjectVerifier 
implements MViewInfoVerifier 
{
  /**
   * Set only by initializeVerifier, by casting the target; it is null until then.
   */
  private MaterializedView _mview;
  
  public CreateMViewInfoVerifier() 
  {}

  /**
   * Passing a null source makes getOriginalObject() null, so verifyRelation takes the
   * single-object validation path.
   */
  public CreateMViewInfoVerifier(DBObjectProvider prov, MaterializedView mv) 
  {
    initializeVerifier(prov, null, mv);
  }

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
    return true;
  }

  public boolean canUseIndex() 
  {
    return true;
  }

  public boolean canEditQuery() 
  {
    return true;
  }

  /**
   * Unlike canMVOQueryRewrite, which always returns true, this depends on isEditable().
   */
  public boolean canEnableQueryReWrite()
  {
    return isEditable();
  }

  @Override
  public boolean canChangeName() 
  {
    return isEditable();
  }

  @Override
  public boolean canChangeSchema() 
  {
    return isEditable();
  }

  public boolean canChangeComment() 
  {
    return isEditable();
  }

  public void verifyRelation() throws TraversalException 
  {
    DBObjectProvider prov = getProvider();
    try 
    {
      // With no original object (create), the provider validates the new object alone; otherwise
      // it validates the change from original to modified.
      if(getOriginalObject() == null)
        prov.validateObject(getModifiedObject());
      else 
        prov.validateObject(getOriginalObject(), getModifiedObject());
    }
    catch(ValidationException e) 
    {
      // Only the message of the ValidationException is kept in the TraversalException.
      throw new TraversalException(e.getMessage());
    }
  }

  @Override
  public void verifyObject() throws TraversalException 
  {
    verifyRelation();
  }
 
  @Override
  public void initializeVerifier(DBObjectProvider provider,
                   SchemaObject src, SchemaObject tgt)
  {    
    super.initializeVerifier(provider,src, tgt);
    // The cast throws ClassCastException if the target is not a MaterializedView.
    _mview = (MaterializedView)tgt;
  }

  @Override
  public boolean canCreateSchema() 
  {
    return false;
  }

  @Override
  public void verifySchemaName(String schemaName) throws TraversalException
  {
    // Uses the base class isValidName; on failure it formats message 419 with the schema name and
    // uses the same title (580) as getErrorTitle.
    if(!isValidName(schemaName))
      throw new TraversalException(UIArb.format(419, schemaName), 
                                   UIArb.getString(580),null);
  }

  @Override
  protected String getErrorTitle()
  {
    return UIArb.getString(580);
  }

  @Override
  protected String getInvalidNameMessage(String name)
  {
    // Chooses message 578 when ModelUtil.hasLength(name) holds and 581 otherwise, then formats it
    // with the name.
    return UIArb.format(ModelUtil.hasLength(name) ?
                                            578 :
                                            581,
                        name);
  }   

  public void verifyMView(boolean isEdit) throws TraversalException
  {
    try 
    {
      final Schema schema = _mview.getSchema();
      final String name = _mview.getName();
      // On edit the duplicate lookup is skipped, because the object is expected to exist already.
      if(isEdit)
        return;

      // Any non-null result means a MATERIALIZED VIEW with the same schema and name exists; for
      // example, creating S.MV1 while S.MV1 exists throws with message 579.
      if(getProvider().getObject("MATERIALIZED VIEW",schema,name) != null)          
      {
        throw new TraversalException(UIArb.format(579, name),
                                     UIArb.getString(577), null);
      }
    }
    catch(DBException e)
    {
        
    }
  }

   
public void setupRefreshCombo(JComboBox combo, MaterializedView.RefreshWith refreshWith) 
{
  // Maps ROWID to UIArb string 625 and PRIMARY_KEY to 624; any other value, including null,
  // selects the empty item.
  if(refreshWith == MaterializedView.RefreshWith.ROWID)
    combo.setSelectedItem(UIArb.getString(625));
  else if(refreshWith == MaterializedView.RefreshWith.PRIMARY_KEY)
    combo.setSelectedItem(UIArb.getString(624));  
  else
   combo.setSelectedItem("");
}

}
