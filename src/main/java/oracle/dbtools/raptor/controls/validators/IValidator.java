/*
 * Contract for a validator: a yes/no check plus its message template.
 */
package oracle.dbtools.raptor.controls.validators;

/**
 *  Validator interface
 *
 */
public interface IValidator {
	public boolean isValid(String key, Object value);
	public String getMessage();
}
