/*
 * Declares what a display view offers: its component and a scrollable form of it, refresh with or
 * without re-query, toolbar and action update hooks, query and connection setters, bind values
 * read whole or at a point, a bind map, extra values, a dirty flag, a type string, a code editor,
 * and listeners for parent selection changes.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.Point;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.query.Query;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.javatools.editor.BasicEditorPane;

public interface IDisplay {
    public JComponent getUI() ;
    public void refresh() ;
    public void refresh(boolean query) ;
    public void populateToolBar(Toolbar toolbar);
    public boolean update(IdeAction idea, Context ctx);
    public void setQuery(Query q);
    public Query getQuery();
    public void setConnName(String name);
    public void setConn(Connection conn);
    /**
     * Returns bind values by name for the given point; the no-argument form below takes no
     * position.
     */
    public HashMap<String, Object> getBinds(Point point) ;
    public HashMap<String, Object> getBinds();
    public JComponent getScrollableUI();
    /**
     * The parameter is named for values coming from a parent view.
     */
    public void setBindMap(HashMap<String, Object> parentValues);
    public HashMap<String, Object> getBindMap() ;
    public void close();
    public void clear()  ;
    public void addSelectionChangeListener(ISelectionChangeListener dp);
    public void addActions(ArrayList<ObjectAction> actions);
    public HashMap<String, String> getExtVales();
    public void setExtVales(HashMap<String, String> hashMap);
    public void setDirty(boolean val);
    public boolean isDirty();
    public void setType(String type);
    public String getType();
    public BasicEditorPane getCodeEditor();
}
