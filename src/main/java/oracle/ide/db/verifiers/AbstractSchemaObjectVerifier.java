package oracle.ide.db.verifiers;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ValidationException;

/**
 * Base of the verifiers: keeps the provider, the original and the modified
 * object and the editable state, and implements the name, schema and
 * object checks through the provider. Subclasses override the rules of
 * their object type and the error texts.
 */
public abstract class AbstractSchemaObjectVerifier
  implements SchemaObjectInfoVerifier
{
  private DBObjectProvider m_provider;
  private SchemaObject m_originalObject;
  private SchemaObject m_modifiedObject;
  private boolean m_editable = true;

  protected AbstractSchemaObjectVerifier()
  {
  }

  public void initializeVerifier(DBObjectProvider provider,
                                 SchemaObject originalObject,
                                 SchemaObject modifiedObject)
  {
    m_provider = provider;
    m_originalObject = originalObject;
    m_modifiedObject = modifiedObject;
  }

  public DBObjectProvider getProvider()
  {
    return m_provider;
  }

  /**
   * @return the object as it was before editing; null when creating
   */
  public SchemaObject getOriginalObject()
  {
    return m_originalObject;
  }

  /**
   * @return the object the dialog edits
   */
  public SchemaObject getModifiedObject()
  {
    return m_modifiedObject;
  }

  public void setEditable(boolean editable)
  {
    m_editable = editable;
  }

  public boolean isEditable()
  {
    return m_editable;
  }

  public boolean canChangeName()
  {
    return isEditable();
  }

  public boolean canChangeSchema()
  {
    return isEditable();
  }

  public boolean canCreateSchema()
  {
    return false;
  }

  /**
   * The object type whose naming rules apply to names checked by this
   * verifier: by default the type of the modified object.
   */
  protected String getType()
  {
    return m_modifiedObject != null ? m_modifiedObject.getType() : null;
  }

  /**
   * @param name a name as typed by the user
   * @return true if the name is a valid identifier for the provider
   */
  public boolean isValidName(String name)
  {
    if (!ModelUtil.hasLength(name))
    {
      return false;
    }
    DBObjectProvider provider = getProvider();
    return provider == null || provider.isValidName(getType(), name);
  }

  public void verifyName(String name)
    throws TraversalException
  {
    if (!isValidName(name))
    {
      throw new TraversalException(getInvalidNameMessage(name),
                                   getErrorTitle());
    }
  }

  public void verifySchemaName(String name)
    throws TraversalException
  {
    DBObjectProvider provider = getProvider();
    if (!ModelUtil.hasLength(name) ||
        (provider != null && !provider.isValidName("SCHEMA", name)))
    {
      throw new TraversalException(UIArb.format(419, name),
                                   UIArb.getString(381));
    }
  }

  /**
   * Lets the provider validate the modified object (against the original
   * one when editing).
   */
  public void verifyObject()
    throws TraversalException
  {
    DBObjectProvider provider = getProvider();
    if (provider != null && m_modifiedObject != null)
    {
      try
      {
        if (m_originalObject == null)
        {
          provider.validateObject(m_modifiedObject);
        }
        else
        {
          provider.validateObject(m_originalObject, m_modifiedObject);
        }
      }
      catch (ValidationException e)
      {
        processValidationException(e);
      }
    }
  }

  /**
   * Turns a validation failure of the provider into the exception that
   * keeps the user on the panel.
   */
  protected void processValidationException(ValidationException e)
    throws TraversalException
  {
    String title = e.getTitle();
    if (title == null)
    {
      title = getErrorTitle();
    }
    throw new TraversalException(e.getMessage(), title);
  }

  /**
   * @return the title of the messages of this verifier
   */
  protected String getErrorTitle()
  {
    return UIArb.getString(762);
  }

  /**
   * @param name the rejected name
   * @return the message telling that the name is not valid
   */
  protected String getInvalidNameMessage(String name)
  {
    return ModelUtil.hasLength(name) ? UIArb.format(760, name)
                                     : UIArb.getString(761);
  }
}
