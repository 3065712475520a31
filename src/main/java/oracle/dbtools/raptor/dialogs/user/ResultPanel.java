/*
 * Builds a panel that shows SQL text in a read-only editor pane, with a SQL: label above it and a
 * note below telling the user to press CLOSE to close the dialog. The pane is exposed through
 * getSqlPane and the public _sql field.
 */
package oracle.dbtools.raptor.dialogs.user;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.help.HelpSystem;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class ResultPanel extends JPanel
{

  private static final long serialVersionUID = 1L;
  public BasicEditorPane    _sql;

  public BasicEditorPane getSqlPane()
  {
    return _sql;
  }

  public ResultPanel()
  {
    // Registers this panel for context help under the given topic id.
    HelpSystem.getHelpSystem().registerTopic( this, "f1_userdialogsql_html" );

    setLayout( new GridBagLayout() );
    JLabel infoLabel = new JLabel();
    infoLabel.setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
    infoLabel.setText( "SQL:" );
    this.add    ( infoLabel, 
              new GridBagConstraints( 0, 0, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,10,5,0 ), 0, 0 ));

    _sql = EditorFactory.createIdeEditorPane();
    _sql.setPreferredSize( new Dimension( 300, 200 ) );
    _sql.setText( "" );

    BasicDocument doc = new BasicDocument( "foo.plsql" ); 
    _sql.setDocument( doc );
    _sql.installPlugin( new LineHighlightPlugin() );
    // The user cannot edit the text shown here.
    _sql.setEditable ( false );
    // Both scroll bars are always shown, and the scroll pane takes the editor's preferred size of
    // 300 by 200.
    JScrollPane jsp = new JScrollPane( _sql, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
    jsp.setPreferredSize( _sql.getPreferredSize() );
    jsp.setSize( jsp.getPreferredSize() );
    
    // Row 1 has weight 1 in both directions and fills BOTH, so the editor area takes all spare
    // space while the labels above and below keep their natural size.
    this.add    ( jsp, 
        new GridBagConstraints( 0, 1, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,10,10,10), 0, 0 ));
   
    
    JLabel infoLabel2 = new JLabel();
    infoLabel2.setText( "You must press the CLOSE button to close this dialog." );
    this.add    ( infoLabel2, 
              new GridBagConstraints( 0, 2, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,10,5,0 ), 0, 0 ));
  }
}
