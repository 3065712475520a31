/*
 * Submits one PL/SQL unit's source over an Oracle connection and collects the compiler's errors
 * and warnings. PlsSubmit first scans the source header with the PL/SQL lexer to find the unit
 * type, an optional owner qualifier and the name. It may splice in an owner and a CREATE OR
 * REPLACE prefix, then sets the session's debug and warning options before executing the text. It
 * then reads SYS.ALL_ERRORS for that name, type and owner and turns each row into a PlSqlErrorInfo
 * inside an OraSubmitResults. Each database step locks the Database's connection object, so calls
 * that share that connection run one at a time.
 */
package oracle.dbtools.raptor.compiler;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.config.Preferences;
import oracle.ide.runner.Debugger;
import oracle.ide.util.FastStringBuffer;
import oracle.ide.util.ModelUtil;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.GlobalSettings;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.plsql.PlSqlCompilerOptions;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.plsql.PlsqlParser;
import oracle.jdeveloper.cm.dt.ConnectionArb;

final class OraPls {
   private Database _db;
   /**
    * Login user of the connection. It is compared with the block owner to decide whether the
    * source needs an owner qualifier, and it stays null if the user name lookup throws.
    */
   private String _schema;
   private Logger logger = Logger.getLogger( OraPls.class.getName( ) );
   /**
    * Tells _generateDebugInfo whether to switch session PLSQL_DEBUG on or off before each submit.
    * It is off unless setGenerateDebug is called.
    */
   private boolean _generateDebug = false;
   /**
    * Binds are name, type and owner, in that order. The fourth column is the literal 'ERROR', so
    * every row read with this query is reported as an error.
    */
   private static final String ERRORS_QUERY = "SELECT LINE, POSITION, REPLACE(TEXT, CHR(10), ' '), 'ERROR' FROM SYS.ALL_ERRORS A WHERE A.NAME = ? AND A.TYPE = ? AND A.OWNER = ? ORDER BY LINE, POSITION";
   /**
    * Same as ERRORS_QUERY but returns the ATTRIBUTE column, so rows whose attribute is not ERROR
    * become warnings.
    */
   private static final String ERRORS_QUERY_10G = "SELECT LINE, POSITION, REPLACE(TEXT, CHR(10), ' '), ATTRIBUTE FROM SYS.ALL_ERRORS A WHERE A.NAME = ? AND A.TYPE = ? AND A.OWNER = ? ORDER BY LINE, POSITION";
   /**
    * Parameters are the warning category, its value and the scope; _setWarningFlags binds SESSION
    * as the scope.
    */
   private static final String SET_WARNINGS_FLAG = "BEGIN DBMS_WARNING.ADD_WARNING_SETTING_CAT( ?, ? , ? ); END;";
   private static final String ENABLE_DEBUG = "ALTER SESSION SET PLSQL_DEBUG = TRUE";
   private static final String DISABLE_DEBUG = "ALTER SESSION SET PLSQL_DEBUG = FALSE";

   public OraPls( Database database ) {
      this.setDatabase(database);
   }

   private void setDatabase( Database database )  {
      assert (database != null);
      this._db = database;

      try {
         this._schema = this._db.getUserName();
      } catch (DBException e) {
         ;
      }

   }

   public Database getDatabase() {
      return this._db;
   }

   public void setGenerateDebug( boolean yesNo ) {
      this._generateDebug = yesNo;
   }

   public boolean isGenerateDebug() {
      return this._generateDebug;
   }

   /**
    * Returns results whose list holds the server's errors and warnings. submitFailed is set only
    * when the debugger is active or executing the source throws. blockOwner is used as the owner
    * when the header carries no qualifier.
    */
   public OraSubmitResults PlsSubmit( String blockOwner, String blockSource )  {
      OraSubmitResults results = new OraSubmitResults( );
      if (Debugger.getDebugger( ).isDebugging()) {
         results.setSubmitFailed( true );
         results.addError(new PlSqlErrorInfo(0, 0, ConnectionArb.getString( 637 )));
         return results;
      } else {
         Lexer lexer = PlsqlParser.createSqlLexer( );
         lexer.setTextBuffer( TextBufferFactory.createReadTextBuffer( blockSource ) );
         LexerToken token = lexer.createLexerToken( );
         // Offset in blockSource of the first name token, or -1 if the header has none. An owner
         // qualifier is inserted there.
         int createOffset = -1;
         String blockName = null;
         String blockType = null;
         String qualifier = null;
         boolean replace = false;
         boolean dotFound = false;

         // Scan the header for the object type, the optional owner qualifier and the object name.
         headerScan:
         while(true) {
            int tokenId = lexer.lex( token );
            int startOffset = token.getStartOffset( );
            String tokenText = lexer.getTextBuffer( ).getString( startOffset, token.getEndOffset( ) - startOffset );
            // The first group of token ids ends the scan, the next group is skipped, and the named
            // cases set the type or the replace flag. Any other token is taken as a name. For
            // example, name A, then the token that sets dotFound, then name B gives qualifier A
            // and blockName B. A second name with no such token between them stops the scan.
            switch(tokenId) {
            case 0:
            case 80:
            case 160:
            case 815:
            case 1050:
            case 1080:
               break headerScan;
            case 48:
            case 49:
            case 801:
            case 1094:
               break;
            case 72:
               dotFound = true;
               if (blockName == null) {
                  this.logger.info( "Oops! Dot found before name" );
               }
               break;
            // Turns an already seen PACKAGE or TYPE into its body form; after any other type the
            // token changes nothing.
            case 188:
               if ("PACKAGE".equals( blockType )) {
                  blockType = "PACKAGE BODY";
               } else if ("TYPE".equals( blockType )) {
                  blockType = "TYPE BODY";
               }
               break;
            case 392:
               blockType = "FUNCTION";
               break;
            case 702:
               blockType = "PACKAGE";
               break;
            case 752:
               blockType = "PROCEDURE";
               break;
            case 975:
               blockType = "TYPE";
               break;
            case 1058:
               replace = true;
               break;
            case 1112:
               blockType = "TRIGGER";
               break;
            default:
               if (blockName != null) {
                  if (!dotFound) {
                     break headerScan;
                  }
                  qualifier = blockName;
               } else {
                  createOffset = startOffset;
               }

               // Stored through getInternalName because the value is later bound against the NAME
               // and OWNER filters of ALL_ERRORS.
               blockName = this._db.getInternalName( tokenText );
               dotFound = false;
            }
         }

         // Without a qualifier in the source, the caller's owner is used. If that owner differs
         // from the login schema and a name was found, the owner's external name and a '.' are
         // spliced in at createOffset. For example, createOffset 10 keeps the first 10 characters,
         // then adds owner and '.', then the rest, so the unit lands in that owner's schema.
         if (qualifier == null) {
            qualifier = blockOwner;
            if (ModelUtil.areDifferent( this._schema, qualifier ) && createOffset != -1) {
               FastStringBuffer fsb = new FastStringBuffer( blockSource.length( ) + 40 );
               fsb.append( blockSource.substring( 0, createOffset ) );
               fsb.append( this._db.getExternalName( blockOwner ) );
               fsb.append( '.' );
               fsb.append( blockSource.substring( createOffset ) );
               blockSource = fsb.toString( );
            }
         }

         // The prefix is added after the qualifier splice because createOffset indexes the
         // unprefixed text.
         if (!replace) {
            blockSource = "CREATE OR REPLACE " + blockSource;
         }

         // Session settings are applied before the compile so it runs with the chosen debug and
         // warning options.
         this._generateDebugInfo( );

         this._setWarningFlags( );
         Connection connection = this._db.getConnection( );
         // Locking the shared connection keeps other users of the same connection object from
         // running statements between the settings above and this compile.
         synchronized(connection) {
             Statement stmt = null;
             PreparedStatement qstmt = null;
             ResultSet rs = null;
             try {
                 try {
                     stmt = connection.createStatement();
                     // Escape processing is off so JDBC does not rewrite brace sequences inside
                     // the PL/SQL text.
                     stmt.setEscapeProcessing(false);
                     stmt.execute(blockSource);
                 } catch (SQLException e) {
                     // Only a failure of the execute itself marks the submit as failed. The
                     // rethrow sends its message into the error list through the handler below.
                     results.setSubmitFailed(true);
                     throw e;
                 }

                 // After a successful execute, the errors and warnings stored for the unit are
                 // read back by name, type and owner.
                 qstmt = connection.prepareStatement(this.getErrorQuery());
                 qstmt.setString(1, blockName);
                 qstmt.setString(2, blockType);
                 qstmt.setString(3, qualifier);
                 rs = qstmt.executeQuery();

                 while (true) {
                     if (!rs.next()) {
                         break;
                     }

                     int line = rs.getInt(1);
                     int position = rs.getInt(2);
                     String message = rs.getString(3);
                     // Rows from ERRORS_QUERY always carry 'ERROR'. With the ATTRIBUTE query, any
                     // other value marks a warning.
                     boolean warn = !"ERROR".equals(rs.getString(4));
                     results.addError(new PlSqlErrorInfo(
                       line + PlSqlNode.offset(blockSource, blockType),
                       position, message,
                       warn));
                 }
             } catch (SQLException sqle) {
                 SQLException ns = sqle;
                 while (ns != null) {
                     results.addError(new PlSqlErrorInfo(0, 0, ns.getMessage()));
                     ns = ns.getNextException();
                 }
             } catch (Exception exc) {
                 exc.printStackTrace();
             } finally {
                 // Each close is guarded separately so that one failing close does not skip the
                 // others.
                 try {
                     if (null != rs) {
                         rs.close();
                     }
                 } catch (Exception e) {
                     ;
                 }

                 try {
                     if (null != stmt) {
                         stmt.close();
                     }
                 } catch (Exception e) {
                     ;
                 }

                 try {
                     if (null != qstmt) {
                         qstmt.close();
                     }
                 } catch (Exception e) {
                     ;
                 }

             }
         }

         return results;
      }
   }

    /**
     * Sets the session's PLSQL_DEBUG from _generateDebug on the shared connection. Failures are
     * only logged, so the submit still goes ahead.
     */
    private void _generateDebugInfo() {
        Connection connection = this._db.getConnection();
        synchronized(connection) {
           Statement stmt = null;

            try {
                try {
                    stmt = connection.createStatement();
                    stmt.executeUpdate(this._generateDebug
                      ? "ALTER SESSION SET PLSQL_DEBUG = TRUE"
                      : "ALTER SESSION SET PLSQL_DEBUG = FALSE");
                } catch (SQLException sqle) {
                    SQLException ns = sqle;

                    while(ns != null) {
                        this.logger.log( Level.SEVERE, "", ns );
                        ns = ns.getNextException();
                    }
                } catch (Exception exc) {
                    this.logger.log( Level.SEVERE, "", exc );
                }
            } finally {
                try {
                    if (null != stmt) {
                        stmt.close();
                    }
                } catch (Exception e) {
                    ;
                }

            }

        }
    }

    /**
     * Applies each warning category's value from the IDE preferences to the current session
     * through DBMS_WARNING. This happens only for an OracleDatabase whose type value is at least
     * 5. Categories with no configured value are left as they are.
     */
    private void _setWarningFlags() {
        if (this._db instanceof OracleDatabase && ((OracleDatabase)this._db).getOracleDatabaseType() >= 5) {
          PlSqlCompilerOptions plsqlOptions= GlobalSettings.createGlobalSettings(Preferences.getPreferences()).getPlSqlCompilerOptions();
          if (plsqlOptions != null) {
            Connection connection = this._db.getConnection();
            synchronized(connection) {
                CallableStatement cs = null;
                try {
                    // One prepared call is reused for every category, with all three parameters
                    // rebound each time.
                    cs = connection.prepareCall(SET_WARNINGS_FLAG);
                    for (PlSqlCompilerOptions.WarningCategory category: PlSqlCompilerOptions.WarningCategory.values()) {
                      PlSqlCompilerOptions.WarningValue value = plsqlOptions.getWarningValue(category);
                      if (value != null) {
                        cs.setString( 1, category.name());
                        cs.setString( 2, value.name());
                        cs.setString( 3, "SESSION" );
                        cs.execute( );
                      }
                    }
                } catch (SQLException sqle) {
                    // Every exception in the chain is logged, and the remaining categories are not
                    // applied.
                    SQLException ns = sqle;

                     while(ns != null) {
                         this.logger.log( Level.SEVERE, "", ns );
                        ns = ns.getNextException();
                    }
                } finally {
                     if (cs != null) {
                       try {
                           cs.close();
                       } catch (Exception e) {}
                     }
                 }

            }
          }
        }
    }

   /**
    * Uses the same database check as _setWarningFlags, so warnings are only distinguished when
    * warning settings could have been applied.
    */
   private String getErrorQuery() {
      return this._db instanceof OracleDatabase && ((OracleDatabase)this._db).getOracleDatabaseType() >= 5 ? ERRORS_QUERY_10G : ERRORS_QUERY;
   }
}
