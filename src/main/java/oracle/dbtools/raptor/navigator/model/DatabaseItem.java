/*
 * Base descriptor made of an icon, a type name and an implementation class.
 */
package oracle.dbtools.raptor.navigator.model;

import javax.swing.Icon;

public interface DatabaseItem {
    public Icon getIcon();
    public String getType();
    public Class getImplementationClass();
}
