// Stand-in for javatools' BuiltInStyles: the base styles every language's styles derive from.
package oracle.javatools.editor.language;

public class BuiltInStyles
{
  private static final String[][] BASE_STYLES =
  {
    { "base-comment-style", "Comment" },
    { "base-keyword-style", "Keyword" },
    { "base-identifier-style", "Identifier" },
    { "base-string-style", "String" },
    { "base-number-style", "Number" },
    { "base-brace-style", "Brace" },
    { "base-operator-style", "Operator" }
  };

  public final BaseStyle plainStyle;

  /** Looks the built-in styles up in the registry, registering those missing. */
  public BuiltInStyles(StyleRegistry registry)
  {
    BaseStyle plain = registry.lookupStyle("plain-style");
    plainStyle = plain != null ? plain : registry.createStyle("plain-style", "Plain Text", null);
    for (String[] s : BASE_STYLES)
    {
      if (registry.lookupStyle(s[0]) == null)
      {
        registry.createStyle(s[0], s[1], "plain-style");
      }
    }
  }
}
