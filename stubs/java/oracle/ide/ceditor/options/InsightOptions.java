// Stand-in for the Oracle IDE's InsightOptions: the code insight settings, kept in the IDE preferences.
package oracle.ide.ceditor.options;

import oracle.javatools.data.PropertyStorage;

public class InsightOptions
{
  private static final String COMPLETION_ENABLE_POPUP = "ceditor.insight.completionEnablePopup";

  private final PropertyStorage _storage;

  private InsightOptions(PropertyStorage storage)
  {
    _storage = storage;
  }

  public static InsightOptions getInstance(PropertyStorage storage)
  {
    return new InsightOptions(storage);
  }

  /** Does completion insight pop up by itself (default: yes)? */
  public boolean getCompletionEnablePopup()
  {
    return _storage.getProperties().getBoolean(COMPLETION_ENABLE_POPUP, true);
  }
}
