/*
 * Stores a query builder for view verifiers and supplies view-specific error texts, while the
 * query-restriction and comment permissions simply follow the editable flag; verifyRelation hands
 * relation checks to the provider's object validation.
 */
package oracle.ide.db.verifiers.view;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.AbstractSchemaObjectVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.sql.SQLQueryBuilder;

/**
 * Base of the view verifiers: keeps the query builder of the view and
 * validates the view through the provider.
 */
public abstract class AbstractViewInfoVerifier
  extends AbstractSchemaObjectVerifier
  implements ViewInfoVerifier
{
  private SQLQueryBuilder m_builder;

  protected AbstractViewInfoVerifier()
  {
  }

  /**
   * getBuilder returns null until this is called.
   */
  public void setBuilder(SQLQueryBuilder builder)
  {
    m_builder = builder;
  }

  protected SQLQueryBuilder getBuilder()
  {
    return m_builder;
  }

  public boolean canChangeQueryRestriction()
  {
    return isEditable();
  }

  public boolean canChangeComment()
  {
    return isEditable();
  }

  public void verifyRelation()
    throws TraversalException
  {
    verifyObject();
  }

  protected String getErrorTitle()
  {
    return UIArb.getString(580);
  }

  protected String getInvalidNameMessage(String name)
  {
    // A null or empty name gets the text without the name, as there is nothing to insert.
    return ModelUtil.hasLength(name) ? UIArb.format(578, name)
                                     : UIArb.getString(581);
  }
}
