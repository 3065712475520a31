package oracle.ide.db.controls;

import javax.swing.JComboBox;

import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.db.UIArb;
import oracle.ide.db.dialogs.DBExceptionDialog;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ValidationException;

/**
 * Extends JComboBox in a convenient way. Schemas added to a SchemaPicker are
 * shown by their external names and can be retrieved later as Schema objects.
 */
public class SchemaPicker extends JComboBox
{
  private DBObjectProvider m_prov;
  /**
   * Schemas given to init. When null, getSchema fetches the list the first time it is needed.
   */
  private Schema[] m_schemas;

  public SchemaPicker()
  {
    super();
    setModel(new NonNullableComboBoxModel());
  }
  
  private DBObjectProvider getProvider()
  {
    // Converting a Schema to its displayed name needs the provider, so init or initWithOneSchema
    // must run before Schema objects are added or selected.
    if (m_prov == null)
      throw new IllegalStateException("schema picker hasn't been initialized with a provider");
    return m_prov;
  }
  
  public Schema getSchema() throws TraversalException
  {
    DBObjectProvider db = getProvider();
    
    // don't do validation when using running in non schema mode
    if (db instanceof JdbcDatabase)
    {
      if (!((JdbcDatabase)db).isUseSchema())
      {
        return null;
      }
    }

    // validate the name and convert to an internal name
    String sname = (String)getSelectedItem();
    if (!db.isValidName("SCHEMA", sname))
    {
      String s = UIArb.format(419, sname);
      throw new TraversalException(s, UIArb.getString(381));
    }

    sname = db.getInternalName(sname);
    
    Schema s = null;
    
    // If init received no list, listing is tried again here. A failure at this point blocks
    // traversal with the error message.
    if (m_schemas == null)
    {
      try
      {
        m_schemas = db.listSchemas();
      }
      catch (DBException e)
      {
        String s2 = e.getMessage();
        throw new TraversalException(s2, UIArb.getString(381));
      }
    }
    
    // try the cache first to save a round trip
    for (int i = 0; i < m_schemas.length; i++)
    {
      if (sname.equals(m_schemas[i].getName()))
      {
        s = m_schemas[i];
        break;
      }
    }
    
    // if it's not in the cache, perform a real lookup.  an exception here 
    // just means the schema doesn't exist
    if (s == null)
    {
      try
      {
        s = db.getSchema(sname);
      }
      catch (DBException e)
      {
      }
    }
    
    // if we still don't have a schema, it might be an unknown name so go
    // ahead and create it
    if (s == null)
    {
      // An unknown name becomes a new Schema that only has to pass validation. It need not exist
      // in the database yet.
      s = new Schema(sname);
      try
      {
        db.validateObject(s);
      }
      catch (ValidationException e)
      {
        String s2 = e.getMessage();
        throw new TraversalException(s2, UIArb.getString(381));
      }
    }

    // if all's well, we got our schema.
    return s;
  }
  
  
  public void init(DBObjectProvider pro, Schema sel)
  {
    Schema[] schemas = null;
    try
    {
      schemas = pro.listSchemas();
    }
    catch (DBException ex)
    {
      // failing to list the schemas should not be fatal; report it and
      // carry on
      String title = UIArb.getString(381);
      DBExceptionDialog.showErrorDialog(this, title, ex);
    }
    // Even after a listing failure, init carries on with null, so the picker can still show the
    // given or default schema.
    init(pro, sel, schemas);
  }
  
  
  public void init(DBObjectProvider pro, Schema sel, Schema[] schemas)
  {
    m_prov = pro;
    m_schemas = schemas;
    removeAllItems();
    boolean schemaExists = false;
    
    if (m_schemas != null)
    {
      for (int i = 0; i < m_schemas.length; i++)
      {
        addItem(m_schemas[i]);
        if (!schemaExists && (sel != null))
        {
          if (m_schemas[i].getName().equals(sel.getName()))
          {
            schemaExists = true;
          }
        }
      }
    }
    
    // Ensure the Default JDBC Schema is available and selected by
    // default, if applicable.
    if (sel == null)
    {
      try
      {
        sel = pro.getDefaultSchema();
      }
      catch (DBException ex)
      {
        // No default JDBC schema; keep sel null
      }
    }
    
    if (sel != null)
    {
      if (!schemaExists)
      {
        // A selection that is not in the list is appended, so it can always be shown and selected.
        addItem(sel);
      }
      setSelectedItem(sel);
    }
  }
  
  public void initWithOneSchema(DBObjectProvider pro, Schema sel)
  {
    m_prov = pro;
    removeAllItems();
    addItem(sel);
    setSelectedItem(sel);
  }
  
  
  public void addItem(Object value)
  {
    // Every item is stored as a string: a Schema by its external name, anything else by toString,
    // and null stays null. That way addItem and setSelectedItem with the same Schema give the same
    // string.
    super.addItem(convertToString(value));
  }

  
  public void removeItem(Object value)
  {
    super.removeItem(convertToString(value));
  }

  
  public void setSelectedItem(Object value)
  {
    super.setSelectedItem(convertToString(value));
  }

  
  private String convertToString(Object obj)
  {
    if (obj instanceof Schema)
    {
      obj = getProvider().getExternalName(((Schema)obj).getName());
    }
    else if (obj != null)
    {
      obj = obj.toString();
    }
    
    return (String) obj;
  }
}
