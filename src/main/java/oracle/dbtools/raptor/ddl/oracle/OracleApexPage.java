/*
 * Exports one page of an APEX application as script text. getDDL resolves the application's
 * workspace into the bind dictionary and initialises the OWA CGI environment. It then calls
 * apex_util.export_application_page with the application, workspace and page ids, and collects the
 * result from the OWA page buffer through getOWA. The export needs WORKSPACE_ID set first, and its
 * output only becomes a string through the buffer read that follows. The remaining interface
 * methods return null or do nothing.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ddl.IObjectDDL;
import oracle.dbtools.raptor.utils.DBObject;

public class OracleApexPage implements IObjectDDL {

	@Override
	public String getCopyDDL(DBObject object) throws Exception {
		return null;
	}

	@Override
	public String getDDL(DBObject object) throws Exception {
		// Both APPLICATION_ID and PAGE_ID must already sit in the dictionary; only WORKSPACE_ID is
		// added here.
		String sgid = getSGID(object);
		object.getDictionary().put("WORKSPACE_ID", sgid);
		String declare = "declare  nm     owa.vc_arr;    vl     owa.vc_arr;    begin   nm(1) := 'WEB_AUTHENT_PREFIX';  vl(1) := 'WEB$';  owa.init_cgi_env( 1, nm, vl );  end;";
		DBUtil.getInstance().execute(object.getConnectionName(), declare, object.getDictionary());
		String exp = "begin apex_util.export_application_page(p_application_id=>:APPLICATION_ID,p_workspace_id=>:WORKSPACE_ID,p_page_id=>:PAGE_ID); end; ";
		DBUtil.getInstance().execute(object.getConnectionName(), exp, object.getDictionary());
		String owa = getOWA(object);
		// Returns the text starting at the first blank line; a buffer with no blank line makes
		// indexOf return -1 and substring throw.
		return owa.substring(owa.indexOf("\n\n"));
	}

	private String getSGID(DBObject object) {
		DBUtil dbUtil = DBUtil.getInstance();
		String sgid = dbUtil.executeReturnOneCol(object.getConnectionName(),
				"select workspace_id from apex_applications where application_id = :APPLICATION_ID", object.getDictionary());
		return sgid;
	}

	@Override
	public String getDDL(DBObject object, String part) throws Exception {
		return null;
	}

	@Override
	public ArrayList<DBObject> getSchemaObjects(Connection conn, String schemaName, String schemaType) throws Exception {
		return null;
	}

	@Override
	public String getScriptDDL(DBObject object) throws Exception {
		return null;
	}

	@Override
	public void setFilter(String filter) {
	}

	public String getOWA(DBObject object) {
		// get stored text and return as string
		String textToReturn = null;
		CallableStatement textStmt = null;
		
		try {
			textStmt = object.getConnection().prepareCall(
					"declare    l_buf  varchar2(32767);    l_clob CLOB;    l_lines htp.htbuf_arr;    l_num   number := 999999;  begin    dbms_lob.createtemporary(l_clob, TRUE);    OWA.GET_PAGE(l_lines, l_num);    for i in 1..l_num loop      dbms_lob.append(l_clob,l_lines(i));    end loop;    ? := l_clob; end;");
			textStmt.registerOutParameter(1, java.sql.Types.CLOB);
			textStmt.execute();
			Clob textClob = textStmt.getClob(1);
			// Reads the whole CLOB from position 1; a SQLException only prints its trace, leaving
			// null as the result.
			textToReturn = textClob.getSubString(1, (int) textClob.length());
		} catch (SQLException se) {
			se.printStackTrace();
		} finally {
			if (textStmt != null) {
				try {
					textStmt.close();
				} catch (Exception e) {
				}
			}
		}
		return textToReturn;
	}

}
