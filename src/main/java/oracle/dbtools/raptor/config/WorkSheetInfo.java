/*
 * Preferences page for worksheet settings that keeps no state of its own between visits. onEntry
 * copies the AUTOCOMMIT, WORKSHEETOPEN, MAXSCRIPTROWS and SAVEBINDS values from the DBConfig in
 * the traversal context into the controls, and onExit writes the controls back under the same
 * keys. The embedded SQLPlusFileChooser gets the same context in both calls and loads or stores
 * its own values. The constructor builds the layout once through jbInit, and a key filter in
 * jbInit limits the max rows field to digits or the word unlimited.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

public class WorkSheetInfo extends DefaultTraversablePanel
{
  private static final long serialVersionUID = 1L;

	private JCheckBox m_chkAutocommit = new JCheckBox();
  
  private JCheckBox m_openWorkSheet = new JCheckBox();

  private JTextField m_maxScriptRows = new JTextField();

  private SQLPlusFileChooser m_sqlPlusOptions = new SQLPlusFileChooser();
  
  private JCheckBox m_saveBinds = new JCheckBox();

  
    public WorkSheetInfo()
    {
      super();
      setHelpID("f1_dbworksheetparams_html"); //$NON-NLS-1$
      // A failure while building the layout is only printed, so the panel is still created,
      // possibly with some controls missing.
      try
      {
        jbInit();
      }
      catch( Exception e )
      {
        e.printStackTrace();
      }
    }
  
    @Override
    public void onEntry( TraversableContext context )
    {
      DBConfig config = (DBConfig) context.find("DBConfig");
      // getBoolean returns a Boolean that is unboxed for setSelected, so a key holding null would
      // throw NullPointerException here.
      Boolean b = config.getBoolean( "AUTOCOMMIT" );
      m_chkAutocommit.setSelected( b );
      
      b = config.getBoolean( "WORKSHEETOPEN" );
      m_openWorkSheet.setSelected( b );
      
      // Max rows is kept as text on both sides, so a value such as 500 or unlimited goes into the
      // field unchanged.
      String maxRows = config.getString( "MAXSCRIPTROWS" );     
      m_maxScriptRows.setText( maxRows );

      b = config.getBoolean( "SAVEBINDS" );
      m_saveBinds.setSelected( b );

      // The chooser reads its own settings from the same context after this page's fields are
      // filled.
      m_sqlPlusOptions.onEntry( context );      
    }
  
  
    @Override
    public void onExit( TraversableContext context ) throws TraversalException
    {
      DBConfig config = (DBConfig) context.find("DBConfig");
      
      config.setParameter( "AUTOCOMMIT", m_chkAutocommit.isSelected() );
            
      config.setParameter( "WORKSHEETOPEN", m_openWorkSheet.isSelected() );
      
      // The field text is stored as typed, without parsing, so an empty field is saved empty.
      config.setParameter( "MAXSCRIPTROWS", m_maxScriptRows.getText()  );
      
      config.setParameter( "SAVEBINDS", m_saveBinds.isSelected() );
      
      m_sqlPlusOptions.onExit( context );
    }
  
    private void jbInit() throws Exception
    {
      // Two-column grid. Rows 0, 1 and 6 to 8 span both columns, and row 5 puts the label beside
      // the field, whose weightx of 1 lets it take the spare width. Rows 2 to 4 hold nothing and
      // so take no height.
      setLayout( new GridBagLayout() );
      
      ResourceUtils.resButton( m_chkAutocommit, PreferencesArb.getString(PreferencesArb.AUTOCOMMIT) );
      
      ResourceUtils.resButton( m_openWorkSheet, PreferencesArb.getString(PreferencesArb.WORKSHEETOPEN) );
      
      
      ResourceUtils.resButton( m_saveBinds, PreferencesArb.getString(PreferencesArb.SAVEBINDS) );

      this.add( m_chkAutocommit, new GridBagConstraints( 0, 0, 2, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));

      this.add(m_openWorkSheet, new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
      
      this.add( new JLabel( PreferencesArb.getString(PreferencesArb.MAXSCRIPTROWS) ), new GridBagConstraints( 0, 5, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 5, 0, 0), 0, 0));
      this.add( m_maxScriptRows, new GridBagConstraints( 1, 5, 1, 1, 1.0, 0.0,
                                 GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 10, 5, 0, 0), 0, 0));

      this.add( m_sqlPlusOptions, new GridBagConstraints( 0, 6, 2, 1, 1.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 5, 0, 0), 0, 0));
      
      this.add(m_saveBinds, new GridBagConstraints( 0, 7, 2, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
      
      // The glue in row 8 has weighty 1, so extra height goes below the controls and keeps them at
      // the top.
      this.add( Box.createGlue(), new GridBagConstraints(0,8,2,1,1.0,1.0,
                                                         GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0 ) );

      // Typing u replaces the whole text with unlimited, so 500 followed by u gives unlimited. Any
      // other character that isn't a digit, backspace or delete beeps and is consumed, so it never
      // reaches the field. Only typed keys pass through this filter, not pasted text.
      m_maxScriptRows.addKeyListener( new KeyAdapter()
      {
        @Override
        public void keyTyped( KeyEvent e )
        {
          char keyChar = e.getKeyChar();
          if ( keyChar == 'u' )
          {
            m_maxScriptRows.setText( "unlimited" );
            e.consume();
          }
          else if ( !Character.isDigit( keyChar ) && keyChar != KeyEvent.VK_BACK_SPACE && keyChar != KeyEvent.VK_DELETE )
          {
            getToolkit().beep();
            e.consume();
          }
        }
      } );

        /** Add an empty label that takes up the extra width */
        JLabel dummy = new JLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.;
        gbc.gridy = 8;
        gbc.gridx = 2;
        this.add( dummy, gbc );

    }

}
