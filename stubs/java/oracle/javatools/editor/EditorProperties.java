// Stand-in for javatools' EditorProperties: the code editor's shared properties (fonts) and its resource bundle.
package oracle.javatools.editor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ListResourceBundle;

import oracle.javatools.resource.BundleHelper;

public class EditorProperties
{
  private static final EditorProperties INSTANCE = new EditorProperties();

  private static final BundleHelper BUNDLE = new BundleHelper(new ListResourceBundle()
  {
    protected Object[][] getContents()
    {
      return new Object[][]
      {
        { "PLSQL_COMMENT_STYLE", "PL/SQL Comment" },
        { "PLSQL_KEYWORD_STYLE", "PL/SQL Keyword" },
        { "PLSQL_IDENTIFIER_STYLE", "PL/SQL Identifier" },
        { "PLSQL_STRING_STYLE", "PL/SQL String" },
        { "PLSQL_NUMBER_STYLE", "PL/SQL Number" },
        { "PLSQL_BRACE_STYLE", "PL/SQL Brace" },
        { "PLSQL_OPERATOR_STYLE", "PL/SQL Operator" }
      };
    }
  });

  private final PropertyChangeSupport _support = new PropertyChangeSupport(this);

  public static EditorProperties getProperties()
  {
    return INSTANCE;
  }

  public static BundleHelper getEditorBundle()
  {
    return BUNDLE;
  }

  /** Hears changes of the editor properties ("editor-font", "editor-font-size", "editor-font-family"). */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    // In this stub nothing ever fires a change on this support, so a listener added here never
    // hears of a font change, unlike the editor's real properties, whose listeners are told when
    // these font settings change.
    _support.addPropertyChangeListener(listener);
  }
}
