package oracle.ide.db.controls;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.MutableComboBoxModel;

import oracle.ide.controls.AbstractPicker;
import oracle.ide.db.UIArb;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.Verifier;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;

/**
 * A combo box picker component for choosing a Table.
 */
public class TablePicker extends AbstractPicker {
  private DBObjectProvider m_prov;
  private Schema           m_schema;
  private Verifier         m_verifier;

  /**
   * Handler acts as both encoder and validator. The custom Editor wraps whatever editor
   * getEditor() returns here, so it must be installed before any other editor replaces the
   * default.
   */
  public TablePicker() {
    Handler handler = new Handler();
    super.setEncoder(handler);
    super.setValidator(handler);
    super.setEditor(new Editor(getEditor()));
    super.setRenderer(new DBObjectRenderer());
  }

  /**
   * The DBObjectProvider to use to fetch DBObject item info.
   *
   * @param prov
   */
  public void setProvider(DBObjectProvider prov) {
    m_prov = prov;
  }

  public DBObjectProvider getProvider() {
    return m_prov;
  }

  /**
   * The schema in which the selected table is looked up.
   *
   * @param schema
   */
  public void setSchema(Schema schema) {
    m_schema = schema;
  }

  public Schema getSchema() {
    return m_schema;
  }

  public void setVerifier(Verifier ver) {
    m_verifier = ver;
  }
  
  public Verifier getVerifier() {
    return m_verifier;
  }
  
  protected void doBrowse() { }

  /**
   * A String argument is swapped for the equal element already in the model, so the model's own
   * instance becomes the selection. Every model element is cast to String, so the model must be a
   * MutableComboBoxModel holding only strings.
   */
  public void setSelectedItem(Object anObject) {
    if (anObject instanceof String) {
      MutableComboBoxModel mdl = (MutableComboBoxModel)getModel();
      for (int i = 0; i < mdl.getSize(); i++) {
        String v = (String)mdl.getElementAt(i);
        if (v.equals(anObject)) {
          anObject = v;
          break;
        }
      }
    }
    super.setSelectedItem(anObject);
  }

  /**
   * Looks up the selected name as a "TABLE" in m_schema. A null schema, a DBException or no match
   * all end in the same TraversalException. m_prov must be set whenever a schema is set.
   */
  public Table getTable() throws TraversalException {
    String name = (String)getSelectedItem();
    Table table = null;
    if (m_schema != null) {
      try {
        table = (Table)m_prov.getObject("TABLE", m_schema, name);
      }
      catch (DBException e) { }
    }
    if (table == null) {
      throw new TraversalException(null, UIArb.getString(381));
    }
    return table;
  }

  /**
   * Only Table instances pass. Anything else encodes to null and is reported invalid with an empty
   * message.
   */
  private class Handler
    implements PickerResultValidator, PickerValueEncoder {
    /**
     * Encodes null or table.
     * @param valueFromChooser
     * @return Null iff {@code valueFromChooser} is not a table.
     */
    public Object encodeValue(Object valueFromChooser) {
      Object value = null;
      if (valueFromChooser instanceof Table)
        value = valueFromChooser;
      return value;
    }
    
    public boolean isResultValid(Object result) {
      return (result instanceof Table);
    }

    public String getInvalidValueMsg(Object result) {
      return "";
    }
  }

  /**
   * A combo box editor that manages converting between strings and DBObject
   * names. If the combo-box value is a DBObject, the editor text field will
   * display the corresponding external name.
   */
  private class Editor implements ComboBoxEditor {
    private ComboBoxEditor m_editor;

    public Editor(ComboBoxEditor editor) {
      m_editor = editor;
    }

    public Component getEditorComponent() {
      return m_editor.getEditorComponent();
    }

    /**
     * The delegate sets its text first, then that text is overwritten with the provider's external
     * name for DBObjects. This happens only for a JTextField editor with a provider set. A null
     * item keeps the delegate's text.
     */
    public void setItem(Object anObject) {
      m_editor.setItem(anObject);
      if (anObject != null) {
        // Set text field to external name if there is a provider.
        Component editc = m_editor.getEditorComponent();
        if (editc instanceof JTextField && m_prov != null) {
          String txt = null;
          if (anObject instanceof DBObject)
            txt = m_prov.getExternalName(((DBObject)anObject).getName());
          else
            txt = anObject.toString();
          ((JTextField)editc).setText(txt);
        }
      }
    }

    public Object getItem() {
      return m_editor.getItem();
    }

    public void selectAll() {
      m_editor.selectAll();
    }

    public void addActionListener(ActionListener l) {
      m_editor.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
      m_editor.removeActionListener(l);
    }
  }
}
