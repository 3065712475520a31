/*
 * Registers PL/SQL support with the IDE at startup. It adds a navigator filter for PlSqlNode, two
 * code editor plugin factories and the context menu listener. It also maps the PL/SQL source
 * extensions to PlSqlNode, which the factories and the toolbar then recognise, and creates the
 * language module.
 */
package oracle.dbtools.raptor.plsql;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.plsql.folding.PlSqlFoldingPluginFactory;
import oracle.dbtools.raptor.plsql.language.PLSQLLanguageModule;
import oracle.ide.Addin;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.model.Recognizer;

/**
 * 
 * PLSQLAddin implements the Addin interface to install the PL/SQL editor plugins, context menu and file extension mappings.
 * 
 */
public class PLSQLAddin implements Addin {
    public void initialize() {
        DatabaseNavigatorManager.getInstance().registerFilter(PlSqlNode.class, PLSQLFilter.class, null);
        // PLSQLFactory adds the toolbar, the name mapper and the drop handler to editors of PL/SQL
        // and SQL nodes.
        CodeEditor.registerFactory(new PLSQLFactory()); 
        CodeEditor.registerFactory(new PlSqlFoldingPluginFactory());
        // The constructor attaches the instance to the editor and navigator context menus, so no
        // reference needs to be kept here.
        new PLSQLContextMenu();
        Recognizer.mapExtensionToClass(".klr", PlSqlNode.class);
        Recognizer.mapExtensionToClass(".pls", PlSqlNode.class);
        Recognizer.mapExtensionToClass(".plb", PlSqlNode.class);
        Recognizer.mapExtensionToClass(".pkb", PlSqlNode.class);
        Recognizer.mapExtensionToClass(".pls", PlSqlNode.class);
        Recognizer.mapExtensionToClass(".pks", PlSqlNode.class);
		
		new PLSQLLanguageModule();
    }

}
