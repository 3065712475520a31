package oracle.dbtools.raptor.plsql.language;

import oracle.javatools.editor.language.BaseStyle;
import oracle.javatools.editor.language.StyleRegistry;
import oracle.javatools.parser.Lexer;

/**
 * The PL/SQL language of the code editor: its styles (PLSQLStyles) and its lexer
 * (SqlPlsqlLexer), and which style each token of the lexer is shown in. Made once by PLSQLAddin.
 */
public class PLSQLLanguageModule {
  private static PLSQLLanguageModule s_instance;

  private final StyleRegistry _registry = new StyleRegistry();
  private final PLSQLStyles _styles;

  public PLSQLLanguageModule() {
    _styles = new PLSQLStyles(_registry);
    s_instance = this;
  }

  /** The module PLSQLAddin registered, or null before. */
  public static PLSQLLanguageModule getInstance() {
    return s_instance;
  }

  public Lexer createLexer() {
    return new SqlPlsqlLexer();
  }

  /** The style of a token the lexer returned. */
  public BaseStyle getStyle(int tokenId) {
    if (tokenId >= SqlPlsqlLexer.KW_base) {
      return PLSQLStyles.plsqlKeywordStyle;
    }
    switch (tokenId) {
      case BaseSqlLexer.TK_COMMENT:
        return PLSQLStyles.plsqlCommentStyle;
      case BaseSqlLexer.TK_STRING:
        return PLSQLStyles.plsqlStringStyle;
      case BaseSqlLexer.TK_NUMBER:
        return PLSQLStyles.plsqlNumberStyle;
      case BaseSqlLexer.TK_IDENTIFIER:
      case BaseSqlLexer.TK_QUOTED_IDENTIFIER:
        return PLSQLStyles.plsqlIdentifierStyle;
      case BaseSqlLexer.TK_OPERATOR:
        return PLSQLStyles.plsqlOperatorStyle;
      case BaseSqlLexer.TK_BRACE:
        return PLSQLStyles.plsqlBraceStyle;
      default:
        return PLSQLStyles.plsqlPlainStyle;
    }
  }
}
