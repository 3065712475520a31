/*
 * Resolves the seven PL/SQL editor text styles (comment, keyword, identifier, string, number,
 * brace, operator) and a plain style against an editor StyleRegistry, and keeps them in static
 * fields that all instances and other code read. Constructing an instance runs reloadStyles, so
 * each new instance, or any later reloadStyles call, overwrites the shared fields with what the
 * given registry now holds. A style already registered under its name is reused; a missing one is
 * created and is then found by later lookups.
 */
package oracle.dbtools.raptor.plsql.language;

import oracle.javatools.editor.EditorProperties;
import oracle.javatools.editor.language.BaseStyle;
import oracle.javatools.editor.language.BuiltInStyles;
import oracle.javatools.editor.language.StyleRegistry;
import oracle.javatools.resource.BundleHelper;

public final class PLSQLStyles
{
  public static final String PLSQL_COMMENT_STYLE= "plsql-comment-style"; //$NON-NLS-1$
  public static final String PLSQL_KEYWORD_STYLE= "plsql-keyword-style"; //$NON-NLS-1$
  public static final String PLSQL_IDENTIFIER_STYLE= "plsql-identifier-style"; //$NON-NLS-1$
  public static final String PLSQL_STRING_STYLE= "plsql-string-style"; //$NON-NLS-1$
  public static final String PLSQL_NUMBER_STYLE= "plsql-number-style"; //$NON-NLS-1$
  public static final String PLSQL_BRACE_STYLE= "plsql-brace-style"; //$NON-NLS-1$
  public static final String PLSQL_OPERATOR_STYLE= "plsql-operator-style"; //$NON-NLS-1$

  /**
   * Registry names of the PL/SQL styles, in declaration order; the plain style has no entry
   * because it comes from the built-in styles rather than from a name here.
   */
  public static final String[] STYLE_NAMES =
  {
    PLSQL_COMMENT_STYLE,
    PLSQL_KEYWORD_STYLE,
    PLSQL_IDENTIFIER_STYLE,
    PLSQL_STRING_STYLE,
    PLSQL_NUMBER_STYLE,
    PLSQL_BRACE_STYLE,
    PLSQL_OPERATOR_STYLE
  };

  /**
   * Shared results of the latest reloadStyles call; all are null until an instance has been
   * constructed.
   */
  public static BaseStyle plsqlPlainStyle;
  public static BaseStyle plsqlCommentStyle;
  public static BaseStyle plsqlKeywordStyle;
  public static BaseStyle plsqlIdentifierStyle;
  public static BaseStyle plsqlStringStyle;
  public static BaseStyle plsqlNumberStyle;
  public static BaseStyle plsqlBraceStyle;
  public static BaseStyle plsqlOperatorStyle;

  public PLSQLStyles(StyleRegistry registry)
  {
    reloadStyles(registry);
  }

  public void reloadStyles(StyleRegistry registry)
  {
    // Display names for newly created styles come from this bundle, keyed by the constant's
    // identifier text, such as "PLSQL_COMMENT_STYLE".
    BundleHelper editorBundle= EditorProperties.getEditorBundle();
    plsqlPlainStyle=new BuiltInStyles(registry).plainStyle;
    // Each block below follows one pattern: look the style up by name, and only when the registry
    // returns null create it with a localized display name and the matching "base-..." style as
    // the third argument, so repeated reloads against one registry create nothing new.
    plsqlCommentStyle = registry.lookupStyle(PLSQL_COMMENT_STYLE);
    if (plsqlCommentStyle == null)
    {
      plsqlCommentStyle =
        registry.createStyle(
        PLSQL_COMMENT_STYLE,
        editorBundle.getString("PLSQL_COMMENT_STYLE"), //$NON-NLS-1$
        "base-comment-style"); //$NON-NLS-1$
    }
    plsqlStringStyle = registry.lookupStyle(PLSQL_STRING_STYLE);
    if (plsqlStringStyle == null)
    {
      plsqlStringStyle =
        registry.createStyle(
        PLSQL_STRING_STYLE,
        editorBundle.getString("PLSQL_STRING_STYLE"), //$NON-NLS-1$
        "base-string-style"); //$NON-NLS-1$
    }
    plsqlKeywordStyle = registry.lookupStyle(PLSQL_KEYWORD_STYLE);
    if (plsqlKeywordStyle == null)
    {
      plsqlKeywordStyle =
        registry.createStyle(
        PLSQL_KEYWORD_STYLE,
        editorBundle.getString("PLSQL_KEYWORD_STYLE"), //$NON-NLS-1$
        "base-keyword-style"); //$NON-NLS-1$
    }
    plsqlIdentifierStyle =
      registry.lookupStyle(PLSQL_IDENTIFIER_STYLE);
    if (plsqlIdentifierStyle == null)
    {
      plsqlIdentifierStyle =
        registry.createStyle(
        PLSQL_IDENTIFIER_STYLE,
        editorBundle.getString("PLSQL_IDENTIFIER_STYLE"), //$NON-NLS-1$
        "base-identifier-style"); //$NON-NLS-1$
    }
    plsqlNumberStyle = registry.lookupStyle(PLSQL_NUMBER_STYLE);
    if (plsqlNumberStyle == null)
    {
      plsqlNumberStyle =
        registry.createStyle(
        PLSQL_NUMBER_STYLE,
        editorBundle.getString("PLSQL_NUMBER_STYLE"), //$NON-NLS-1$
        "base-number-style"); //$NON-NLS-1$
    }
    plsqlBraceStyle = registry.lookupStyle(PLSQL_BRACE_STYLE);
    if (plsqlBraceStyle == null)
    {
      plsqlBraceStyle =
        registry.createStyle(
        PLSQL_BRACE_STYLE,
        editorBundle.getString("PLSQL_BRACE_STYLE"), //$NON-NLS-1$
        "base-brace-style"); //$NON-NLS-1$
    }
    plsqlOperatorStyle = registry.lookupStyle(PLSQL_OPERATOR_STYLE);
    if (plsqlOperatorStyle == null)
    {
      plsqlOperatorStyle =
        registry.createStyle(
        PLSQL_OPERATOR_STYLE,
        editorBundle.getString("PLSQL_OPERATOR_STYLE"), //$NON-NLS-1$
        "base-operator-style"); //$NON-NLS-1$
    }
  }
}
