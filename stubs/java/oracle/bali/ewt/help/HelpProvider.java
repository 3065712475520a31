// Stand-in for Bali EWT's HelpProvider: shows the help for a component (a dialog's Help button asks it).
package oracle.bali.ewt.help;

import java.awt.Component;

public interface HelpProvider
{
  void showHelp(Component component) throws HelpUnavailableException;
}
