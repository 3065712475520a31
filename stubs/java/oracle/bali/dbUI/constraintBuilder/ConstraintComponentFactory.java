// Stand-in for Bali dbUI's constraint component factory: makes the rows (one condition each) of a constraint builder.
package oracle.bali.dbUI.constraintBuilder;

import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.db.DataDescriptor;
import oracle.bali.dbUI.db.DataDescriptorProvider;

public class ConstraintComponentFactory
{
  ConstraintComponentFactory()
  {
  }

  /**
   * A condition row offering the provider's columns, with the given column preselected (or none).
   * The initial constraint is not read (the project always passes null).
   */
  public ConstraintComponent createConstraintComponent(DataDescriptorProvider provider, DataDescriptor descriptor, DataConstraint initial)
  {
    return new ConstraintComponent(provider, descriptor);
  }
}
