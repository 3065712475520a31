/*
 * Keeps a static list of editor factories, each tied to a provider class, to which entries are
 * only appended, and picks one for a given provider. Lookups walk the list from newest to oldest
 * and return the first factory whose provider class is the provider's class or a supertype of it,
 * and which accepts the request. A later registration therefore overrides an earlier one for the
 * same provider. A null provider always yields null.
 */
package oracle.ide.db.dialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;

/**
 * Editor factory registry. Allows more provider specific editor factories to
 * be registered later.
 * @see DBEditorFactory
 */
public class DBEditorFactoryRegistry {
  private static List<Entry> m_factories = new ArrayList<Entry>();

  private DBEditorFactoryRegistry() { }
  
  public static void registerDBEditorFactory(Class provClass, 
                                             DBEditorFactory factory) {
    m_factories.add(new Entry(provClass, factory));
  }
  
  public static DBEditorFactory getCreateFactory(DBObjectProvider prov, String type) {
    if (prov != null) {
      Class provClass = prov.getClass();
      //Check in reverse order to get the latest registered factory.
      for (ListIterator<Entry> iter = m_factories.listIterator(m_factories.size()); 
          iter.hasPrevious(); ) {
        Entry entry = iter.previous();
        // A factory registered for a base provider class also serves its subclasses, unless a
        // newer matching entry comes first.
        if (entry.m_providerClass.isAssignableFrom(provClass)
            && entry.m_factory.isCreateSupported(type))
          return entry.m_factory;
      }
    }
    return null;
  }
  
  public static DBEditorFactory getEditFactory(SchemaObject obj, DBObjectProvider prov) {
    if (prov != null) {
      Class provClass = prov.getClass();
      //Check in reverse order to get the latest registered factory.
      for (ListIterator<Entry> iter = m_factories.listIterator(m_factories.size()); 
          iter.hasPrevious(); ) {
        Entry entry = iter.previous();
        // Here the factory's own edit check decides, so a factory that refuses this object is
        // passed over for an older matching one.
        if (entry.m_providerClass.isAssignableFrom(provClass)
            && entry.m_factory.canEditDBObject(obj, prov))
          return entry.m_factory;
      }
    }
    return null;
  }
  
  private static class Entry {
    Class          m_providerClass;
    DBEditorFactory m_factory;
    
    Entry(Class providerClass, DBEditorFactory factory) {
      m_providerClass = providerClass;
      m_factory       = factory;
    }
  }
}
