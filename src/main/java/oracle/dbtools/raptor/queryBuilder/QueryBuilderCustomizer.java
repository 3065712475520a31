/*
 * Customizes the view builder's per-table UI. Each table's menu bar is replaced by a single
 * Options menu. Each table component is capped at 400 by 400 pixels, enabled, made visible and
 * allowed to autoscroll. QueryBuilderUI installs it when the view builder is created.
 */
package oracle.dbtools.raptor.queryBuilder;

import java.awt.Dimension;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.tableComponent.TableComponent;
import oracle.bali.dbUI.viewBuilder.TableViewBuilderComponent;
import oracle.bali.dbUI.viewBuilder.ViewBuilderCustomizer;

class QueryBuilderCustomizer extends ViewBuilderCustomizer
{
    private final QueryBuilderUI builderUI;

    public QueryBuilderCustomizer(QueryBuilderUI builderUI)
    {
        this.builderUI = builderUI;
    }

    public void customizeMenuBar(JMenuBar jmenubar, Table table, Locale locale)
    {
        // Clearing first drops every default menu, so only the Options menu remains.
        jmenubar.removeAll();
        JMenu jmenu = new JMenu("Options");
        jmenu.add(new JMenuItem("Create Join..."));
        jmenu.add(new JMenuItem("Delete Join..."));
        jmenubar.add(jmenu);
    }

    public void customizeViewBuilderComponent(TableViewBuilderComponent component, Table table)
    {
    }

    public void customizeTableComponent(TableComponent tablecomponent, Table table)
    {
        tablecomponent.setMaximumSize(new Dimension(400, 400));
        tablecomponent.setAutoscrolls(true);
        tablecomponent.setEnabled(true);
        tablecomponent.setVisible(true);
    }

}
