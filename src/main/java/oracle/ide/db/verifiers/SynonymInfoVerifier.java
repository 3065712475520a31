package oracle.ide.db.verifiers;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Synonym;

/**
 * Verifier of the synonym dialog: a synonym must refer to an object, and
 * not to an object of its own name in its own schema (itself). A synonym is created with CREATE OR REPLACE, so its target
 * may change when it is edited.
 */
public class SynonymInfoVerifier
  extends AbstractSchemaObjectVerifier
{
  public SynonymInfoVerifier()
  {
  }

  protected Synonym getSynonym()
  {
    return (Synonym)getModifiedObject();
  }

  /** @return true if the referenced object may be changed */
  public boolean canChangeReference()
  {
    return isEditable();
  }

  /**
   * Checks the reference of the synonym, then lets the provider validate
   * it.
   */
  public void verifySynonym()
    throws TraversalException
  {
    Synonym syn = getSynonym();
    DBObjectID ref = syn.getReference();
    if (ref == null)
    {
      throw new TraversalException(UIArb.getString(753), getErrorTitle());
    }
    DBObject target = null;
    try
    {
      target = ref.resolveID();
    }
    catch (DBException e)
    {
      // a name based reference to an object that does not exist (yet)
    }
    // the database refuses a synonym named like its target in the same schema
    if (target instanceof SchemaObject &&
        ModelUtil.areEqual(target.getName(), syn.getName()) &&
        ModelUtil.areEqual(((SchemaObject)target).getSchema(), syn.getSchema()))
    {
      throw new TraversalException(UIArb.getString(754), getErrorTitle());
    }
    verifyObject();
  }

  protected String getErrorTitle()
  {
    return UIArb.getString(750);
  }

  protected String getInvalidNameMessage(String name)
  {
    return ModelUtil.hasLength(name) ? UIArb.format(751, name)
                                     : UIArb.getString(752);
  }
}
