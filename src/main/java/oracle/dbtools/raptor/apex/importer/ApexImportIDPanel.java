/*
 * Collects the target workspace, application name, alias, build status and application id for
 * importing an APEX export, as one page of a traversable wizard. onEntry resolves the source and
 * target connections and the workspace id. When the file name in the context changes, it reparses
 * the export through ApexImporter, asks apex_util about the exported id and rebuilds the form with
 * removeAll, init and setModels in that order; setModels fills components that init creates.
 * onExit, for direction 1 only, checks the chosen id and alias against the target database and
 * writes the choices back into the context.
 */
package oracle.dbtools.raptor.apex.importer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.cm.CMException;

public class ApexImportIDPanel extends DefaultTraversablePanel {
	private JComboBox _workspaces;
	private JComboBox _run;
	private JComboBox _id;
	/**
	 * Values parsed from the export file, read here under the keys "p_id", "p_name", "p_alias" and
	 * "p_build_status".
	 */
	private Map<String,String> _info;
	private Context _ctx;
	private DBObject _dbo;
	private String _filename;
	/**
	 * Layout cursor shared by every addPair call; init recreates it on each rebuild.
	 */
	private GridBagConstraints _gbc;
	private JTextField _newId;
	private JTextField _newName;
	private JTextField _newAlias;
	/**
	 * Status code from checkAvail for the exported id; a value of 0 or more puts that id among the
	 * id choices.
	 */
	private int _availId;
	private JCheckBox _overwrite;
	/**
	 * Workspace id kept as a string and parsed with Long.parseLong before each apex_util call.
	 */
	private String _sgid;
	private JLabel _appName;
	/**
	 * getAppName queries the source connection; the id checks, lookups and workspace list use the
	 * target connection.
	 */
	private Connection _fromConn;
	private Connection _toConn;
	private String _username;
	private ApexImporter.ScriptStatus _scriptStatus;
	private JCheckBox _runScript;
	
	public ApexImportIDPanel() {
		setDefaultTitle(ApexImportArb.getString(ApexImportArb.ID_TITLE));
		setLayout(new GridBagLayout());
	}
	
	@Override
	public void onEntry(TraversableContext tcontext) {
		super.onEntry(tcontext);
		_ctx = (Context) tcontext.get("CONTEXT");
		_sgid = (String) tcontext.get("sgid");
		_dbo = (DBObject) _ctx.getProperty("DB_OBJECT");
		_fromConn = _dbo.getConnection();
		// Without a named connection in the context, the import targets the source connection.
		if (tcontext.get("connection") == null){
			_toConn = _fromConn;
		} else {
			try {
				_toConn = Connections.getInstance().getConnection((String) tcontext.get("connection"));
			} catch (CMException e) {	
			}
		}
	// no sgid supplied: look up the workspace id on the target connection
		if (_sgid==null) {
			_sgid = DBUtil.getInstance().executeReturnOneCol(_toConn, "select workspace_id from APEX_WORKSPACE_SCHEMAS ", new ArrayList<String>());
		}
		// Republishes the script status for the current file even when the page is re-entered with
		// the same file.
		if (_filename!=null) {
			_scriptStatus = ApexImporter.getScriptStatus(_filename);
		}
		tcontext.put("SCRIPT.STATUS", _scriptStatus);
		// The form is rebuilt only for a new file, so returning to the page with the same file
		// keeps the user's edits.
		if (_filename == null || !_filename.equals(tcontext.get("FILENAME"))) {
			_filename = (String) tcontext.get("FILENAME");
			_info = ApexImporter.getInfo(_filename);
			tcontext.put("sgid",_sgid);
			 _scriptStatus = ApexImporter.getScriptStatus(_filename);
 		    tcontext.put("SCRIPT.STATUS", _scriptStatus);
			// Both the workspace id and the exported p_id must be numeric, or Long.parseLong
			// throws NumberFormatException here.
			_availId = checkAvail(Long.parseLong(_sgid), Long.parseLong(_info.get("p_id")));
			removeAll();
			init();
			setModels();
		}
	}
	
	@Override
	public void onExit(TraversableContext tcontext) throws TraversalException {
		if (tcontext.getDirection() == 1) {
			String id = (String) _id.getSelectedItem();
			if (id.equals(ApexImportArb.getString(ApexImportArb.CUSTOM_ID))) {
				tcontext.put("p_id", _newId.getText());
				// A custom or automatic id gets a random Long offset below 10^10, while keeping
				// the exported id stores the String "0".
				tcontext.put("offset", Math.round(Math.random() * Math.pow(10, 10)));
			} else if (id.equals(ApexImportArb.getString(ApexImportArb.AUTO_NEW_ID))) {
				tcontext.put("p_id", getNewID());
				tcontext.put("offset", Math.round(Math.random() * Math.pow(10, 10)));
			} else {
				tcontext.put("p_id", _info.get("p_id"));
				tcontext.put("offset", "0");
			}
			// The automatic id skips validation because getNewID asks the database for the minimum
			// free id.
			if (!id.equals(ApexImportArb.getString(ApexImportArb.AUTO_NEW_ID))) {
				String sid = (String) tcontext.get("p_id");
				int validate;
				try {
					validate = validateId(Long.parseLong(_sgid), Long.parseLong(sid));
				} catch (NumberFormatException e) {
					throw new TraversalException(ApexImportArb.getString(ApexImportArb.INVALID_ID));
				}
				// Status -1 rejects the id, and status 1 (an existing application) is accepted
				// only when overwrite is checked.
				if (validate == -1) {
					throw new TraversalException(ApexImportArb.getString(ApexImportArb.INVALID_ID));
				} else if (validate == 1 && _overwrite.isSelected() == false) {
					throw new TraversalException(ApexImportArb.getString(ApexImportArb.OVERWRITE_MUST_BE_CHECKED));
				}
			}
			if (!(_info.get("p_alias").equals(_newAlias.getText()))) {
				tcontext.put("p_alias", _newAlias.getText());
			} else {
				tcontext.put("p_alias", _newAlias.getText());
			}
			if (!validateAlias((String) tcontext.get("p_id"), (String) tcontext.get("p_alias"))){
				throw new TraversalException(ApexImportArb.getString(ApexImportArb.ALIAS_IN_USE));
			}
			tcontext.put("p_name", _newName.getText());
			tcontext.put("p_build_status", _run.getSelectedItem());
			ArrayList ar = new ArrayList();
			ar.add(_workspaces.getSelectedItem().toString());
			// The workspace id is looked up again by the selected workspace name and replaces the
			// one found on entry.
			String sgid = DBUtil.getInstance().executeReturnOneCol(_toConn, "select workspace_id from  apex_workspace_schemas ws where workspace_name = :WORKSPACE_NAME",ar );
			tcontext.put("workspace_name", _workspaces.getSelectedItem().toString());
			tcontext.put("sgid", sgid);
			tcontext.put("SCRIPT.RUN", _runScript.isSelected() ? _runScript.getText() : "");

		}
	}
	public void setModels()
	{
		HashMap hash = new HashMap();
		hash.put("SCHEMA", _username);
		// Workspace names come from the target connection, and the first one is preselected.
		SQLComboxModel sqlModel = new SQLComboxModel(_toConn, "select workspace_name from  apex_workspace_schemas ws", (ArrayList)null, null);
		sqlModel.load();
		sqlModel.setSelectedItem(sqlModel.getElementAt(0));
		_workspaces.setModel(sqlModel);
		DefaultComboBoxModel defaultModel = new DefaultComboBoxModel();
		defaultModel.addElement("RUN_ONLY");
		defaultModel.addElement("RUN_AND_BUILD");
		_run.setModel(defaultModel);
		// RUN_ONLY at index 0 stays selected unless the export says RUN_AND_BUILD.
		if (_info.get("p_build_status").equals("RUN_AND_BUILD")) {
			_run.setSelectedIndex(1);
		}
		// Choices run in this order: automatic id, the exported id when it is usable, then custom
		// id.
		DefaultComboBoxModel idModel = new DefaultComboBoxModel();
		idModel.addElement(ApexImportArb.getString(ApexImportArb.AUTO_NEW_ID));
		if (_availId >= 0){
			idModel.addElement(_info.get("p_id"));
		}
		idModel.addElement(ApexImportArb.getString(ApexImportArb.CUSTOM_ID));
		_id.setModel(idModel);
	}
	/**
	 * Adds one grid row with the label in column 0, com in column 1 and newCom in column 2; a
	 * String com is shown as a label, and without newCom it spans two columns. The first call
	 * moves gridy from 0 to 1, so rows start at 1.
	 */
	public void addPair(String label, Object com, Component newCom) {
		_gbc.gridy++;
		add(new JLabel(label), _gbc);
		_gbc.gridx++;
		if (newCom == null) {_gbc.gridwidth = 2;}
		if (com instanceof String ) {
			add(new JLabel(com.toString()), _gbc);
		} else {
			add((Component) com, _gbc);
		}
		_gbc.gridx++;
		if (newCom != null) {add(newCom, _gbc);}
		// Resets width and column so the next row starts at column 0.
		_gbc.gridwidth = 1;
		_gbc.gridx = 0;
	}
	public void init() {
		_gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 1, 2, 0), 0, 0);
		_username = null;
		try {
			// Stays null if the metadata call fails; it is shown as the parse-as schema.
			_username = _toConn.getMetaData().getUserName();
		} catch (SQLException e) {}
		_workspaces = new JComboBox();
		addPair(ApexImportArb.getString(ApexImportArb.WORKSPACE_PROMPT), _workspaces, null);
		addPair(ApexImportArb.getString(ApexImportArb.PARSE_AS),  _username, null);
		_newName = new JTextField(_info.get("p_name"));
		// Clicking the field selects its whole text.
		_newName.addMouseListener(new MouseAdapter(){
			
			@Override
			public void mouseClicked(MouseEvent mouse) {
				_newName.setSelectionStart(0);
				_newName.setSelectionEnd(_newName.getText().length());
			}
		});
		addPair(ApexImportArb.getString(ApexImportArb.APP_NAME),  _info.get("p_name"), _newName);
		_newAlias = new JTextField(_info.get("p_alias"));
		_newAlias.addMouseListener(new MouseAdapter(){
			
			@Override
			public void mouseClicked(MouseEvent mouse) {
				_newAlias.setSelectionStart(0);
				_newAlias.setSelectionEnd(_newAlias.getText().length());
			}
		});
		addPair(ApexImportArb.getString(ApexImportArb.ALIAS_NAME),  _info.get("p_alias"), _newAlias);
		_run = new JComboBox();
		addPair(ApexImportArb.getString(ApexImportArb.RUN_OPTIONS), _info.get("p_build_status"), _run);
		_id = new JComboBox();
		_newId = new JTextField();
		_newId.addMouseListener(new MouseAdapter(){
			
			@Override
			public void mouseClicked(MouseEvent mouse) {
				_newId.setSelectionStart(0);
				_newId.setSelectionEnd(_newId.getText().length());
			}
		});
		// The custom id field stays disabled until the custom choice is selected in _id.
		_newId.setEnabled(false);
		addPair(ApexImportArb.getString(ApexImportArb.ID_OPTIONS), _id, _newId);
		_newId.setEnabled(false);
		// Only changedUpdate acts, and it revalidates the exported p_id rather than the typed
		// text.
		_newId.getDocument().addDocumentListener(new DocumentListener(){
			
			@Override
			public void removeUpdate(DocumentEvent arg0) {}
			
			@Override
			public void insertUpdate(DocumentEvent arg0) {}
			
			@Override
			public void changedUpdate(DocumentEvent arg0) {
				validateId(Long.parseLong(_sgid), Long.parseLong(_info.get("p_id")));
			}
		});
		
		_id.addItemListener(new ItemListener(){
			
			@Override
			public void itemStateChanged( final ItemEvent ie) {
				// State change 1 is ItemEvent.SELECTED; only the custom choice enables the id
				// field.
				if (ie.getStateChange() == 1 && _id.getSelectedItem().equals(ApexImportArb.getString(ApexImportArb.CUSTOM_ID))) {
					_newId.setEnabled(true);
				} else {
					_newId.setEnabled(false);
				}
				// Overwrite can be ticked only while the exported id itself is selected.
				if (ie.getStateChange() == 1 && _id.getSelectedItem().equals(_info.get("p_id"))) {
					_overwrite.setEnabled(true);
				} else {
					_overwrite.setEnabled(false);
				}
			}
		});
		_overwrite = new JCheckBox(ApexImportArb.getString(ApexImportArb.OVERWRITE_ID));
		// Shows the name of the application that already holds the exported id in the workspace,
		// if any.
		_appName = new JLabel(getAppName(Long.parseLong(_sgid), Long.parseLong(_info.get("p_id"))));
		addPair(ApexImportArb.getString(ApexImportArb.CURRENT_APPLICATION), _appName, _overwrite);
		_overwrite.setEnabled(false);
		_runScript = new JCheckBox(ApexImportArb.getString(ApexImportArb.RUN_INSTALL));
		// A nonconditional install script adds a run checkbox, a conditional one only a notice,
		// and any other status adds no row.
		if (_scriptStatus==ApexImporter.ScriptStatus.NONCONDITIONAL) {
			addPair(ApexImportArb.getString(ApexImportArb.INSTALL_SCRIPT), ApexImportArb.getString(ApexImportArb.CONTAINS_INSTALL_SCRIPT), _runScript);
		} else if (_scriptStatus==ApexImporter.ScriptStatus.CONDTIONAL) {
			addPair(ApexImportArb.getString(ApexImportArb.INSTALL_SCRIPT), ApexImportArb.getString(ApexImportArb.CONTAINS_CONDITIONAL_INSTALL_SCRIPT), null);
		}
	}

	/**
	 * Maps the status from checkAvail onto the form: 1 shows the existing application's name and
	 * enables overwrite, 0 clears the name, and any other value marks the id unavailable. The
	 * status is returned to the caller.
	 */
	private int validateId(Long sgid, Long sid) {
		int available = checkAvail(sgid, sid);
		if (available == 1) {
			_appName.setText(getAppName(sgid, sid));
			_overwrite.setEnabled(true);
		} else if (available == 0){
			_appName.setText("");
			_overwrite.setEnabled(false);
		} else {
			_appName.setText(ApexImportArb.getString(ApexImportArb.ID_UNAVAIL));
			_overwrite.setEnabled(false);
		}
		return available;
	}

	/**
	 * Returns the minimum free application id from the target database as a string, or null if the
	 * call throws SQLException.
	 */
	private String getNewID() {
		String id = null;
		CallableStatement cstmt = null;
		try {
			cstmt = _toConn.prepareCall("begin ? := apex_util.minimum_free_application_id; end; " );
			cstmt.registerOutParameter(1, Types.BIGINT);
			cstmt.execute();
			BigDecimal idd = cstmt.getBigDecimal(1);
			id = idd.toString();
		} catch (SQLException e) {
		} finally {
			try {
				if (cstmt != null) {cstmt.close();}
			} catch (SQLException e) {}
		}
		return id;
	}

	/**
	 * Asks apex_util for the status of application id sid in workspace sgid; if the call throws
	 * SQLException, it reports the error and returns -1.
	 */
	private int checkAvail( Long sgid, Long sid) {
		CallableStatement cstmt = null;
		int id = -1;
		try {
			cstmt = _toConn.prepareCall("begin ? := apex_util.get_application_id_status(?,?); end; " );
			cstmt.setLong(2, sgid.longValue());
			cstmt.setLong(3, sid.longValue());
			cstmt.registerOutParameter(1, Types.BIGINT);
			cstmt.execute();
			BigDecimal idd = cstmt.getBigDecimal(1);
			// The BIGINT result is read as a BigDecimal and narrowed with intValue.
			id = idd.intValue();
		} catch (SQLException e) {
			ExceptionHandler.handleException(e);
		} finally {
			try {
				if (cstmt != null) {cstmt.close();}
			} catch (SQLException e) {}
		}
		return id;
	}
	/**
	 * Returns the application name for sid in workspace sgid, or null after a reported
	 * SQLException.
	 */
	private String getAppName(Long sgid, Long sid) {
		String appName = null;
		CallableStatement cstmt = null;
		try {
			cstmt = _fromConn.prepareCall("begin ? := apex_util.GET_APPLICATION_NAME(?,?); end; " );
			cstmt.setLong(2, sgid.longValue());
			cstmt.setLong(3, sid.longValue());
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.execute();
			appName = cstmt.getString(1);
		} catch (SQLException e) {
			ExceptionHandler.handleException(e);
		} finally {
			try {
				if (cstmt != null) {cstmt.close();}
			} catch (SQLException e) {}
		}
		return appName;
	}

	/**
	 * Counts applications in the selected workspace that use appAlias under a different id, and
	 * returns false when the count is "1". For example, keeping alias X while importing as id 100,
	 * where app 100 owns X, excludes 100, so the count is 0 and the alias passes.
	 */
	private boolean validateAlias(String appId, String appAlias) {
		ArrayList params = new ArrayList();
		params.add(appAlias);
		params.add(_workspaces.getSelectedItem().toString());
		params.add(appId);
		String approwid = DBUtil.getInstance().executeReturnOneCol(_toConn, "select count(1) from  apex_Applications where alias = :ALIAS and workspace = :WORKSPACE_NAME and application_id <> :APPID", params);
		if (approwid.equals("1")){
			return false;
		}
		return true;
	}

}
