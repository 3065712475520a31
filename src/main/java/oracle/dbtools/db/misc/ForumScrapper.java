/*
 * Parses an RSS file from a fixed local path with a DOM parser. For each item element among the
 * children of the root's first child, it prints the link, title, author, description, creation
 * date, modification date and reply count. Author, dates and reply count are read from namespaced
 * elements, and the two dates are parsed and printed with Date.toString. Any other child element
 * prints only its name.
 */
package oracle.dbtools.db.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ForumScrapper {

	public ForumScrapper() {
	}
	
	public static void main(String[] args) throws FileNotFoundException, Exception {
		// Needs at least two command-line arguments, otherwise reading args throws
		// ArrayIndexOutOfBoundsException.
		String url = MessageFormat.format("http://forums.oracle.com/forums/rss/rssmessages.jspa?forumID=260&Full={0}&numItems={1}", args[0],args[1]);
		FileInputStream fin = new FileInputStream(new File("/Users/jdoe/f.xml"));
		DOMParser dom = new DOMParser();
		// Whitespace text nodes are dropped so that the child list holds the elements which the
		// cast inside the loop expects.
		dom.setPreserveWhitespace(false);
		dom.parse(fin);
		NodeList nl = dom.getDocument().getFirstChild().getFirstChild().getChildNodes();
		for (int i = 0; i < nl.getLength();i++) {
			Element elem = (Element)nl.item(i);
			if (elem.getNodeName().equals("item")) {
				// Every listed tag must be present in the item, because item(0) returns null for a
				// missing tag and the call on it then throws.
				String title = elem.getElementsByTagName("title").item(0).getTextContent();
				String url1 = elem.getElementsByTagName("link").item(0).getTextContent();
				String desc = elem.getElementsByTagName("description").item(0).getTextContent();
				String auth = elem.getElementsByTagNameNS("http://www.jivesoftware.com/xmlns/jiveforums/rss","author").item(0).getTextContent();
				String create = elem.getElementsByTagNameNS("http://www.jivesoftware.com/xmlns/jiveforums/rss","creationDate").item(0).getTextContent();
				String mod = elem.getElementsByTagNameNS("http://www.jivesoftware.com/xmlns/jiveforums/rss","modificationDate").item(0).getTextContent();
				String rpt = elem.getElementsByTagNameNS("http://www.jivesoftware.com/xmlns/jiveforums/rss","replyCount").item(0).getTextContent();
				// Day and month names are parsed in the default locale, and a value that does not
				// fit the pattern makes parse throw ParseException.
				SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");
				Date dcreate = df.parse(create);
				Date dmod = df.parse(mod);
				
				System.out.println(url1);
				System.out.println("\t" + title);
				System.out.println("\t" + auth);
				System.out.println("\t" + desc);
				System.out.println("\t" + dcreate);
				System.out.println("\t" + dmod);
				System.out.println("\t" + rpt);
			} else {
				System.out.println(elem.getNodeName());
			}
			
		}
		
	}

}
