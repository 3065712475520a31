/*
 * Registers the Query Builder editor type with the IDE's editor manager the first time getInstance
 * creates the instance, so nodes of class QueryBuilderNode open in a QueryBuilderEditor.
 * Registration sits inside the synchronized lazy initialization, so it happens together with
 * creating the single instance. The controller itself claims no commands: handleEvent and update
 * both return false.
 */
package oracle.dbtools.raptor.queryBuilder;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.util.MenuSpec;

public class QueryBuilderController implements Controller {
    private static QueryBuilderController _instance = null;

    private QueryBuilderController() {
    }

    public static synchronized QueryBuilderController getInstance() {
        if (_instance == null) {
            _instance = new QueryBuilderController();
            Class[] classes = new Class[] { QueryBuilderNode.class };
            EditorManager.getEditorManager().register(new EditorAddin() {

                // Query Builder editors are not reopened when the IDE restarts.
                public boolean restoreAtStartup() {
                    return false;
                }

                public Class getEditorClass() {
                    return QueryBuilderEditor.class;
                }

                public MenuSpec getMenuSpecification() {
                    return new MenuSpec("Query Builder", null, null,
                                        -1);
                }
            }, classes);
        }
        return _instance;
    }

    public boolean handleEvent(IdeAction ideAction, Context context) {
        return false;
    }

    public boolean update(IdeAction ideAction, Context context) {
        return false;
    }
}
