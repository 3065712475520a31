// Stand-in for JDeveloper connection browser's BaseConnectionOptions: the "DatabaseOptions" settings.
package oracle.jdeveloper.cm.dt.config;

public class BaseConnectionOptions
{
  public BaseConnectionOptions()
  {
  }
}
