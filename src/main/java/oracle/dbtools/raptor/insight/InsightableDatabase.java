package oracle.dbtools.raptor.insight;

import java.util.Map;

import oracle.jdeveloper.cm.ds.db.insight.BaseInsightableItem;

/**
 * A database as code insight sees it: a tree of schemas, objects and their members, loaded on demand.
 */
public interface InsightableDatabase {
  /** The root of the tree. */
  BaseInsightableItem buildInsightableObjectTree();

  /** Loads the children of the item; false if there is nothing to load. */
  boolean loadChildren(BaseInsightableItem item);

  /**
   * Adds the object the map names (OWNER, OBJECT_NAME, OBJECT_TYPE) under the item, with its
   * members (columns, subprograms, ...), unless it is there already.
   */
  boolean loadChildren(BaseInsightableItem item, Map<String, String> object);
}
