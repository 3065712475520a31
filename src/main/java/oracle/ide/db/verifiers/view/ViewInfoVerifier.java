package oracle.ide.db.verifiers.view;

import oracle.ide.db.verifiers.relation.RelationInfoVerifier;
import oracle.javatools.db.sql.SQLQueryBuilder;

/**
 * Verifier of the view panels.
 */
public interface ViewInfoVerifier
  extends RelationInfoVerifier
{
  /** Gives the verifier the builder of the view query. */
  public void setBuilder(SQLQueryBuilder builder);

  /** @return true if WITH READ ONLY / WITH CHECK OPTION may be changed */
  public boolean canChangeQueryRestriction();
}
