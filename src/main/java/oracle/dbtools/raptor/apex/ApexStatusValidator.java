package oracle.dbtools.raptor.apex;

import oracle.dbtools.raptor.apex.importer.ApexImportArb;
import oracle.dbtools.raptor.controls.validators.IValidator;

/**
 * Accepts a status only if it is one of four names in a colon-separated list, and reports the
 * unsupported-status message otherwise.
 */
public class ApexStatusValidator implements IValidator {
    private static final String valid =":AVAILABLE:AVAILABLE_W_EDIT_LINK:DEVELOPERS_ONLY:UNAVAILABLE:";
    public ApexStatusValidator() {
        super();
    }

    public String getMessage() {
        return ApexImportArb.getString(ApexImportArb.STATUS_NOT_SUPPORTED);
    }

    public boolean isValid(String text, Object value) {
      // Wrapping the value in colons lets only whole names match: "AVAILABLE" passes, while
      // "AVAIL" fails because ":AVAIL:" is not in the list.
      return valid.indexOf(":"+value.toString()+":")>=0;
    }
}
