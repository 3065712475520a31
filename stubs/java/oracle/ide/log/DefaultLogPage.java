// Stand-in for the Oracle IDE's DefaultLogPage: a text tab of the log window, with its context menu.
package oracle.ide.log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.ide.layout.ViewId;
import oracle.ide.view.View;

public class DefaultLogPage extends AbstractLogPage
{
  /** Flag: the page has no "fix source" entries in its context menu. */
  public static final int HIDE_FIX_SOURCE_MENU = 1;

  private final int _flags;
  private JTextPane _text;
  private JScrollPane _gui;

  public DefaultLogPage(ViewId viewId, Icon icon, boolean closeable, int flags)
  {
    super(viewId, icon, closeable);
    _flags = flags;
  }

  public int getFlags()
  {
    return _flags;
  }

  public synchronized Component getGUI()
  {
    if (_gui == null)
    {
      _text = new JTextPane();
      _text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
      _text.setEditable(false);
      _text.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          popup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
          popup(e);
        }
      });
      // in a plain panel the text is not wrapped (the page scrolls sideways): output in columns stays in columns
      JPanel noWrap = new JPanel(new BorderLayout());
      noWrap.add(_text, BorderLayout.CENTER);
      _gui = new JScrollPane(noWrap);
      _gui.putClientProperty(View.VIEW_PROPERTY, this);
    }
    return _gui;
  }

  private void popup(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      getContextMenu().show(getContext(e));
    }
  }

  /** Appends the message's text (a StyledMessage with its style). */
  protected void logMsg(Object message)
  {
    getGUI();
    Document doc = _text.getDocument();
    try
    {
      if (message instanceof StyledMessage)
      {
        doc.insertString(doc.getLength(), ((StyledMessage) message).getText(), ((StyledMessage) message).getStyle());
      }
      else
      {
        doc.insertString(doc.getLength(), String.valueOf(message), null);
      }
      _text.setCaretPosition(doc.getLength());
    }
    catch (BadLocationException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public void clearAll()
  {
    getGUI();
    _text.setText("");
  }

  /** The page's text. */
  public String getText()
  {
    getGUI();
    return _text.getText();
  }
}
