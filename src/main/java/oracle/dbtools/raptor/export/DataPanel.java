/*
 * Lets the user pick tables for a data export and attach a filter text to each table. A search
 * list of tables for the connection sits on the left and a list of chosen table URLs on the right;
 * four arrow buttons and double-clicks move entries between them. Each add or remove on the right
 * list is mirrored into the map returned by ePanel.getDataList(), which is keyed by table URL and
 * holds the filter string, or null until one is applied. setConn must be called before initialize,
 * and setExpPanel before any event reaches the listeners, since they all dereference ePanel.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.DBObjectSearch;
import oracle.dbtools.raptor.controls.URLListRenderer;
import oracle.dbtools.raptor.images.RaptorImage;

public class DataPanel extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;
    private JScrollPane jScrollPane = new JScrollPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Left-hand source list, created in initialize from _conn and limited to TABLE objects.
     */
    private DBObjectSearch jList;
    private JLabel filterLabel = new JLabel();
    /**
     * Filter editor for the selected chosen table. Its text is stored only when Apply Filter is
     * pressed, and selecting another table overwrites it with that table's stored value.
     */
    private JTextArea tFilter = new JTextArea();
    /**
     * Owner of the URL-to-filter map that every add and remove in this panel keeps in step with
     * _tableList.
     */
    private ExpPanel ePanel;
    /**
     * Read once by initialize; setting it afterwards does not rebuild the search list.
     */
    private String _conn;
    private JButton addAll = new JButton();
    private JButton addOne = new JButton();
    private JButton remAll = new JButton();
    private JButton remOne = new JButton();
    /**
     * Right-hand list of chosen table URLs. It is built on _model, so the casts of getModel() to
     * DefaultListModel hold.
     */
    private JList _tableList;
    private DefaultListModel _model;
    private JButton appFilter = new JButton();

    public void setConn(String c) {
        _conn = c;
    }
    
    public void setExpPanel(ExpPanel p){
        ePanel = p;
    }

    /**
     * Appends every key of tables to the chosen list and clears the filter box; the map values are
     * ignored. Unlike the add buttons, this neither skips URLs already listed nor writes to
     * ePanel's data list, and it needs initialize to have created _tableList first.
     */
    public void setList(HashMap<URL,String> tables){
        Set tSet = tables.keySet();

        for(Iterator t = tSet.iterator(); t.hasNext();){
            URL val = (URL)t.next();
            DefaultListModel currModel = (DefaultListModel)_tableList.getModel();
            currModel.addElement(val);
         
            
        }
        
        tFilter.setText("");
        
    }

    /**
     * Builds all widgets, wires the listeners and lays out the grid; it must run after setConn,
     * because the search list is constructed here from _conn.
     */
    public void initialize() {

        _model = new DefaultListModel();
        _tableList = new JList(_model);
        // Single selection ties the filter box to exactly one table, although the remove loops
        // still walk an array.
        _tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _tableList.setCellRenderer(new URLListRenderer());
        _tableList.setDragEnabled(true);
        _tableList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Fetches the stored filter for the newly selected URL. An entry added by the
                    // arrows holds null, which setText shows as an empty box.
                    String filter = (String)ePanel.getDataList().get((URL)_tableList.getSelectedValue());
                    tFilter.setText(filter);
                }
            });

        _tableList.addMouseListener(new MouseListener() {

                public void mouseClicked(MouseEvent e) {
                    // A double-click removes the selected table from both the list and the data
                    // map, the same as the < button.
                    if (e.getClickCount() == 2) {
                        Object[] remove = _tableList.getSelectedValues();
                        for(int i = 0; i < remove.length; i++) {
                            URL val = (URL)remove[i];
                            ((DefaultListModel)_tableList.getModel()).removeElement(val);
                            ePanel.getDataList().remove(val);
                        }
                    }
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {

                }

                public void mouseExited(MouseEvent e) {

                }

            });


        jList = new DBObjectSearch(_conn);
        jList.setType("TABLE");
        // A double-click on the search results adds them to the chosen list, the same as the >
        // button.
        jList.getList().addMouseListener(new MouseListener() {

                public void mouseClicked(MouseEvent e) {

                    if (e.getClickCount() == 2) {
                        Object[] add = jList.getList().getSelectedValues();
                        for(int i = 0; i < add.length; i++) {
                            URL val = (URL)add[i];    
                            // indexOf returns -1 only when the URL is absent, so a table is never
                            // listed twice and a filter already stored for it is not reset to null
                            // by the put below.
                            if (((DefaultListModel)_tableList.getModel()).indexOf(val) == -1){   
                              ((DefaultListModel)_tableList.getModel()).addElement(val);
                              ePanel.getDataList().put(val,null);
                            }
                        }
                    }

                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {

                }

                public void mouseExited(MouseEvent e) {

                }
            });


        // Each action command picks a branch in actionPerformed, so these strings must match
        // exactly.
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
        // Wraps long filter text inside the 4-row, 60-column box.
        tFilter.setLineWrap(true);
        tFilter.setRows(4);
        tFilter.setColumns(60);
        
        jScrollPane.setPreferredSize(new Dimension(230, 350));
        jScrollPane.setViewportView(jList);
        filterLabel.setText("Highlight added table enter filter then apply change.");
        jScrollPane1.setViewportView(_tableList);
        jScrollPane1.setPreferredSize(new Dimension(300, 350));
        appFilter.setText("Apply Filter");
        appFilter.setActionCommand("appFilter");
        appFilter.addActionListener(this);

        // Grid: column 1 holds the search list and column 3 the chosen list, each spanning rows
        // 0-4, while column 2 stacks the four arrow buttons in rows 0-3. Rows 6, 7 and 8 span
        // columns 1-3 for the filter box, the Apply Filter button and the label.
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 1;
        // Only this constraint has a weightx, so all extra width goes to the search list.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);

        final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridheight = 5;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 20);


        final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridx = 2;
        // The 50-pixel top inset pushes the button stack down from the top edge of the lists.
        gridBagConstraints2.insets = new Insets(50, 10, 0, 10);

        final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.insets = new Insets(0, 10, 0, 10);

        final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.anchor = GridBagConstraints.NORTH;
        gridBagConstraints4.insets = new Insets(0, 10, 0, 10);

        final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.gridx = 2;
        gridBagConstraints5.anchor = GridBagConstraints.NORTH;
        gridBagConstraints5.insets = new Insets(0, 10, 0, 10);
        
        final GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints6.gridy = 6;
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridwidth = 3;
        gridBagConstraints6.anchor = GridBagConstraints.NORTH;
        gridBagConstraints6.insets = new Insets(20, 0, 0, 0);
        
        final GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridy = 7;
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridwidth = 3;
        gridBagConstraints7.insets = new Insets(5, 0, 5, 0);
        
        final GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridy = 8;
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridwidth = 3;
        gridBagConstraints8.anchor = GridBagConstraints.NORTH;
 

        this.setSize(587, 339);
        this.setLayout(new GridBagLayout());
        this.add(jScrollPane, gridBagConstraints);
        // Components are added in a different order from their rows; their position comes only
        // from each constraint's gridx and gridy.
        this.add(filterLabel, gridBagConstraints8);
        this.add(tFilter, gridBagConstraints6);
        this.add(addOne, gridBagConstraints2);
        this.add(addAll, gridBagConstraints3);
        this.add(remOne, gridBagConstraints4);
        this.add(remAll, gridBagConstraints5);
        this.add(jScrollPane1, gridBagConstraints1);
        this.add(appFilter, gridBagConstraints7);


    }

    /**
     * Dispatches on the action command. The apply branch expects the source to be a JEWTDialog,
     * and no button here sends that command; > adds the selected search results, < removes the
     * selected chosen tables, >> adds every search result, << clears everything, and appFilter
     * stores the filter text.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("apply")){
            ((JEWTDialog)e.getSource()).closeDialog(true);
        } else if(e.getActionCommand().equals(">")){
            Object[] add = jList.getList().getSelectedValues();
            for(int i = 0; i < add.length; i++) {
                URL val = (URL)add[i];   
                if (((DefaultListModel)_tableList.getModel()).indexOf(val) == -1){   
                  ((DefaultListModel)_tableList.getModel()).addElement(val);
                  ePanel.getDataList().put(val,null);
                }   
            }
        } else if(e.getActionCommand().equals("<")){
            Object []remove = _tableList.getSelectedValues();
           
            for(int i = 0; i < remove.length; i++) {
                URL val = (URL)remove[i];
                ((DefaultListModel)_tableList.getModel()).removeElement(val);
                ePanel.getDataList().remove(val);
            }
        } else if(e.getActionCommand().equals(">>")){
            DefaultListModel tables = (DefaultListModel)jList.getList().getModel();
            Object[] bar = new Object[tables.size()];
            // Copies the source model into an array, so the loop walks every result, selected or
            // not.
            tables.copyInto(bar);
            
            for(int i = 0; i < bar.length; i++) {
                URL val = (URL)bar[i];
                if (((DefaultListModel)_tableList.getModel()).indexOf(val) == -1){    
                   ((DefaultListModel)_tableList.getModel()).addElement(val);
                   ePanel.getDataList().put(val,null);
                }
            }
        } else if(e.getActionCommand().equals("<<")){
            ((DefaultListModel)_tableList.getModel()).clear();
            // Empties the list first, then leaves clearing the map to ePanel.resetDataList instead
            // of removing entries one by one.
            ePanel.resetDataList();
        }else if(e.getActionCommand().equals("appFilter")){
            // With nothing selected this key is null, and the text is still put under that null
            // key.
            URL key = (URL)_tableList.getSelectedValue();
            // Replaces any earlier filter for this table; the text is stored exactly as typed,
            // including an empty string.
            ePanel.getDataList().put(key,tFilter.getText());
        }

    }

}
