/*
 * Builds one case-insensitive keyword table when the class loads and shares it with every lexer
 * instance; SQL keywords, then the DW words, then PL/SQL tokens are numbered in one sequence and
 * each id is shifted by KW_base.
 */
package oracle.dbtools.raptor.plsql.language;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.javatools.parser.plsql.PlsqlTokens;
import oracle.javatools.parser.plsql.SqlKeywords;
import oracle.javatools.parser.util.KeywordTable;

public class SqlPlsqlLexer extends BaseSqlLexer
{
  public SqlPlsqlLexer()
  {
    super(keywordTable);
  }

  /**
   * Offset added to every keyword id in the keyword table.
   */
  public static final int KW_base= 1024;

  /**
   * KEYWORD TABLE SETUP ***
   */

  private static KeywordTable keywordTable;
  static
  {
    int nSql= SqlKeywords.KW_words.length;
    int nKeywords= nSql + SqlKeywords.DW_words.length + PlsqlTokens.KW_words.length;
    Map map= new HashMap(nKeywords);
    int ii;
    for (ii= 0; ii < SqlKeywords.KW_words.length; ii++)
    {
      map.put(SqlKeywords.KW_words[ii], new Integer(ii));
    }
    for (ii= 0; ii < SqlKeywords.DW_words.length; ii++)
    {
      map.put(SqlKeywords.DW_words[ii], new Integer(ii + nSql));
    }
    // PL/SQL ids follow both SQL lists; for example, with 100 KW words and 20 DW words, PL/SQL
    // index 3 maps to 123 and is stored as 1147. A word found in several lists keeps the id from
    // the last list, because put overwrites.
    for (ii= 0; ii < PlsqlTokens.KW_words.length; ii++)
    {
      map.put(PlsqlTokens.KW_words[ii], new Integer(ii + nSql
        + SqlKeywords.DW_words.length));
    }
    Set entries= map.entrySet();
    int nEntries= entries.size();
    keywordTable = new KeywordTable(nEntries);
    keywordTable.setCaseSensitivity(false);
    java.util.Iterator iterator= entries.iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry= (Map.Entry)iterator.next();
      String keyword= (String)entry.getKey();
      int value= ((Integer)entry.getValue()).intValue();
      keywordTable.addKeyword(keyword, value + KW_base);
    }
  }
}
