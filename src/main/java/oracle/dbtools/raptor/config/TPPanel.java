/*
 * Preference page for third-party JDBC driver locations, built around an IDE URL path editor. The
 * list is kept in DBConfig under TPDRIVER as an XML string: onExit writes it with pathToXml, and
 * onEntry reads it back with xmlToPath. SettingsMigrator also calls pathToXml to convert values
 * stored as a URLPath.
 */
package oracle.dbtools.raptor.config;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.net.URL;

import oracle.ide.component.URLPathEditPanel;
import oracle.ide.net.URLPath;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Panel to specify third-party jdbc driver locations.
 */
public class TPPanel extends DefaultTraversablePanel {
    private URLPathEditPanel m_pnlPath;
    private BorderLayout borderLayout1 = new BorderLayout();

    public TPPanel() {
        m_pnlPath = new URLPathEditPanel();
        setHelpID("f1_thirdpartydrivers_html");
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each URL becomes one url element whose text sits in a CDATA section, all under a urls root
     * after the XML declaration. A path holding file:/a.jar yields one url child with the text
     * file:/a.jar, and an empty path yields an empty urls root.
     */
    public static String pathToXml(URLPath path) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<urls>");
        for (URL url : path.getEntries()) {
            sb.append("<url><![CDATA["+url.toString()+"]]></url>");
        }
        sb.append("</urls>");
        return sb.toString();
    }
    
    public static URLPath xmlToPath(String xml) {
        URLPath path = new URLPath();
        DOMParser parser = new DOMParser();
        parser.setPreserveWhitespace(false);
        // A null string, or one of five characters or fewer, yields an empty path. Any parse or
        // URL error yields null, which onEntry treats as a reason to leave the editor as it is.
        if(xml != null && xml.length() > 5) {
            try {
                parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
                Document dom = parser.getDocument();
                // item(0) is the root element, because the XML declaration is not a child node of
                // the document. With whitespace dropped, each child of the root is read as a url
                // element, and its text content is parsed as a URL.
                NodeList list = dom.getChildNodes().item(0).getChildNodes();
                for (int i = 0;i < list.getLength(); i++) {
                    path.add(new URL(list.item(i).getTextContent()));
                }
            } catch (Exception e) {
                path = null;
            }
        }
        return path;
    }
    
    public void onEntry(TraversableContext tc) {
        DBConfig db = (DBConfig)tc.find("DBConfig");
        URLPath p = xmlToPath(db.getString("TPDRIVER"));
        if(p != null) {
            m_pnlPath.setPath(p);
        }
    }

    public void onExit(TraversableContext tc) throws TraversalException {
        DBConfig db = (DBConfig)tc.find("DBConfig");
       // The whole editor path is written back each time, so an emptied editor stores a urls root
       // with no children.
       db.setParameter("TPDRIVER", pathToXml(m_pnlPath.getPath()));
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        m_pnlPath.setPathLabel(PreferencesArb.getString(PreferencesArb.TP_PATH_LABEL));
        add(m_pnlPath, BorderLayout.CENTER);
    }
}
