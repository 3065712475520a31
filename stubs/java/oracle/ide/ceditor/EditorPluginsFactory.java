// Stand-in for the Oracle IDE's EditorPluginsFactory: gives the plugins (toolbars, insight, drop handlers, ...) to install into each new code editor.
package oracle.ide.ceditor;

import java.util.List;

import oracle.ide.Context;

public interface EditorPluginsFactory
{
  /** The EditorPlugins for the editor of the context's node (empty when none fit). */
  List createPlugins(Context context);
}
