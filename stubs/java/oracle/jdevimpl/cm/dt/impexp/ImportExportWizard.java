// Stand-in for JDeveloper's connection ImportExportWizard: exports connection descriptors to a file and imports them back.
package oracle.jdevimpl.cm.dt.impexp;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.ide.Ide;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.DefaultConnectionStore;

/**
 * Export writes the connections of a connection class (with their passwords
 * left out) to an XML file the user picks, in the DefaultConnectionStore
 * format; import reads such a file and adds its connections, renaming one
 * whose name is taken ("name (2)").
 */
public class ImportExportWizard
{
  private ImportExportWizard()
  {
  }

  /**
   * @param connectionClass e.g. "CLASS_DATABASE"
   * @param mode "IMPORT" or "EXPORT"
   */
  public static void invoke(String connectionClass, String mode)
  {
    Component parent = Ide.getMainWindow();
    boolean export = "EXPORT".equals(mode);
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileNameExtensionFilter("Connection files (*.xml)", "xml"));
    chooser.setDialogTitle(export ? "Export Connections" : "Import Connections");
    int answer = export ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
    if (answer != JFileChooser.APPROVE_OPTION)
    {
      return;
    }
    File file = chooser.getSelectedFile();
    if (export && !file.getName().contains("."))
    {
      file = new File(file.getPath() + ".xml");
    }
    try
    {
      int count = export ? exportConnections(connectionClass, file) : importConnections(connectionClass, file);
      JOptionPane.showMessageDialog(parent, (export ? "Exported " : "Imported ") + count + " connection(s).",
                                    chooser.getDialogTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(parent, e.getMessage(), chooser.getDialogTitle(), JOptionPane.ERROR_MESSAGE);
    }
  }

  static int exportConnections(String connectionClass, File file) throws IOException, CMException
  {
    ConnectionManager cm = ConnectionManager.getInstance();
    List<ConnectionDescriptor> list = new ArrayList<ConnectionDescriptor>();
    for (String name : cm.getConnectionNamesForClass(connectionClass))
    {
      ConnectionDescriptor cd = (ConnectionDescriptor)cm.getConnectionDescriptor(name).clone();
      cd.remove(ConnectionDescriptor.PASSWORD);
      list.add(cd);
    }
    new DefaultConnectionStore(file.getPath(), true).write(null, list, true);
    return list.size();
  }

  static int importConnections(String connectionClass, File file) throws IOException
  {
    if (!file.isFile())
    {
      throw new IOException("No such file: " + file);
    }
    ConnectionManager cm = ConnectionManager.getInstance();
    int count = 0;
    for (Iterator it = new DefaultConnectionStore(file.getPath(), false).read().iterator(); it.hasNext(); )
    {
      ConnectionDescriptor cd = (ConnectionDescriptor)it.next();
      if (cm.getConnectionType(cd.getConnectionType()) == null ||
          !connectionClass.equals(cm.getConnectionType(cd.getConnectionType()).getConnectionClassName()))
      {
        continue;
      }
      String name = cd.getConnectionName();
      for (int i = 2; cm.connectionDescriptorExists(name); i++)
      {
        name = cd.getConnectionName() + " (" + i + ")";
      }
      cm.putConnectionDescriptor(name, cd);
      count++;
    }
    return count;
  }
}
