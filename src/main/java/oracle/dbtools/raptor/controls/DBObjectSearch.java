/*
 * Builds a search panel for database objects on one named connection: a schema combo box, a text
 * field with a Go button, and a list of result URLs. The combo box lists users from sys.all_users
 * and loads them when its popup opens. Pressing Enter, clicking Go or choosing a schema each calls
 * filter. filter runs a SearchForObjects through a cancellable DelayedProgressRunnable; its
 * preWork empties the list and its finish appends the URLs found. Call setType before filter to
 * pick which object types are searched.
 */
package oracle.dbtools.raptor.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.dbtools.raptor.controls.progress.DelayedProgressRunnable;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.SearchForObjects;
import oracle.jdeveloper.cm.CMException;

public class DBObjectSearch extends JPanel {

    private static final long serialVersionUID = 1L;
    private JTextField _search;
    private JButton _go;
    private JComboBox _schema;
    /**
     * Login user name from the connection metadata, read once in init. It is null if there is no
     * connection or the read fails.
     */
    private String _schemaName;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private JList _tableList;
    private String _connName;
    private DefaultListModel _model;
    /**
     * Object types passed to each search. It is null until setType is called.
     */
    private String _type;
    public DBObjectSearch(String connName) {
        _connName = connName;
        init();
    }

    public void setType(String type){_type=type;}
    public JList getList(){return _tableList;}
    /**
     * Logs the failure and returns null when the lookup throws CMException.
     */
    public Connection getConnection() {
        try {
            return Connections.getInstance().getConnection(_connName);
        } catch (CMException e) {
            logger.severe("Could not get Connection:"+e.getMessage());
        }
        return null;
    }
    
    public void clear() {
        _model.clear();
    }
    
    public void init() {
        _search = new JTextField();
        _search.setEditable(true);
        _search.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent arg0) {
                if (java.awt.event.KeyEvent.VK_ENTER == arg0.getKeyCode()) {
                    filter();
                }
            }

        });
        _go = new JButton();
        _go.setText("Go");
        _go.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                filter();
            }

        });
        // get current username
        _schemaName = null;
        try {
            Connection conn = getConnection();
            if (conn != null) {
                _schemaName = conn.getMetaData().getUserName();
            }
        } catch (SQLException e1) {
            logger.severe("Could not get username:"+e1.getMessage());
        }

        // The model gets a fresh getConnection result and the login user name. The popup listener
        // below calls load just before the list opens.
        SQLComboxModel m = new SQLComboxModel(getConnection(), "select username from sys.all_users order by username", null, _schemaName);
        m.setDelayed(true);
        _schema = new JComboBox(m);
        _schema.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuCanceled(PopupMenuEvent arg0) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                Object source = evt.getSource();
                if ((source instanceof JComboBox) && ((JComboBox) source).getModel() instanceof SQLComboxModel) {
                    ((SQLComboxModel) ((JComboBox) source).getModel()).load();
                }
            }

        });
        _schema.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent arg0) {
                // Only SELECTED events run filter, so a schema change searches once instead of
                // also firing on the DESELECTED event for the old item.
                if (arg0.getStateChange() == ItemEvent.SELECTED) {
                    filter();
                }
            }
        });

        _model = new DefaultListModel();
        _tableList = new JList(_model);
        _tableList.setCellRenderer(new URLListRenderer());
        _tableList.setDragEnabled(true);
        JScrollPane sp = new JScrollPane(_tableList);
        JPanel _search_panel = new JPanel();
        _search_panel.setLayout(new GridBagLayout());
        // The text field takes all spare width, while the Go button keeps its natural size.
        _search_panel.add(_search, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        _search_panel.add(_go, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.setLayout(new GridBagLayout());

        // Three stacked rows: the schema picker, the search row and the result list. Only the list
        // has weighty 1, so it takes all extra height.
        this.add(_schema, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 1, 0, 0), 0, 0));
        this.add(_search_panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 1, 0, 0), 0, 0));
        this.add(sp, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 1, 0, 0), 0, 0));

    }


    public void filter() {
        
        // The constructor gets the login user name, whereas the filter set below uses the schema
        // chosen in the combo box.
        SearchForObjects search = new SearchForObjects(_connName, _schemaName, _search.getText()) {

            @Override
            public void finish(Object res) {
                // finish casts the result to an ArrayList of URL and appends each one in iteration
                // order. preWork has already emptied the list, so each run replaces the previous
                // results.
                ArrayList<URL> urls = (ArrayList<URL>)res;
                Iterator<URL> it = urls.iterator();
                while (it.hasNext()) {
                    URL url = it.next();
                    ((DefaultListModel) _tableList.getModel()).addElement(url);
                }
            }

            @Override
            public void preWork() {
                ((DefaultListModel) _tableList.getModel()).clear();
            }

        };
        search.setTypes(_type);
        // The filter is the schema and the search text joined by a dot; for example, schema HR and
        // text EMP give "HR.EMP".
        search.setFilter(_schema.getSelectedItem()+"."+_search.getText());
        DelayedProgressRunnable delay = new DelayedProgressRunnable("Searching", null, 500, search, null);
        delay.setCancellable(true);
        delay.start();
        
    }

}
