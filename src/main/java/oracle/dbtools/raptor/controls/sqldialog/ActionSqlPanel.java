package oracle.dbtools.raptor.controls.sqldialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.editor.BasicEditorPane;

/**
 * The "SQL" tab of an object action's dialog: the action's SQL with the values of the prompts
 * tab put in, shown again each time the tab is shown.
 */
public class ActionSqlPanel extends JPanel {
  private final SQLPromptPanel _promptPanel;
  private final BasicEditorPane _code;

  public ActionSqlPanel(SQLPromptPanel promptPanel) {
    super(new BorderLayout());
    _promptPanel = promptPanel;
    _code = EditorFactory.createIdeEditorPane();
    _code.setEditable(false);
    JScrollPane sp = new JScrollPane(_code);
    sp.setPreferredSize(new Dimension(400, 200));
    add(sp, BorderLayout.CENTER);
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentShown(ComponentEvent e) {
        _code.setText(getSQL());
      }
    });
    _code.setText(getSQL());
  }

  private ActionSql actionSql() {
    ActionSql sql = new ActionSql(_promptPanel.getAction().getSql(), _promptPanel.getDictionary());
    sql.processSql(_promptPanel.getTextValues(), _promptPanel.getValues());
    return sql;
  }

  /** The SQL to run. */
  public String getSQL() {
    String sql = actionSql().getSql();
    return sql == null ? "" : sql;
  }

  /** The bind values of the SQL to run. */
  public Map<String, Object> getBinds() {
    return actionSql().getBinds();
  }

  public Map<String, Object> getDictionary() {
    return _promptPanel.getDictionary();
  }

  public SQLPromptPanel getPromptPanel() {
    return _promptPanel;
  }
}
