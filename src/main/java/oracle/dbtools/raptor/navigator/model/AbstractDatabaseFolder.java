/*
 * Base folder descriptor with neutral defaults: zero weight, no schema override, not limited to
 * the current schema, and a null label, icon and implementation class.
 */
package oracle.dbtools.raptor.navigator.model;

import javax.swing.Icon;

public abstract class AbstractDatabaseFolder implements DatabaseFolder {

    public double getWeight() {
        return 0.0;
    }

    public String getSchemaOverride() {
        return null;
    }

    public boolean isCurrentSchemaOnly() {
        // False means the folder is not limited to the current schema.
        return false;
    }

    public String getLabel() {
        return null;
    }

    public Icon getIcon() {
        return null;
    }

    public Class getImplementationClass() {
        return null;
    }

}
