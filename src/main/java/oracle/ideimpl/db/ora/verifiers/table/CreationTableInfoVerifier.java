/*
 * Table-info verifier whose verifyRelation requires the modified relation to have a schema. When
 * the provider is a Database, it also requires the CREATE privilege for TABLE on that schema. It
 * then delegates the name-clash check to verifyTableNotExist.
 */
package oracle.ideimpl.db.ora.verifiers.table;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.table.AbstractTableInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;

public class CreationTableInfoVerifier extends AbstractTableInfoVerifier
{
  public CreationTableInfoVerifier()
  {
  }

  public void verifyRelation() throws TraversalException
  {
    Relation origRelation;
    Relation relation;
    Schema schema;
    DBObjectProvider provider;
    origRelation = getOriginalRelation();
    relation = getModifiedRelation();
    schema = relation.getSchema();
    // test schema
    if (schema == null)
      throw new TraversalException(
                   UIArb.getString(409),
                   UIArb.getString(410), null);
    provider = getProvider();
    // Providers that are not a Database skip the privilege check entirely, so only the schema and
    // name checks apply to them.
    if (provider instanceof Database &&
        ((Database)provider).hasPriviledge("TABLE", schema, "CREATE") == false)
      throw new TraversalException(
                   UIArb.getString(411),
                   UIArb.getString(412), null);
    // Runs last, only after the schema and privilege checks have passed.
    verifyTableNotExist(schema,relation.getName());
  }
}
