/*
 * Base for editors that build one table for the object in context, either through th, td and tr,
 * which collect headers and rows into vectors, or directly through addColumn and addRow on the
 * table model. createUI clears the model and has the subclass fill it via updateContent only when
 * the schema object has changed, then pushTableData hands the collected vectors to the model.
 * update does nothing, so content changes only through createUI.
 */
package oracle.dbtools.raptor.editors.generic;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.ResultsPanel;
import oracle.dbtools.raptor.editors.AbstractDBEditor;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.db.SchemaObject;

public abstract class TableBasedEditor extends AbstractDBEditor {
 
    JPanel _jpanel;
    ResultsPanel _panel;
   
    protected DefaultTableModel _model;
    protected SchemaObject _schemaObject;
    private JTable _table;
    

    private Object _tdName;
    private Vector _colNames = new Vector ();
    private Vector _tableData = new Vector();
    private Vector _row;
   
    
    protected abstract void updateContent();
    
    private void init() {
        loadDBData();
       
        if (_jpanel==null){
           _jpanel = new JPanel();
            GridLayout grid = new GridLayout(1,1);
           _jpanel.setLayout(grid);
            
            _panel = new ResultsPanel();
            _model = new DefaultTableModel(); 
            _panel.setTableModel(_model);
            _jpanel.add(_panel);
            // Each row starts with a placeholder cell under the Empty? header so td values line up
            // behind it; for example th("A"), td(1), tr() gives header [Empty?, A] and row
            // [empty?, 1].
            _row = new Vector();
            _row.add("empty?");
            _table = _panel.getTable();
            _colNames.add("Empty?");
        } 
         
    }
    
 
    
    public void open() {
    }

    public void update(java.lang.Object arg0, UpdateMessage arg1) {
    }

  
    public JPanel getPanel() {
        return _jpanel;
    }
    
    public void th(Object tdName)
 {
     _colNames.add(tdName);
   }
   
 
   public void td(Object value)
   {
     _row.add(value);
   }
   
   
   public void tr()
   {
       _tableData.add(_row);
       _row = new Vector();
       _row.add("empty?");
   }
   
   public void addColumn(String colName) {
       _model.addColumn(colName);
   }
   
   public void addRow(Object[] values) {
       _model.addRow(values);
   }
   
     /**
      * Closes any pending row first so its cells are kept, then replaces the model's rows and
      * columns with the collected vectors.
      */
     public void pushTableData() {
         if (_row.size()!=0) {
             tr();
         }

         _model.setDataVector(_tableData,_colNames);
   }

  public void createUI()
  {
    init();
     if ((_schemaObject == null)||(!(getSchemaObject().equals(_schemaObject)))) {
         _panel.getTable().removeAll();
         _panel.setVisible(false);
         _model.setNumRows(0);
         _model.setColumnCount(0);
         updateContent();
         pushTableData();
         _panel.setVisible(true);
         _schemaObject = getSchemaObject();
     }
  }

}
