/*
 * Lazily created single message page that shows schema copy output under a fixed title and
 * tooltip.
 */
package oracle.dbtools.raptor.schemacopy;

import oracle.ide.layout.ViewId;
import oracle.ide.log.MessagePage;

public class CopyLoggerPage  extends MessagePage
{
  private static CopyLoggerPage _instance;
  /**
   * Synchronized, so every caller gets the same page.
   */
  public static synchronized CopyLoggerPage getScriptMessagePage()
  {
    if (_instance == null)
    _instance = new CopyLoggerPage(); 
    return _instance;
  } 
  CopyLoggerPage()
  {
      super(new ViewId("sqdev.script", "Output"), null, true, true);
  }
  
  
  public String getTitleName() {
      return "Schema Copy Output";
  }

  public String getToolTip() {
      return "Schema Copy Log";
  }

}
