/*
 * Source node for an XML schema document. When the node's URL is a database URL, saving registers
 * the edited text through DBMS_XMLSCHEMA.REGISTERSCHEMA; otherwise the superclass save runs.
 * Reading fetches the schema object through the database metadata API and exposes its text as a
 * Reader.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.XMLSchema;

public class XmlSchemaNode
  extends DatabaseSourceNode
{
  /**
   * The named binds URL and DOC match the map keys filled in saveImpl, which passes this same
   * block text.
   */
  public static final String REGISTER_SCHEMA_BLOCK = "BEGIN\n  DBMS_XMLSCHEMA.REGISTERSCHEMA(\n    SCHEMAURL => :URL,\n    SCHEMADOC => XMLTYPE(:DOC)\n);END;";

  protected void saveImpl()
    throws IOException
  {
    // A clean node is not saved at all.
    if (isDirty())
      if (!DBURLFormatHelper.isDBURL(getURL())) {
        super.saveImpl();
      } else {
        String cName = (String)getProperty("ConnectionName");
        Map map = new HashMap();
        // The NAME property supplies the schema URL, and the whole text buffer, from offset 0 to
        // its length, is the document.
        map.put("URL", (String)getProperty("NAME"));
        TextBuffer buffer = getTextBufferDirectly();
        map.put("DOC", buffer.getString(0, buffer.getLength()));
        // A false result from execute becomes an IOException, so callers see the save as failed.
        if (!DBUtil.getInstance().execute(cName, "BEGIN\n  DBMS_XMLSCHEMA.REGISTERSCHEMA(\n    SCHEMAURL => :URL,\n    SCHEMADOC => XMLTYPE(:DOC)\n);END;", map))
          throw new IOException("Error saving XML schema");
      }
  }

  protected Reader createReader(URL u)
    throws IOException
  {
    StringReader reader = null;
    String cName = (String)getProperty("ConnectionName");
    try {
      Database db = Connections.getInstance().getDatabase(cName, false);
      XMLSchema schema = (XMLSchema)db.getObject((String)getProperty("TYPE"), 
        db.getSchema((String)getProperty("SCHEMA")), (String)getProperty("NAME"));
      // If no schema object is found, the reader stays null and null is returned.
      if (schema != null) {
        schema.getProperties();
        String doc = schema.getSchemaText();
        // A schema with no text gives an empty reader rather than null.
        if (doc != null)
          reader = new StringReader(doc);
        else
          reader = new StringReader("");
      }
    }
    catch (DBException e) {
      // Only the message is carried over into the IOException.
      throw new IOException(e.getMessage());
    }
    return reader;
  }
}
