/*
 * Builds the dialog for picking a PL/SQL target from a database node, showing its parameters and
 * editing the block that runs it. runDialog creates the panel, or a profiler subclass with an
 * extra comment field, wraps it in a one-page dialog and calls init once the window opens. init
 * queries the data dictionary and fills the target list with Procedure entries. Each selection
 * change swaps in that entry's parameter table model and block document. Accepting the dialog runs
 * _commit, which executes the block in the database through checkPlSql and vetoes the close on
 * failure; on success the block's text buffer is returned. m_dlg is shared by every call to
 * _updateOK, so it must be set before init or _targetChanged run.
 */
package oracle.dbtools.raptor.runner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.db.dialogs.SQLErrorDialog;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.net.URLChooser;
import oracle.ide.resource.DirOptionsArb;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;
import oracle.javatools.parser.plsql.PlsqlParser;
import oracle.javatools.parser.plsql.data.PlsqlRoot;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdeveloper.layout.BoxLayout2;
import oracle.sql.CLOB;

// Panel to choose a PL/SQL target and edit the block that runs it
public class PlSqlRunnerPanel extends JPanel
{
  // Max line length
  private static final int MAX_LINE_LEN = 128;

  // Layout components
  private BorderLayout m_layMain = new BorderLayout();
  /**
   * Outer split, made vertical in jbInit: m_splTop goes in the top half and the block panel in the
   * bottom half.
   */
  private JSplitPane   m_splContent = new JSplitPane();
  /**
   * Inner split of the top half: the target list panel on the left and the parameter panel on the
   * right.
   */
  private JSplitPane   m_splTop = new JSplitPane();
  private JPanel       m_pnlTarget = new JPanel();
  private JPanel       m_pnlParams = new JPanel();
  private JPanel       m_pnlBlock = new JPanel();
  private GridBagLayout m_layTarget = new GridBagLayout();
  private JLabel       m_lblTarget = new JLabel();
  private JScrollPane  m_scrTarget = new JScrollPane();
  private JList        m_lstTarget = new JList();
  private GridBagLayout m_layParams = new GridBagLayout();
  private JLabel       m_lblParams = new JLabel();
  private JScrollPane  m_scrParams = new JScrollPane();
  private GridBagLayout m_layBlock = new GridBagLayout();
  private JScrollPane  m_scrBlock = new JScrollPane();
  /**
   * Gets its columns only from m_colMdl because automatic column creation is turned off in jbInit;
   * _targetChanged replaces its data model on each target change.
   */
  private JTable       m_tblParams = new JTable();
  private TableColumnModel m_colMdl = new DefaultTableColumnModel();
  /**
   * The editor's document is replaced on each target change; runDialog disposes the pane after the
   * dialog ends.
   */
  private BasicEditorPane  m_txtBlock = EditorFactory.createIdeEditorPane();
  private JLabel       m_lblBlock = new JLabel();
  /**
   * Single-selection model shared with m_lstTarget; its listener is the only path by which a
   * selection reaches _targetChanged.
   */
  private ListSelectionModel m_selModel = new DefaultListSelectionModel();
  /**
   * Null until the first document swap; each swap in _targetChanged removes this plugin before
   * creating a new one.
   */
  private LineGutterPlugin   m_sqlGutter;
  private LineHighlightPlugin m_sqlHighlite = new LineHighlightPlugin();
  private JButton      m_btnReset = new JButton();
  private JButton      m_btnFromFile = new JButton();
  private Component    m_glue = Box.createHorizontalGlue();
  private JPanel       m_pnlButtons = new JPanel();
  private BoxLayout2   m_layButtons = new BoxLayout2();

  // Table 
  private TableColumn  m_colName = new TableColumn();
  private TableColumn  m_colType = new TableColumn();
  private TableColumn  m_colMode = new TableColumn();

  // Private data
  private RunnableSourceNode m_node;
  /**
   * Assigned by runDialog after the dialog is built; _updateOK dereferences it, so any call to
   * that method before the assignment would fail with a null reference.
   */
  private JEWTDialog         m_dlg;

  // Queries
  private static final String PACKAGE_QUERY = 
    "SELECT DISTINCT A.OBJECT_NAME, " +
           "A.OVERLOAD, " +
           "A.OBJECT_ID " +
      "FROM SYS.ALL_ARGUMENTS A, SYS.ALL_OBJECTS B " +
     "WHERE A.OBJECT_ID = B.OBJECT_ID " +
       "AND B.OWNER = ? " +
       "AND B.OBJECT_NAME = ? " +
       "AND B.OBJECT_TYPE = 'PACKAGE'";

  /**
   * Finds a standalone object's id by owner and name; init binds the schema first and the name
   * second, and reads only the first row.
   */
  private static final String PROC_QUERY =
    "SELECT OBJECT_ID " +
      "FROM SYS.ALL_OBJECTS " +
     "WHERE OWNER = ? " +
       "AND OBJECT_NAME = ?";

  // Constructor
  public PlSqlRunnerPanel()
  {
    super();
    // Exceptions from building the layout or registering the help topic are printed and swallowed,
    // so the constructor still returns a panel that may be only partly built.
    try {
      jbInit();
      HelpSystem.getHelpSystem().registerTopic (this, "f1_run_plsql_html");
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Inner class for profiler
  private static class PlSqlProfilerPanel extends PlSqlRunnerPanel
  {
    /**
     * Row holding a label and a text field, added at NORTH of the inherited BorderLayout above the
     * split content.
     */
    private JPanel pnlComment = new JPanel();
    protected JLabel lblComment = new JLabel();
    /**
     * runDialog copies this field's text into the node's commentReturn property when a profile
     * dialog is accepted.
     */
    private JTextField fldComment = new JTextField (30 );

    // Constructor
    public PlSqlProfilerPanel()
    {
      // The superclass constructor has already run jbInit, so the main layout exists before the
      // comment row is added at NORTH.
      super();

      pnlComment.add (lblComment );
      pnlComment.add (fldComment );
      // Links the label to the field and sets its text from the runner resources.
      ResourceUtils.resLabel (lblComment, fldComment, RunnerArb.getString (10) );
      add (pnlComment, BorderLayout.NORTH);
    }
  }

  // Run it
  public static TextBuffer runDialog( RunnableSourceNode node, boolean debug, boolean profile ) 
  {
    // A node whose INVALID property is "true" is refused before any panel is built; a missing
    // property parses as false and the dialog goes ahead.
    if ( Boolean.parseBoolean( (String)node.getProperty( "INVALID" ) ) )
    {
      MessageDialog.error(Ide.getMainWindow(),
                          RunnerArb.getString(RunnerArb.INVALID_PROGRAM_MSG), 
                          RunnerArb.getString(RunnerArb.INVALID_PROGRAM_TITLE), null);
      // Same return value as a cancelled dialog, so callers can't tell the two cases apart.
      return null;
    }
    else
    {
      // Stays null unless the dialog is accepted.
      TextBuffer result = null;
      
      // Create panel 
      final PlSqlRunnerPanel panel = !profile
                                     ? new PlSqlRunnerPanel()
                                     : new PlSqlProfilerPanel();
      
      // Set up panel and title
      panel.setNode( node );
      // When both flags are set, the profile title wins because it is assigned last.
      String sTitle = RunnerArb.getString(RunnerArb.RUN_DIALOG_TITLE);
      if (debug)
      {
        sTitle = RunnerArb.getString(RunnerArb.DEBUG_DIALOG_TITLE);
      }
      if (profile)
      {
        sTitle = RunnerArb.getString(RunnerArb.PROFILE_DIALOG_TITLE);
      }
      // Wraps the panel in a one-page dialog with the chosen title; the list is the extra
      // component passed to the factory.
      JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog( panel, panel.m_lstTarget, sTitle );
      // When the closed property changes to TRUE, _commit must succeed; otherwise the
      // PropertyVetoException blocks the close and the user stays in the dialog to correct the
      // block.
      dlg.addVetoableChangeListener( new VetoableChangeListener() {
                                                                     @Override
                                                                     public void vetoableChange( PropertyChangeEvent evt ) throws PropertyVetoException {
                                                                        if ("closed".equals(evt.getPropertyName()))
                                                                        {
                                                                          if ( Boolean.TRUE.equals( evt.getNewValue() ) )
                                                                          {
                                                                            if ( !panel._commit() )
                                                                            {
                                                                              throw new PropertyVetoException( "no", evt );
                                                                            }
                                                                          }
                                                                        }
                                                                      }
                                                                   } );
      dlg.setResizable( true );
      // Loading is deferred until the window opens, after m_dlg is assigned below, because init
      // calls _updateOK and may show error dialogs over the window.
      dlg.addWindowListener( new WindowAdapter() {
                                                   @Override
                                                  public void windowOpened( WindowEvent e ) {
                                                     panel.init();
                                                   }
                                                 } );
      
      // Run dialog, clean up
      panel.m_dlg = dlg;
      try
      {
        // On acceptance the result is the buffer of whatever document the editor holds now: the
        // selected target's block, or the empty placeholder document.
        if ( WizardLauncher.runDialog( dlg ) ) 
        {
          result = ((BasicDocument) panel.m_txtBlock.getDocument() ).getTextBuffer();
          if (profile)
          {
            // The cast is valid because profile also chose PlSqlProfilerPanel when the panel was
            // created.
            node.setProperty( "commentReturn", ((PlSqlProfilerPanel)panel).fldComment.getText() );
          }
        }
      }
      finally 
      {
        // Runs whether the dialog was accepted, cancelled or threw; the buffer is read before this
        // call.
        panel.m_txtBlock.dispose();
      }
      return result;
    }
  }

  // Enable/disable OK button
  private void _updateOK( boolean enable )
  {
    // Relies on m_dlg, which runDialog sets.
    m_dlg.setOKButtonEnabled( enable );
  }

  // Override getPreferredSize
  @Override
  public Dimension getPreferredSize()
  {
    // Only the width is capped, at 600 pixels; height is kept. For example, a preferred width of
    // 900 becomes 600, while 450 stays 450.
    Dimension dim = super.getPreferredSize();
    return new Dimension( Math.min( dim.width, 600 ), dim.height );
  }

  // Set node
  public void setNode( RunnableSourceNode node )
  {
    // Must be called before init and _commit, which both read the node's properties and URL.
    m_node = node;
  }

  // Init
  private void init()
  {
    // Target list model
    DefaultListModel mdl = new DefaultListModel();
    // The TYPE property chooses the branch below: "PACKAGE" lists the package's members, and any
    // other value is treated as a single standalone object.
    String type = (String)m_node.getProperty( "TYPE" );

    // Get the corresponding database
    Database db = getDatabase( m_node );
    // getDatabase returns null when the connection can't be obtained; the error is shown, OK is
    // disabled and the target list is never filled.
    if ( db == null )
    {
      MessageDialog.error( Ide.getMainWindow(), 
                           RunnerArb.getString(RunnerArb.ERROR_MSG_TITLE), 
                           RunnerArb.getString(RunnerArb.INVALID_PROGRAM_TITLE), null );
      _updateOK( false );
      return;
    }
    // The cast assumes the node's connection is an Oracle database.
    OracleDatabase oraDb = (OracleDatabase)db;
    Connection conn = oraDb.getConnection();
    // Holds the connection's monitor while the statements run; checkPlSql takes the same kind of
    // lock on its own connection.
    synchronized( conn )
    {
      // Statement and results
      PreparedStatement st = null;
      ResultSet rs = null;

      try
      {
        // Parse source to figure out the procs
        List<Object> procList = new ArrayList<Object>();
        List<Object> funcList = new ArrayList<Object>();
        // The source is parsed once and the tree is shared by every Procedure built below; this
        // acquire is paired with releaseTextBuffer in the finally block.
        PlsqlRoot root = PlsqlParser.parsePlsql( m_node.acquireTextBuffer() );
      
        // Get node info
        URL url = m_node.getURL();
        // Schema and name come from the node's URL and are the two bind values for either query.
        String schema = DBURLFormatHelper.getSchema( url );
        String name = DBURLFormatHelper.getName( url );

        // Dispatch
        if ( "PACKAGE".equals( type ) )
        {
          // Fill in the list of procedures
          st = conn.prepareStatement( PACKAGE_QUERY );
          // PACKAGE_QUERY joins ALL_ARGUMENTS to ALL_OBJECTS for a PACKAGE with this owner and
          // name, giving one distinct row per member name, overload number and object id.
          st.setString( 1, schema );
          st.setString( 2, name );
          rs = st.executeQuery();
          int count = 0;
          while ( rs.next() )
          {
            String procName = rs.getString( 1 );
            int overload = rs.getInt( 2 );
            int objectID = rs.getInt( 3 );
            // Each row becomes one list entry, so a member with two overloads appears twice, told
            // apart by its overload number.
            Procedure proc = new Procedure( schema, name, procName, objectID, overload, oraDb, root );
            mdl.addElement( proc );
          }
        }
        else // Standalone procedure or function
        {
          // Fill in list of procedures
          st = conn.prepareStatement( PROC_QUERY );
          // If no row matches, nothing is added and the target list stays empty.
          st.setString( 1, schema );
          st.setString( 2, name );
          rs = st.executeQuery();
          if ( rs.next() )
          {
            int objID = rs.getInt( 1 );
            Procedure proc = new Procedure( schema, name, objID, oraDb, root );
            mdl.addElement( proc );
          }
        }
        // Reached only when the query succeeded; _targetChanged disables OK again if the selected
        // target yields no model or document.
        _updateOK( true );
      }
      catch ( SQLException exc )
      {
        // Entries added before the failure stay in the model and are still shown below, but OK is
        // disabled.
        SQLErrorDialog.showErrorDialog( this, 
          RunnerArb.getString(RunnerArb.ERROR_MSG_TITLE), exc );
          _updateOK( false );
      }
      finally
      {
        // Close failures are ignored so they cannot replace the outcome of the query.
        if ( rs != null )
        {
          try
          {
            rs.close();
          }
          catch( Exception e )
          {
          }
        }
        if ( st != null )
        {
          try
          {
            st.close();
          }
          catch( Exception e)
          {
          }
        }
        // Runs on success and on failure, balancing the acquireTextBuffer call above.
        m_node.releaseTextBuffer();
      }
    }

    // Fill it
    m_lstTarget.setModel( mdl );
    // Selecting the first entry fires the selection listener, which loads that target's parameters
    // and block through _targetChanged.
    if ( mdl.size() > 0 )
    {
      m_lstTarget.setSelectedIndex( 0 );
    }

    // Relayout
    m_splContent.invalidate();

    // Done
    return;
  }

  // jbInit
  private void jbInit() throws Exception
  {
    // Misc layouts
    setLayout( m_layMain );

    // Button panel (horizontal)
    m_layButtons.setAxis( 0 );
    m_pnlButtons.setLayout( m_layButtons );

    // Content
    m_splContent.setOrientation( JSplitPane.VERTICAL_SPLIT );

    // Top half
    // Target
    m_pnlTarget.setLayout( m_layTarget );

    // Parameters
    m_pnlParams.setLayout( m_layParams );

    // Procedure block
    m_pnlBlock.setLayout( m_layBlock );

    // Target
    ResourceUtils.resLabel( m_lblTarget, m_lstTarget, RunnerArb.getString(RunnerArb.LABEL_TARGET) );
    // Keeps the target list at least 150 by 100 pixels when the top split's divider is moved.
    m_scrTarget.setMinimumSize( new Dimension( 150, 100 ) );
    m_lstTarget.setSelectionModel( m_selModel );
    // Sizes the list's preferred height to five rows.
    m_lstTarget.setVisibleRowCount( 5 );

    // Params
    ResourceUtils.resLabel( m_lblParams, m_tblParams, RunnerArb.getString(RunnerArb.LABEL_PARAMS) );

    // Code block
    m_txtBlock.installPlugin( m_sqlHighlite );
    // Both scrollbars stay visible whatever the block's size.
    m_scrBlock.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
    m_scrBlock.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );

    // Param table stuff
    m_tblParams.setAutoCreateColumnsFromModel( false );

    // Name
    m_colName.setModelIndex( 0 );
    // Model indexes 0, 1 and 2 map the name, data type and mode columns onto the table model;
    // since automatic creation is off, these three columns and their widths survive every model
    // swap.
    m_colName.setPreferredWidth( 220 );
    m_colName.setHeaderValue( RunnerArb.getString(RunnerArb.HEADER_PARAMETER) );
    m_colMdl.addColumn( m_colName );
     
    // Type
    m_colType.setModelIndex( 1 );
    m_colType.setPreferredWidth( 110 );
    m_colType.setHeaderValue( RunnerArb.getString(RunnerArb.HEADER_DATA_TYPE) );
    m_colMdl.addColumn( m_colType );
     
    // Mode (In, out, in out)
    m_colMode.setModelIndex( 2 );
    m_colMode.setPreferredWidth( 50 );
    m_colMode.setHeaderValue( RunnerArb.getString(RunnerArb.HEADER_MODE) );
    m_colMdl.addColumn( m_colMode );

    // Set column model into table
    m_tblParams.setColumnModel( m_colMdl ); 

    // Block
    ResourceUtils.resLabel( m_lblBlock, m_txtBlock, RunnerArb.getString(RunnerArb.LABEL_BLOCK) );

    // Single-row selection model for target
    m_selModel.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    // Adjusting events are skipped, so a selection that changes in several steps loads the target
    // only once, when it settles.
    m_selModel.addListSelectionListener( new ListSelectionListener() {
                                                                       @Override
                                                                      public void valueChanged( ListSelectionEvent e ) {
                                                                         if ( ! e.getValueIsAdjusting() ) _targetChanged();
                                                                       }
                                                                     } );

    // Reset button
    ResourceUtils.resButton( m_btnReset, RunnerArb.getString(RunnerArb.LABEL_RESET) );

    // Load from file button
    ResourceUtils.resButton( m_btnFromFile, RunnerArb.getString(RunnerArb.LABEL_FROM_FILE) );

    // Reset logic
    m_btnReset.addActionListener( new ActionListener()
                                               {
                                                 @Override
                                                 public void actionPerformed( ActionEvent e ) {
                                                   // Resets the selected target's block.
                                                   _resetDocument();
                                                 }
                                               } );

    // Load logic
    m_btnFromFile.addActionListener( new ActionListener()
                                               {
                                                 @Override
                                                 public void actionPerformed( ActionEvent e ) {
                                                   // Replaces the block text with the contents of a
                                                   // file the user picks.
                                                   _loadFromFile();
                                                 }
                                               } );

    // Border for button panel
    m_pnlButtons.setBorder( BorderFactory.createEmptyBorder( 5, 0, 0, 0 ) );

    // Set initial divider locations once shown
    addHierarchyListener( new HierarchyListener()
                                                   {
                                                      @Override
                                                     public void hierarchyChanged( HierarchyEvent e ) {
                                                        // Divider ratios only mean something once the splits
                                                        // have a real size, so they are applied the first
                                                        // time the panel shows; the listener then removes
                                                        // itself so later hide and show cycles keep the
                                                        // user's positions. For example, 0.33 of a
                                                        // 600-pixel-tall split puts the divider near 198.
                                                        if ( ( e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED ) != 0L )
                                                        {
                                                          if ( isShowing() )
                                                          {
                                                            m_splContent.setDividerLocation( 0.33 );
                                                            m_splTop.setDividerLocation( 0.40 );
                                                            removeHierarchyListener( this );
                                                          }
                                                        }
                                                      }
                                                    } );

    // Add it all to target panel
    m_pnlTarget.add( m_lblTarget, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, 
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    // The list is placed in the scroll pane's viewport so long target lists scroll.
    m_scrTarget.getViewport().add( m_lstTarget, null );
    // Weights of 1.0 with BOTH fill let the scroller take all spare space while the label row
    // keeps its natural height.
    m_pnlTarget.add( m_scrTarget, new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, 
                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );

    // Add it all to params panel
    m_splTop.add( m_pnlTarget, JSplitPane.LEFT );
    m_pnlParams.add( m_lblParams, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, 
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    m_scrParams.getViewport().add( m_tblParams, null );
    m_pnlParams.add( m_scrParams, new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, 
                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );

    // Add it all to top split
    m_splTop.add( m_pnlParams, JSplitPane.RIGHT );
    m_splContent.add( m_splTop, JSplitPane.TOP );

    // Add it all to block panel
    m_scrBlock.getViewport().add( m_txtBlock, null );
    // Weight 1.0 across with no fill keeps the label at its natural width, anchored to the west.
    m_pnlBlock.add( m_lblBlock, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, 
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    m_pnlBlock.add( m_scrBlock, new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, 
                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                           new Insets( 0, 0, 0, 0 ), 0, 0 ) );

    // Add it all to content split
    m_splContent.add( m_pnlBlock, JSplitPane.BOTTOM );
    // The split fills the center; the profiler subclass adds its comment row at NORTH and the
    // buttons sit at SOUTH.
    add( m_splContent, BorderLayout.CENTER );

    // Add it all to button panel;
    m_pnlButtons.add( m_glue );
    // Glue added first pushes both buttons to the right-hand end of the row.
    m_pnlButtons.add( m_btnFromFile );
    m_pnlButtons.add( m_btnReset );
    add( m_pnlButtons, BorderLayout.SOUTH );

    // Done for now
    return;
  }

  // Load from file
  private void _loadFromFile()
  {
    FileInputStream is = null;
    int bytesRead = 0;
    File f = null;

    try
    {
      // Get file 
      URLChooser openChooser = DialogUtil.newURLChooser();
      openChooser.setSelectionScope( 2 );
      openChooser.setSelectionMode( 0 );
      // Proceeds only when showOpenDialog returns 0; any other result leaves the block untouched.
      if ( openChooser.showOpenDialog( this, DirOptionsArb.getString( 12 ) ) == 0 )
      {
        // Only the first selected URL is read.
        URL[] urls = openChooser.getSelectedURLs();
        if ( urls != null &&
             urls != null &&
             urls[0] != null )
        {
          // Get file
          f = new File( urls[0].getFile() );
          is = new FileInputStream( f );

          // Read into byte array
          int size = 2000;
          // Holds the last read() result; the loop ends when it becomes -1 at end of stream.
          int count = 0;
          byte[] fileBuf = new byte[size];
          while ( count != -1 )
          {
            // Reads into the free tail of the buffer, from offset bytesRead up to size.
            count = is.read( fileBuf, bytesRead, size - bytesRead );
            if ( count != -1 )
            {
              bytesRead += count;

              // Resize
              size *= 2;
              // After each successful read the buffer doubles and the old bytes are copied, so the
              // next read always has room. With a 3000-byte file, a first read of 2000 bytes grows
              // the buffer to 4000, a second read of 1000 grows it to 8000, and the third returns
              // -1.
              byte[] newBuf = new byte[size];
              System.arraycopy( fileBuf, 0, newBuf, 0, fileBuf.length );
              fileBuf = newBuf;              
            }
            else
            {
              // At end of stream the bytes read are decoded with the platform default charset and
              // replace the editor text, leaving the stored document otherwise as it was.
              m_txtBlock.setText( new String( fileBuf, 0, bytesRead ) );
            }
          }
        }
      }
    }
    catch ( FileNotFoundException fnf )
    {
      if ( f != null )
      {
        String fName = null;
        try
        {
          // The message shows the canonical path; if resolving it fails, no message is shown.
          fName = f.getCanonicalPath();
        }
        catch ( IOException ioe )
        {
          // Ignore
        }
        if ( fName != null )
        {
          MessageDialog.error( Ide.getMainWindow(), 
                               RunnerArb.getString(RunnerArb.INVALID_FILE_NOT_FOUND) + fName, 
                               RunnerArb.getString(RunnerArb.INVALID_PROGRAM_TITLE), null );
        }
      }
    }
    catch ( Exception e )
    {
      // Any other failure shows the exception message and prints the stack trace.
      MessageDialog.error( Ide.getMainWindow(), 
                           e.getMessage(), 
                           RunnerArb.getString(RunnerArb.INVALID_PROGRAM_TITLE), null );
      e.printStackTrace();
    }
    finally
    {
      // The stream is closed on every path once it has been opened.
      if ( is != null )
      {
        try
        {
          is.close();
        }
        catch( Exception e )
        {
          e.printStackTrace();
        }
      }
    }
    return;
  }

  // Reset document
  private void _resetDocument()
  {
    Procedure proc = (Procedure)m_lstTarget.getSelectedValue();
    if ( proc != null )
    {
      // The Procedure restores its own block; _targetChanged then reloads, and the editor switches
      // documents only if the Procedure now returns a different document object.
      proc.resetDocument();
      _targetChanged();
    }
  }

  // Target changed
  private void _targetChanged()
  {
    // Kept to compare by identity with the new document below.
    Document oldDoc = m_txtBlock.getDocument();
    ParamTableModel mdl = null;
    BasicDocument doc = null;
    
    Procedure proc = (Procedure)m_lstTarget.getSelectedValue();
    if ( proc != null )
    {
      try
      {
        // Either call may throw SQLException; the error is shown and the fallback below applies.
        mdl = proc.getTableModel();
        doc = proc.getDocument();
        _updateOK( true );
      }
      catch ( SQLException exc )
      {
        SQLErrorDialog.showErrorDialog( this, 
          RunnerArb.getString(RunnerArb.ERROR_MSG_TITLE), exc );
      }
    }
    // Fallback for no selection, a failed load, or a null model or document: an empty parameter
    // table, a new blank document, and OK disabled.
    if ( mdl == null || doc == null )
    {
      mdl = new ParamTableModel();
      doc = new BasicDocument( "foo.plsql" );
      _updateOK( false );
    }

    // Set initial enablement
    boolean enabled = mdl.getRowCount() > 0;
    // The table and its label are disabled when the target has no parameters.
    m_tblParams.setEnabled( enabled );
    m_lblParams.setEnabled( enabled );

    // See if it changed
    if ( oldDoc != doc )
    {
      // De-install previous line gutter
      if ( m_sqlGutter != null )
      {
        // Removes the gutter installed at the previous swap, so only one gutter plugin is
        // installed at a time.
        m_txtBlock.deinstallPlugin( m_sqlGutter );
      }
      // The table model, document and gutter are replaced only when the document object differs; a
      // fresh fallback document always differs, so repeated fallbacks still swap.
      m_tblParams.setModel( mdl );
      m_txtBlock.setDocument( doc );

      // Install line gutter
      m_sqlGutter = new LineGutterPlugin();
      m_txtBlock.installPlugin( m_sqlGutter );
      // The gutter is shown as the row header so it scrolls vertically with the block's lines.
      m_scrBlock.setRowHeaderView( m_sqlGutter );
      // Scrolls the new document back to its top-left corner.
      m_txtBlock.scrollRectToVisible( new Rectangle( 0, 0, 0, 0 ) );
    }
  }

  // Check the block and save it
  private boolean _commit()
  {
    // Stays false unless the block runs without a SQLException.
    boolean result = false;

    // Get buffer from document
    BasicDocument oDoc = ( BasicDocument )m_txtBlock.getDocument();
    // Whatever document is showing is checked, including the blank fallback document.
    TextBuffer tb = oDoc.getTextBuffer();

    // Run it in the database 
    Database db = getDatabase( m_node );
    if ( db == null )
    {
      MessageDialog.error( Ide.getMainWindow(), 
                           RunnerArb.getString(RunnerArb.ERROR_MSG_TITLE), 
                           RunnerArb.getString(RunnerArb.INVALID_PROGRAM_TITLE), null );
      // Returning false makes the dialog's listener veto the close.
      return result;
    }
    try
    {
      // The block is checked first; saveDocument is called only if it runs, so a failing block is
      // not saved to the Procedure.
      checkPlSql( db, tb );
      Procedure proc = (Procedure)m_lstTarget.getSelectedValue();
      if ( proc != null ) proc.saveDocument();
      result = true;
    }
    catch ( SQLException exc )
    {
      // result stays false, so the close is vetoed and the user can edit the block and try again.
      SQLErrorDialog.showErrorDialog( this, 
        RunnerArb.getString(RunnerArb.ERROR_MSG_TITLE), exc );
    }

    // Done
    return result;
  }

  // Check the block by running it in the database
  private static void checkPlSql(  Database db, TextBuffer tb ) throws SQLException
  {
    // Get string from buffer
    String srcStr = tb.getString( 0, tb.getLength() );

    // Connection
    Connection conn = db.getConnection();
    // Holds the connection's monitor for the whole bind, execute and cleanup sequence, as init
    // does.
    synchronized( conn )
    {
      // Statement
      OracleCallableStatement st = null;
      CLOB clob = null;
      try
      {
        // Get query
        Query qry = QueryXMLSupport.getQueryXMLSupport( 
              "/oracle/dbtools/raptor/runner/source.xml" ).getQuery( "runnerBlock", db.getConnection() );

        // Bind it
        Map<Object, Object> bindVar = new HashMap<Object, Object>();
        // The source goes into a session-duration temporary CLOB bound as SRC, so a block of any
        // length is passed as one bind value; false means the LOB is not cached.
        clob = CLOB.createTemporary( db.getConnection(), false, CLOB.DURATION_SESSION );
        // CLOB positions start at 1, so the whole string is written from the start.
        clob.setString( 1, srcStr );
        bindVar.put( "SRC", clob );
        // The SQL comes from the runnerBlock entry in source.xml and is prepared as a callable
        // statement; any SQLException from executing it reaches _commit.
        st = (OracleCallableStatement)conn.prepareCall( qry.getSql() );
        // DBUtil binds the map's single SRC entry to the statement.
        DBUtil.getInstance().bind( st, bindVar );

        // Run it
        st.execute();
      }
      finally
      {
        // Clean up
        if ( clob != null ) clob.freeTemporary();
        // The temporary CLOB is freed before the statement is closed; errors from the close are
        // ignored.
        if ( st != null )
        {
          try 
          {
            st.close();
          }
          catch ( Exception e ) 
          {
          }
        }
      }
    }

    // Done
    return;
  }

  /**
   * Gets a database connection for the passed node to be used for a run
   *
   * @param node
   * @return the Database for the node's connection, or null if it cannot
   *         be obtained. Code should always check the value of the
   *         returned database
   */
  private static Database getDatabase( RunnableSourceNode node )
  {
    Database ret = null;
    try
    {
      URL u = node.getURL();
      // The connection name is taken from the node's URL and passed to Connections.getDatabase
      // with the flag set to true.
      String connectionName = DBURLFormatHelper.getConnectionName( u );
      ret = Connections.getInstance().getDatabase( 
                                                 connectionName, true);
    }
    catch ( DBException e )
    {
    }
    // A DBException is swallowed and leaves null, so init reacts by disabling OK and _commit
    // reacts by refusing the close.
    return ret;
  }
} // class PlSqlRunnerPanel
