package oracle.dbtools.raptor.controls.display;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.QueryUtils;

/**
 * The "plsql-dbms_output" display: runs the query, a PL/SQL block, with
 * DBMS_OUTPUT enabled and shows what the block put out.
 */
public class DisplayPLSQL extends DisplayCodeEditor {

	public DisplayPLSQL() {
		super();
	}

	@Override
	protected String getText() {
		DBUtil dbUtil = DBUtil.getInstance();
		String conn = getConnName();
		HashMap<String, Object> binds = getBindMap();
		dbUtil.execute(conn, "begin dbms_output.enable(null); end;", (Map<String, Object>) null);
		dbUtil.execute(conn, QueryUtils.expandQuery(getQuery().getSql(), binds), binds);
		String output = dbUtil.getDBMSOUTPUT(conn);
		return output == null ? "" : output;
	}
}
