/*
 * Checks a view that is being created. initializeVerifier stores the target as _view, and
 * verifyView then rejects a name already used by a VIEW in the same schema. Schema names are
 * checked with the base isValidName, and creating a schema is refused.
 */
package oracle.ideimpl.db.ora.verifiers;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.view.AbstractViewInfoVerifier;
import oracle.ide.db.verifiers.view.ViewVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.View;

public class CreateViewVerifier extends AbstractViewInfoVerifier 
                                implements ViewVerifier  
{
  /**
   * Null until initializeVerifier runs; the two-argument constructor calls it, and with the
   * no-argument constructor the caller must.
   */
  private View _view;
  
  public CreateViewVerifier() 
  {}

  public CreateViewVerifier(DBObjectProvider prov, View view) 
  {
    initializeVerifier(prov, null, view);
  }

  public void verifyView(boolean isEdit) throws TraversalException 
  {
    try 
    {
      final Schema schema = _view.getSchema();
      final String name = _view.getName();
      // Edits skip the duplicate check, since the edited view itself would match.
      if(isEdit)
        return;

      // A non-null lookup means a view with this schema and name already exists; for example,
      // creating S.V1 while S.V1 exists throws message 579.
      if(getProvider().getObject("VIEW",schema,name) != null)          
      {
        throw new TraversalException(UIArb.format(579, name),
                                     UIArb.getString(577), null);
      }
    } 
    catch (DBException e) 
    {       
    }
  }
 

  @Override
  public void initializeVerifier(DBObjectProvider provider,
                   SchemaObject src, SchemaObject tgt)
  {    
    super.initializeVerifier(provider,src, tgt);
    _view = (View)tgt;
  }
  
  @Override
  public boolean canCreateSchema() 
  {
    return false;
  }

  @Override
  public void verifySchemaName(String schemaName) throws TraversalException
  {
    if(!isValidName(schemaName))
      throw new TraversalException(UIArb.format(419, schemaName), 
                                   UIArb.getString(580), 
                                   null);
  }

  @Override
  protected String getErrorTitle()
  {
    return UIArb.getString(580);
  }

  @Override
  protected String getInvalidNameMessage(String name)
  {
    // Message 578 is used when the name has length and 581 otherwise.
    return UIArb.format(ModelUtil.hasLength(name) ? 
                                             578 :
                                             581, 
                                             name);
  }
}
