package oracle.dbtools.raptor.apex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.dbtools.raptor.controls.validators.IValidator;
import oracle.dbtools.raptor.controls.validators.ValidatorRegistry;

import org.junit.Test;

/** The "apex.status" validator of the Change Status action's prompt. */
public class ApexStatusValidatorTest
{
  @Test
  public void acceptsOnlyWholeStatusNames()
  {
    // as ObjectActionController checks a prompt: (connection name, value typed)
    IValidator v = ValidatorRegistry.getValidator("apex.status");
    assertTrue(v.isValid("apex_db", "UNAVAILABLE"));
    assertTrue(v.isValid("apex_db", "AVAILABLE_W_EDIT_LINK"));
    // A prefix of a valid status name is refused, and so is a lower-case name: only the whole
    // upper-case name is accepted.
    assertFalse(v.isValid("apex_db", "AVAILABLE_W_EDIT"));
    assertFalse(v.isValid("apex_db", "available"));
  }
}
