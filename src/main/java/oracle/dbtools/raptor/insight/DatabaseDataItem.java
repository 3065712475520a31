/*
 * DatabaseDataItem is one completion-list entry: a member's name and type. Items sort by name
 * regardless of case, and toString returns the name alone, as the list shows it.
 */
package oracle.dbtools.raptor.insight;

import oracle.javatools.editor.insight.ListDataItem;
import oracle.jdeveloper.cm.ds.db.insight.BaseInsightableItem;

/**
 * One entry of the completion list: a member (column, subprogram, object, ...) of a database object.
 */
public class DatabaseDataItem implements ListDataItem, Comparable<DatabaseDataItem> {
  private final String _name;
  private final String _type;

  public DatabaseDataItem(BaseInsightableItem item) {
    this(item.getName(), item.getType());
  }

  public DatabaseDataItem(String name, String type) {
    _name = name;
    _type = type;
  }

  public String getName() {
    return _name;
  }

  public String getType() {
    return _type;
  }

  public int compareTo(DatabaseDataItem other) {
    // Case is ignored, so "emp" and "EMP" sort as equal.
    return _name.compareToIgnoreCase(other._name);
  }

  @Override
  public String toString() {
    return _name;
  }
}
