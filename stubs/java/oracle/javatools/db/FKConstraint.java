// Stand-in for Oracle javatools' FKConstraint: a FOREIGN KEY referring to a unique or primary key.
package oracle.javatools.db;

public class FKConstraint extends ColumnConstraint
{
  /** Delete modes (index into the dialog's combo). */
  public static final int DELETE_RESTRICT = 0;
  public static final int DELETE_CASCADE = 1;
  public static final int DELETE_SET_NULL = 2;

  private DBObjectID m_referenceID;
  private int m_deleteMode = DELETE_RESTRICT;

  public FKConstraint()
  {
  }

  public String getConstraintType()
  {
    return "FKConstraint";
  }

  /** The ID of the referenced unique or primary key constraint. */
  public DBObjectID getReferenceID()
  {
    return m_referenceID;
  }

  public void setReferenceID(DBObjectID id)
  {
    m_referenceID = id;
  }

  public int getDeleteMode()
  {
    return m_deleteMode;
  }

  public void setDeleteMode(int mode)
  {
    m_deleteMode = mode;
  }
}
