/*
 * Holds one prompt definition of an object action, read from a prompt XML element or built from
 * arguments, and writes it back out as XML. getPrompts collects one instance for each direct
 * prompt child of a node. The getters translate the label and turn a missing type into an empty
 * string and a missing required attribute into false.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.util.ArrayList;

import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.XMLHelper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ObjectActionPrompt {
    private String _prompt;
    private String _value;
    private String _reload;
    private String _default;
    private String _type;
    /**
     * Kept as raw attribute text; isRequired counts only "true", in any case, as required.
     */
    private String _required;
    private String _validator;    
    /**
     * Boolean.parseBoolean reads any text other than "true" (ignoring case), including a missing
     * attribute, as false.
     */
    private boolean _readOnly;

    public ObjectActionPrompt(Node node) {

        // Fields stay null unless the node's name is prompt in some case. Label, value and default
        // come from child elements; the other fields come from attributes.
        if (node.getNodeName().equalsIgnoreCase("prompt")) {

            _prompt = XMLHelper.getNodeValue(node, "label");
            _value = XMLHelper.getNodeValue(node, "value");
            _default = XMLHelper.getNodeValue(node, "default");
            _type = XMLHelper.getAttributeNode(node, "type");
            _required = XMLHelper.getAttributeNode(node, "required");
            _readOnly = Boolean.parseBoolean(XMLHelper.getAttributeNode(node,"readonly"));
            _validator = XMLHelper.getAttributeNode(node,"validator");
            _reload = XMLHelper.getAttributeNode(node, "reload");            
        }

    }

    /**
     * Leaves required and validator null and readOnly false, so the prompt is optional and not
     * read-only.
     */
    public ObjectActionPrompt(String prompt, String value, String type, String def, String reload) {
        this._prompt = prompt;
        this._value = value;
        this._type = type;
        this._default = def;
        this._reload = reload;
    }

    public String getPrompt() {
        // A null label becomes an empty string; any other label goes through translation.
        return _prompt == null? "":Translate.translate(_prompt);
    }

    public void setPrompt(String _prompt) {
        this._prompt = _prompt;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String _value) {
        this._value = _value;
    }

    public String getReload(){
        return _reload;
    }

    public void setreload(String _reload){
        this._reload = _reload;
    }

    public String getDefault() {
        return _default;
    }

    public void setDefault(String _default) {
        this._default = _default;
    }

    public String getType() {
        return _type == null? "":_type;
    }

    public void setType(String _type) {
        this._type = _type;
    }    

    public void setValidator(String _validator){
    	this._validator = _validator;
    }

    public String getValidator(){
    	return _validator;
    }
    
    public void setRequired(String _required){
    	this._required = _required;
    }

    public boolean isRequired(){
    	return _required != null && _required.equalsIgnoreCase("true");
    }
    
    public void setReadOnly(boolean _readOnly){
    	this._readOnly = _readOnly;
    }
    
    public boolean isReadOnly(){
    	return _readOnly;
    }
    
    
    public static ArrayList<ObjectActionPrompt> getPrompts(Node inNode) {

        ArrayList<ObjectActionPrompt> prompts = new ArrayList<ObjectActionPrompt>();
        NodeList nl = inNode.getChildNodes();
        Node node = null;

        for (int i = 0; i < nl.getLength(); i++) {
            node = nl.item(i);

            // Only direct children named exactly "prompt" are taken, in document order, although
            // the constructor accepts any case.
            if (node.getNodeName().equals("prompt")) {
                prompts.add(new ObjectActionPrompt(nl.item(i)));
            }
        }

        return prompts;
    }

    public String toXML() {
    	
    	StringBuffer xml = new StringBuffer();
    	
    	toXML(xml);
    	
    	return xml.toString();
    	
    }

    public void toXML(StringBuffer buffer) {

        // Attribute values are escaped, while default and value are written unescaped inside CDATA
        // sections. A null type or label is written as the text "null" because escapeXml passes it
        // through String.valueOf.
        buffer.append("<prompt type=\"" + escapeXml(_type) + "\" ");
        
        if (_reload != null) { buffer.append("reload=\"" + escapeXml(_reload) + "\" "); }                
        if (_required != null) { buffer.append("required=\"" + escapeXml(_required) + "\" "); }
        if (_validator != null) { buffer.append("validator=\"" + escapeXml(_validator) + "\" "); }
        if (_readOnly) { buffer.append("readonly=\"true\" "); }
        
        buffer.append(">");

        buffer.append("\t<label>" + escapeXml(_prompt) + "</label>");
        if (_default != null) {
            buffer.append("\t<default><![CDATA[" + _default + "]]></default>");
        }
        if (_value != null) {
            buffer.append("\t<value><![CDATA[" + _value + "]]></value>   ");
        }
        
        buffer.append("\t</prompt>");
    }

    
    /**
     * The ampersand is replaced first so the entities added later are not escaped again. For
     * example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
     */
    private static String escapeXml(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * If this prompt is reloadable
     * @return
     */
    public boolean isReloadable() {
        // Any non-null reload attribute counts, including an empty one.
        return _reload != null;
    }

}
