/*
 * Abstract base for source nodes that can be run. A node becomes its own run target when its
 * RUNNABLE property is "true". For database URLs, the long label and tooltip come from
 * node-instance properties, with the default long display as fallback; other URLs use the
 * superclass versions.
 */
package oracle.dbtools.raptor.navigator.impl;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.jdeveloper.model.PackagedSource;

public abstract class RunnableSourceNode
  extends DatabaseSourceNode
  implements PackagedSource
{
  public static final String RUNNABLE_KEY = "RUNNABLE";

  protected RunnableSourceNode() {
  }
  
  public RunnableSourceNode getRunTarget()
  {
    // parseBoolean treats null or anything other than "true", ignoring case, as false, which
    // yields no run target. A non-String value fails the cast.
    return Boolean.parseBoolean((String)getProperty("RUNNABLE")) ? this : null;
  }
	  
  public String getLongLabel()
  {
    if (DBURLFormatHelper.isDBURL(getURL())) {
      // Only null triggers the fallback here, so an empty LONG_NAME is returned as it is.
      return this.m_node.getProperty("LONG_NAME") != null ? 
        (String)this.m_node.getProperty("LONG_NAME") : 
        ObjectNode.getDefaultLongDisplay(getURL(), getShortLabel());
    }
    return super.getLongLabel();
  }

  public String getToolTipText()
  {
    if (DBURLFormatHelper.isDBURL(getURL())) {
      // As with the long label, only a null TOOLTIP falls back to the default display.
      return this.m_node.getProperty("TOOLTIP") != null ? 
        (String)this.m_node.getProperty("TOOLTIP") : 
        ObjectNode.getDefaultLongDisplay(getURL(), getShortLabel());
    }
    return super.getToolTipText();
  }
}
