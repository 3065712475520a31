// Stand-in for the Oracle IDE's IdeListener: told when the addins are loaded and when the main window opens or closes.
package oracle.ide;

public interface IdeListener
{
  void addinsLoaded(IdeEvent event);

  void mainWindowOpened(IdeEvent event);

  void mainWindowClosing(IdeEvent event);
}
