/*
 * Key-to-text resource bundle: each row pairs a lookup key with a display string or a resource
 * path, covering source-file type labels, extension and product descriptions, navigator action
 * labels, icons and the about banner.
 */
package oracle.dbtools.raptor;

import java.util.ListResourceBundle;

/**
 * This is the resource bundle for the dbdev extension.
 */
public class DBDevExtensionResource extends ListResourceBundle
{
  public DBDevExtensionResource()
  {
    super();
  }

  /**
   * Hands ListResourceBundle the shared static array, and the base class builds its key lookup
   * from it, so each key must appear once and each row must be a two-element key/value pair.
   */
  public Object[][] getContents()
  {
    return(contents);
  }
  
  /**
   * Keys are matched by exact text, so renaming a key breaks every caller that uses the old name;
   * rows whose keys end in ICON or IMAGE hold resource paths rather than display text.
   */
  static final Object[][] contents =
  {
    { "PKB_SOURCE_FILE",               "PL/SQL Body Source ( .pkb )"      },
    { "PLS_SOURCE_FILE",               "PL/SQL Source ( .pls )"           },
    { "PLB_SOURCE_FILE",               "PL/SQL Body Source ( .plb )"      },
    { "SQL_SOURCE_FILE",               "SQL Source ( .sql ) "             },
    { "PKS_SOURCE_FILE",               "PL/SQL Source ( .pks )"           },
    { "EXTENSION_NAME",                "Oracle SQL Developer"             },
    { "OFFLINEDB_EXTENSION_NAME",      "Offline Database"                 },
    { "PRODUCT_COPYRIGHT",             "Copyright \u00a9  2005,2007 Oracle.  All Rights Reserved." },
    { "EXTENSION_DESCRIPTION",         "Oracle support for database development." },
    { "EXTENSION_OWNER",               "Oracle Corporation"               },
    { "PRODUCT_SHORT_NAME",            "SQL Developer"                    },
    { "NAVIGATOR_NEW_CONN_LABEL",      "New Connection"                   },
    { "NAVIGATOR_CLEAR_FILTER_LABEL",  "Clear Filter"                     },
    { "NAVIGATOR_FILTER_LABEL",        "Apply Filter..."                  },
    { "NAVIGATOR_EXPORT_CONNECTIONS_LABEL", "Export Connections"          },
    { "NAVIGATOR_IMPORT_CONNECTIONS_LABEL", "Import Connections"          },
    { "NAVIGATOR_FILTER_MNEMONIC",     "A"                                },
    { "NAVIGATOR_NEW_CONN_ICON",       "/oracle/jdeveloper/resource/images/add_file.png" },
    { "NAVIGATOR_FILTER_ICON",         "/oracle/ide/icons/images/db/filter.png" },
    { "PRODUCT_ICON",                  "/oracle/dbtools/raptor/images/product.png" },
    { "PRODUCT_ABOUT_BANNER_IMAGE",    "dbdev-banner.png"                 }
  };
}
