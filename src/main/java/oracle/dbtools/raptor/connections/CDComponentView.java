package oracle.dbtools.raptor.connections;

import oracle.jdeveloper.cm.ConnectionDescriptor;

/**
 * Implemented by each connection-type panel. populateComponent writes that panel's fields into the
 * shared descriptor.
 */
public interface CDComponentView {
	/** Method that writes the values to the ConnectionDescriptor **/
	void populateComponent(ConnectionDescriptor connDescriptor);
	
	/* Method to clear the component values */
	void clear();

	/** Method that sets the default Validation Prompts **/
	void setDefaultPrompts();
}
