/*
 * Base for editors whose subclass draws content straight into one ResultsPanel. getGUI reloads the
 * object and rebuilds via updateContent only when the schema object differs, by equals, from the
 * last one shown. update rebuilds against the object loaded at the last getGUI.
 */
package oracle.dbtools.raptor.editors.generic;

import java.awt.Component;

import oracle.dbtools.raptor.ResultsPanel;
import oracle.dbtools.raptor.editors.AbstractDBEditor;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.db.SchemaObject;

public abstract class ManualTableEditor extends AbstractDBEditor {
 
    private ResultsPanel _panel;
    private SchemaObject _schemaObject;


    protected abstract void updateContent();
    
    private void init() {
        loadDBData();
       
        if (_panel==null){
            _panel = new ResultsPanel();
        }
        
    }
 
    
    public void open() {
    }

    public Component getGUI() {
        init();
        createUI();
        return _panel;
    }
 

    public void createUI() {
        if ((_schemaObject == null)||(!(getSchemaObject().equals(_schemaObject)))) {
            _panel.removeAll();
            // Kept hidden while updateContent refills it, then sized to its new preferred size.
            _panel.setVisible(false);
            updateContent();
            _panel.setVisible(true);
            _panel.setSize(_panel.getPreferredSize());
            _schemaObject = getSchemaObject();
        }
    }

    
    public void update(java.lang.Object arg0, UpdateMessage arg1) {
        createUI();
    }

}
