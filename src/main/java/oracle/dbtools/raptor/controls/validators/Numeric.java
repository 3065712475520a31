/*
 * Accepts trimmed text that is a signed or unsigned decimal ending in a digit, such as -3, +.5 or
 * 12.25.
 */
package oracle.dbtools.raptor.controls.validators;

/**
 *  Sanity Validator to verify Number validations
 *
 */
public class Numeric implements IValidator {

	@Override
	public boolean isValid(final String key, final Object value) {
		return value.toString().trim().matches("[-+]?\\d*\\.?\\d+");
	}

	@Override
	public String getMessage() {
		return "{0} must be numeric";
	}

}
