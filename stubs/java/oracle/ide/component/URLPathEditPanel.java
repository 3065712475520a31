// Stand-in for the Oracle IDE's URLPathEditPanel: edits a list of URLs (e.g. driver jars) with Add and Remove buttons.
package oracle.ide.component;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.net.URLFactory;
import oracle.ide.net.URLPath;

public class URLPathEditPanel extends JPanel
{
  private final JLabel _label = new JLabel();
  private final DefaultListModel<URL> _model = new DefaultListModel<URL>();
  private final JList<URL> _list = new JList<URL>(_model);

  public URLPathEditPanel()
  {
    super(new BorderLayout(4, 4));
    JButton add = new JButton("Add...");
    JButton remove = new JButton("Remove");
    add.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(true);
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (fc.showOpenDialog(URLPathEditPanel.this) == JFileChooser.APPROVE_OPTION)
        {
          for (File f : fc.getSelectedFiles())
          {
            URL u = URLFactory.newFileURL(f.getPath());
            if (!_model.contains(u))
            {
              _model.addElement(u);
            }
          }
        }
      }
    });
    remove.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        for (URL u : _list.getSelectedValuesList())
        {
          _model.removeElement(u);
        }
      }
    });
    JPanel buttons = new JPanel(new GridLayout(0, 1, 2, 2));
    buttons.add(add);
    buttons.add(remove);
    JPanel east = new JPanel(new BorderLayout());
    east.add(buttons, BorderLayout.NORTH);
    add(_label, BorderLayout.NORTH);
    add(new JScrollPane(_list), BorderLayout.CENTER);
    add(east, BorderLayout.EAST);
  }

  public void setPathLabel(String label)
  {
    _label.setText(label);
  }

  public void setPath(URLPath path)
  {
    _model.clear();
    for (URL u : path.getEntries())
    {
      _model.addElement(u);
    }
  }

  /** The edited path, in list order. */
  public URLPath getPath()
  {
    URLPath p = new URLPath();
    for (int i = 0; i < _model.size(); i++)
    {
      p.add(_model.get(i));
    }
    return p;
  }
}
