// Stand-in for the Oracle IDE's URLChooser: a file chooser that answers URLs.
package oracle.ide.net;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class URLChooser
{
  private final JFileChooser _chooser = new JFileChooser();
  private String _title;

  public URLChooser()
  {
  }

  public void setDefaultTitle(String title)
  {
    _title = title;
  }

  /** 0: one URL, 1: several. */
  public void setSelectionMode(int mode)
  {
    _chooser.setMultiSelectionEnabled(mode == 1);
  }

  /** 0: files only, 1: folders only, 2: files and folders. */
  public void setSelectionScope(int scope)
  {
    _chooser.setFileSelectionMode(scope == 1 ? JFileChooser.DIRECTORIES_ONLY :
                                  scope == 2 ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY);
  }

  public void clearChooseableURLFilters()
  {
    _chooser.resetChoosableFileFilters();
    _chooser.setAcceptAllFileFilterUsed(true);
  }

  public void addChooseableURLFilter(final URLFilter filter)
  {
    FileFilter ff = new FileFilter()
    {
      public boolean accept(File f)
      {
        return f.isDirectory() || filter.accept(URLFactory.newFileURL(f.getPath()));
      }

      public String getDescription()
      {
        return filter instanceof DefaultURLFilter ? ((DefaultURLFilter) filter).getDescription() : filter.toString();
      }
    };
    _chooser.addChoosableFileFilter(ff);
    _chooser.setFileFilter(ff);
  }

  /** Preselects a file, or opens in a folder. */
  public void setSelectedURL(URL url)
  {
    if (url == null)
    {
      return;
    }
    File f = new File(URLFileSystem.getPlatformPathName(url));
    if (f.isDirectory())
    {
      _chooser.setCurrentDirectory(f);
    }
    else
    {
      _chooser.setSelectedFile(f);
    }
  }

  public URL getSelectedURL()
  {
    File f = _chooser.getSelectedFile();
    if (f == null)
    {
      f = _chooser.getCurrentDirectory();
    }
    return f != null ? URLFactory.newFileURL(f.getPath()) : null;
  }

  public URL[] getSelectedURLs()
  {
    File[] files = _chooser.isMultiSelectionEnabled() ? _chooser.getSelectedFiles() : null;
    if (files == null || files.length == 0)
    {
      URL one = getSelectedURL();
      return one != null ? new URL[] { one } : new URL[0];
    }
    URL[] urls = new URL[files.length];
    for (int i = 0; i < files.length; i++)
    {
      urls[i] = URLFactory.newFileURL(files[i].getPath());
    }
    return urls;
  }

  /** Shows a modal open dialog; answers JFileChooser.APPROVE_OPTION (0) when a URL was chosen. */
  public int showOpenDialog(Component parent)
  {
    return showOpenDialog(parent, _title);
  }

  public int showOpenDialog(Component parent, String title)
  {
    _chooser.setDialogTitle(title);
    return _chooser.showOpenDialog(parent);
  }

  public int showSaveDialog(Component parent)
  {
    _chooser.setDialogTitle(_title);
    return _chooser.showSaveDialog(parent);
  }
}
