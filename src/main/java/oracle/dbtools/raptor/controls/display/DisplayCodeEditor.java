/*
 * Creates its editor pane lazily in init, which every accessor calls first, so getUI, refresh,
 * addActions and getCodeEditor work in any order. refresh runs the query only when forced or
 * marked dirty. It then puts the joined text of the query's first column into the read-only pane.
 * Right-click menus come from the actions passed to addActions.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryUtils;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controller.ContextMenu;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

/**
 * The "Code" display: the rows of the query (its first column, one line each,
 * e.g. the TEXT of ALL_SOURCE) as read-only PL/SQL code with line numbers.
 */
public class DisplayCodeEditor extends DisplayAdapter {
	private BasicEditorPane _codeArea;
	private JScrollPane _spCode;

	public DisplayCodeEditor() {
		super();
	}

	public void init() {
		// Guard so the pane, its plugins and the scroll pane are built once; later calls reuse
		// them.
		if (_codeArea == null) {
			_codeArea = EditorFactory.createIdeEditorPane();
			_codeArea.setDocument(new BasicDocument("foo.plsql"));
			_codeArea.installPlugin(new LineHighlightPlugin());
			_codeArea.setText("");
			_codeArea.setEditable(false);
			LineGutterPlugin lineNumbers = new LineGutterPlugin();
			_codeArea.installPlugin(lineNumbers);
			_spCode = new JScrollPane(_codeArea);
			// The gutter is the row header, so line numbers scroll vertically with the text.
			_spCode.setRowHeaderView(lineNumbers);
		}
	}

	@Override
	public JComponent getUI() {
		init();
		return _spCode;
	}

	@Override
	public JComponent getScrollableUI() {
		return getUI();
	}

	@Override
	public void refresh(boolean force) {
		init();
		Query query = getQuery();
		// Skips the query when there is nothing to run, or when the text is still current and no
		// refresh is forced.
		if (query == null || query.getSql() == null || !(force || isDirty())) {
			return;
		}
		try {
			_codeArea.setText(getText());
			_codeArea.setCaretPosition(0);
			// Cleared only after the text was set, so a failed query leaves the display dirty and
			// the next refresh tries again.
			setDirty(false);
		} catch (Exception ex) {
			ExceptionHandler.handleException(ex);
		}
	}

	/**
	 * @return the text to show: the first column of the query's rows, a
	 *         line each
	 */
	protected String getText() throws SQLException {
		StringBuilder text = new StringBuilder();
		ResultSet rs = DBUtil.getInstance().executeQuery(getConnection(),
				QueryUtils.expandQuery(getQuery().getSql(), getBindMap()), getBindMap());
		if (rs == null) {
			return "";
		}
		try {
			while (rs.next()) {
				String line = rs.getString(1);
				text.append(line == null ? "" : line);
				// Adds a newline only where the row lacks one. Rows "a", "b\n" and null give
				// "a\nb\n\n", one line each.
				if (line == null || !line.endsWith("\n")) {
					text.append("\n");
				}
			}
		} finally {
			// Closes the statement as well as the result set, whether or not reading failed.
			rs.getStatement().close();
			rs.close();
		}
		return text.toString();
	}

	@Override
	public void addActions(final ArrayList<ObjectAction> actions) {
		if (actions == null || actions.isEmpty()) {
			return;
		}
		init();
		// Each call adds another listener. A right-button press builds a fresh menu holding every
		// action's item.
		_codeArea.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				if (event.getButton() == MouseEvent.BUTTON3) {
					ContextMenu menu = new ContextMenu();
					for (ObjectAction a : actions) {
						menu.add(a.getMenuItem());
					}
					Context context = new Context();
					context.setEvent(event);
					menu.show(context);
				}
			}
		});
	}

	@Override
	public void clear() {
		// Does not call init, so clearing before the pane exists does nothing.
		if (_codeArea != null) {
			_codeArea.setText("");
		}
	}

	@Override
	public BasicEditorPane getCodeEditor() {
		init();
		return _codeArea;
	}
}
