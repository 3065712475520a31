/*
 * Builds a Swing form with one labelled input per prompt of an ObjectAction, fills each input with
 * its default, and reads the entered values back as strings. A default is either a literal after a
 * "STATIC:" prefix or a query run on the connection. _textValues holds the controls in prompt
 * order, so index i links prompt i, default i and control i. When a control loses focus or a combo
 * or check box item is selected, processReloadablePrompts rebuilds the combo lists and default
 * values of prompts whose reload text mentions that control's index. Read-only prompts stay locked
 * except during such a refresh.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.RadioGroupPanel;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class SQLPromptPanel extends javax.swing.JPanel {

  // this panel shows one control per action prompt
  // and populates the prompts with their default values

  public SQLPromptPanel(ObjectAction action, String conn, java.util.Map<String,Object> dict) {
    // Labels go in grid column 0 and controls in column 1, one row per prompt, with the field row
    // tracking the next free row.
    this.setLayout(new GridBagLayout());
    _action = action;
    _conn = conn;
    _dict = dict;
    init();
  }

  /**
   * Returns one string per control, in _textValues order, so entry i answers prompt i. A null
   * control gives "". A code editor gives its text. Any other control type, such as the blank
   * label kept for a confirm prompt, adds null.
   */
  public ArrayList<String> getValues() {
    ArrayList<String> ret = new ArrayList<String>(); 
    int i = 0;
    for (JComponent component : _textValues) {
      String value = null;
      if (component == null) {
        value = "";
      } else if (component instanceof JTextComponent) {
        value = ((JTextComponent) component).getText();
      } else if (component instanceof RadioGroupPanel) {
        value = ((RadioGroupPanel) component).getSelectedValue();
      } else if (component instanceof JComboBox) {
        if(((JComboBox) component).getSelectedItem() != null) {
          value = ((JComboBox) component).getSelectedItem().toString();
        } else {
          value = "";
        }
      } else if (component instanceof JCheckBox) {
        // The client property holds the raw prompt value; dropping the seven characters of
        // "STATIC:" turns "STATIC:Y" into "Y". A ticked box with an empty value falls back to its
        // own text, and an unticked box gives "".
        value = (String)((JCheckBox) component).getClientProperty(CHECKBOX_VALUE);
        if(value.indexOf("STATIC:") == 0) {
          value = value.substring(7);
        }
        if (((JCheckBox) component).isSelected() 
            && (value == null || value.length() == 0)) {
          value = ((JCheckBox) component).getText();
        } else if (!((JCheckBox) component).isSelected()) {
          value = "";
        }
      } else if (component instanceof JScrollPane && ((JViewport) ((JScrollPane) component).getComponent(0)).getComponent(0) instanceof BasicEditorPane) {
        value = ((BasicEditorPane) ((JViewport) ((JScrollPane) component).getComponent(0)).getComponent(0)).getText();
      }
      ret.add(value); 
      i++;
    }
    return ret;
  }

  /**
   * Prompts with a null default are skipped, and check boxes are never written here because init
   * already sets their selection. A value is written into the control by type, so radio, text,
   * combo and code-editor prompts show the result.
   */
  public void evalDefaults() {
    ActionSql actionSql = new ActionSql();
    actionSql.setDict(_dict);
    // prompts and defaults are matched by index
    for (int i=0; i < _action.getPrompts().size(); i++) {
      if (_action.getDefaults().get(i)==null) {
        continue;
      }
      String value = null;
      // The prefix test is case-insensitive, so "Static:" also matches; the literal is run through
      // manualSubs with the dictionary.
      if(_action.getDefaults().get(i).toLowerCase().indexOf("static:") == 0) {
        value = actionSql.manualSubs(_action.getDefaults().get(i).substring(7), _dict);
      } else if (_action.getDefaults().get(i) != null && !_action.getDefaults().get(i).equals("")) {
        actionSql.setSql(_action.getDefaults().get(i));
        // get combox values and bind replacements
        actionSql.processSql(getTextValues(), getValues());
        DBUtil dbUtil = DBUtil.getInstance();
        // The query's single returned value becomes the control's value.
        value = dbUtil.executeReturnOneCol(_conn, actionSql.getSql(), actionSql.getBinds());
      } else {
        value = "";
      }
      if (_textValues.get(i) instanceof RadioGroupPanel) {
        ((RadioGroupPanel) _textValues.get(i)).setSelectedValue(value);
      } else if (_textValues.get(i) instanceof JTextField) {
        ((JTextField) _textValues.get(i)).setText(value);
      } else if (_textValues.get(i) instanceof JComboBox) {
        ((JComboBox) _textValues.get(i)).setSelectedItem(value);
      } else if (_textValues.get(i) instanceof JScrollPane) {
        ((BasicEditorPane) ((JViewport) ((JScrollPane) _textValues.get(i)).getComponent(0)).getComponent(0)).setText(value);
      }
    }
  }

  public void init() {

    // The Owner and Name rows appear only when both dictionary keys are present.
    if (_dict.get("OBJECT_OWNER") != null && _dict.get("OBJECT_NAME") != null) {
      addRow(new JLabel("Owner"), new JLabel(_dict.get("OBJECT_OWNER").toString()));
      addRow(new JLabel("Name"), new JLabel(_dict.get("OBJECT_NAME").toString()));
    }

    JComponent component = null;
    // for the case where there are no prompts
    if (_action.getPrompts() == null || _action.getPrompts().size() == 0) {
      
      // With no prompts the form holds just a confirmation label made of the translated text
      // followed by the action title.
      add(new JLabel(Translate.translate("Confirm Action") + _action.getTitle()), new GridBagConstraints(0, row,
              1, 1,
              0.0, 0.0, 
              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
              new java.awt.Insets(0, 0, 0, 5), 0, 0));

    } else {
      for (ObjectActionPrompt prompt : _action.getPrompts()) {
  
        // A confirm prompt fills both columns with its text and takes its own row. A blank label
        // is still stored so _textValues stays index-aligned with the prompts.
        if (prompt.getType().equalsIgnoreCase("confirm")) {
          add(new JLabel(prompt.getPrompt()), new GridBagConstraints(0, row,
                    2, 
                    1,
                    0.0, 0.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new java.awt.Insets(0, 0, 0, 5), 0, 0));
          row++;
          component = new JLabel("");   
        } else //radio button group
        if (prompt.getType().equalsIgnoreCase("radio")) {
        	component = new RadioGroupPanel(prompt.getValue());
        } else //code editor area
        if (prompt.getType().equalsIgnoreCase("codearea")) {
        	// The editor gets a new document and a line highlight plugin. The scroll pane, not the
        	// editor, is stored, so readers reach the editor through the viewport.
        	BasicEditorPane codeArea = EditorFactory.createIdeEditorPane();

        	codeArea.setPreferredSize(new Dimension(300,200));
        	codeArea.setText("");
        	BasicDocument doc = new BasicDocument("foo.plsql");
        	codeArea.setDocument(doc);
        	codeArea.installPlugin(new LineHighlightPlugin());
        	codeArea.setText("");
        	codeArea.setEditable(true);

        	JScrollPane scrollPane = new JScrollPane(codeArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        	scrollPane.setPreferredSize(codeArea.getPreferredSize());
            scrollPane.setSize(scrollPane.getPreferredSize());
            component = scrollPane;
        } else
        //checkbox
        if (prompt.getType().equalsIgnoreCase("check")) {
        	component = new JCheckBox();
        	// selected only when the default matches the value
            if (prompt.getValue().equals(prompt.getDefault()) ||  (prompt.getDefault().indexOf("STATIC:") == 0 && prompt.getValue().equals(prompt.getDefault().substring(7)))) {
              ((JCheckBox) component).setSelected(true);                            // set default prompt value
            }
            // putting the raw value on the client property so that we can get it back if we need to
            ((JCheckBox) component).putClientProperty(CHECKBOX_VALUE, prompt.getValue());
            ((JCheckBox) component).addItemListener(_comboListener);
            
        } else 
        if (prompt.getValue().toUpperCase().indexOf("STATIC:") == 0) {
          // For example, value "STATIC:a:b:c" yields the items "a", "b" and "c".
          component = new JComboBox(prompt.getValue().substring(7).split(":"));
          ((JComboBox)component).addItemListener(_comboListener);
        } else if (prompt.getValue().toUpperCase().indexOf("SELECT") == 0) {
          // A value starting with SELECT fills the combo from that query. Binds come from the
          // controls created so far and from the action's defaults, since nothing has been entered
          // yet.
          String sql = prompt.getValue();
          ActionSql actionSql = new ActionSql(sql, _dict);
          actionSql.processSql(getTextValues(), _action.getDefaults());
          component = new JComboBox(new SQLComboxModel(_conn, actionSql.getSql(), actionSql.getBinds(), null));
          ((JComboBox) component).addItemListener(_comboListener);
        } else {
          // Any other prompt becomes a 25-column text field.
          component = new JTextField(25);
        }
        // Every control gets the focus listener, but focusLost ignores combo boxes, which refresh
        // through the item listener instead.
        component.addFocusListener(_focusListener);
        if (component != null) {
          _textValues.add(component);
        }
        
        if (! prompt.getType().equalsIgnoreCase("confirm")) {
          // add a labelled row for the control
          addRow(new JLabel(prompt.getPrompt()), component);
        }

      }
      
      
    }
    

    // populate text prompts with the default expressions
    evalDefaults();
    // Runs after evalDefaults, so read-only prompts receive their defaults before being locked.
    toggleReadOnlyPrompts(false);
    // last row
    add(Box.createGlue(), new GridBagConstraints(0, row,
              1, 1,
              0.0, 10.0, 
              GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
              new java.awt.Insets(0, 0, 0, 5), 0, 0));
    
    setSize(getPreferredSize());
    setBackground(UIManager.getColor("EWTDialog.background"));

  }

  /**
   * Only the control column takes extra width; both cells get weighty 1.0, and row advances so the
   * next call lands below.
   */
  private void addRow(Component label, Component component) {

    add(label, new GridBagConstraints(0, row,
                1, 1,
                0.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new java.awt.Insets(0, 0, 0, 5), 0, 0));

    add(component, new GridBagConstraints(1, row,
                                       1, 1,
                                       1.0, 1.0, 
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       new java.awt.Insets(0, 0, 0, 5), 0, 0));


    row++;
  }

  /**
   * If the component appears more than once, the last match wins; if it is absent, the index stays
   * -1.
   */
  public void processReloadablePrompts(JComponent component) {
    int bindNameIdx = -1;
    // Read-only prompts are unlocked for the whole refresh and locked again at the end.
    toggleReadOnlyPrompts(true);
    // find the index of the changed component
    for (int i = 0; i<_textValues.size(); i++) {
      if (component.equals(_textValues.get(i))) {
        bindNameIdx = i; 
      }
    }

    // dynamic comboboxes
    for (int i = 0; i< _action.getPrompts().size(); i++) {
      // The reload test is a substring search that must match after position 0. For example, with
      // changed index 1, reload text ":1" gives indexOf("1") = 1, so the prompt reloads, while
      // reload text "1" gives 0 and does not.
      if (_action.getPrompts().get(i).getValue().toUpperCase().trim().indexOf("SELECT") == 0 
            && _action.getPrompts().get(i).isReloadable() 
              && _action.getPrompts().get(i).getReload().indexOf(bindNameIdx+"") > 0) {
          // Binds use the current entered values, so the new list reflects the change just made.
          ActionSql actionSql = new ActionSql(_action.getPrompts().get(i).getValue(), _dict);
          actionSql.processSql(getTextValues(), getValues());
          ((JComboBox) _textValues.get(i)).setModel(new SQLComboxModel(_conn, actionSql.getSql(), actionSql.getBinds(), null));
      }
    } 
    
    // A second pass re-runs SELECT defaults for prompts with the same reload match and writes each
    // result into the control by type, as evalDefaults does.
    for (int i = 0; i< _action.getPrompts().size(); i++) {
      if (_action.getPrompts().get(i).getDefault().toUpperCase().trim().indexOf("SELECT") == 0 
          && _action.getPrompts().get(i).isReloadable() 
            && _action.getPrompts().get(i).getReload().indexOf(bindNameIdx + "") > 0 ) {
        // re-evaluate the default from its query
        ActionSql actionSql = new ActionSql(_action.getPrompts().get(i).getDefault(), _dict);
        actionSql.processSql(getTextValues(), getValues());
        DBUtil dbUtil = DBUtil.getInstance();
        String value = dbUtil.executeReturnOneCol(_conn, actionSql.getSql(), actionSql.getBinds());
        if (_textValues.get(i) instanceof RadioGroupPanel) {
          ((RadioGroupPanel) _textValues.get(i)).setSelectedValue(value);
        } else if (_textValues.get(i) instanceof JTextField) {
          ((JTextField) _textValues.get(i)).setText(value);
        } else if (_textValues.get(i) instanceof JComboBox) {
          ((JComboBox) _textValues.get(i)).setSelectedItem(value);
        } else if (_textValues.get(i) instanceof JScrollPane) {
          ((BasicEditorPane) ((JViewport) ((JScrollPane) _textValues.get(i)).getComponent(0)).getComponent(0)).setText(value);
        }
      }
    }
    toggleReadOnlyPrompts(false);
  }

  /**
   * True enables or makes editable, and false locks; only prompts flagged read-only are touched,
   * and check boxes are left as they are.
   */
  private void toggleReadOnlyPrompts(boolean value) {
    for (int i = 0; i< _action.getPrompts().size(); i++) {
      if (_action.getPrompts().get(i).isReadOnly()) {
        if (_textValues.get(i) instanceof RadioGroupPanel) {
          ((RadioGroupPanel) _textValues.get(i)).setEnabled(value);
        } else if (_textValues.get(i) instanceof JTextField) {
          ((JTextField) _textValues.get(i)).setEditable(value);
        } else if (_textValues.get(i) instanceof JComboBox) {
          ((JComboBox) _textValues.get(i)).setEditable(value);
        } else if (_textValues.get(i) instanceof JScrollPane) {
          ((BasicEditorPane) ((JViewport) ((JScrollPane) _textValues.get(i)).getComponent(0)).getComponent(0)).setEditable(value);;
        }
      }
    }
  }
  
  public void update() {
  }

  /**
   * Returns the live list, so ActionSql reads the current controls.
   */
  public ArrayList<JComponent> getTextValues() {
    return _textValues;
  }

  public java.util.Map<String, Object> getDictionary() {
    return _dict;
  }

  public ObjectAction getAction() {
    return _action;
  }

  /**
   * Controls already built keep what the old map produced; later default and reload queries use
   * the new map.
   */
  public void setDictionary(java.util.Map<String,Object> dict) {
    _dict = dict;
  }

  private java.util.Map<String, Object> _dict = new java.util.HashMap<String, Object>();
  /**
   * Client property key under which each check box keeps its raw prompt value.
   */
  private static final String CHECKBOX_VALUE = "CHECKBOX_VALUE";
  // these are lined up by order
  // with the _action.getPrompts() array
  private ArrayList<JComponent> _textValues = new ArrayList<JComponent>();
  private ObjectAction _action;
  private String _conn;
  /**
   * Next free grid row, advanced by addRow and by confirm prompts.
   */
  private int row = 0;

  private FocusListener _focusListener = new FocusListener() {

    @Override
    public void focusGained(FocusEvent e) {
      // do nothing
    }
    
    @Override
    public void focusLost(FocusEvent e) {
      if (! (e.getSource() instanceof JComboBox)) processReloadablePrompts((JComponent)e.getSource());  
      // does not refresh the whole object but replaces text

    }
  };

  private ItemListener _comboListener = new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent e) {
      // Only SELECTED events refresh. A combo change, which also fires DESELECTED for the old
      // item, refreshes once, and unticking a check box does not refresh.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        processReloadablePrompts((JComponent)e.getSource());
      } 
    }  
  };

}
