package oracle.ideimpl.db.ora.verifiers;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.AbstractSchemaObjectVerifier;
import oracle.ide.db.verifiers.SchemaObjectInfoVerifier;
import oracle.ide.db.verifiers.trigger.TriggerVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Trigger;

public class CreateTriggerVerifier extends AbstractSchemaObjectVerifier 
implements SchemaObjectInfoVerifier, TriggerVerifier 
{

  private DBObjectProvider _prov;

  private Trigger _trigger;

  private boolean canChangeSchema;

  /**
   * This method verifies the triggers 
   */
  public void verifyTrigger(boolean isUpdate) throws TraversalException {
    // Checks run in order and stop at the first failure: the trigger's schema, then the base
    // object for its base type, then at least one event.
    if (_trigger.getSchema() == null)
      throw new TraversalException(UIArb.getString(607), UIArb
          .getString(606), null);
    Schema sn = _trigger.getTableOwner();
    switch (_trigger.getBaseType()) {
    // A schema-level trigger needs only the table owner schema, not a table name.
    case SCHEMA:
      if (sn == null)
        throw new TraversalException(UIArb.getString(614), UIArb
            .getString(606), null);
      break;
    // Table and view triggers need both an owner and a non-empty table name. Other base types skip
    // these checks.
    case TABLE:
    case VIEW:
      if (sn == null)
        throw new TraversalException(UIArb.getString(612), UIArb
            .getString(606), null);
      if (!ModelUtil.hasLength(_trigger.getTableName()))
        throw new TraversalException(UIArb.getString(611), UIArb
            .getString(606), null);
      break;
    default:
      break;
    }
    // An empty events array means no firing event was chosen.
    if (_trigger.getEvents().length == 0)
      throw new TraversalException(UIArb.getString(613), UIArb
          .getString(606), null);
  }

  /**
   * This method initialize the Trigger verifier. 
   * 
   * @param provider - database object provider.
   * @param src - source trigger
   * @param tgt - target trigger
   */
  @Override
  public void initializeVerifier(DBObjectProvider provider, SchemaObject src,
      SchemaObject tgt) {
    super.initializeVerifier(provider, src, tgt);
    final DBObjectProvider prov = provider;
    final Trigger trig = (Trigger) tgt;
    _prov = prov;
    _trigger = trig;
    final Schema ts = trig.getSchema();
    // Determine if user can create trigger in another schema
    Schema other = null;
    try {
      final Schema[] sns = prov.listSchemas();
      for (int i = 0; i < sns.length; i++) {
        final Schema sn = sns[i];
        if (ModelUtil.areDifferent(sn, ts)) {
          other = sn;
          break;
        }
      }
    }  catch (DBException e) {
    }
    // The schema can be changed only when another schema exists and CREATE privilege on TRIGGER
    // holds there. With only one schema this is false.
    canChangeSchema = other != null ? prov.hasPriviledge("TRIGGER",
        other, "CREATE") : false;

  }

  /**
   * Verify the trigger name based on the given parameter
   */
  @Override
  public void verifyName(String name) throws TraversalException {
    // Uses the provider's naming rules for TRIGGER. initializeVerifier must run first, or _prov is
    // null.
    if (!_prov.isValidName("TRIGGER", name))
      throw new TraversalException(UIArb.format(615, name),
          UIArb.getString(606), null);
  }

  @Override
  public boolean canChangeName() {
    return true;
  }

  /**
   * This method determines if schema name can be changed. 
   */ 
  @Override
  public boolean canChangeSchema() {
    return canChangeSchema; 
  }

  /**
   * This method determines if a schema can be created in the editor.
   * @return false
   */ 
  @Override
  public boolean canCreateSchema() 
  {
    return false;
  }
  
  /**
   * Schema names are not verified for triggers.
   * @param name the name of the schema
   */  
  @Override
  public void verifySchemaName(String name) throws TraversalException 
  {
  }
  
  /**
   * Trigger object verifier method
   */
  @Override
  public void verifyObject() throws TraversalException
  {
  }
}
