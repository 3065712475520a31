/*
 * Adds an optimization-level choice to the IDE's PL/SQL compiler options page. The level is kept
 * in DBConfig under PLSQLOPTIMLEVEL, and only "1", "2" and "3" are offered.
 */
package oracle.dbtools.raptor.config;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class PlSqlCompilerOptionsPanel extends oracle.ide.db.panels.plsql.PlSqlCompilerOptionsPanel {

    private JComboBox optimLevel = new JComboBox();

    public PlSqlCompilerOptionsPanel() throws Exception {

        super();
        setHelpID("f1_idedidesetplsqlcompiler_html");

        jbInit();
    }

    public void onEntry(TraversableContext context) {
        super.onEntry(context);

        DBConfig db = (DBConfig)context.find("DBConfig");
        // A new model is built on each entry, which selects "1"; the stored level is then
        // selected. For this non-editable combo box, a stored value outside the three choices
        // leaves "1" selected.
        optimLevel.setModel(new DefaultComboBoxModel( levels ));
        optimLevel.setSelectedItem(db.getParameter("PLSQLOPTIMLEVEL"));
    }

    public void onExit(TraversableContext context) throws TraversalException {
        DBConfig db = (DBConfig)context.find("DBConfig");
        // Whatever item is selected is stored as is, before the superclass handles its own part of
        // the exit.
        db.setParameter("PLSQLOPTIMLEVEL",optimLevel.getSelectedItem());
        super.onExit(context);
    }

    private void jbInit() throws Exception {

        int levelIndx = 6;
    }

    private static String levels[] = { "1","2","3" };

}
