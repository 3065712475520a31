package oracle.dbtools.raptor.controls.sqldialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.RadioGroupPanel;

/**
 * The SQL of an object action made ready to run: #KEY# is replaced by the entry KEY of the
 * object's dictionary (OBJECT_OWNER, OBJECT_NAME, ...), #n# by the value of the n-th prompt
 * (from 0); the :NAME binds of the SQL take the dictionary entry or prompt value of that name.
 */
public class ActionSql {
  private String _sql;
  private Map<String, Object> _dict = new HashMap<String, Object>();
  private Map<String, Object> _binds = new HashMap<String, Object>();

  public ActionSql() {
  }

  public ActionSql(String sql, Map dict) {
    _sql = sql;
    setDict(dict);
  }

  public void setSql(String sql) {
    _sql = sql;
  }

  public String getSql() {
    return _sql;
  }

  public void setDict(Map dict) {
    _dict = dict == null ? new HashMap<String, Object>() : (Map<String, Object>)dict;
  }

  /** The bind values of the SQL, by bind name. */
  public Map<String, Object> getBinds() {
    return _binds;
  }

  /** Puts the dictionary into the SQL. */
  public void processSql() {
    _sql = manualSubs(_sql, _dict);
    _binds = binds(_sql, new ArrayList<String>());
  }

  /** Puts the dictionary and the prompt values (of the components, else of values) into the SQL. */
  public void processSql(ArrayList<JComponent> components, List values) {
    _sql = processPrompts(manualSubs(_sql, _dict), components, values);
    _binds = binds(_sql, promptValues(components, values));
  }

  /** Replaces #KEY# by the dictionary's entry KEY. */
  public String manualSubs(String text, Map dict) {
    if (text == null || dict == null) {
      return text;
    }
    for (Object o : dict.entrySet()) {
      Map.Entry e = (Map.Entry)o;
      String value = e.getValue() == null ? "" : e.getValue().toString();
      text = text.replace("#" + e.getKey() + "#", value);
    }
    return text;
  }

  /** Replaces #n# by the value of the n-th prompt. */
  public String processPrompts(String text, ArrayList<JComponent> components, List values) {
    if (text == null) {
      return null;
    }
    List<String> prompts = promptValues(components, values);
    for (int i = 0; i < prompts.size(); i++) {
      text = text.replace("#" + i + "#", prompts.get(i) == null ? "" : prompts.get(i));
    }
    return text;
  }

  private static List<String> promptValues(ArrayList<JComponent> components, List values) {
    List<String> result = new ArrayList<String>();
    int n = Math.max(components == null ? 0 : components.size(), values == null ? 0 : values.size());
    for (int i = 0; i < n; i++) {
      String value = null;
      if (components != null && i < components.size() && components.get(i) != null) {
        value = componentValue(components.get(i));
      }
      if (value == null && values != null && i < values.size() && values.get(i) != null) {
        value = values.get(i).toString();
      }
      result.add(value);
    }
    return result;
  }

  /** What the user chose in a prompt's control; null for a control that holds no value. */
  private static String componentValue(JComponent c) {
    if (c instanceof JTextComponent) {
      return ((JTextComponent)c).getText();
    } else if (c instanceof RadioGroupPanel) {
      return ((RadioGroupPanel)c).getSelectedValue();
    } else if (c instanceof JComboBox) {
      Object item = ((JComboBox)c).getSelectedItem();
      return item == null ? "" : item.toString();
    } else if (c instanceof JCheckBox) {
      JCheckBox box = (JCheckBox)c;
      if (!box.isSelected()) {
        return "";
      }
      String value = (String)box.getClientProperty("CHECKBOX_VALUE");
      if (value != null && value.indexOf("STATIC:") == 0) {
        value = value.substring(7);
      }
      return value == null || value.length() == 0 ? box.getText() : value;
    } else if (c instanceof JScrollPane && ((JScrollPane)c).getViewport().getView() instanceof JTextComponent) {
      return ((JTextComponent)((JScrollPane)c).getViewport().getView()).getText();
    }
    return null;
  }

  /** The values of the SQL's binds: the dictionary entry of the name, or the prompt value of a number. */
  private Map<String, Object> binds(String sql, List<String> prompts) {
    Map<String, Object> binds = new HashMap<String, Object>();
    if (sql == null) {
      return binds;
    }
    for (String name : DBUtil.getBinds(sql)) {
      if (_dict.containsKey(name)) {
        binds.put(name, _dict.get(name));
      } else if (name.matches("\\d+") && Integer.parseInt(name) < prompts.size()) {
        binds.put(name, prompts.get(Integer.parseInt(name)));
      }
    }
    return binds;
  }
}
