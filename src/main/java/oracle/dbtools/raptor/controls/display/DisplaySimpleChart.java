/*
 * Runs a report's SQL and draws the rows as a chart. init creates the graph once from the
 * extension values: style, gradient, legend, grid, 3D, chart type and locale. refresh queries
 * under the connection's lock, converts each row to labels plus numbers and hands them to
 * setTabularData. The graph stays hidden until it has data, and clear hides it again.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dss.graph.Graph;
import oracle.dss.graph.MarkerText;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;

public class DisplaySimpleChart extends DisplayAdapter {

	private Graph _graph;
	private JScrollPane _spSql;
	/**
	 * Holds what setTabularData returned on the last refresh; reset to false at the start of each
	 * refresh.
	 */
	private Boolean _show;

	/**
	 * True only when the value equals "true" exactly, so "TRUE" is false; a missing key throws
	 * inside the try and also yields false.
	 */
	public Boolean getBoolean(String key) {
		try {
			if (getExtVales().get(key).equals("true")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Maps a style name to its graph style resource path. Names are matched exactly; null or an
	 * unlisted name gives null, so the graph keeps its default style.
	 */
	public  String getStyle() {
		String style = getExtVales().get("STYLE");
		if (style == null) {
			return null;
		}
		if (style.equals("Autumn")) {
			return "/oracle/dss/graph/styles/autumn_simple.xml";
		}
		if (style.equals("Black and White")) {
			return "/oracle/dss/graph/styles/blackwhite.xml";
		}
		if (style.equals("Earth")) {
			return "/oracle/dss/graph/styles/earth.xml";
		}
		if (style.equals("Executive")) {
			return "/oracle/dss/graph/styles/executive.xml";
		}
		if (style.equals("Financial")) {
			return "/oracle/dss/graph/styles/financial.xml";
		}
		if (style.equals("Projection")) {
			return "/oracle/dss/graph/styles/projection.xml";
		}
		if (style.equals("Regatta")) {
			return "/oracle/dss/graph/styles/regatta_simple.xml";
		}

		return null;

	}

	public void init() {
		if (_graph == null) {

			_graph = new Graph();
			_graph.setVisible(false); // hide it until we have data to show
			try {
				// A style that fails to load is printed and skipped, leaving the rest of the
				// set-up to continue.
				if (getStyle() != null) {
					_graph.setStylePath(getStyle());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// 1 = gradient series effect, 0 = none
			if (getBoolean("GRADIENT")) {
				_graph.setSeriesEffect(1);
			} else {
				_graph.setSeriesEffect(0);
			}

			_graph.getLegendArea().setVisible(getBoolean("LEGEND"));
			// One GRID flag controls the X1, Y1 and Y2 major ticks together.
			_graph.getX1MajorTick().setVisible(getBoolean("GRID"));
			_graph.getY1MajorTick().setVisible(getBoolean("GRID"));
			_graph.getY2MajorTick().setVisible(getBoolean("GRID"));
			_graph.set3DEffect(getBoolean("THREED"));
            // map the configured chart type to the graph's type code
            String typeStr = getExtVales().get("TYPE");
            // A TYPE not in this list leaves the graph's default type.
            if (typeStr.equals("PIE_MULTI")) {
                _graph.setGraphType(57);
            } else if (typeStr.equals("BAR_HORIZ_CLUST")) {
                _graph.setGraphType(24);
            } else if (typeStr.equals("BAR_VERT_CLUST")) {
                _graph.setGraphType(17);
            } else if (typeStr.equals("BAR_VERT_STACK")) {
                _graph.setGraphType(18);
            } else if (typeStr.equals("BAR_HORIZ_STACK")) {
                _graph.setGraphType(25);
            } 
            
			// Chart formatting follows the locale built from the configured NLS_LANG and NLS_TERR
			// values.
			Locale defaultLocale = OraLocaleInfo
					.getInstance(
							DBConfig.getInstance().getString("NLS_LANG"),
							DBConfig.getInstance().getString("NLS_TERR"))
					.getLocale();
			_graph.setLocale(defaultLocale);

			_spSql = new JScrollPane(_graph,
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			_spSql.setPreferredSize(new Dimension(400, 400));
		}

	}

	@Override
	public JComponent getUI() {
		init();
		return _spSql;
	}

	@Override
	public void refresh(boolean force) {
		if (_graph == null) {
			init();
		}

		_graph.setVisible(true);
		ArrayList<Object[]> dataToRender = null;

		MarkerText markerText = _graph.getMarkerText();
		// View formats 0 through 4 each get two decimal digits in marker text.
		markerText.getViewFormat(0).setDecimalDigit(2);
		markerText.getViewFormat(1).setDecimalDigit(2);
		markerText.getViewFormat(2).setDecimalDigit(2);
		markerText.getViewFormat(3).setDecimalDigit(2);
		markerText.getViewFormat(4).setDecimalDigit(2);

		PreparedStatement stmt = null;
		ResultSet rs = null;
		_show = false;
		synchronized(getConnection()){
			try {

				// Null or empty SQL hides the graph and returns; the finally block still runs with
				// nothing to close.
				if (getQuery().getSql() == null || getQuery().getSql().equals("")) {
					_graph.setVisible(false);
					return;
				}

				stmt = getConnection().prepareStatement(getQuery().getSql());
				DBUtil.getInstance().bind(getQuery().getSql(), stmt, getBindMap());
				rs = stmt.executeQuery();
				dataToRender = null;

				dataToRender = new ArrayList<Object[]>();
				Object[] newRow;

				// first two columns are labels, the rest are numeric values
				while (rs.next()) {
					// Columns 1 and 2 are read as strings and later columns as BigDecimal. A
					// 4-column row gives {string, string, BigDecimal, BigDecimal}.
					newRow = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) {
						if (i > 2) {
							newRow[i - 1] = rs.getBigDecimal(i);
						} else {
							newRow[i - 1] = rs.getString(i);
						}
					}

					dataToRender.add(newRow);
				}

				// With no rows, setTabularData is not called and _show stays false.
				if (dataToRender.size() > 0) {
					_show = _graph.setTabularData(dataToRender);
				}

			} catch (Exception ex) {
				ExceptionHandler.handleException(ex);
			} finally {
				// Closes the statement, then the result set; any close error is ignored so the
				// other close still runs.
				try {
					if (stmt != null) {
						stmt.close();
					}
				} catch (SQLException ex1) {
				}
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException ex1) {
				}

			}
		}
		if (_show) {
			_graph.setVisible(true);
		}
	}

	@Override
	public void addActions(final ArrayList<ObjectAction> actions) {
		if (actions != null) {
			MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mousePressed(java.awt.event.MouseEvent event) {
					// Opens on the platform popup trigger or on the right button, whichever the
					// press reports.
					if (event.isPopupTrigger() || event.getButton() == MouseEvent.BUTTON3) {
						ContextMenu menu = new ContextMenu();
						for (ObjectAction a : actions) {
							menu.add(a.getMenuItem());
						}
						Context context = new Context();
						context.setEvent(event);
						menu.show(context);
					}
				}
			};
			if (_graph == null) {
				init();
			}
			_graph.addMouseListener(mouseAdapter);
		}

	}

	@Override
	public void clear() {
		// Builds the graph first if needed so there is something to hide.
		if (_graph == null) {
			init();
		}
		_graph.setVisible(false);
	}
}
