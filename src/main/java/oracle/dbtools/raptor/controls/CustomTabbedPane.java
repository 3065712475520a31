/*
 * A tab strip built on CustomTab, placed above or below a CardLayout panel that shows one
 * component per tab. Each tab page in the list model carries a label and a component, and that
 * component is added to the card panel under the label. Selecting a tab, by click or through
 * setSelectedIndex, shows the card with that label, focuses it and notifies the registered
 * ChangeListeners. Card names are tab labels, so tab labels need to be unique.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.DefaultCustomTabPage;

public class CustomTabbedPane extends JPanel{
	
	private static final long serialVersionUID = 1L;
	private CustomTab _customTab;
	private DefaultListModel _model;
	private JPanel _content;
	private ArrayList<ChangeListener> _listeners = new ArrayList<ChangeListener>();
	
  public CustomTabbedPane()
  {
    this( new DefaultListModel(), SwingConstants.TOP );
  }
  
  public CustomTabbedPane( int position)
  {
    this( new DefaultListModel(), position);
  }  
  
  /**
   * The model must be a DefaultListModel whose pages are DefaultCustomTabPage objects holding
   * JPanels. Existing pages are hidden, added as cards in model order and the first is selected.
   * The strip's selection listener is attached only after that.
   */
  public CustomTabbedPane( ListModel model, int position )
  {
  _customTab = new CustomTab( model, position );
  _customTab.setCompressible( true );
  _customTab.setGradientHighlight( true);
  _model = (DefaultListModel)model;
  _content = new JPanel( new CardLayout( ) );
  _content.setBackground(Color.RED);
  this.setLayout(new BorderLayout());
  
  if ( position == SwingConstants.BOTTOM )
  {
    this.add(_customTab, BorderLayout.SOUTH);
  }
  else
  {
    this.add(_customTab, BorderLayout.NORTH);  
  }
  
  this.add(_content, BorderLayout.CENTER);
  
  if (_model.getSize() > 0)
  {
    for ( int i = 0; i < _model.getSize(); i++ )
    {
      ((JPanel)((DefaultCustomTabPage) _model.get(i)).getUserObject()).setVisible(false);
      _content.add((JPanel)((DefaultCustomTabPage) _model.get(i)).getUserObject(), ((DefaultCustomTabPage) _model.get(i)).getLabel());
    }
    setSelectedIndex( 0 );
  }
  _customTab.addSelectionListener( new ListSelectionListener()
  {

    public void valueChanged( ListSelectionEvent e )
    {
      int selected = _customTab.getSelectedPage();
      setSelectedIndex( selected );
    }
  } );
  
  }
  
  public Component getActivePanel()
  {
    return  _content.getComponent( _customTab.getSelectedPage() );
  }

  /**
   * setSelectedPage is skipped when the strip already shows the index, as when this runs from the
   * strip's own listener. Focus goes to the card at the same index, so card order must match model
   * order.
   */
  public void setSelectedIndex( int index )
  {
    if ( _customTab.getSelectedPage() != index )
    {                              
      _customTab.setSelectedPage( index );
    }
    
    String label = ((DefaultCustomTabPage) _model.get(index)).getLabel();
    ((CardLayout)_content.getLayout()).show(_content, label);
    ((JComponent)_content.getComponent(index)).grabFocus();
    fireChangeListeners();
  }
  
  public void removeSelectedTab()
  {
    _model.removeElementAt( getSelectedIndex() );
    _content.remove( getSelectedIndex() + 1 );
    fireChangeListeners();
  }
  
  /**
   * Clears the model and the cards together without notifying change listeners.
   */
  public void removeAllTabs()
  {
    _model.clear();
    _content.removeAll();  
  }
  /**
   * The page and card are both added under the label, and then the first tab is selected, not the
   * new one.
   */
  public void addTab(Icon icon, String label, Component c)
  {
    DefaultCustomTabPage page = new DefaultCustomTabPage( icon, label, c );
    page.setTooltip( label );
    _model.addElement( page );
    _content.add( c, label );
    setSelectedIndex( 0 );
  }
  
  public DefaultListModel getTabModel()
  {
    return _model;
  }
  
  public int getSelectedIndex()
  {
    return _customTab.getSelectedPage();  
  }
  
	public void removeChangeListener(ChangeListener listener) {
		_listeners.remove(listener);
	}

	
	public void addChangeListener(ChangeListener listener) {
		_listeners.add(listener);
	}
	
  /**
   * Listeners are called in registration order, each with its own new ChangeEvent.
   */
  public void fireChangeListeners()
  {
    for(int i=0; i<_listeners.size(); i++)
    {
      _listeners.get(i).stateChanged(new ChangeEvent(this));
    }
  }
  
  /**
   * Demo that shows nine tabs named tab1 to tab9 in a 400 by 400 dialog.
   */
  public static void main(String[] args)
  {
    CustomTabbedPane tabbedPane = new CustomTabbedPane();
    for (int i=1;i<10;i++)
    {
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBackground(Color.BLUE);
      panel.add(new JTextField("tab"+i), BorderLayout.CENTER);
      String str = "tab"+i;
      tabbedPane.addTab(null, str, panel);
    }

    JDialog dlg = new JDialog();
    dlg.add(tabbedPane);
    dlg.setSize(400,400);
    dlg.setVisible(true);
    
    
  }


	/**
	 * Counts pages in the strip's model, which is the same model held in _model.
	 */
	public int getNumberOfTabs() {
		return _customTab.getModel().getSize();
	}

}
