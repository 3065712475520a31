/*
 * Copies the source connection's own schema to a destination connection when the copy dialog's
 * "apply" action fires. The listener reads both connections from CopyPanel into fields, then runs
 * ExportRun as a progress task that calls doCopyWork. doCopyWork lists source objects type by type
 * in the order of getOrderedTypes. In DROP mode it first drops same-named objects on the
 * destination, and in TRUNC mode it truncates tables. It then runs each object's copy DDL on the
 * destination, or moves DATA objects with DataMover. The shared _cancel flag is checked before
 * each object, and all statement output goes to the CopyLoggerPage message page.
 */
package oracle.dbtools.raptor.schemacopy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.export.data.DataMover;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;

public class SchemaCopyListener implements ActionListener {
	/**
	 * Reset at the start of each ExportRun.doWork and set by its doCancel; the copy loops only
	 * check it between objects, so a running statement or data move finishes first.
	 */
	Boolean _cancel = false;
	Connection _fromConn;
	Connection _toConn;
	DBObject _o;
	public SchemaCopyListener() {
		
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		CopyPanel instance = CopyPanel.getInstance();
		_fromConn = instance.getFromConn();
		_toConn = instance.getToConn();
		// Both connections are checked before any command is looked at; either one missing shows
		// an error and returns without starting a task.
		if (_fromConn==null) {
			MessageDialog.error(instance, "No Source Connection is selected unable to continue.", "Connection Blank Error!"
					, "f1_exportConnection_html");
			return;
		} else if (_toConn==null) {
			MessageDialog.error(instance, "No Destination Connection is selected unable to continue.", "Connection Blank Error!"
					, "f1_exportConnection_html");
			return;
		}
		// Only the "apply" command starts a copy; any other command does nothing past the
		// connection checks.
		if (e.getActionCommand().equals("apply")) {
			ExportRun runner = new ExportRun();
			runner.set_e(e);
			runner.setTitle(Translate.translate("Performing Export"));
			runner.setMessage(Translate.translate("Performing Export operations please be patient."));
			try {
				// A ProgressException from starting the task is only printed, so the user sees no
				// error dialog.
				runner.start(true);
			} catch (ProgressException e1) {
				e1.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Progress task that runs doCopyWork and then closes the dialog that fired the event.
	 */
	class ExportRun extends ProgressRunnable {
		private ActionEvent _e;

		public void set_e(ActionEvent e) {
			_e = e;
		}

		@Override
		protected Object doWork() throws Exception {
			_cancel = false;
			doCopyWork();
			// A cancelled run leaves the dialog open; doWork returns true whether or not the copy
			// was cancelled.
			if (_e.getSource() instanceof JEWTDialog && !_cancel) {
				JEWTDialog dlg = (JEWTDialog)_e.getSource();
				dlg.closeDialog(true);
			}
			return true;
		}
		protected void doCancel() {
			super.doCancel();
			_cancel = true;
		}
	}
	/**
	 * The insertion order of the LinkedHashMap is the creation order: tables exist and DATA is
	 * loaded before constraints, indexes, foreign keys and triggers are created. Keys are passed
	 * to getSchemaObjects with their Oracle# values, and each call returns a new map.
	 */
	public synchronized static LinkedHashMap<String,String> getOrderedTypes() {
		LinkedHashMap<String,String> types = new LinkedHashMap<String, String>();
		types.put("DATABASE_LINK","Oracle#DATABASE_LINK");
		types.put("SEQUENCE","Oracle#SEQUENCE");
		types.put("TABLE","Oracle#TABLE");
		types.put("DATA","Oracle#DATA");
		types.put("CONSTRAINT","Oracle#CONSTRAINT");
		types.put("INDEX","Oracle#INDEX");
		types.put("REFCONSTRAINT","Oracle#REFCONSTRAINT");
		types.put("TRIGGER","Oracle#TRIGGER");
		types.put("MATERIALIZED VIEW","Oracle#MATERIALIZED_VIEW");
		types.put("MATERIALIZED VIEW LOG","Oracle#MATERIALIZED_VIEW_LOG");
		types.put("VIEW","Oracle#VIEW");
		types.put("FUNCTION","Oracle#FUNCTION");
		types.put("PACKAGE","Oracle#PACKAGE");
		types.put("PACKAGE BODY","Oracle#PACKAGE_BODY");
		types.put("PROCEDURE","Oracle#PROCEDURE");
		types.put("TYPE","Oracle#TYPE");
		types.put("SYNONYM","Oracle#SYNONYM");	
		return types;
	}
	/**
	 * Tables come first. Constraints, indexes and triggers are not listed: tables are dropped with
	 * cascade constraints, and a dropped table takes its indexes and triggers with it.
	 */
	public synchronized static LinkedHashMap<String,String> getDropTypes() {
		LinkedHashMap<String,String> types = new LinkedHashMap<String, String>();
		types.put("TABLE","Oracle#TABLE");
		types.put("SYNONYM","Oracle#SYNONYM");
		types.put("DATABASE_LINK","Oracle#DATABASE_LINK");
		types.put("SEQUENCE","Oracle#SEQUENCE");
		types.put("MATERIALIZED VIEW","Oracle#MATERIALIZED_VIEW");
		types.put("MATERIALIZED VIEW LOG","Oracle#MATERIALIZED_VIEW_LOG");
		types.put("VIEW","Oracle#VIEW");
		types.put("FUNCTION","Oracle#FUNCTION");
		types.put("PACKAGE","Oracle#PACKAGE");
		types.put("PACKAGE BODY","Oracle#PACKAGE_BODY");
		types.put("PROCEDURE","Oracle#PROCEDURE");
		types.put("TYPE","Oracle#TYPE");
		return types;
	}
	/**
	 * Runs on the progress task's thread. The object list is built before anything touches the
	 * destination, and the log page is cleared before the first statement runs.
	 */
	public void doCopyWork() {
		DDLGenerator instance = DDLGenerator.getInstance();
		LinkedHashMap<String, String> k = getOrderedTypes();
		ArrayList<DBObject> exportList = new ArrayList<DBObject>();
		try {
			// Only objects owned by the source login user are listed; a SQLException here aborts
			// the whole copy as a RuntimeException before anything runs on the destination.
			String username = _fromConn.getMetaData().getUserName();
			for (String t:k.keySet()) {
				String typ = k.get(t);
				ArrayList<DBObject> obs1 = DDLGenerator.getInstance().getSchemaObjects(_fromConn, username, t, typ);
				if (obs1!=null) {
					for (DBObject l:obs1) {
						exportList.add(l);
					}
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Statements run through ScriptUtils by destination connection name, while DataMover
		// receives the raw connections.
		String toConnection = Connections.getInstance().getConnectioName(_toConn);
		CopyLoggerPage.getScriptMessagePage().clearAll();
		// The drop list comes from the source schema, so only destination objects whose names
		// match source objects are dropped. A SQLException while listing is ignored, and whatever
		// was already collected is still dropped.
		if (CopyPanel.getInstance().getAction().equals("DROP")) {
			LinkedHashMap<String, String> dr = getDropTypes();
			ArrayList<DBObject> droplist = new ArrayList<DBObject>();
			try {
				String username = _fromConn.getMetaData().getUserName();
				for (String t:dr.keySet()) {
					String typ = dr.get(t);
					ArrayList<DBObject> obs1 = DDLGenerator.getInstance().getSchemaObjects(_fromConn, username, t, typ);
					if (obs1!=null) {
						for (DBObject l:obs1) {
							droplist.add(l);
						}
					}
				}
			} catch (SQLException e) {
			}	
			for (DBObject ob:droplist) {
				if (_cancel) {
					break;
				}
				String drop ="";
				// For a log on EMP this builds `  DROP MATERIALIZED VIEW LOG on "EMP";`, and for a
				// table `  DROP TABLE "EMP" cascade constraints;`. Names are quoted, so their case
				// is kept exactly.
				if (ob.getObjectType().equals("MATERIALIZED VIEW LOG")) {
					drop = "  DROP "+ob.getObjectType()+" on \""+ob.getObjectName()+"\";";
				} else {
					if (ob.getObjectType().equals("TABLE")) {
						drop = "  DROP "+ob.getObjectType()+" \""+ob.getObjectName()+"\" cascade constraints;";
					} else {
						drop = "  DROP "+ob.getObjectType()+" \""+ob.getObjectName()+"\";";
					}
				}
				ScriptUtils.runAsScript(drop, toConnection, CopyLoggerPage.getScriptMessagePage());	
			}	
		}
	
		for (DBObject ob:exportList) {
			if (_cancel) {
				break;
			}
			// Tables come before DATA in the type order, so in TRUNC mode every table is emptied
			// before any rows are moved.
			if (CopyPanel.getInstance().getAction().equals("TRUNC") && ob.getObjectType().equals("TABLE")) {
				String drop = "  truncate "+ob.getObjectType()+" \""+ob.getObjectName()+"\";";
				ScriptUtils.runAsScript(drop, toConnection, CopyLoggerPage.getScriptMessagePage());	
			}
			if (ob.getObjectType().equals("DATA")) {
				DataMover dm = new DataMover(_fromConn, _toConn);
				dm.move(ob, false);
			} else {
				// TRUNC mode skips all DDL, so only data is reloaded into the existing destination
				// objects.
				if (!CopyPanel.getInstance().getAction().equals("TRUNC")) {
					try {
						String ddl = instance.getCopyDDL(ob);
						ScriptUtils.runAsScript(ddl, toConnection, CopyLoggerPage.getScriptMessagePage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
