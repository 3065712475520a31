package oracle.dbtools.raptor.insight;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.insight.ListDataItem;
import oracle.jdeveloper.cm.ds.db.insight.BaseInsightableItem;

/**
 * The completion list after "name.": the members of the object the name resolved to, loaded
 * into the connection's insight tree on first use. Choosing one replaces what was typed after the dot.
 */
public class DatabaseListInsightData extends AbstractListInsightData {
  private final CompletionInsight _insight;
  private final BasicEditorPane _editor;

  /**
   * @param insight the insight asking
   * @param object the resolved object: OWNER, OBJECT_NAME and OBJECT_TYPE
   */
  public DatabaseListInsightData(CompletionInsight insight, Map object) {
    _insight = insight;
    Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    _editor = focus instanceof BasicEditorPane ? (BasicEditorPane)focus : null;
    setData(load(object));
  }

  private DatabaseDataItem[] load(Map object) {
    List<DatabaseDataItem> items = new ArrayList<DatabaseDataItem>();
    InsightableDatabase db = _insight.getDatabase();
    if (db == null) {
      return new DatabaseDataItem[0];
    }
    BaseInsightableItem root = _insight.getBaseInsightableItem();
    if (root == null) {
      root = db.buildInsightableObjectTree();
    }
    db.loadChildren(root, (Map<String, String>)object);
    for (Iterator it = root.getChildrenIterator(); it.hasNext(); ) {
      BaseInsightableItem child = (BaseInsightableItem)it.next();
      if (same(child.getName(), object.get("OBJECT_NAME")) && same(child.getSchema(), object.get("OWNER")) &&
          same(child.getType(), object.get("OBJECT_TYPE"))) {
        for (Iterator kids = child.getChildrenIterator(); kids.hasNext(); ) {
          items.add(new DatabaseDataItem((BaseInsightableItem)kids.next()));
        }
      }
    }
    return items.toArray(new DatabaseDataItem[items.size()]);
  }

  private static boolean same(String a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  /** What was typed after the last dot. */
  @Override
  protected String getUserPrefix() {
    String context = _insight.getDefaultInsightContext();
    return context.substring(context.lastIndexOf('.') + 1);
  }

  /** The items starting with what is typed now. */
  @Override
  public Object[] getMatchingData() {
    return buildListModel().getMatchingData(getUserPrefix());
  }

  @Override
  public boolean complete(Object item) {
    if (!(item instanceof ListDataItem)) {
      return false;
    }
    return replacePrefix(((ListDataItem)item).getName());
  }

  @Override
  public void partialComplete() {
    String prefix = getUserPrefix();
    String common = buildListModel().findCommonPrefix(prefix);
    if (common.length() > prefix.length()) {
      replacePrefix(common);
    }
  }

  /** Replaces what was typed after the dot by text. */
  private boolean replacePrefix(String text) {
    if (_editor == null) {
      return false;
    }
    int caret = _editor.getCaretPosition();
    int start = caret - getUserPrefix().length();
    Document doc = _editor.getDocument();
    try {
      doc.remove(start, caret - start);
      doc.insertString(start, text, null);
      return true;
    } catch (BadLocationException e) {
      return false;
    }
  }
}
