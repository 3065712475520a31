/*
 * A panel for picking a named database connection from a combo box, with New and Edit buttons and
 * a read-only summary of the chosen connection's user, driver and connect string. The constructors
 * build the UI in jbInit, which picks the combo wrapper, lays out the components and wires this
 * object as item and action listener. setConnectionInfo then records the allowed connection types
 * and decides whether the driver row is shown. The static getConnection shows a fresh panel in a
 * one-page wizard dialog, raises the shared SELECTOR_ACTIVE flag while it runs and returns the
 * chosen name. loadSettings and saveSettings keep the last selected name in the IDE settings.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.ide.config.ClientSetting;
import oracle.ide.controls.GridBagConstraints2;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.Copyable;
import oracle.javatools.util.DynamicPropertySet;
import oracle.javatools.util.DynamicPropertySetImpl;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.CMUtils;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.dt.ConnectionEditor;

public class ConnectionSelectorUI extends JPanel implements ActionListener, ItemListener
{

  private Logger logger =Logger.getLogger(ConnectionSelectorUI.class.getName());
  /**
   * Static, so shared by every instance; getConnection sets it true on entry and false just before
   * its final return.
   */
  public static boolean SELECTOR_ACTIVE = false;

  /**
   * Connection type names handed to the connection editor on New or Edit; null when none were
   * given or the lookup threw.
   */
  private String[] _types;
  /**
   * Read by jbInit to choose OracleConnectionComboBox over DBConnectionComboBox, so it has to be
   * assigned before jbInit runs.
   */
  private boolean  _oracleOnly;
  
  protected ConnectionSelectorUI()
  {
    this(false);
  }
  
  /**
   * The flag is stored before jbInit because jbInit reads it; an exception during jbInit is only
   * logged, and the panel is left as far as it was built.
   */
  protected ConnectionSelectorUI(boolean oracleOnly)
  {
    _oracleOnly = oracleOnly;
      try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      logger.log(Level.SEVERE, "", ex);
    }
  }
  
  /**
   * A null type on first use allows only "JDBC", a null type otherwise allows the four JDBC-family
   * types, and a non-null type is used alone; e.g. (null, true) gives {"JDBC"} and ("X", false)
   * gives {"X"}.
   */
  public ConnectionSelectorUI( String connectiontype, boolean firstUse )
  {
    this();
    setConnectionInfo( connectiontype == null ? (firstUse ? new String[] {"JDBC"} : new String[] {"JDBC", "OTHER_JDBC", "JDBC_ODBC", "ORACLE_LITE"}) : new String[] {connectiontype},
                       firstUse );
  }
  
  /**
   * If the type lookup for the class throws, types stays null and setConnectionInfo leaves the
   * driver row as jbInit made it.
   */
  public ConnectionSelectorUI( String className )
  {
    this();
    String[] types = null;
    try
    {
      types = ConnectionManager.getInstance().getConnectionTypeNamesForClass( className );
    }
    catch ( Exception e )
    {
    }
    setConnectionInfo( types, false );
  }

  public ConnectionSelectorUI( String[] types )
  {
    this();
    setConnectionInfo( types, false );
  }

  /**
   * With an empty combo the New button gets focus so the user can create a connection first;
   * otherwise the combo does.
   */
  public Component getDefaultFocusComponent()
  {
    if ( connectionsCombo.getItemCount() < 1 )
    {
      return newButton;  
    }
    else
    {
      return connectionsCombo;  
    }
  }
  
  public JComboBox getConnCombo()
  {
    return connectionsCombo;
  }
  
  /**
   * Stores the types for the editor and shows the driver label and value only when at least one
   * type's connection class is "CLASS_DATABASE"; null types leave that visibility unchanged.
   */
  private void setConnectionInfo( String[] types, boolean oo )
  {
    _types = types;
    if ( types != null )
    {
      boolean jdbcFound = false;
      ConnectionManager cm = ConnectionManager.getInstance();
      for ( int i = 0; i < types.length; i++ )
      {
        // One match is enough, so the loop stops at the first database-class type.
        if ( "CLASS_DATABASE".equals( cm.getConnectionType( types[i] ).getConnectionClassName() ) )
        {
          jdbcFound = true;
          break;
        }
      }
      driverLabel.setVisible( jdbcFound );
      driverField.setVisible( jdbcFound );
    }
  }
  
  /**
   * Same as the six-argument form with validation turned off.
   */
  public static String getConnection( String title,
                                      String prompt,
                                      String initialName,
                                      String className,
                                      boolean oracleOnly )
  {
    return getConnection(title, prompt, initialName, className, oracleOnly, false);
  }
  
  /**
   * Returns the chosen connection name when the user presses OK and null on cancel. With validate
   * on, the name is returned only once its connection opens. A failure is reported and the dialog
   * shown again with the same arguments.
   */
  public static String getConnection( String title,
                                      String prompt,
                                      String initialName,
                                      String className,
                                      boolean oracleOnly,
                                      boolean validate )
  {
    SELECTOR_ACTIVE = true;
    final ConnectionSelectorUI panel = new ConnectionSelectorUI(oracleOnly);
    HelpSystem.getHelpSystem().registerTopic(panel, "f1_sql_view_connect_html");
    final JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog(panel,
                                                                        panel.getDefaultFocusComponent(),
                                                                        title);
    // After each selection change, OK follows whether anything is selected, while Edit follows
    // whether the list holds any items at all.
    panel.connectionsCombo.addItemListener( new ItemListener()
    {
      public void itemStateChanged( ItemEvent ie )
      {
        boolean enabled = panel.connectionsCombo.getSelectedIndex() != -1;
        dlg.setOKButtonEnabled( enabled );
        panel.editButton.setEnabled( panel.connectionsCombo.getModel().getSize() > 0 );
      }
    } );
    // Sets the starting state directly, since the listener above runs only on a later change.
    dlg.setOKButtonEnabled( panel.connectionsCombo.getModel().getSize() > 0 );
     panel.editButton.setEnabled( panel.connectionsCombo.getModel().getSize() > 0 );
    panel.setConnectionPrompt( prompt );
    String[] types = null;
    try
    {
      types = ConnectionManager.getInstance().getConnectionTypeNamesForClass( className );
    }
    catch ( Exception e )
    {
    }
    // A failed lookup leaves types null, which keeps the driver row as jbInit left it.
    panel.setConnectionInfo( types, oracleOnly );
    if ( initialName != null )
    {
      panel.setConnectionName( initialName );
    }
    String connectionName = null;
    if (WizardLauncher.runDialog(dlg))
    {
      connectionName = panel.getConnectionName();
      // The connection is opened through Connections so a bad name or unreachable database
      // surfaces before the name is returned.
      if (validate && connectionName != null) {
        try {
          Connection conn = Connections.getInstance().getConnection(connectionName);
          conn.isClosed();
          if(conn != null){
            conn.clearWarnings();
          }
        } catch (Exception ex) {
          
          // unwrap wrapping CMExceptions to report the underlying cause
          Exception e = ex;
          // Unwrapping stops at the first CMException that is not a wrapper, or as soon as the
          // exception is of another type.
          while ( e instanceof CMException )
          {
            CMException cme = (CMException)e;
            if ( !cme.isWrapper() )
            {
              break;
            }
            e = cme.unwrap();
          }
          ExceptionHandler.handleException(e);
          // Each retry is a nested call with identical arguments; it returns only after a
          // connection opens or the user cancels.
          return getConnection(title, prompt, initialName, className, oracleOnly, validate);
        }
      }
    }
    SELECTOR_ACTIVE = false;
    return connectionName;
  }
  
  private BorderLayout mainLayout = new BorderLayout();
  private JPanel subPanel = new JPanel();
  private GridBagLayout subLayout = new GridBagLayout();
  private JWrappedLabel connectionPrompt = new JWrappedLabel();
  private JLabel connectionLabel = new JLabel();
  
  /** This is the DBConnectionCombo box or OracleConnectionCombo Box*/
  protected JComboBox connectionsCombo = null;
  
  protected JButton newButton = new JButton();
  private JButton editButton = new JButton();
  
  private GridBagLayout detailsLayout = new GridBagLayout();
  private JPanel detailsPanel = new JPanel();
  private JLabel usernameLabel = new JLabel();
  private JLabel usernameField = new JLabel();
  private JLabel driverLabel = new JLabel();
  private JLabel driverField = new JLabel();
  private JLabel urlLabel = new JLabel();
  private JLabel urlField = new JLabel();

  /**
   * Owns the combo box; getConnectionName and setConnectionName go through it, while loadSettings
   * and saveSettings use the combo directly.
   */
  private DBConnectionComboBox _dbConn = null;

  
  /**
   * The combo must come from _dbConn before anything refers to connectionsCombo. Listeners are
   * attached before the synthetic item event, so the details are filled for the starting
   * selection. The wrapper's current name is selected last.
   */
  private void jbInit() throws Exception
  {
    
    if(_oracleOnly){
      _dbConn = new OracleConnectionComboBox();
    }else{
      _dbConn = new DBConnectionComboBox();
    }
    connectionsCombo = _dbConn.getJComboBox();
    
    connectionPrompt.setText( ControlsArb.getString( ControlsArb.MESSAGE_CONNECTION_PROMPT ) );
    connectionPrompt.setBorder( BorderFactory.createEmptyBorder( 0, 0, 15, 0 ) );
    ResourceUtils.resLabel( connectionLabel, connectionsCombo, ControlsArb.getString( ControlsArb.LABEL_CONNECTION ) );
    ResourceUtils.resButton( newButton, ControlsArb.getString( ControlsArb.BUTTON_NEW ) );
    ResourceUtils.resButton( editButton, ControlsArb.getString( ControlsArb.BUTTON_EDIT ) );
    editButton.setEnabled(false);
    
    usernameLabel.setText( ControlsArb.getString( ControlsArb.LABEL_USERNAME ) );
    // The detail labels start disabled until itemStateChanged finds a descriptor for the selected
    // name.
    usernameLabel.setEnabled( false );
    driverLabel.setText( ControlsArb.getString( ControlsArb.LABEL_DRIVER ) );
    driverLabel.setEnabled( false );
    urlLabel.setText( ControlsArb.getString( ControlsArb.LABEL_URL ) );
    urlLabel.setEnabled( false );

    detailsPanel.setBorder( BorderFactory.createEtchedBorder() );
    detailsPanel.setLayout( detailsLayout );
    // Rows are user, driver and URL; the label column keeps its natural width, and the value
    // column (weightx 1.0) takes the extra space.
    detailsPanel.add( usernameLabel,     new GridBagConstraints2( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    detailsPanel.add( usernameField,     new GridBagConstraints2( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    detailsPanel.add( driverLabel,       new GridBagConstraints2( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    detailsPanel.add( driverField,       new GridBagConstraints2( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    detailsPanel.add( urlLabel,          new GridBagConstraints2( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    detailsPanel.add( urlField,          new GridBagConstraints2( 1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

    subPanel.setLayout( subLayout );
    subPanel.add( connectionLabel,       new GridBagConstraints2( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    subPanel.add( connectionsCombo,        new GridBagConstraints2( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    subPanel.add( newButton,             new GridBagConstraints2( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    // The details box spans the label and combo columns beneath them with weighty 1.0, so it
    // absorbs spare height; Edit sits beside it in column 2.
    subPanel.add( detailsPanel,          new GridBagConstraints2( 0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    subPanel.add( editButton,            new GridBagConstraints2( 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

    setLayout( mainLayout );
    add( connectionPrompt, BorderLayout.NORTH );
    add( subPanel, BorderLayout.CENTER );

    addListeners();
    _enableButtons();
    // A synthetic event fills the details for the current selection without waiting for a real
    // change.
    itemStateChanged( new ItemEvent( connectionsCombo, ItemEvent.ITEM_STATE_CHANGED, new Integer( 0 ), ItemEvent.SELECTED ) );
    connectionsCombo.setSelectedItem( _dbConn.getCurrentConnectionName() );
  }
  
  private void addListeners()
  {
    connectionsCombo.addItemListener( this );
    newButton.addActionListener( this );
    editButton.addActionListener( this );
  }
  
  /**
   * Detaches exactly the three listeners addListeners attached.
   */
  private void removeListeners()
  {
    connectionsCombo.removeItemListener( this );  
    newButton.removeActionListener( this );
    editButton.removeActionListener( this );
  }
  
  public String getConnectionName()
  {
    return _dbConn.getCurrentConnectionName();
  }
  
  public void setConnectionName( String name )
  {
    _dbConn.setCurrentConnection( name );
  }
  
  /**
   * Looks up the descriptor for the wrapper's current name. When one is found, Edit and the detail
   * labels are enabled, showing the "user" and "JdbcDriver" properties and the JDBC URL built by
   * CMUtils. A missing descriptor disables them and clears the values. A null name changes
   * nothing. Any exception disables and clears everything, Edit included.
   */
  public void itemStateChanged( ItemEvent ie )
  {
    try 
    {
      ConnectionManager cm = ConnectionManager.getInstance();
      String connectionName = _dbConn.getCurrentConnectionName();
      if (connectionName != null) {
        ConnectionDescriptor descr = cm.getConnectionDescriptor(connectionName);
        boolean enabled = descr != null;
        editButton.setEnabled( enabled );
        usernameLabel.setEnabled( enabled );
        usernameField.setText( enabled ? descr.getProperty( "user" ) : null );
        driverLabel.setEnabled( enabled );
        driverField.setText( enabled ? descr.getProperty( "JdbcDriver" ) : null );
        urlLabel.setEnabled( enabled );
        urlField.setText( enabled ? CMUtils.getUrl( "JDBC", descr ) : null );
      }
    }
    catch ( Exception e )
    {
        logger.log(Level.SEVERE, "itemStateChanged", e);
      usernameLabel.setEnabled( false );
      usernameField.setText( null );
      driverLabel.setEnabled( false );
      driverField.setText( null );
      urlLabel.setEnabled( false );
      urlField.setText( null );
      editButton.setEnabled( false );
    }
  }
  
  /**
   * Serves both buttons, and the event source picks the editor mode. The buttons stay disabled
   * while the editor runs with the current name and the allowed types, then are turned back on.
   */
  public void actionPerformed( ActionEvent actionEvent )
  {
    boolean edit = actionEvent.getSource() == editButton;
    // editor mode: 2 edits the current connection, 1 creates a new one
    int mode = edit
             ? 2
             : 1;
    
    editButton.setEnabled( false );
    newButton.setEnabled( false );
    
    ConnectionEditor ce = new ConnectionEditor();
    if ( ce == null )
    {
      _enableButtons();
      return;
    }
    
    if ( ce.runConnectionEditor( getConnectionName(), mode, _types ) )
    {
      ConnectionDescriptor cd = ce.getConnectionDescriptor();
      String connectionName = cd != null ? cd.getConnectionName() : null;  
    }
    _enableButtons();
  }
  
  /**
   * A null prompt removes the prompt label; otherwise its text is replaced and the label is put
   * back in the north slot. Either way the panel is laid out again.
   */
  public void setConnectionPrompt( String prompt )
  {
    if ( prompt == null )
    {
      remove( connectionPrompt );
    }
    else
    {
      connectionPrompt.setText( prompt );
      add( connectionPrompt, BorderLayout.NORTH );
    }
    validate();
  }
  
  /**
   * Enabling turns the buttons on through _enableButtons; disabling turns them off along with
   * every label and the combo.
   */
  public void enableActiveComponents(boolean enable)
  {
    usernameLabel.setEnabled( enable );
    usernameField.setEnabled( enable );
    
    driverLabel.setEnabled( enable );
    driverField.setEnabled( enable );
    
    urlLabel.setEnabled( enable );
    urlField.setEnabled( enable );
    
    connectionLabel.setEnabled( enable );
    connectionsCombo.setEnabled( enable );
    
    if ( enable )
    {
      _enableButtons();
    }
    else
    {
      newButton.setEnabled( false );
      editButton.setEnabled( false );    
    }
  }
  
  /**
   * Turns both buttons on whatever the selection; being protected, subclasses can override it.
   */
  protected void _enableButtons()
  {
    newButton.setEnabled( true );
    editButton.setEnabled( true );
  }
  
  /**
   * Settings entry and property name under which the last chosen connection name is kept.
   */
  public static final String CONN_PANEL_SETTINGS_KEY = "ConnectionPanelSettings";
  public static final String LAST_CONNECTION_KEY = "lastConnection";
  
  /**
   * Selects the name stored under lastConnection; does nothing when no settings entry exists yet.
   */
  public void loadSettings()
  {
    DynamicPropertySet settings = null;
    settings = (DynamicPropertySet)Ide.getSettings().getData( CONN_PANEL_SETTINGS_KEY );
    if ( settings != null )
    {
      String lastConnection = (String)settings.getProperty( LAST_CONNECTION_KEY );
      connectionsCombo.setSelectedItem( lastConnection );
    }
  }
  
  /**
   * Saves only a non-empty selection. On the first save it creates the settings entry and
   * registers it under the "oracle.onlinedb" client setting, then writes the name into it.
   */
  public void saveSettings()
  {
    String currentConnection = (String)connectionsCombo.getSelectedItem();
    if ( ModelUtil.hasLength( currentConnection ) )
    {
      DynamicPropertySet settings = null;
      settings = (DynamicPropertySet)Ide.getSettings().getData( CONN_PANEL_SETTINGS_KEY );
      if ( settings == null )
      {
        settings = new DynamicPropertySetImpl();
        ClientSetting cs = ClientSetting.findOrCreate( "oracle.onlinedb" );
        cs.putData( CONN_PANEL_SETTINGS_KEY, (Copyable)settings );
      }
      settings.setProperty( LAST_CONNECTION_KEY, currentConnection );
    }
  }
}
