package oracle.dbtools.raptor.controls.validators;

import java.util.HashMap;

import oracle.dbtools.raptor.apex.ApexStatusValidator;
import oracle.dbtools.raptor.utils.ExceptionHandler;

/**
 *  Static registry for validators
 *
 */
public class ValidatorRegistry {

	public ValidatorRegistry() {
	}
	
	// map of validators
	private static HashMap<String, Class <? extends IValidator>>_validators = null;
	
	/*
	 * Statically register these validators
	 */
	static
	{	
		// The _validators declaration must stay above this block. Its explicit null initializer
		// runs in textual order, so it would otherwise wipe these registrations.
		registerValidator("numeric", Numeric.class);
		registerValidator("charset", DBCharset.class);
		registerValidator("apex.status", ApexStatusValidator.class);
	}
	
	/**
	 * Static method to specify validator
	 * @param name
	 * @param validatorClass class implementing IValidator
	 */
	public static synchronized void registerValidator(final String name, final Class <? extends IValidator>validatorClass)
	{
        if (_validators == null)
        {
        	_validators = new HashMap<String, Class<? extends IValidator>>();
        }
        // Registering a name that already exists replaces the earlier class.
        _validators.put(name, validatorClass);
	}
	
	/**
	 * Removes validator from registry
	 * @param name validator name used at registration
	 */
	public static synchronized void unRegisterValidator(final String name)
	{
        if (_validators != null)
        {
        	_validators.remove(name);
        }
	}
	
    /**
     * Retrieves implementing instance of registered validator
     * @param name validator name used at registration
     */
	public static IValidator getValidator(final String name)
	{
		if (_validators != null)
		{
			try {
				// Each call creates a new instance, which needs a no-arg constructor. An unknown
				// name fails inside this try, and the exception goes to the handler, so the method
				// returns null.
				return _validators.get(name).newInstance();
			} catch (final Exception e) {
				ExceptionHandler.handleException(e);
			}
		}
		return null;
	}

}
