/*
 * Lays out a property sheet: labelled rows in a two-column SpringLayout grid at the top, and
 * free-standing components in a one-column GridLayout at the bottom, both inside a BorderLayout.
 * addItem and addValueAsLabel wrap a value in a label and pass it to addComp. addComp appends a
 * translated name label plus the component, then recompacts the grid using the row counter
 * _northRows. addSingleComp puts components in the bottom panel. removeAll empties both halves and
 * resets the counter. A mouse listener toggles coloured debug borders on a Control-Alt click.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import oracle.dbtools.raptor.utils.SpringUtilities;
import oracle.dbtools.raptor.utils.Translate;

public class PropertyPanel extends JPanel
{

    private String _helpId = null;
    private JPanel _northPanel;
    private int _northRows =0;
    private JPanel _southPanel;
    private GridLayout _northGrid;

    public PropertyPanel()
    {
        super();

        init();

        addMouseListener(new DebugMouseListener(this));

    }
    
    /**
     * Debug aid: a click with Control and Alt held makes processPanel toggle line borders through
     * the panel tree, taking the next colour from the array for each nested panel.
     */
    private class DebugMouseListener implements MouseListener {
        private JPanel _panel = null;
        private Color[] colors = {Color.RED,Color.BLACK,Color.BLUE,Color.ORANGE,Color.YELLOW};
        private int colorIdx=0;
    
        public DebugMouseListener(JPanel panel) {
            super();
            _panel = panel;
        }
    
        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.isControlDown() && e.isAltDown() ) {
                // colorIdx restarts at 0 on each toggle, so the outer panel always gets the first
                // colour.
                colorIdx=0;
                processPanel(_panel,colors[colorIdx]);
            } 
        }

        /**
         * Toggles debug borders on the panel and, recursively, on its children.
         * @param _panel panel to process
         * @param c border color for this panel
         */
        public void processPanel(final JPanel _panel, final Color c) {
            int componentCount = _panel.getComponentCount();
            // The panel's own border decides the direction. With no border, it adds borders in
            // colour c to the panel and its direct non-panel children and recurses into child
            // panels; with a border, it clears them.
            if (_panel.getBorder() == null) {
                _panel.setBorder(BorderFactory.createLineBorder(c));
                colorIdx++;
                for (int i = 0; i < componentCount; i++) {
                    if (_panel.getComponent(i) instanceof JPanel) {
                        processPanel((JPanel)_panel.getComponent(i),colors[colorIdx++]);
                    } else {
                        if (_panel.getComponent(i) instanceof JComponent)
                            ((JComponent)_panel.getComponent(i)).setBorder(BorderFactory.createLineBorder(c));
                    }
                }
            } else {
                for (int i = 0; i < componentCount; i++) {
                    _panel.setBorder(null);
                    if (_panel.getComponent(i) instanceof JPanel) {
                        processPanel((JPanel)_panel.getComponent(i),colors[colorIdx++]);
                    } else {
                        if (_panel.getComponent(i) instanceof JComponent)
                            ((JComponent)_panel.getComponent(i)).setBorder(null);
                    }
                }

            }
        }
    
        @Override
        public void mousePressed(MouseEvent e) {}
    
        @Override
        public void mouseReleased(MouseEvent e) {}
    
        @Override
        public void mouseEntered(MouseEvent e) {}
    
        @Override
        public void mouseExited(MouseEvent e) {}
    }

    /**
     * Only addComp calls this private overload, so the north grid holds label/component pairs. The
     * add calls in init resolve to JPanel's add(Component, Object) and reach the outer panel.
     */
    private void add(JComponent component)
    {
        _northPanel.add(component);
    }
    
    /**
     * Puts the text (empty for null) in its own row of the south panel's single-column grid.
     */
    public void addSingleComp(String val) {
        JLabel l = new JLabel();

        l.setText(val == null ? "" : val.toString());
        Dimension d = l.getSize();
        l.setSize(200,d.height);
        _southPanel.add(l);
    }

    public void addSingleComp(JComponent jcomp) {
        _southPanel.add(jcomp);
    }

    /**
     * Add label to panel
     * @param name key & name for item..
     * @param val value to add left justified.
     */
    public void addValueAsLabel(String name, Object val)
    {
        JLabel l = new JLabel();

        // A null value gives an empty label rather than the text null.
        l.setText((val == null ? "" : val.toString()));
        Dimension d = l.getSize();
        l.setSize(200,d.height);
        addComp(name,l);
    }

    /**
     * Add label to panel. Default is left justified label.
     * @param name key & name for item..
     * @param val value to add. Uses toString() with empty string as null..
     */
    public void addItem(String name, Object val)
    {        
        addValueAsLabel(name, val);
    }

    /**
     * Add a translated label and the component as a new row of the north grid.
     * @param name translation key for the label
     * @param component to add
     */
    public void addComp(String name,JComponent component) {
        JLabel l = new JLabel(Translate.translate(name));
        l.setSize(l.getPreferredSize());
        add(l);
        add(component);
        _northRows++;
        // makeCompactGrid needs exactly rows times 2 children, which holds because each call adds
        // one pair and one row: after the third call, six children form a 3 by 2 grid with 6-pixel
        // gaps.
        SpringUtilities.makeCompactGrid(_northPanel, _northRows, 2, 0, 0, 6, 6);        
    }

    /**
     * Called from the constructor. It sets the outer BorderLayout and places the two sub-panels,
     * which every add method expects to exist.
     */
    private void init()
    {
        _northPanel = new JPanel();
        _southPanel = new JPanel();
        _northPanel.setLayout(new SpringLayout());
        _southPanel.setLayout(new GridLayout(0, 1));      
        super.setLayout(new BorderLayout());
        add(_northPanel, BorderLayout.NORTH);
        add(_southPanel, BorderLayout.SOUTH);
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        if (_northPanel != null) {
            _northPanel.setBackground(color);
        }
        if (_southPanel != null) {
            _southPanel.setBackground(color);
        }
    }
    
    @Override
    public void removeAll() {
        _northPanel.removeAll();
        _northRows = 0;
        _southPanel.removeAll();
   }
}
