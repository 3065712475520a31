// Stand-in for JDeveloper's SqlPlusOptionsPanel: the preference panel for the SQL*Plus executable.
package oracle.jdevimpl.db.sqlplus;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.ide.panels.TraversableContext;

/**
 * Edits the executable of the "SqlPlusOptions" setting found in the context.
 */
public class SqlPlusOptionsPanel extends JPanel
{
  private final JTextField m_path = new JTextField(30);

  public SqlPlusOptionsPanel()
  {
    super(new BorderLayout(5, 0));
    JLabel label = new JLabel("SQL*Plus Executable:");
    label.setLabelFor(m_path);
    JButton browse = new JButton("Browse...");
    browse.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        JFileChooser chooser = new JFileChooser(m_path.getText());
        if (chooser.showOpenDialog(SqlPlusOptionsPanel.this) == JFileChooser.APPROVE_OPTION)
        {
          m_path.setText(chooser.getSelectedFile().getPath());
        }
      }
    });
    setBorder(BorderFactory.createTitledBorder("SQL*Plus"));
    add(label, BorderLayout.WEST);
    add(m_path, BorderLayout.CENTER);
    add(browse, BorderLayout.EAST);
  }

  public void onEntry(TraversableContext context)
  {
    SqlPlusOptions options = (SqlPlusOptions)context.find("SqlPlusOptions");
    m_path.setText(options == null || options.getExecutable() == null ? "" : options.getExecutable());
  }

  public void onExit(TraversableContext context)
  {
    SqlPlusOptions options = (SqlPlusOptions)context.find("SqlPlusOptions");
    if (options != null)
    {
      String path = m_path.getText().trim();
      options.setExecutable(path.length() == 0 ? null : path);
    }
  }
}
