/*
 * Shows a property list for the object in context: its object id, then each entry of its schema
 * object's property map. getGUI reloads the object and rebuilds the list only when the schema
 * object differs, by equals, from the last one shown. update reuses the object loaded at the last
 * getGUI.
 */
package oracle.dbtools.raptor.editors.generic;

import java.awt.Component;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.editors.AbstractDBEditor;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.db.SchemaObject;

public class Property extends AbstractDBEditor {

    private PropertyPanel _propertyPanel;
    private SchemaObject _schemaObject;

    private void init() {
        loadDBData();
        if (_propertyPanel==null){
            _propertyPanel = new PropertyPanel();
        }
    }
    
 
    
    protected void addGernalInfo() {
        _propertyPanel.addItem(Translate.translate("Object_ID"), getDbObject().getObjectId());
    }

    protected void updateContent() {
        addGernalInfo();
        // Values pass through String.valueOf, so a null value shows as the text null; keys must be
        // strings for the cast, and appear in the map's own iteration order.
        Map m = getSchemaObject().getProperties();
        if (m!=null) {
            String v = null;
            for (String k : (Set<String>) m.keySet())
            {
               v = String.valueOf(m.get(k));
              _propertyPanel.addItem(k, v);

            } 
        }
    }

    
    public void open() {
    }

    public Component getGUI() {
        init();
        createUI();
        return _propertyPanel;
    }
 

    public void createUI() {
        if ((_schemaObject == null)||(!(getSchemaObject().equals(_schemaObject)))) {
            _propertyPanel.removeAll();
            _propertyPanel.setVisible(false);
            updateContent();
            _propertyPanel.setVisible(true);
            _propertyPanel.setSize(_propertyPanel.getPreferredSize());
            _schemaObject = getSchemaObject();
        }
    }

    
    public void update(java.lang.Object arg0, UpdateMessage arg1) {
        createUI();
    }

}
