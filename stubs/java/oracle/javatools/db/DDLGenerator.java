// Stand-in for Oracle javatools' DDLGenerator: computes the DDL that creates an object from the model.
package oracle.javatools.db;

public abstract class DDLGenerator
{
  protected DDLGenerator()
  {
  }

  /**
   * The statements that create obj. With replace, CREATE OR REPLACE where
   * the kind of object allows it; with prompts, a PROMPT line before each.
   */
  public abstract Ddl getCreateDDL(SchemaObject obj, boolean replace, boolean prompts);
}
