package oracle.ideimpl.db.explorer;

import javax.swing.Icon;

import oracle.ide.db.DBTypeDisplayRegistry;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.model.DefaultElement;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;

/**
 * An element of the database explorer that stands for a schema object of
 * a provider. Double-clicking it opens the object's edit dialog, when the
 * editor factory of the provider can edit the object.
 */
public class BaseElement
  extends DefaultElement
{
  private final SchemaObject m_object;
  private final DBObjectProvider m_provider;

  public BaseElement(SchemaObject object, DBObjectProvider provider)
  {
    m_object = object;
    m_provider = provider;
  }

  public SchemaObject getDBObject()
  {
    return m_object;
  }

  public DBObjectProvider getProvider()
  {
    return m_provider;
  }

  public Object getData()
  {
    return m_object;
  }

  public String getShortLabel()
  {
    return m_object.getName();
  }

  public Icon getIcon()
  {
    return DBTypeDisplayRegistry.getNodeIcon(m_object.getType());
  }

  /**
   * The default action of the element: edit the object.
   *
   * @return true if an edit dialog was shown and the object was changed
   */
  public boolean handleDoubleClick()
  {
    DBEditorFactory factory =
      DBEditorFactoryRegistry.getEditFactory(m_object, m_provider);
    return factory != null && factory.editDBObject(m_object, m_provider);
  }
}
