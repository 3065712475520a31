// Stand-in for Oracle javatools' DiffEngine: finds which objects of an edit differ from what exists.
package oracle.javatools.db.diff;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.SchemaObject;

public class DiffEngine
{
  /** The outcome of a diff: the pairs that differ. */
  public static class Result
  {
    private final SchemaObject[][] m_pairs;

    Result(SchemaObject[][] pairs)
    {
      m_pairs = pairs;
    }

    /** Pairs {existing, modified}; existing is null for an object that does not exist yet. */
    public SchemaObject[][] getResult()
    {
      return m_pairs;
    }
  }

  private static final DiffEngine s_engine = new DiffEngine();

  private DiffEngine()
  {
  }

  public static DiffEngine getDiffEngine()
  {
    return s_engine;
  }

  /**
   * Compares modified[i] with existing[i] (its current state, or null when
   * it is new); pairs whose content is the same are left out.
   */
  public Result diff(SchemaObject[] modified, SchemaObject[] existing)
  {
    List<SchemaObject[]> l = new ArrayList<SchemaObject[]>();
    for (int i = 0; i < modified.length; i++)
    {
      SchemaObject m = modified[i];
      SchemaObject e = existing != null && i < existing.length ? existing[i] : null;
      if (m == null)
        continue;
      if (e == null || !e.equals(m) || !same(e, m))
        l.add(new SchemaObject[] { e, m });
    }
    return new Result(l.toArray(new SchemaObject[l.size()][]));
  }

  /** Equal content in the same schema. */
  private static boolean same(SchemaObject a, SchemaObject b)
  {
    return a.getSchema() == null ? b.getSchema() == null : a.getSchema().equals(b.getSchema());
  }
}
