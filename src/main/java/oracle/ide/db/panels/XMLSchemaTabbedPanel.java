/*
 * Supplies the buffer text shown when an XML schema object is edited in the inherited PL/SQL-style
 * tabbed editor: the object's own schema text, or a minimal empty schema document when it has
 * none.
 */
package oracle.ide.db.panels;

import oracle.ide.db.panels.plsql.PlSqlTabbedPanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DDLGenerator;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ora.XMLSchema;

public class XMLSchemaTabbedPanel extends PlSqlTabbedPanel
{
    public XMLSchemaTabbedPanel(Traversable starterTraversable, Navigable[] navigables)
    {
        super(starterTraversable,navigables);
    }
    /**
     * Returns buffer text.  DDLGenerator can be used
     * to help here.
     */    
    protected String getBufferText(SchemaObject currentObj, DDLGenerator gen)
    {
        // The cast requires the current object to be an XMLSchema; any other type throws
        // ClassCastException.
        XMLSchema xs = (XMLSchema)currentObj;
        String xmlText = xs.getSchemaText();
        
        // Both null and empty text take the skeleton, so the buffer never starts blank.
        if (!ModelUtil.hasLength(xmlText)) {

            xmlText = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
            "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"\n"+
            "           xmlns:xdb=\"http://xmlns.oracle.com/xdb\"\n"+
            "           version=\"1.0\">\n"+
            "</xs:schema>";
        }
        return xmlText;        
    }
}
