package oracle.dbtools.raptor.controls.display;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The report displays loaded in the session, by id: a table display offers
 * a drill to each of them whose binds its selected row can fill.
 */
public class DisplayModelCache {
    private static LinkedHashMap<String, DisplayModel> _models = new LinkedHashMap<String, DisplayModel>();

    private DisplayModelCache() {
    }

    public synchronized static void addDisplayModel(String id, DisplayModel model) {
        _models.put(id, model);
    }

    public synchronized static void removeDisplayModel(String id) {
        _models.remove(id);
    }

    public synchronized static ArrayList<String> getIds() {
        return new ArrayList<String>(_models.keySet());
    }

    public synchronized static DisplayModel getDisplayModel(String id) {
        return _models.get(id);
    }
}
