/*
 * Represents PL/SQL source files with .pls or .plb extensions as deployable text nodes in the IDE,
 * shown with the SQL icon, with a file filter for each extension.
 */
package oracle.dbtools.raptor.utils;

import java.net.URL;

import javax.swing.Icon;

import oracle.ide.db.DBIcons;
import oracle.ide.db.UIArb;
import oracle.ide.model.DeployableTextNode;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFilter;

/*
 * Generic node for PL/SQL source files.
 */

public final class PlsNode extends DeployableTextNode {

    public static final String EXT                    = ".pls";
    public static final String EXT2                   = ".plb";

    /**
     * Both filters share the same label from UIArb and differ only in the extension they match.
     */
    public static URLFilter    PLS_FILTER              =
           new DefaultURLFilter(UIArb.getString(96), EXT);

    public static URLFilter    PLB_FILTER              =
        new DefaultURLFilter(UIArb.getString(96), EXT2);
 

    /**
     ***************************************************
     ************ PlsNode constructor 
     ***************************************************
     */
    public PlsNode() {
        // Creates a node with no URL yet, via the URL constructor.
        this(null);
    }


    public PlsNode(URL url) {
        super(url);
    }


    @Override
    public Icon getIcon() {
        return DBIcons.getIcon(DBIcons.SQL);
    }

}
