package oracle.ide.db.panels;

import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultListModel;

import oracle.ide.db.verifiers.Verifier;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleDatabase;

/**
 * Base of the pages of the database object dialogs. A page is initialized
 * with the provider of the object and the verifier that holds the rules of
 * the page, and offers the naming helpers the pages share.
 */
public abstract class BaseInfoPanel
  extends DefaultTraversablePanel
{
  /** Namespace key under which the tablespace names are kept. */
  private static final String TABLESPACES_KEY = "BaseInfoPanel.Tablespaces";

  private DBObjectProvider m_provider;
  private Verifier m_verifier;

  protected BaseInfoPanel()
  {
    super();
  }

  /**
   * Remembers the provider and the verifier of the page.
   */
  protected void init(DBObjectProvider provider, Verifier verifier)
  {
    m_provider = provider;
    m_verifier = verifier;
  }

  protected DBObjectProvider getProvider()
  {
    return m_provider;
  }

  protected Verifier getVerifier()
  {
    return m_verifier;
  }

  /**
   * Returns the tablespaces of the provider (internal names). They are read
   * once per dialog and kept in its namespace for the other pages.
   *
   * @return the names, empty when the provider has no tablespaces
   */
  protected String[] getTablespaces(TraversableContext context,
                                    DBObjectProvider provider)
  {
    String[] names = context != null ?
      (String[])context.get(TABLESPACES_KEY) : null;
    if (names == null)
    {
      if (provider instanceof OracleDatabase)
      {
        try
        {
          names = ((OracleDatabase)provider).listTablespaces();
        }
        catch (Exception e)
        {
          // no tablespaces can be read: the pages offer none
          names = null;
        }
      }
      if (names == null)
      {
        names = new String[0];
      }
      if (context != null)
      {
        context.put(TABLESPACES_KEY, names);
      }
    }
    return names;
  }

  /**
   * @return the name as the user types it (quoted when needed)
   */
  protected String getExternalName(String name)
  {
    return (m_provider != null && name != null) ?
      m_provider.getExternalName(name) : name;
  }

  /**
   * @return the name as the database stores it
   */
  protected String getInternalName(String name)
  {
    return (m_provider != null && name != null) ?
      m_provider.getInternalName(name) : name;
  }

  /**
   * Makes a name from the given base that no element of the list model
   * uses: base1, base2, ...
   *
   * @param base the start of the name
   * @param model a list of DBObjects (or names)
   * @return the first unused name
   */
  protected String getUniqueName(String base, DefaultListModel model)
  {
    Set<String> used = new HashSet<String>();
    for (int i = 0; i < model.getSize(); i++)
    {
      Object o = model.getElementAt(i);
      String name = (o instanceof DBObject) ? ((DBObject)o).getName() :
                    (o != null ? o.toString() : null);
      if (name != null)
      {
        used.add(name.toUpperCase());
      }
    }
    int n = 1;
    String name = base + n;
    while (used.contains(name.toUpperCase()))
    {
      n++;
      name = base + n;
    }
    return name;
  }
}
