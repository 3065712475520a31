package oracle.ide.db.panels;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.ide.Ide;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.SchemaPicker;
import oracle.ide.db.verifiers.DatabaseLinkInfoVerifier;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ora.DatabaseLink;
import oracle.javatools.db.ora.NameBasedRefID;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * DatabaseLinkPanel for database link property
 * 
 */
public class DatabaseLinkPanel extends DefaultTraversablePanel implements
		ActionListener {

	/**
	 * key for traversable context: {@value}
	 */
	public static final String TABLESPACES_KEY = "Tablespaces";

	public static final String PUBLIC = "PUBLIC"; //$NON-NLS-1$

	private static final int LOAD_NOT_ATTEMPTED = 0;

	private static final int LOAD_COMPLETED = 1;

	private JLabel dbLinkNameLabel;

	private JTextField dbLinkNameTextField;

	private JLabel serviceNameLabel;

	private JTextField serviceNameTextField;

	private JRadioButton currentUserRadioBtn;

	private JRadioButton fixedUserRadioBtn;

	private JLabel fixedUserNameLabel;

	private JLabel fixedUserPasswordLabel;

	private JTextField userNameTextField;

	private JPasswordField passwordField;

	private JCheckBox publicCheckBox;

	private JCheckBox sharedCheckBox;

	private JLabel authenUserNameLabel;

	private JLabel authenPasswordLabel;

	private JTextField authenTextFeild;

	private JPasswordField authenPasswordField;

	private JLabel currentUserLabel;

	private JLabel fixedUser;

	private JLabel publicLabel;

	private JLabel SharedLabel;

	private JCheckBox preserveCaseCheckBox;

	private JLabel preserveCaseLabel;

	private JSeparator jSeparator1;

	private JSeparator jSeparator2;

	private JLabel authenticationLabel;

	private JLabel jLabel1;

	// Group the radio buttons.
	private ButtonGroup userTypeButtonGroup;

	/**
	 * Maps a schema name to its ObjectModelLoader while a load is pending; run removes the entry
	 * when it finishes.
	 */
	private HashMap m_loadingSchemas;

	private int m_ObjectStatus;

	private ProgressBar m_progressBar;
	
    /**
     * These type names feed both listObjects and findObject. Their order sets the lookup priority
     * in findObject.
     */
    private static final String[] DATABASELINK_TYPES = { 
      "TABLE", 
      "VIEW", 
      "SEQUENCE", 
      "DATABASE LINK" 
    };
    
    /**
     * The "for schema has changed" action command.
     */
    private static final String ACMD_FORSCHEMACHANGED = "ForSchemaChanged";
    
    /**
     * The "object has changed" action command.
     */
    private static final String ACMD_OBJECTCHANGED = "ObjectChanged";
    
	/**
	 * The "dblink Object based" action command.
	 */
	private static final String ACMD_SETOBJECTBASED = "SetObjectBased";
	
	/**
	 * The "dblink name based" action command.
	 */
	private static final String ACMD_SETNAMEBASED = "SetNameBased";

	/**
	 * The "dblink Fixed User based" action command.
	 */
	private static final String ACMD_FIXEDUSER = "FixedUser";
	
	/**
	 * The "dblink Shared based" action command.
	 */
	private static final String ACMD_SHARED = "Shared";
	/**
	 * THe DBObjectProvider which provides database related info.
	 */
	protected DBObjectProvider m_prov;

	protected DatabaseLink m_dblink;

	/**
	 * The schema on which the new database link is created.
	 */
	protected Schema m_forSchema;
	
	/**
	 * The saved name of the type used. When the name based option is selected,
	 * the name of the old based object selected by the user is used to
	 * initialize the type name.
	 */
	protected String m_savedName;

	/** All of schemes may be used during create flow */
	private Schema[] m_schemas;

	/** The schema can not be null for schema object */
	private Schema m_originalSchema;

	private GridBagLayout layCenter;

	private JLabel m_lblFor;

	private JLabel m_lblForSchemaName;

	private JComboBox m_cmbObject;

	private JTextField m_txtName;

	private JRadioButton m_rdbObjectBased;

	private JRadioButton m_rdbNameBased;

	private ButtonGroup m_rbgBased;

	private JMultiLineLabel m_lblDanglingBlather;

	private SchemaPicker m_cmbForSchema;
	
	/**
	 * The default empty model used to populate the combobox that supports
	 * choosing the original base object.
	 */
	private static final DefaultComboBoxModel EMPTY_MDL_OBJECT = new NonNullableComboBoxModel();
	
	/**
	 * A map of schema names mapped to the model to populate the original based
	 * object combo box.
	 */
	private Map m_schemaMap;
	
	/**
	 * The verifier for the database link type info. The verifier is what
	 * determines which fields are editable. In general, these panels should
	 * pass the verifier on to the sub panels so that they can be passed an
	 * updated verifier if it is replaced on the traversable context.
	 */
	private DatabaseLinkInfoVerifier m_verifier;

	/**
	 * Whether or not the base object is the default object of a schema.
	 */
	private boolean m_isDefaultObject ;
	
	
	/**
	 * When in alter mode ("isNew" is false), the new object is not passed in
	 * the context. This is used to determine whether the given base object is
	 * not a default object. Only when this is true do the based-on fields
	 * enable in the "name based" case.
	 */
	private boolean m_isNewDblinkObject ;
	
	
	/**
	 * Whether or not this panel has been already or is in the process of being
	 * initialized. This is used especially to skip unnecessary populations of
	 * the objects list when the user switches between name based and object
	 * based when a forSchema has been selected.
	 */
	private boolean m_isInit;
	
	/*==================================================
	 * Localized Strings
	 *================================================*/
	private static final String DBLINK_HOST_NAME = UIArb.getString(727);
	
	private static final String DBLINK_HOST_NAME_TOOLTIP = UIArb.getString(728);
	
	private static final String DBLINK_CURRENT_USER = UIArb.getString(729);
	
	private static final String DBLINK_CURRENT_USER_TOOLTIP = UIArb.getString(730);
	
	private static final String DBLINK_FIXED_USER = UIArb.getString(731); 
	
	private static final String DBLINK_FIXED_USER_TOOLTIP = UIArb.getString(732);

	private static final String DBLINK_FIXED_USER_NAME = UIArb.getString(733);
	
	private static final String DBLINK_FIXED_USER_PW =  UIArb.getString(734);
	
	private static final String DBLINK_AUTHEN_USER_NAME = UIArb.getString(735);
	
	private static final String DBLINK_AUTHEN_USER_PW = UIArb.getString(736);
	
	private static final String DBLINK_SHARED = UIArb.getString(737);
	
	private static final String DBLINK_AUTHENTICATION = UIArb.getString(738);
	
	private static final String DBLINK_CONNECT_TO = UIArb.getString(739);

	/**
	 * Resets every field to its starting state; it is called only from the constructor.
	 */
	private void initFields() {
		dbLinkNameLabel = new JLabel();
		dbLinkNameTextField = new JTextField();
		serviceNameLabel = new JLabel();
		serviceNameTextField = new JTextField();
		currentUserRadioBtn = new JRadioButton();
		fixedUserRadioBtn = new JRadioButton();
		fixedUserNameLabel = new JLabel();
		fixedUserPasswordLabel = new JLabel();
		userNameTextField = new JTextField();
		passwordField = new JPasswordField();
		publicCheckBox = new JCheckBox();
		sharedCheckBox = new JCheckBox();
		authenUserNameLabel = new JLabel();
		authenPasswordLabel = new JLabel();
		authenTextFeild = new JTextField();
		authenPasswordField = new JPasswordField();
		currentUserLabel = new JLabel();
		fixedUser = new JLabel();
		publicLabel = new JLabel();
		SharedLabel = new JLabel();
		preserveCaseCheckBox = new JCheckBox();
		preserveCaseLabel = new JLabel();
		jSeparator1 = new JSeparator();
		jSeparator2 = new JSeparator();
		authenticationLabel = new JLabel();
		jLabel1 = new JLabel();

		userTypeButtonGroup = new ButtonGroup();
		m_loadingSchemas = new HashMap();
		m_ObjectStatus = LOAD_NOT_ATTEMPTED;

		m_progressBar = null;

		m_prov = null;
		m_dblink = null;
		m_forSchema = null;
		m_savedName = null;
		
		m_schemas = null;
		m_originalSchema = null;

		layCenter = new GridBagLayout();
		m_lblFor = new JLabel();
		m_lblForSchemaName = new JLabel();
		m_cmbObject = new JComboBox();
		m_txtName = new JTextField();
		m_rdbObjectBased = new JRadioButton();
		m_rdbNameBased = new JRadioButton();
		m_rbgBased = new ButtonGroup();
		m_lblDanglingBlather = new JMultiLineLabel();
		m_cmbForSchema = new SchemaPicker();
		
		m_schemaMap = new HashMap();
		
		m_isDefaultObject = true;
		m_isNewDblinkObject = true;
		m_isInit = false;
	}
	
	public DatabaseLinkPanel() {
		initFields();
		
		try {
			// An exception here is only printed, so the panel is still constructed, possibly with
			// some components not laid out.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void jbInit() throws Exception {

		// Null layout: every component needs explicit pixel bounds inside the 330 x 300 panel.
		this.setLayout(null);
		this.setSize(new Dimension(330, 300));

		serviceNameLabel.setText(DBLINK_HOST_NAME);
		serviceNameLabel.setBounds(new Rectangle(10, 10, 125, 25));
		serviceNameLabel.setToolTipText(DBLINK_HOST_NAME_TOOLTIP);
		serviceNameTextField.setBounds(new Rectangle(180, 10, 120, 20));
		// The radio buttons are 15 pixels wide and have no text; their captions are separate
		// labels at x = 10.
		currentUserRadioBtn.setBounds(new Rectangle(90, 30, 15, 20));
		currentUserRadioBtn.setHorizontalTextPosition(SwingConstants.CENTER);
		currentUserRadioBtn.setHorizontalAlignment(SwingConstants.CENTER);
		currentUserRadioBtn.setSelected(true);
		currentUserRadioBtn.setActionCommand(ACMD_FIXEDUSER);
		currentUserRadioBtn.addActionListener(this);

		fixedUserRadioBtn.setToolTipText(DBLINK_CURRENT_USER_TOOLTIP);
		fixedUserRadioBtn.setText("");
		fixedUserRadioBtn.setBounds(new Rectangle(90, 50, 15, 20));
		fixedUserRadioBtn.setToolTipText(DBLINK_FIXED_USER_TOOLTIP);
		fixedUserRadioBtn.setHorizontalTextPosition(SwingConstants.CENTER);
		fixedUserRadioBtn.setHorizontalAlignment(SwingConstants.CENTER);
		fixedUserRadioBtn.setActionCommand(ACMD_FIXEDUSER);
		fixedUserRadioBtn.addActionListener(this);

		userTypeButtonGroup.add(fixedUserRadioBtn);
		userTypeButtonGroup.add(currentUserRadioBtn);

		fixedUserNameLabel.setText(DBLINK_FIXED_USER_NAME);
		fixedUserNameLabel.setBounds(new Rectangle(100, 75, 75, 20));
		fixedUserNameLabel.setEnabled(false);
		fixedUserPasswordLabel.setText(DBLINK_FIXED_USER_PW);
		fixedUserPasswordLabel.setBounds(new Rectangle(100, 100, 75, 20));
		fixedUserPasswordLabel.setEnabled(false);
		userNameTextField.setBounds(new Rectangle(180, 75, 120, 20));
		userNameTextField.setEnabled(false);
		passwordField.setBounds(new Rectangle(180, 100, 120, 20));
		passwordField.setEnabled(false);
		sharedCheckBox.setBounds(new Rectangle(90, 160, 15, 20));
		sharedCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
		sharedCheckBox.setActionCommand(ACMD_SHARED);
		sharedCheckBox.addActionListener(this);

		authenUserNameLabel.setText(DBLINK_AUTHEN_USER_NAME);
		authenUserNameLabel.setBounds(new Rectangle(100, 195, 75, 20));
		authenUserNameLabel.setEnabled(false);

		authenPasswordLabel.setText(DBLINK_AUTHEN_USER_PW);
		authenPasswordLabel.setBounds(new Rectangle(100, 215, 60, 25));
		authenPasswordLabel.setEnabled(false);

		authenTextFeild.setBounds(new Rectangle(180, 195, 120, 20));
		authenTextFeild.setEnabled(false);
		authenPasswordField.setBounds(new Rectangle(180, 220, 120, 20));
		authenPasswordField.setEnabled(false);

		currentUserLabel.setText(DBLINK_CURRENT_USER);
		currentUserLabel.setBounds(new Rectangle(10, 30, 65, 20));
		// setSize after setBounds widens the label from 65 to 85 pixels while keeping its
		// position.
		currentUserLabel.setSize(new Dimension(85, 20));

		fixedUser.setText(DBLINK_FIXED_USER);
		fixedUser.setBounds(new Rectangle(10, 50, 55, 20));
		fixedUser.setSize(new Dimension(85, 20));

		SharedLabel.setText(DBLINK_SHARED);
		SharedLabel.setBounds(new Rectangle(10, 160, 50, 20));

		jSeparator1.setBounds(new Rectangle(5, 0, 315, 10));
		jSeparator2.setBounds(new Rectangle(5, 130, 315, 5));

		authenticationLabel.setText(DBLINK_AUTHENTICATION);
		authenticationLabel.setBounds(new Rectangle(195, 180, 95, 10));

		jLabel1.setText(DBLINK_CONNECT_TO);
		jLabel1.setBounds(new Rectangle(200, 50, 90, 15));

		
		this.add(authenticationLabel, null);
		this.add(jSeparator2, null);

		// Add Label
		this.add(SharedLabel, null);
		this.add(publicLabel, null);
		this.add(fixedUser, null);
		this.add(currentUserLabel, null);

		// Add Text Field
		this.add(authenPasswordField, null);
		this.add(authenTextFeild, null);
		this.add(authenPasswordLabel, null);
		this.add(authenUserNameLabel, null);

		// Add Checkbox
		this.add(sharedCheckBox, null);
		this.add(publicCheckBox, null);

		// Add Another fields
		this.add(passwordField, null);
		this.add(userNameTextField, null);
		this.add(fixedUserPasswordLabel, null);
		this.add(fixedUserNameLabel, null);
		this.add(fixedUserRadioBtn, null);
		this.add(currentUserRadioBtn, null);
		this.add(serviceNameTextField, null);
		this.add(serviceNameLabel, null);
		
	}

	private void currentUserRadioBtn_actionPerformed(ActionEvent e) {
		return;
	}

	private void fixedUserRadioBtn_actionPerformed(ActionEvent e) {

		return;
	}

	public String getHeaderTitle() {
		return UIArb.getString(669);
	}

	public String getHeaderDescription() {
		return UIArb.getString(670);
	}

	/**
	 * Whether or not the given ID is a dangling reference.
	 * 
	 * @param id the ID to check
	 * @return always false here
	 */
	protected boolean isDangling(DBObjectID id) {
		// The base panel never reports a dangling reference; a subclass may override this.
		return false;
	}

	/**
	 * Gets the contents of the blather describing why the type is dangling.
	 * 
	 * @return plain text to be displayed
	 */
	protected String getDanglingBlather() {
		return null;
	}

	public void onEntry(TraversableContext trvCtx) {
		m_prov = (DBObjectProvider) trvCtx.find("DBObjectProvider");
		m_dblink = (DatabaseLink)trvCtx.find("NewObject");
		m_verifier = (DatabaseLinkInfoVerifier)trvCtx.find("SchemaObjectInfoVerifier");
		
		Schema [] schemas = (Schema [])trvCtx.find("SchemaList");
		
		// init again when traverse back
		init(m_dblink, m_verifier,schemas);
	}

	public void onExit(TraversableContext ctx) throws TraversalException {
		DatabaseLink dblink = (DatabaseLink)ctx.find("NewObject");
		// Without a NewObject in the context, the values are written to a new DatabaseLink held
		// only by this call.
		if (dblink == null) {
			dblink = new DatabaseLink();
		}
		
		Schema[] schemas = (Schema [])ctx.find("SchemaList");
		// Direction 2 is a backward traversal, which skips validation.
		boolean validate = (ctx.getDirection() != 2) ? true : false;
		
		commit(dblink, schemas, validate);
	}
	
	/**
	 * Initialize the panel.
	 * @param dblink
	 * @param verifier
	 * @param schemas
	 */
	private void init(DatabaseLink dblink, DatabaseLinkInfoVerifier verifier, Schema[] schemas) {
		// Only the first call does any work; every later onEntry, including a return from a later
		// page, leaves the fields and the combo model as they are. The flag is set before the work
		// so a re-entrant call also returns at once.
		if (m_isInit) {
			return;
		}
		m_isInit = true;

		// schemas
		m_schemas = schemas;

		if (dblink != null && isDangling(dblink.getID())) {
			m_lblDanglingBlather.setText(getDanglingBlather());
		} else {
			m_lblDanglingBlather.setText(null);
		}

		m_originalSchema = (dblink != null) ? dblink.getSchema() : null;
		m_forSchema = m_originalSchema;

		// The db base object for dblink (e.g. table, view)
		SchemaObject tableSO = null;

		// There are 4 possible inputs (schema and object based inputs):
		// o default forSchema and default object
		// o forSchema and default object
		// o another forSchema and its default object
		// o another forSchema and an object selected by user

		// Find out what type of dblink it is, default or another type
		DBObjectID typeID = (dblink != null) ? dblink.getID() : null;
		// A non-null ID means an existing link is being altered rather than created.
		if (typeID != null) {
			m_isNewDblinkObject = false;
			// resolve tableSO based on typeID
			try {
				tableSO = (SchemaObject) typeID.resolveID();
			} catch (DBException dbe) {
				// This dblink may be a dangling reference, which must be
				// supported at this level.
				tableSO = null;
			}
			if (tableSO == null) {
				// dangling dblink may have null name.
				setForSchemaAndName(typeID);
			} else {
				// check the schema for the table
				m_forSchema = tableSO.getSchema();
			}
		}

		// setup schema UI. tableSO may be null.
		tableSO = null;
		// The ID is resolved a second time, keeping the result only when it is a SchemaObject. Any
		// other DBObject, or a DBException, leaves tableSO null and is treated as unresolved.
		if (typeID != null) {
			try {
				DBObject obj = typeID.resolveID();
				if (obj instanceof SchemaObject) {
					tableSO = (SchemaObject) obj;
				} else {
					tableSO = null;
				}
			} catch (DBException dbe) {
				tableSO = null;
			}
		}

		// A resolved base object means the user chose something other than the schema default, and
		// its schema overrides any schema taken from the ID name.
		if (tableSO != null) {
			m_isDefaultObject = false;
			m_forSchema = tableSO.getSchema();
		}

		m_cmbForSchema.init(m_prov, m_forSchema, m_schemas);
		// With no schema from the link or its reference, the schema currently shown in the picker
		// is used. If the picker throws, m_forSchema stays null.
		if (m_forSchema == null) {
			try {
				m_forSchema = m_cmbForSchema.getSchema();
			} catch (TraversalException te) {
				m_forSchema = null;
			}
		}

		// setup object UI. tableSO may be null.
		boolean nameBased;
		// A schema still keyed in m_loadingSchemas has a loader whose run has not yet finished, so
		// no cached model exists for it. An ID that did not resolve to a SchemaObject is treated
		// the same way: both cases show the shared empty model and force name based mode.
		if (m_loadingSchemas.containsKey(m_forSchema.getName())
				|| (typeID != null && tableSO == null)) {
			// Dangling reference
			nameBased = true;

			
			m_cmbObject.setModel(EMPTY_MDL_OBJECT);
			
			
			m_txtName.setText(m_savedName);
		} else {
			// Populate the existing models and try to select the object in the
			// combo if the tableSO is not null.
			nameBased = !populateObjectField();
			
			// An empty list offers nothing to choose, so name based mode is forced even when the
			// model was found.
			if (m_cmbObject.getModel().getSize() < 1) {
				// If the populate failed or the model is empty, force name based
				// mode.
				nameBased = true;
			}
			
			if (tableSO != null) {
				// The object is selected by name. If that name is not in the list of the
				// non-editable combo, the selection stays unchanged.
				m_cmbObject.setSelectedItem(tableSO.getName());
			}
		}
		setEnabledFields(nameBased);

		// Synchronize the UI with the verifier.
		m_lblFor.setEnabled(verifier == null || verifier.canChangeReference());
		m_lblForSchemaName.setEnabled(verifier == null || verifier.canChangeSchema());
		m_cmbForSchema.setEnabled(verifier == null || verifier.canChangeSchema());
		m_cmbForSchema.setEditable(verifier == null || verifier.canCreateSchema());
		
		m_rdbNameBased.setEnabled(verifier == null || verifier.canChangeReference());
		m_rdbObjectBased.setEnabled(verifier == null || verifier.canChangeReference());
		// These calls run after setEnabledFields and narrow its enable states by the verifier; a
		// null verifier allows every change.
		m_cmbObject.setEnabled(!nameBased && (verifier == null || verifier.canChangeReference()));
		m_txtName.setEditable(nameBased && (verifier == null || verifier.canChangeReference()));
		m_txtName.setEnabled(nameBased && (verifier == null || verifier.canChangeReference()));

		// Done
		m_isNewDblinkObject = false;
	}


	private void commit(DatabaseLink dblink,
		 Schema[] schemas, boolean validate)
			throws TraversalException {
		DatabaseLinkInfoVerifier ver = m_verifier;
		// A TraversalException from the picker propagates out of onExit before verification, and
		// the link is then left untouched.
		m_forSchema = m_cmbForSchema.getSchema();
		SchemaObject dbobject = null;

		// Verification runs before any field is copied, so a failed check leaves the link
		// unmodified. On backward traversal, validate is false and the fields are copied
		// unchecked.
		if (validate && ver != null) {
			ver.verifyDblink();
		}

		dblink.setHost(serviceNameTextField.getText());
		// The fixed user name and password are copied whatever mode is chosen; only currentUser
		// records which radio button is selected.
		dblink.setCurrentUser(currentUserRadioBtn.isSelected());
		dblink.setUsername(userNameTextField.getText());
		dblink.setPassword(new String(passwordField.getPassword()));
		dblink.setShared(sharedCheckBox.isSelected());
		dblink.setAuthentificationPassword(new String(authenPasswordField.getPassword()));
		dblink.setAuthentificationUsername(authenTextFeild.getText());
	}

	public void actionPerformed(ActionEvent e) {
		
		// Starts from the current radio state. Branches that do not change it re-apply the same
		// mode through setEnabledFields at the end.
		boolean nameBased = m_rdbNameBased.isSelected(); 
		
		
		// Both user radio buttons send this command, so the fixed user radio's selection alone
		// decides the enabled state.
		if (ACMD_FIXEDUSER.equals(e.getActionCommand())) {
			if(fixedUserRadioBtn.isSelected()){
				userNameTextField.setEnabled(true);
				passwordField.setEnabled(true);
				fixedUserNameLabel.setEnabled(true);
				fixedUserPasswordLabel.setEnabled(true);
				
			}else{
				userNameTextField.setEnabled(false);
				passwordField.setEnabled(false);
				fixedUserNameLabel.setEnabled(false);
				fixedUserPasswordLabel.setEnabled(false);
			}
			
		} else if (ACMD_SHARED.equals(e.getActionCommand())) {
			if(sharedCheckBox.isSelected()){
				authenUserNameLabel.setEnabled(true);
				authenPasswordLabel.setEnabled(true);
				authenTextFeild.setEnabled(true);
				authenPasswordField.setEnabled(true);
			}else{
				authenUserNameLabel.setEnabled(false);
				authenPasswordLabel.setEnabled(false);
				authenTextFeild.setEnabled(false);
				authenPasswordField.setEnabled(false);
			}
			
		} else if (ACMD_FORSCHEMACHANGED.equals(e.getActionCommand())) {
			try {
				Schema newForSchema = m_cmbForSchema.getSchema();
				m_forSchema = newForSchema;
				
				// Objects are reloaded only in object based mode; if no model is available, the
				// panel switches to name based mode.
				if (m_rdbObjectBased.isSelected()) {
					if (!populateObjectField()) {
						nameBased = true;
					}
				}
			} catch (TraversalException ex) {
				// Ignored; the schema selection is left unchanged.
			}
		} else if (ACMD_OBJECTCHANGED.equals(e.getActionCommand())) {
			int index = m_cmbObject.getSelectedIndex();
			// Until init has finished, and whenever nothing is selected (index -1), the base
			// object counts as the default object.
			m_isDefaultObject = m_isNewDblinkObject || (index == -1);
		} else if (ACMD_SETOBJECTBASED.equals(e.getActionCommand())) {
			// If no model is available the panel stays name based. Otherwise the typed name is
			// kept in m_savedName, the matching object is preselected, and the text field is
			// cleared.
			if( !populateObjectField()) {
			     nameBased = true;	
			}else{
				m_savedName = m_txtName.getText();
				if (ModelUtil.hasLength(m_savedName)) {
					SchemaObject selectedObj = findObject(m_savedName);
					if (selectedObj != null) {
						m_cmbObject.setSelectedItem(
							selectedObj.getName());
					}
				}
				m_txtName.setText(null);
				
			}
		} else {
			// Restore the previous selected base object.
			SchemaObject baseObj = findObject((String)m_cmbObject.getSelectedItem());
			if (!m_isDefaultObject && baseObj != null) {
				m_txtName.setText(baseObj.getName());
			} else if (m_savedName != null && m_savedName.length() > 0) {
				m_txtName.setText(m_savedName);
			}
			nameBased = true;
		}

		setEnabledFields(nameBased);
	}
	
	private void setEnabledFields(final boolean nameBased) {
		m_rdbNameBased.setSelected(nameBased);
		m_rdbObjectBased.setSelected(!nameBased);

		m_txtName.setEditable(nameBased);
		m_txtName.setEnabled(nameBased);

		m_cmbObject.setEnabled(!nameBased);
	}

	
	/**
	 * Get all the existing DBObjects from the specified schema.
	 * @param schema the schema to get the objects from.
	 */
	private void getAllDblinkObjects(Schema schema) {
		try {
			SchemaObject [] objs = m_prov.listObjects(DATABASELINK_TYPES,
					schema);

			// Do not allow the current type to appear in the new base object
			// list.
			SchemaObject origObj;
			String name;
			Schema objSchema;
			origObj = (m_verifier != null) ? m_verifier.getOriginalObject() : null;
			name = (origObj != null) ? origObj.getName() : null;
			objSchema = (origObj != null) ? origObj.getSchema() : null;
			
			DefaultComboBoxModel mdl = new NonNullableComboBoxModel();
			for (int i = 0; i < objs.length; i++) {
				// This skips the original database link itself, matched by type, schema and name,
				// so the link cannot be offered as its own base object. Objects of other types
				// with the same name are still listed.
				if (origObj != null &&
					"DATABASE LINK".equals(objs[i].getType()) &&
					ModelUtil.areEqual(objSchema, schema) &&
					ModelUtil.areEqual(name, objs[i].getName())) {
					continue;
				}
				mdl.addElement(objs[i].getName());
			}
			// The model is stored only on success. After a DBException the schema has no entry, so
			// the next populateObjectField tries the load again.
			m_schemaMap.put(schema.getName(), mdl);
		} catch (DBException dbe) {
			// Invalid models are not put in the map.
		}
	}

	/**
	 * Sets the model for the object field to the model stored in the object map
	 * for the specified schema.
	 * @param schema to get the model for
	 * @return true if the model exists
	 */
	private boolean setObjectModel(final Schema schema) {
		DefaultComboBoxModel mdl = null;
		// When the verifier forbids changing the reference, the cache is not consulted. A non-null
		// m_dblink gets a fresh empty model and counts as populated; otherwise the shared empty
		// model is used and false is returned.
		if (m_verifier == null || m_verifier.canChangeReference()) {
			mdl = (DefaultComboBoxModel)m_schemaMap.get(schema.getName());
		} else {
			if (m_dblink != null) {
				mdl = new NonNullableComboBoxModel();
			}
		}
		// EMPTY_MDL_OBJECT is static and shared by every instance of this panel.
		m_cmbObject.setModel(mdl != null ? mdl : EMPTY_MDL_OBJECT);
		return mdl != null;
	}
	
	private SchemaObject findObject(final String baseName) {
		SchemaObject baseObj = null;
		if (baseName != null) {
			// Types are tried in DATABASELINK_TYPES order, so when names collide the first match
			// wins. For example, a TABLE and a VIEW both named EMP resolve to the TABLE. A
			// DBException for one type moves on to the next.
			for (int i = 0; i < DATABASELINK_TYPES.length; i++) {
				try {
					baseObj = m_prov.getObject(DATABASELINK_TYPES[i],
							m_forSchema, baseName);
					if (baseObj != null) {
						break;
					}
				} catch (DBException dbe) {
					// Ignored; try the next object type.
				}
			}
		}
		return baseObj;
	}
	
	/** 
	 * Populate the object field based on the currently selected forSchema. If the
	 * schema object already contains the selected schema, nothing is done except
	 * for resetting the model and enabled states of the UI.
	 */
	private boolean populateObjectField() {
		final Schema schema = m_forSchema;
		boolean populated;
		
		// The cache is keyed by schema name, not by Schema instance. When the load runs on the
		// progress bar thread, setObjectModel may find no model yet and return false, which forces
		// name based mode.
		if (!m_schemaMap.containsKey(schema.getName())) {
			loadObjectModel(schema);
		}
		
		populated = setObjectModel(schema);

		return populated;
	}
	
	/**
	 * Set m_forSchema and m_savedName, based on typeID.
	 * 
	 * @param typeID the ID of the type to take the schema and name from
	 */
	protected void setForSchemaAndName(final DBObjectID typeID) {
		// try to refer by name
		if (typeID instanceof NameBasedRefID) {
			NameBasedRefID nbrid = (NameBasedRefID)typeID;
			String name = nbrid.getSchemaName();
			if (name != null) {
				try {
					// m_prov may be a transient DBObjectProviderAdapter
					Schema sch = m_prov.getSchema(name);
					// A schema the provider does not know is still recorded by name, so an
					// unresolved reference keeps its schema.
					if (sch == null) {
						m_forSchema = new Schema(name);
					} else {
						m_forSchema = sch;
					}
				} catch (DBException dbe) {
					// Keep the current forSchema.
				}
			}
			// The saved name is taken even when the schema name is null.
			m_savedName = nbrid.getName();
		}
	}
	
	/**
	 * Loads the combo box model for the selected forSchema.
	 * @param schema The schema.
	 */
	private void loadObjectModel(final Schema schema) {
		// The loader is registered under the schema name before execute, because run only loads
		// while that key is present. A second request for the same schema reuses the registered
		// loader rather than creating another.
		if (!m_loadingSchemas.containsKey(schema.getName())) {
			final ObjectModelLoader omLoader = new ObjectModelLoader(schema);
			m_loadingSchemas.put(schema.getName(), omLoader);
			omLoader.execute(); 
		} else {
			ObjectModelLoader omLoader =
				(ObjectModelLoader) m_loadingSchemas.get(schema.getName());
			if (omLoader != null) {
				omLoader.execute();
			}
		}
	}

	public String getTitle() {
		return UIArb.getString(671);
	}
	
	public String getProgressText() {
		return UIArb.getString(672);
	}
	
	/**
	 * Private worker that launches objects model loader job.
	 */
	private class ObjectModelLoader implements Runnable {

		private Schema m_schema;
		private ProgressBar m_bar;

		public ObjectModelLoader() {
			// Empty constructor.
		}
		
		public ObjectModelLoader(Schema schema) {
			m_schema = schema;			
		}
		
		/**
		 * If the object provider is a database, start a progress bar which
		 * calls the run method on its thread, otherwise just call the run
		 * method directly.
		 */
		public void execute() {
			// With a Database provider the ProgressBar calls run on its own thread. Any other
			// provider loads synchronously on the caller's thread, so the model is already cached
			// when populateObjectField continues.
			if (m_prov instanceof Database) {
				m_bar = new ProgressBar(Ide.getMainWindow(), getTitle(), this, true);
				m_bar.start(getProgressText(), m_schema.getName());
			} else {
				m_bar    = null;
				run ();
			}
		}
		
		
		public void run() {
			// The bar is read once before locking, so the done status goes to the bar that started
			// this run.
			final ProgressBar local = m_bar;
			// Locking on the loader serializes runs of the same loader; different schemas use
			// different loaders and are not serialized.
			synchronized (this) {
				// run removes the key after loading, so re-running the same loader only sets the
				// done status. The entry is removed even when loading threw, which lets a later
				// populate start a new load.
				if (m_loadingSchemas.containsKey(m_schema.getName())) {
					try {
						getAllDblinkObjects(m_schema);
					} catch (Exception e) {
						ExceptionDialog.showExceptionDialog(
							Ide.getMainWindow(),
							e,
							e.getMessage());
					}
					m_loadingSchemas.remove(m_schema.getName());
				}
				if (local != null)
					local.setDoneStatus();
			}
		}
	}
}
