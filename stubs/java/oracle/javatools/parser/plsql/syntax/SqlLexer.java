// Stand-in for javatools' SQL lexer (PlsqlParser.createSqlLexer): the PL/SQL lexer with the SQL keyword ids.
package oracle.javatools.parser.plsql.syntax;

import oracle.javatools.parser.plsql.SqlKeywords;
import oracle.javatools.parser.util.KeywordTable;

public class SqlLexer extends PlsqlLexer
{
  /** Keyword ids of the SQL lexer that its users compare (header scan of CREATE statements). */
  private static final String[] PINNED_WORDS =
  {
    "AS", "BODY", "FUNCTION", "PACKAGE", "PROCEDURE", "CREATE", "IS", "TYPE", "AUTHID",
    "REPLACE", "RETURN", "OR", "TRIGGER"
  };
  private static final int[] PINNED_IDS =
    { 160, 188, 392, 702, 752, 801, 815, 975, 1050, 1058, 1080, 1094, 1112 };

  private static final KeywordTable SQL_KEYWORDS =
    buildKeywordTable(new String[][] { SqlKeywords.KW_words, SqlKeywords.DW_words }, PINNED_WORDS, PINNED_IDS);

  public SqlLexer()
  {
    super(SQL_KEYWORDS);
  }
}
