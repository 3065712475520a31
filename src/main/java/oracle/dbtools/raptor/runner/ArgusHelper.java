package oracle.dbtools.raptor.runner;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;

/**
 * Maps Argus program unit names to database object types and turns Argus strings into navigator URLs.
 */

public class ArgusHelper
{
    private static final String ARGUS_HEADER = "$Oracle";
    /**
     * Both maps are filled only by the static block below: _argusNames goes from database type to
     * Argus name, and _argusTypes is the reverse.
     */
    private static final Map _argusNames = new HashMap();
    private static final Map _argusTypes = new HashMap();

    private ArgusHelper()
    {
        // private so we'll never allow instances
    }

    public static String getArgusNameForType(String id)
    {
        return (String) _argusNames.get(id);
    }

    /**
     * Returns null for an unknown name. A stored type of the form "TYPE/SUBTYPE" yields only the
     * part before the slash, and a type without a slash is returned whole.
     */
    public static String getArgusTypeForName(String id)
    {
        String types = (String) _argusTypes.get(id);
        if (types != null)
        {
            int slash = types.indexOf('/');
            if (slash >= 0)
                types = types.substring(0, slash);
        }
        return types;
    }

    /**
     * A subtype exists only when the stored type contains '/'. None of the types registered below
     * does, so these names give null.
     */
    public static String getArgusSubTypeForName(String id)
    {
        String subtype = null;
        String types = (String) _argusTypes.get(id);
        if (types != null)
        {
            int slash = types.indexOf('/');
            if (slash >= 0)
                subtype = types.substring(slash+1);
        }
        return subtype;
    }

    /**
     * Registration goes both ways. Registering a type or name a second time overwrites the earlier
     * entry in that direction.
     */
    private static void registerArgusTypeAndName(String type, String name)
    {
        _argusNames.put(type, name);
        _argusTypes.put(name, type);
    }

    /**
     * For "$Oracle.Package.SCOTT.EMP_PKG" this builds a URL for schema SCOTT, type PACKAGE and
     * program unit EMP_PKG. A string without the header gives null.
     */
    public static final URL argusStringToUrl(String s, String connectionName)
    {
        // parse string
        ArgusStringParser argus = ArgusStringParser.makeArgusStringParser(s);
        if (argus != null)
        {
            // get URL of the schema object
            URL url = DBURLFormatHelper.getURL("sqldev.nav", connectionName,  null, argus.schema, argus.type);
            // get URL as program unit URL
            url = DBURLFormatHelper.getURL(url, argus.programUnitName);
            return url;
        }
        return null;
    }

    // helper class to parse an ARGUS string into all its segments
    private static class ArgusStringParser
    {
        // the URL type
        String type;

        // the URL subtype
        String subtype;

        // the program unit type
        String programUnitType;

        // the URL name
        String programUnitName;

        // the URL schema
        String schema;

        ArgusStringParser(String type, String subtype, String programUnitType, String name, String schema)
        {
            this.type = type;
            this.subtype = subtype;
            this.programUnitType = programUnitType;
            this.programUnitName = name;
            this.schema = schema;
        }

        static ArgusStringParser makeArgusStringParser(String s)
        {
            StringTokenizer st = new StringTokenizer(s, ".");
            // At most four tokens are kept. A fifth overflows the array, and the caught exception
            // ends the loop with the first four in place.
            String tokens[] = new String[Math.min(st.countTokens(), 4)];
            int tokenCount = 0;
            try
            {
                while (st.hasMoreTokens())  // any better way to know string is bad?
                    tokens[tokenCount++] = st.nextToken();
            }
            catch (Exception e)
            {
                // invalid enough to just kill...
            }
            // The string must yield at least one token, and three once the header matches, because
            // indexing below assumes them.
            if (tokens[0].equals(ARGUS_HEADER))
            {
                String pkgtype = tokens[1];
                String schema;
                String pkgname;
                // With three tokens there is no schema segment, so the schema is left empty.
                if (tokenCount > 3)
                {
                    // we have four elements
                    schema = tokens[2];
                    pkgname = tokens[3];
                }
                else
                {
                    // we have three elements
                    schema = "";
                    pkgname = tokens[2];
                }

                // An unregistered Argus name still yields a parser, with a null type and subtype.
                String type = getArgusTypeForName(pkgtype);
                String subtype = getArgusSubTypeForName(pkgtype);

                return new ArgusStringParser(type, subtype, pkgtype, pkgname, schema);
            }
            return null;
        }
    }

    // setup our static references
    static
    {
        // These pairs are the only entries either lookup can ever return.
        registerArgusTypeAndName("PACKAGE", "Package");
        registerArgusTypeAndName("PACKAGE BODY", "PackageBody");
        registerArgusTypeAndName("PROCEDURE", "Procedure");
        registerArgusTypeAndName("FUNCTION", "Function");
        registerArgusTypeAndName("TYPE", "Type");
        registerArgusTypeAndName("TYPE BODY", "TypeBody");
        registerArgusTypeAndName("TRIGGER", "Trigger");
        registerArgusTypeAndName("BLOCK", "Block");
    }
}
