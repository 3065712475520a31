/*
 * Plugs PL/SQL compilation into the IDE compiler: initialize registers this translator with
 * JCompiler and shutdown removes it. canBuild accepts storages that wrap a PlSqlNode. translate
 * sorts them, resolves each node's database, copies the node's source into the matching cached
 * object and submits it through OraPls. Each reported issue is logged as an error or warning and
 * added to outputs, and translate returns the total issue count.
 */
package oracle.dbtools.raptor.compiler;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Addin;
import oracle.ide.config.ClientSetting;
import oracle.ide.model.Project;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.SpecPlSql;
import oracle.jdeveloper.compiler.IdeStorage;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdeveloper.compiler.Translator;
import oracle.jdevimpl.cm.dt.config.ConnectionOptions;
import oracle.ojc.interfaces.Storage;

public final class PlSqlTranslator implements Translator, Addin {
   private static final String NAME = "PlSql";
   /**
    * Set by setLog. translate writes through it without a null check, so setLog must come before
    * translate reports any issue.
    */
   private Translator.Log _log = null;

   public String getName() {
      return "PlSql";
   }

   public ArrayList getInputTypes() {
      ArrayList list = new ArrayList( 1 );
      list.add( ".plsql" );
      return list;
   }

   public boolean needToBuild( Storage storage ) {
      return false;
   }

   public ArrayList getOutputTypes() {
      return new ArrayList( 0 );
   }

   public boolean canBuild( Storage storage ) {
      return storage instanceof IdeStorage && ((IdeStorage)storage).node instanceof PlSqlNode;
   }

   public void setProject( Project project ) {
   }

   public void updateProject( Project project ) {
   }

   public void setParameter( String name, String value ) {
   }

   public void setLog( Translator.Log log ) {
      this._log = log;
   }

   /**
    * Debug info comes from the project's transient PLSQL_DEBUG property if set. Otherwise it comes
    * from the ConnectionOptions client setting, and it defaults to true when neither is present.
    */
   public int translate( Project project, boolean clean, ArrayList storages, ArrayList outputs ) {
      ClientSetting clientSetting = ClientSetting.findOrCreate("oracle.onlinedb");
      String setting = null;
      if(project != null) {
         setting = (String)project.getTransientProperties().get("PLSQL_DEBUG");
      }

      boolean generateDebug;
      if(setting != null) {
         generateDebug = Boolean.parseBoolean( setting );
      } else if(clientSetting != null && clientSetting.getData("ConnectionOptions") != null) {
         ConnectionOptions options = (ConnectionOptions)clientSetting.getData("ConnectionOptions");
         generateDebug = options.isGeneratePlSqlDebugInfo();
      } else {
         generateDebug = true;
      }

      int errors = 0;
      int count = storages.size();

      try {
         // Sorting by name lets an entry whose TYPE is PACKAGE or TYPE run before a same-named
         // entry; see PlSqlNodeComparator.
         Collections.sort( storages, COMPARATOR );

         // The loop also stops when the thread is interrupted, leaving the remaining nodes
         // unsubmitted.
         for(int i = 0; i < count && !Thread.currentThread().isInterrupted(); ++i) {
            IdeStorage node = (IdeStorage)storages.get( i );
            PlSqlNode plSqlNode = (PlSqlNode)node.node;
            Database db = getDatabase( plSqlNode );
            String schemaName = (String)plSqlNode.getProperty("SCHEMA");
            String type = (String)plSqlNode.getProperty("TYPE");
            PlSql plSql = (PlSql)db.getObject(type, db.getSchema(schemaName), (String)plSqlNode.getProperty("NAME"));
            // When the object is found, its source, or its body source for a body node, is
            // replaced with the node's text before submitting.
            if(plSql != null) {
               if(plSqlNode.isBody()) {
                  ((SpecPlSql)plSql).setBodySource(plSqlNode.getSource());
               } else {
                  plSql.setSource(plSqlNode.getSource());
               }
            } else if("TRIGGER".equals(type)) {
               ;
            }

            OraPls submit = new OraPls(db);
            submit.setGenerateDebug(generateDebug);
            OraSubmitResults results = submit.PlsSubmit(schemaName, plSqlNode.getSource());
            // Every entry in the list is counted, so warnings add to the returned total just like
            // errors.
            errors += results.getErrorCount();
            List elist = results.getErrorList();
            outputs.addAll(elist);
            if(null != elist) {
               for (PlSqlErrorInfo error : (List<PlSqlErrorInfo>)elist) {
                  if(error.isWarning()) {
                    _log.warning(node, error.getLineNumber(), error.getColumn(), 0, error.getErrorMessage());
                  } else {
                    _log.error( node, error.getLineNumber(), error.getColumn(), 0, error.getErrorMessage() );
                  }
               }
               if (elist.size() == 20)
                 _log.warning(node, 1, 1, 0, "Only first 20 issues are reported");
               
            }

            // A node is marked clean even when compiler errors came back, as long as executing the
            // source did not throw.
            if(!results.isSubmitFailed()) {
               plSqlNode.markDirty(false);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         // Any exception ends the run and replaces the accumulated count with 1.
         errors = 1;
      }

      return errors;
   }

   public void initialize() {
      JCompiler.getInstance().registerTranslator(this);
   }

   public void shutdown() {
      JCompiler.getInstance().unregisterTranslator( this );
   }

   /**
    * Returns null when the connection named in the node's URL cannot be looked up. translate then
    * throws at the db calls and returns 1.
    */
   static Database getDatabase( PlSqlNode sqlNode ) {
      Database db = null;
      URL url = sqlNode.getURL();
      
      try {
         db = Connections.getInstance( ).getDatabase( DBURLFormatHelper.getConnectionName(url), false );
      } catch (DBException e) {
         ;
      }

      return db;
   }

   /**
    * Orders by storage name. On equal names it returns -1 when the first entry's TYPE is PACKAGE
    * or TYPE and 1 otherwise, so it never reports two entries as equal.
    */
   private static final class PlSqlNodeComparator implements Comparator {
      public int compare( Object o1, Object o2 ) {
         IdeStorage n1 = (IdeStorage)o1;
         IdeStorage n2 = (IdeStorage)o2;
         int ret = n1.getName().compareTo( n2.getName() );
         if(ret == 0) {
            String t1 = (String)((PlSqlNode)n1.node).getProperty("TYPE");
            if("PACKAGE".equals( t1 ) || "TYPE".equals( t1 )) {
               ret = -1;
            } else {
               ret = 1;
            }
         }

         return ret;
      }
   }

   private static final Comparator COMPARATOR = new PlSqlTranslator.PlSqlNodeComparator();
}
