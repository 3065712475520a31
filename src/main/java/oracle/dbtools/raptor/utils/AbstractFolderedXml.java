package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class AbstractFolderedXml {
	private XMLDocument _document;
	private Logger logger = Logger.getLogger(AbstractFolderedXml.class.getName());

	/**
	 * Called on entry to folder
	 * @param name - name attribute
	 * @param description - description attribute
	 * @param tip -tip attribute
	 * @param node - the folder node so that audience can get at attribute they expect
	 */
	public abstract void openFolder(String name,String description,String tip,Node node);
	/**
	 * called on exiting folder
	 */
	public abstract void closeFolder(); 
	/**
	 * New node and it is up to the user to extract attributes
	 * @param node - new node
	 */
	public void newNode(Node node){
	}
	
	/**
	 * Called for each item node
	 * @param node - dom node
	 */
	public abstract void newItem(Node node);
	
    /**
     * Nested folders recurse through here, so openFolder fires at every level; closeFolder is
     * called only from processNode, once a top-level folder returns.
     */
    private void processFolder(Node folderNode) {
    	openFolder(XMLHelper.getNodeValue(folderNode, "name"),XMLHelper.getNodeValue(folderNode, "description"),XMLHelper.getNodeValue(folderNode, "tip"),folderNode);
    	NodeList kids = folderNode.getChildNodes();

        for (int ii = 0; ii < kids.getLength(); ii++) {
        	// folder or item
        	if (kids.item(ii).getNodeName().equalsIgnoreCase("folder")) {
        		processFolder(kids.item(ii));
        	} else if (kids.item(ii).getNodeName().equalsIgnoreCase("item")) {
        		newItem(kids.item(ii));
        	} else if (!kids.item(ii).getNodeName().equalsIgnoreCase("description")
        			&& !kids.item(ii).getNodeName().equalsIgnoreCase("name") 
        			&& kids.item(ii).getNodeName()!=null) {
                 // Child name and description elements are skipped silently. Any other element is
                 // only logged at fine level and never reaches newNode.
                 logger.fine("Folder:Unsupported node in report.xml:"+kids.item(ii).getNodeName());   		
        	}
        }
    }

    private void processNode(Node node) {
    	NodeList nl = node.getChildNodes();
         for (int i = 0; i < nl.getLength(); i++) {
        	if (nl.item(i).getNodeName().equalsIgnoreCase("folder")) {
        		processFolder(nl.item(i));
        		closeFolder();
        	} else if (nl.item(i).getNodeName().equalsIgnoreCase("item")) {
        		newItem(nl.item(i));
        	} else if (!nl.item(i).getNodeName().equalsIgnoreCase("#comment")) {
        		// Everything except comments, folders and items reaches newNode, including any
        		// text nodes.
        		newNode(nl.item(i));        		
        	}
        }
    }

	public void processXML(InputStream is) {
		DOMParser xmlDocument_ = new DOMParser();
		// Whitespace-only text between elements is dropped, so indentation does not reach newNode
		// as text nodes.
		xmlDocument_.setPreserveWhitespace(false);
		try {
			xmlDocument_.parse(is);
		} catch (XMLParseException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Parse errors are only printed. The document may then be null, and no callbacks fire.
		_document = xmlDocument_.getDocument();
		if (_document == null) {
			return;
		}
		// The root element's children are the ones dispatched, so the root element itself is never
		// passed to a callback.
		NodeList nl = _document.getChildNodes();
		for (int ii=0;ii<nl.getLength();ii++) {
			processNode(nl.item(ii));
		}
	}

	/**
	 * Null before processXML runs, or when parsing produced no document.
	 */
	public Document getDocument() {
		return _document;
	}   	
	public static void main(String[] args) {
	}

}
