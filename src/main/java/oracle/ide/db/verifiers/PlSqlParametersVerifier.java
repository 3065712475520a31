package oracle.ide.db.verifiers;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.PlSqlParameter;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.datatypes.DataType;

/**
 * Verifier of the procedure/function dialog: the header rules of a
 * PL/SQL subprogram and the checks of its parameter list.
 */
public class PlSqlParametersVerifier
  extends AbstractSchemaObjectVerifier
{
  public PlSqlParametersVerifier()
  {
  }

  /**
   * Checks a parameter: it needs a valid name and a datatype.
   */
  public void verifyParameter(PlSqlParameter param)
    throws TraversalException
  {
    String name = param.getName();
    if (!isValidName(name))
    {
      throw new TraversalException(ModelUtil.hasLength(name) ?
                                     UIArb.format(756, name) :
                                     UIArb.getString(761),
                                   UIArb.getString(755));
    }
    if (param.getDataType() == null)
    {
      throw new TraversalException(UIArb.format(758, name),
                                   UIArb.getString(755));
    }
  }

  /**
   * Checks the return type of a function.
   */
  public void verifyReturnType(DataType type)
    throws TraversalException
  {
    if (type == null)
    {
      throw new TraversalException(UIArb.getString(759),
                                   getErrorTitle());
    }
  }

  protected String getErrorTitle()
  {
    SchemaObject obj = getModifiedObject();
    return UIArb.format(105, obj != null ? obj.getName() : "");
  }
}
