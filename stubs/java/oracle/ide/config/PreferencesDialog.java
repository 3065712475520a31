// Stand-in for the Oracle IDE's Tools > Preferences dialog: the pages registered with ClientSetting.registerUI in a tree, editing copies of the settings.
package oracle.ide.config;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.panels.MDDPanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Namespace;
import oracle.javatools.util.Copyable;

/**
 * The pages find each setting under its key (e.g. "DBConfig") and the user's
 * preferences under "PropertyStorage". A setting that is Copyable is edited as
 * a copy, made as the settings folder keeps it (JavaBeans XML); OK copies it
 * back onto the setting (copyTo applies it) and writes the settings to the
 * settings folder. Cancel leaves the settings as they were.
 */
public final class PreferencesDialog
{
  private PreferencesDialog()
  {
  }

  /** Shows the dialog; true if the user pressed OK. */
  public static boolean show(Frame owner)
  {
    Namespace ns = new Namespace();
    Map<Object, Object> originals = new IdentityHashMap<Object, Object>();
    for (ClientSetting setting : ClientSetting.all())
    {
      for (Map.Entry<String, Object> e : setting.entries().entrySet())
      {
        Object value = e.getValue();
        if (value instanceof Copyable)
        {
          Object copy = copyOf(value);
          originals.put(copy, value);
          value = copy;
        }
        ns.put(e.getKey(), value);
      }
    }
    ns.put(TraversableContext.PROPERTY_STORAGE_KEY, Preferences.getPreferences());

    List<Navigable> pages = ClientSetting.getRegisteredUI();
    MDDPanel panel = new MDDPanel(pages.toArray(new Navigable[pages.size()]));
    panel.expandTree1ToDepth(3);
    TDialogLauncher launcher = new TDialogLauncher(owner, "Preferences", panel, ns);
    launcher.setInitialSize(new Dimension(820, 600));
    boolean ok;
    try
    {
      ok = launcher.showDialog();
    }
    finally
    {
      launcher.dispose();
    }
    if (ok)
    {
      for (Map.Entry<Object, Object> e : originals.entrySet())
      {
        ((Copyable) e.getKey()).copyTo(e.getValue());
      }
      ClientSetting.saveAll();
    }
    return ok;
  }

  /** A copy of the setting through its JavaBeans properties; copyTo is left for OK, as it applies the setting. */
  private static Object copyOf(Object value)
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    XMLEncoder e = new XMLEncoder(bytes);
    e.writeObject(value);
    e.close();
    XMLDecoder d = new XMLDecoder(new ByteArrayInputStream(bytes.toByteArray()));
    try
    {
      return d.readObject();
    }
    finally
    {
      d.close();
    }
  }
}
