// Stand-in for the Oracle IDE's editor command ids.
package oracle.ide.editor;

public final class EditorConstants
{
  /** The host's "Open" command (the same id as Ide.findCmdID("OPEN_EDITOR_CMD_ID")). */
  public static final int OPEN_EDITOR_CMD_ID = 40;

  private EditorConstants()
  {
  }
}
