// Stand-in for JDeveloper's DebugJDIClassInfo: a class (PL/SQL unit) loaded in a debuggee.
package oracle.jdevimpl.debugger.jdi;

public class DebugJDIClassInfo
{
  /** The debugger session the class belongs to. */
  public DebugJDI dj;

  private String _package;
  private String _sourceFilename;

  public String getPackage()
  {
    return _package;
  }

  public String getPrimarySourceFilename()
  {
    return _sourceFilename;
  }
}
