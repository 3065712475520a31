/*
 * Declares get and set access to a map of string values keyed by name.
 */
package oracle.dbtools.raptor.controls.display;

import java.util.HashMap;

public interface IDisplayDetail {
    public HashMap<String, String> getValues();
    public void setValues(HashMap<String, String> hashMap);
}
