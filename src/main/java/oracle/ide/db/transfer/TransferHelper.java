package oracle.ide.db.transfer;

import java.util.List;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DDLGenerator;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.ora.OracleDDLGenerator;
import oracle.javatools.db.ora.OracleDatabase;

/**
 * Computes the DDL that moves database objects from one model to another:
 * the CREATE statements of new objects, and the statements that change an
 * existing object into another definition of it.
 */
public final class TransferHelper
{
  private TransferHelper()
  {
  }

  /**
   * @return the DDL generator of the provider, or null if the provider
   *   has none
   */
  public static DDLGenerator getDDLGenerator(DBObjectProvider provider)
  {
    // Only Oracle providers have a generator, so for any other provider the schema-level
    // getUpdateDDL returns "".
    if (provider instanceof OracleDatabase)
    {
      return new OracleDDLGenerator((OracleDatabase)provider);
    }
    return null;
  }

  /**
   * @return the statements that create the object
   */
  public static String getCreateDDL(DDLGenerator gen, SchemaObject obj)
  {
    return gen.getCreateDDL(obj, false, false).getDdl();
  }

  /**
   * @return the statements that change the original object into the
   *   modified one; empty if they do not differ
   */
  public static String getUpdateDDL(DDLGenerator gen,
                                    SchemaObject original,
                                    SchemaObject modified)
  {
    // Any other generator gives an empty update script.
    if (!(gen instanceof OracleDDLGenerator))
    {
      return "";
    }
    List<String> stmts =
      ((OracleDDLGenerator)gen).getUpdateStatements(original, modified);
    StringBuilder sb = new StringBuilder();
    for (String stmt : stmts)
    {
      appendStatement(sb, terminate(stmt));
    }
    return sb.toString();
  }

  /**
   * Ends a statement as a script does: PL/SQL units with a "/" line, SQL
   * statements with ";".
   */
  private static String terminate(String stmt)
  {
    String s = stmt.trim();
    // A statement that already ends in "/" counts as terminated.
    if (s.endsWith("/"))
    {
      return s + "\n";
    }
    String head = s.toUpperCase();
    // matches() must cover the whole text, and (?s) lets .* run across the lines of a body.
    // "create or replace package body p as ..." matches, because \b follows PACKAGE, and gets
    // "\n/\n". "drop table t" gets "drop table t;\n". CREATE TABLE and other CREATE statements end
    // with ";".
    boolean plsql = head.startsWith("BEGIN") || head.startsWith("DECLARE") ||
      (head.startsWith("CREATE") &&
       head.matches("(?s)CREATE\\s+(OR\\s+REPLACE\\s+)?(PACKAGE|PROCEDURE|FUNCTION|TRIGGER|TYPE)\\b.*"));
    return plsql ? s + "\n/\n" : (s.endsWith(";") ? s + "\n" : s + ";\n");
  }

  /**
   * Appends a block of statements, separated from what precedes it by an
   * empty line.
   */
  public static void appendStatement(StringBuilder sb, String ddl)
  {
    // Null or empty DDL adds nothing, so objects that are equal add no blank lines.
    if (ddl == null || ddl.length() == 0)
    {
      return;
    }
    // Puts exactly one blank line between blocks. "a;\n" followed by "b;\n" gives "a;\n\nb;\n";
    // when the previous text lacks a final newline, two newlines are added.
    if (sb.length() > 0)
    {
      if (sb.charAt(sb.length() - 1) != '\n')
      {
        sb.append('\n');
      }
      sb.append('\n');
    }
    sb.append(ddl);
  }

  /**
   * Computes the DDL that makes a schema of the target database hold the
   * source objects as the source database defines them: objects missing in
   * the target schema are created there, objects that exist are changed
   * into the source definition, objects that are equal give no DDL.
   *
   * @param sourceDb the database the objects were read from
   * @param sourceObjects the objects to bring over
   * @param targetDb the database to change
   * @param targetSchema the schema of the target database to change
   * @return the script, empty if the target already matches
   */
  public static String getUpdateDDL(OracleDatabase sourceDb,
                                    SchemaObject[] sourceObjects,
                                    OracleDatabase targetDb,
                                    Schema targetSchema)
    throws DBException
  {
    // Uses the target's generator when there is a target, so the DDL is in the dialect of the
    // database being changed.
    DDLGenerator gen = getDDLGenerator(targetDb != null ? targetDb : sourceDb);
    StringBuilder script = new StringBuilder();
    if (gen == null || sourceObjects == null)
    {
      return "";
    }
    for (SchemaObject source : sourceObjects)
    {
      if (source == null)
      {
        continue;
      }
      // The schema is set on the value that copyTo returns, not on the source object.
      SchemaObject wanted = (SchemaObject)source.copyTo(null, true);
      if (targetSchema != null)
      {
        wanted.setSchema(targetSchema);
        moveOwnedObjects(wanted, source.getSchema(), targetSchema);
      }
      // Looks up the object by the source's type and name in the wanted schema: the target schema
      // if one is given, else the source's schema. With no target database, every object is
      // created.
      SchemaObject existing = targetDb != null ?
        targetDb.getObject(source.getType(), wanted.getSchema(), source.getName()) :
        null;
      if (existing == null)
      {
        appendStatement(script, getCreateDDL(gen, wanted));
      }
      else
      {
        appendStatement(script, getUpdateDDL(gen, existing, wanted));
      }
    }
    return script.toString();
  }

  /**
   * The objects a copied object owns follow it to the target schema: its
   * indexes are made there, and its foreign keys to tables of the source
   * schema refer to those tables in the target schema.
   */
  private static void moveOwnedObjects(SchemaObject copy, Schema from,
                                       Schema to)
    throws DBException
  {
    for (DBObject owned : copy.getOwnedObjects())
    {
      if (owned instanceof SchemaObject)
      {
        ((SchemaObject)owned).setSchema(to);
      }
      // Owned objects other than foreign keys with a reference only have their schema moved.
      if (!(owned instanceof FKConstraint) ||
          ((FKConstraint)owned).getReferenceID() == null)
      {
        continue;
      }
      FKConstraint fk = (FKConstraint)owned;
      DBObject key = fk.getReferenceID().resolveID();
      Relation table = key instanceof UniqueConstraint ?
        ((UniqueConstraint)key).getRelation() : null;
      // Only keys that refer to a table in the source schema, compared by schema name, are
      // redirected; references into other schemas stay as they are.
      if (table != null && from != null && table.getSchema() != null &&
          from.getName().equals(table.getSchema().getName()))
      {
        // The referenced table is copied and moved, so that the new reference names the key as
        // owned by the table in the target schema.
        Relation moved = (Relation)table.copyTo(null, true);
        moved.setSchema(to);
        fk.setReferenceID(TemporaryObjectID.createID(
          moved.findOwnedObject(key.getType(), key.getName()), key));
      }
    }
  }
}
