// Stand-in for the Oracle IDE's TitleProvider: gives the main window's title for the active view.
package oracle.ide;

import oracle.ide.view.View;

public interface TitleProvider
{
  String getTitle(View view);
}
