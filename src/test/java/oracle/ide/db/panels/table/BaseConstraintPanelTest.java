package oracle.ide.db.panels.table;

import static org.junit.Assert.assertEquals;

import oracle.javatools.db.Constraint;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;

import org.junit.Test;

/**
 * The name the table dialog's Primary Key page (PKConstraintPanel) gives a new primary key.
 */
public class BaseConstraintPanelTest
{
  /**
   * The timeout turns an endless search for a free name into a failure.
   */
  @Test(timeout = 10000)
  public void primaryKeySkipsADefaultNameAlreadyTaken()
  {
    Table emp = new Table("EMP", null);
    UniqueConstraint uk = new UniqueConstraint();
    // A unique key, not a primary key, holds EMP_PK. A name taken by any kind of constraint is
    // skipped.
    uk.setName("EMP_PK");
    emp.addConstraint(uk);
    // The empty array: no other new constraints are waiting for names.
    assertEquals("EMP_PK2", BaseConstraintPanel.findUniqueName(emp, new PKConstraint(), new Constraint[0]));
  }
}
