package oracle.dbtools.raptor.scriptrunner;

/**
 * The statement tables ScriptParser classifies each command by.
 * <p>
 * A row is {key, stmtClass, stmtId, runnable (Y/N), [resultsType]}.
 * <ul>
 * <li>stmtClass: 1 blank line, 2 SQL, 3 PL/SQL, 4 SQL*Plus command, 5 single line comment,
 * 7 block comment, 9 SET (SQL or SQL*Plus, decided by {@link #setCmds}),
 * 10 CREATE (SQL or PL/SQL, decided by {@link #sqlCreate}).</li>
 * <li>stmtId: the command; the runner compares 21 COMMIT, 26/27 CREATE (SQL/PL/SQL), 31 DELETE,
 * 32 DESCRIBE, 48 INSERT, 51 MERGE, 68 ROLLBACK, 72 SELECT, 73/74 SET (SQL*Plus/SQL), 88 UPDATE,
 * 92 WITH; comments (20, 22) get no substitution. 1 is any SQL*Plus command the tables do not name.</li>
 * <li>resultsType: 1 query (rows are printed), 2 DML (row count), 3 "x y z succeeded.";
 * none: "x y succeeded."</li>
 * </ul>
 */
public class SQLStatementTypes {

  /**
   * Matched against the start of the line as read. Row 0 is the blank line: its key never
   * starts a line, ScriptParser picks the row for an empty line.
   */
  public static final String[][] stmts = {
    {"\n", "1", "0", "N"},
    {"--", "5", "20", "N"},
    {"/*", "7", "22", "N"},
    {"@@", "4", "3", "N"},
    {"@", "4", "2", "N"},
  };

  /** Matched against the first word of the line, in lower case. */
  public static final String[][] tokenStmts = {
    // comments
    {"--", "5", "20", "N"},
    {"rem", "5", "20", "N"},
    {"remark", "5", "20", "N"},
    {"/*", "7", "22", "N"},
    // SQL*Plus commands
    {"acc", "4", "5", "N"},
    {"accept", "4", "5", "N"},
    {"conn", "4", "23", "N"},
    {"connect", "4", "23", "N"},
    {"def", "4", "29", "N"},
    {"define", "4", "29", "N"},
    {"desc", "4", "32", "N"},
    {"describe", "4", "32", "N"},
    {"exec", "4", "36", "N"},
    {"execute", "4", "36", "N"},
    {"exit", "4", "37", "N"},
    {"pri", "4", "60", "N"},
    {"print", "4", "60", "N"},
    {"pro", "4", "61", "N"},
    {"prompt", "4", "61", "N"},
    {"quit", "4", "63", "N"},
    {"set", "9", "73", "N"},
    {"sho", "4", "78", "N"},
    {"show", "4", "78", "N"},
    {"sta", "4", "81", "N"},
    {"start", "4", "81", "N"},
    {"undef", "4", "87", "N"},
    {"undefine", "4", "87", "N"},
    {"var", "4", "89", "N"},
    {"variable", "4", "89", "N"},
    {"whenever", "4", "90", "N"},
    // SQL
    {"alter", "2", "6", "Y", "3"},
    {"analyze", "2", "7", "Y", "3"},
    {"associate", "2", "9", "Y"},
    {"audit", "2", "10", "Y"},
    {"call", "2", "14", "Y"},
    {"comment", "2", "19", "Y"},
    {"commit", "2", "21", "Y", "3"},
    {"create", "10", "26", "Y"},
    {"delete", "2", "31", "Y", "2"},
    {"disassociate", "2", "34", "Y"},
    {"drop", "2", "35", "Y", "3"},
    {"explain", "2", "38", "Y"},
    {"flashback", "2", "39", "Y", "3"},
    {"grant", "2", "42", "Y"},
    {"insert", "2", "48", "Y", "2"},
    {"lock", "2", "50", "Y", "3"},
    {"merge", "2", "51", "Y", "2"},
    {"noaudit", "2", "55", "Y"},
    {"purge", "2", "62", "Y"},
    {"rename", "2", "65", "Y"},
    {"revoke", "2", "67", "Y"},
    {"rollback", "2", "68", "Y", "3"},
    {"savepoint", "2", "70", "Y"},
    {"select", "2", "72", "Y", "1"},
    {"truncate", "2", "86", "Y", "3"},
    {"update", "2", "88", "Y", "2"},
    {"with", "2", "92", "Y", "1"},
    // PL/SQL blocks
    {"begin", "3", "12", "Y"},
    {"declare", "3", "28", "Y"},
  };

  /** CREATE statements that are PL/SQL (end at '/'), as the line starts with blanks removed, lower case. */
  public static final String[] sqlCreate = {
    "createfunction",
    "createprocedure",
    "createpackage",
    "createtrigger",
    "createtype",
    "createlibrary",
    "createjava",
    "createandcompilejava",
    "createandresolvejava",
    "createorreplacefunction",
    "createorreplaceprocedure",
    "createorreplacepackage",
    "createorreplacetrigger",
    "createorreplacetype",
    "createorreplacelibrary",
    "createorreplacejava",
    "createorreplaceandcompilejava",
    "createorreplaceandresolvejava",
  };

  /** SET statements that are SQL, as the line starts with blanks removed, lower case. */
  public static final String[] setCmds = {
    "settransaction",
    "setrole",
    "setconstraint",
  };
}
