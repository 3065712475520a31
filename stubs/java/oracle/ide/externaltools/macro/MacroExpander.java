// Stand-in for the Oracle IDE's MacroExpander: a named macro of the external tools that expands to text for a context.
package oracle.ide.externaltools.macro;

import oracle.ide.Context;

public abstract class MacroExpander
{
  /** The macro's name as written in a tool's arguments (e.g. "sqldev.conn"). */
  public abstract String getMacro();

  public abstract String expand(Context context);

  public abstract String getShortLabel();

  public abstract String getLongLabel();
}
