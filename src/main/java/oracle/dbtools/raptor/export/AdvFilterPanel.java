/*
 * Builds a two-list export filter: a database object search on the left and the chosen object URLs
 * on the right, with arrow buttons and double-clicks moving URLs between them. Every change to the
 * right list is passed on to the ExpPanel given by setExpPanel. That panel also supplies the
 * object types and the saved URL lists that refill the right list when the type combo changes.
 * setConn and setExpPanel must be called before initialize, because initialize builds the search
 * on the connection name and reads types and lists from the panel; setTypeList also reads from
 * that panel.
 */
package oracle.dbtools.raptor.export;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.DBObjectSearch;
import oracle.dbtools.raptor.controls.URLListRenderer;
import oracle.dbtools.raptor.images.RaptorImage;

public class AdvFilterPanel  extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;
    private JScrollPane jScrollPane = new JScrollPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Search over database objects for the connection in _conn; its inner list supplies the
     * candidate URLs.
     */
    private DBObjectSearch jList;
    /**
     * Export panel that keeps the chosen URL lists; each add or remove made here is passed on to
     * it.
     */
    private ExpPanel ePanel;

    private String _conn;
    private JButton addOne = new JButton();
    private JButton remOne = new JButton();
    private JButton addAll = new JButton();
    private JButton remAll = new JButton();
    /**
     * Right-hand list of chosen URLs, backed by _model; the code reads it through casts of
     * getModel to DefaultListModel.
     */
    private JList _tableList;
    private DefaultListModel _model;
    private JComboBox typeSelect = new JComboBox();
    private JLabel typeLabel = new JLabel();

    public void setConn(String _conn) {
       this._conn = _conn;
    }

    

    JLabel lab = new JLabel();
    /**
     * Creates a new AdvFilterPanel object.
     */
    public AdvFilterPanel() {
    }

    public void setExpPanel(ExpPanel p) {
        ePanel = p;
    }

        /**
         * Replaces the right list with the given URLs in order, skipping any already present, so a
         * list holding one URL twice shows it once; an empty list leaves it empty.
         */
        private void loadFilterList(ArrayList<URL> urlList) {
            ((DefaultListModel)_tableList.getModel()).clear();
            Iterator<URL> it = urlList.iterator();
            while (it.hasNext()) {
                URL url = (URL)it.next();
                if (((DefaultListModel)_tableList.getModel()).indexOf(url) == -1) {
                    ((DefaultListModel)_tableList.getModel()).addElement(url);
                }
            }
        }

        /**
         * Refills the type combo with "All" first, then each type from the export panel in the
         * order it gives them.
         */
        public void setTypeList() {
            try {
                this.typeSelect.removeAllItems();
            } finally {
                // "All" is the entry the combo listener treats as no type filter.
                this.typeSelect.addItem("All");
                Iterator<String> it = this.ePanel.getListTypes().iterator();
                while(it.hasNext()) {
                    this.typeSelect.addItem((String)it.next());
                }
            }
        }

    /**
     * Creates the two lists, wires their listeners, sets up the buttons and lays everything out;
     * it needs _conn and ePanel already set.
     */
    public void initialize() {

        _model = new DefaultListModel();
        _tableList = new JList(_model);
        _tableList.setCellRenderer(new URLListRenderer());
        _tableList.setDragEnabled(true);
        // Double-clicking the right list removes each selected URL from it and, one at a time,
        // from the export panel's list.
        _tableList.addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount() == 2) {
                    Object[] items = _tableList.getSelectedValues();
                    for(int i = 0; i < items.length; i++) {
                        URL url = (URL)items[i];
                        ((DefaultListModel)_tableList.getModel()).removeElement(url);
                        ePanel.remFromAdvList(url);
                    }
                }
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }
        });

        // The search starts on all object types from the export panel; the type combo narrows it
        // later.
        jList = new DBObjectSearch(_conn);
        jList.setType(ePanel.getAllTypes());

        // Double-clicking a search result adds each selected URL not already present, then hands
        // the whole right list to the export panel, not just the new items.
        jList.getList().addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount() == 2) {
                    Object[] items = jList.getList().getSelectedValues();
                    for(int i = 0; i < items.length; i++) {
                        URL url = (URL)items[i];
                        if(((DefaultListModel)_tableList.getModel()).indexOf(url) == -1) {
                            ((DefaultListModel)_tableList.getModel()).addElement(url);
                        }
                    }
                    ePanel.addToAdvList(getList());
                }
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }
        });

        // Show the URLs already chosen on the export panel before any type is picked.
        loadFilterList(ePanel.getAdvList());


    typeSelect.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
            if(e.getActionCommand().equals("comboBoxChanged")) {
                String type = (String)typeSelect.getSelectedItem();
                // A null selection, as after removeAllItems, is handled like "All": search all
                // types and show the full list.
                if(type != null && !type.equals("All")) {
                    // The search gets the type with underscores turned into spaces, for example
                    // "A_B" becomes "A B", while the export panel's lookup below keeps the raw
                    // name.
                    jList.setType(type.replace("_", " "));
                    ArrayList<URL> urlList = ePanel.getAdvListType(type);
                    loadFilterList(urlList);
                } else {
                    jList.setType(ePanel.getAllTypes());
                    ArrayList<URL> urlList = ePanel.getAdvList();
                    loadFilterList(urlList);
                }
                // Search results are emptied on each type change so hits for the earlier type
                // cannot be added under the new one.
                jList.clear();
            }
        }
    });

    typeLabel.setText("Object Type:");


        // These action commands route the four arrow buttons into actionPerformed on this panel.
        addAll.setActionCommand(">>");
        addAll.setIcon(RaptorImage.getIcon("last_ena.png"));
        addAll.addActionListener(this);
        addOne.setActionCommand(">");
        addOne.setIcon(RaptorImage.getIcon("next_ena.png"));
        addOne.addActionListener(this);
        remAll.setActionCommand("<<");
        remAll.setIcon(RaptorImage.getIcon("first_ena.png"));
        remAll.addActionListener(this);
        remOne.setActionCommand("<");
        remOne.setIcon(RaptorImage.getIcon("prev_ena.png"));
        remOne.addActionListener(this);

        jScrollPane.setPreferredSize(new Dimension(300, 350));
        jScrollPane.setViewportView(jList);
        jScrollPane1.setPreferredSize(new Dimension(300, 320));
        jScrollPane1.setViewportView(_tableList);
        lab.setText("If no filter is applied for an object type then all objects or that type will be exported.");

        // Grid: column 1 holds the search list over six rows, column 2 the type label and the four
        // buttons, column 3 the type combo above the chosen list, and row 9 the note across all
        // four columns.
        GridBagConstraints bagConstraints1 = new GridBagConstraints();
        bagConstraints1.fill = GridBagConstraints.BOTH;
        bagConstraints1.gridx = 1;
        bagConstraints1.gridy = 1;
        bagConstraints1.gridheight = 6;
        bagConstraints1.insets = new Insets(10, 10, 10, 0);
        bagConstraints1.anchor = GridBagConstraints.WEST;
        
        GridBagConstraints bagConstraints0 = new GridBagConstraints();
        bagConstraints0.gridx = 2;
        bagConstraints0.gridy = 1;
        bagConstraints0.anchor = GridBagConstraints.EAST;
        bagConstraints0.insets = new Insets(0, 20, 0, 0);
        

        GridBagConstraints bagConstraints3 = new GridBagConstraints();
        bagConstraints3.gridx = 2;
        bagConstraints3.gridy = 2;
        // The 50-pixel top inset drops the button column below the type label.
        bagConstraints3.insets = new Insets(50, 10, 0, 10);
        
        GridBagConstraints bagConstraints5 = new GridBagConstraints();
        bagConstraints5.gridx = 2;
        bagConstraints5.gridy = 3;
        bagConstraints5.insets = new Insets(0, 10, 0, 10);
        
        GridBagConstraints bagConstraints6 = new GridBagConstraints();
        bagConstraints6.gridx = 2;
        bagConstraints6.gridy = 4;
        bagConstraints6.insets = new Insets(0, 10, 0, 10);
        
        GridBagConstraints bagConstraints7 = new GridBagConstraints();
        bagConstraints7.gridx = 2;
        bagConstraints7.gridy = 5;
        bagConstraints7.insets = new Insets(0, 10, 0, 10);
        
         GridBagConstraints bagConstraints2 = new GridBagConstraints();
        bagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        bagConstraints2.gridx = 3;
        bagConstraints2.gridy = 1;
        bagConstraints2.anchor = GridBagConstraints.WEST;
        bagConstraints2.insets = new Insets(10, 10, 10, 10);
        
        GridBagConstraints bagConstraints4 = new GridBagConstraints();
        bagConstraints4.fill = GridBagConstraints.BOTH;
        bagConstraints4.gridx = 3;
        bagConstraints4.gridy = 2;
        bagConstraints4.gridheight = 6;
        bagConstraints4.insets = new Insets(0, 0, 10, 10);
        
        GridBagConstraints bagConstraints8 = new GridBagConstraints();
        bagConstraints8.gridx = 0;
        bagConstraints8.gridy = 9;
        bagConstraints8.gridwidth = 4;
        bagConstraints8.anchor = GridBagConstraints.CENTER;
        
        this.setSize(650, 400);
        this.setLayout(new GridBagLayout());

        this.add(jScrollPane, bagConstraints1);
        this.add(lab, bagConstraints8);
        this.add(addOne, bagConstraints3);
        this.add(addAll, bagConstraints5);
        this.add(remOne, bagConstraints6);
        this.add(remAll, bagConstraints7);
        this.add(jScrollPane1, bagConstraints4);
        this.add(typeSelect, bagConstraints2);
        this.add(typeLabel, bagConstraints0);
    }

    /**
     * Returns a new list of the right list's URLs in display order, so changes to it do not touch
     * the list.
     */
    public ArrayList<URL> getList() {
        ArrayList<URL> urlList = new ArrayList<URL>();
        DefaultListModel model = (DefaultListModel)_tableList.getModel();
        if (model != null) {
            for (int i = 0; i < model.size(); i++) {
                urlList.add((URL)model.get(i));
            }
        }

        return urlList;
    }

    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals("apply")) {
            ((JEWTDialog)e.getSource()).closeDialog(true);
        } else if(e.getActionCommand().equals(">")) {
            // Same as a double-click on the search: add selected URLs not yet present, then pass
            // the whole right list to the export panel.
            Object[] items = jList.getList().getSelectedValues();
            for(int i = 0; i < items.length; i++) {
                URL url = (URL)items[i];
                if(((DefaultListModel)_tableList.getModel()).indexOf(url) == -1) {
                    ((DefaultListModel)_tableList.getModel()).addElement(url);
                }
            }
            ePanel.addToAdvList(getList());
        } else if(e.getActionCommand().equals("<")) {
            // Same as a double-click on the right list: remove each selected URL here and from the
            // export panel.
            Object[] items = _tableList.getSelectedValues();
            for(int i = 0; i < items.length; i++) {
                URL url = (URL)items[i];
                ((DefaultListModel)_tableList.getModel()).removeElement(url);
                ePanel.remFromAdvList(url);
            }
        } else if(e.getActionCommand().equals(">>")) {
            DefaultListModel model = (DefaultListModel)jList.getList().getModel();
            // The array has one slot more than the model; copyInto fills the first size slots and
            // the last stays null, which the null check below skips, so with 3 results the loop
            // sees 3 URLs and one null.
            Object[] urls = new Object[model.size() + 1];
            model.copyInto(urls);
            for (int i = 0; i < urls.length; i++)
            {
                URL url = (URL)urls[i];
                if(url != null && ((DefaultListModel)_tableList.getModel()).indexOf(url) == -1) {
                    ((DefaultListModel)_tableList.getModel()).addElement(url);
                }
            }
            ePanel.addToAdvList(getList());
        } else if(e.getActionCommand().equals("<<")) {
            ((DefaultListModel)_tableList.getModel()).clear();
            // Empties the right list and tells the export panel to reset its list as well.
            ePanel.resetAdvList();
        }
    }
}
