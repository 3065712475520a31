// Stand-in for Bali EWT's LWComponent: the base of Bali's lightweight Swing components.
package oracle.bali.ewt;

import javax.swing.JPanel;

public class LWComponent extends JPanel
{
  public LWComponent()
  {
  }
}
