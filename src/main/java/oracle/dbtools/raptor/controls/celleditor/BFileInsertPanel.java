/*
 * Swing form for choosing a database directory and a file inside it. The directory combo holds
 * DbDirectory rows plus a trailing placeholder. Selecting a directory lists the entries of its
 * path on the machine running this code into the file combo, which also accepts typed names and
 * ends with its own placeholder. getDir and getFile turn the current selections into plain
 * strings, returning null while a placeholder is selected, and the owning BFileEditPanel reads
 * them when its dialog closes. A custom renderer shows each directory's owner and path as a
 * tooltip.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.util.ResourceUtils;

public class BFileInsertPanel extends JPanel {

    /**
     * Placeholder entries appended last to each combo; getDir and getFile treat them as no
     * selection.
     */
    static final String SELECT_DIR = Translate.translate("Select Directory..");
    static final String SELECT_FILE = Translate.translate("Select File..");

    List dirList = new ArrayList();

    JLabel dirLabel = new JLabel();
    JComboBox dirCombo = new JComboBox();
    JLabel fileLabel = new JLabel();

    JComboBox fileCombo = new JComboBox();

    JButton dirButton = new JButton();

    /**
     * Preset directory alias and file name used to preselect the combos; they are assigned before
     * fillDirCombo runs in the constructor.
     */
    String dir = null;
    String file = null;

    public BFileInsertPanel(List dirList, String dir, String file) {
        this.dir = dir;
        this.file = file;
        this.setLayout(new GridBagLayout());
        createGUI();
        // Listeners are attached before the directory combo is filled, so selections made while
        // filling already reach the directory listener.
        addListeners();
        fillDirCombo(dirList);
    }

    /**
     * Items are added in list order with the placeholder last and selected first. The preset name
     * is then passed to setSelectedItem, which matches it against the combo items with equals.
     */
    private void fillDirCombo(List dirList) {
        this.dirList = dirList;

        dirCombo.removeAllItems();

        if (dirList != null) {
            Iterator it = dirList.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                dirCombo.addItem(obj);
            }
        }
        dirCombo.addItem(SELECT_DIR);
        dirCombo.setSelectedIndex(dirCombo.getItemCount() - 1);
        if (dir != null) {
            dirCombo.setSelectedItem(dir);
        }
    }

    /**
     * Rebuilds the file list from the given names, then adds the placeholder last and selects it
     * before trying the preset file name. A null array, as File.list returns for a path it cannot
     * list, leaves only the placeholder.
     */
    private void fillFileCombo(String[] dirList) {
        fileCombo.removeAllItems();
        if (dirList != null) {
            for (String currItem : dirList) {
                File file = new File(currItem);
                if (!file.isDirectory())
                    fileCombo.addItem(file.getName());
            }

        }
        fileCombo.addItem(SELECT_FILE);
        fileCombo.setSelectedIndex(fileCombo.getItemCount() - 1);
        if (file != null) {
            fileCombo.setSelectedItem(this.file);
        }
    }

    private void addListeners() {

        dirCombo.addItemListener(new ItemListener() {

            // Only SELECTED events for a DbDirectory refill the file combo, and selecting the
            // placeholder leaves the file list as it was. A path that does not exist on this
            // machine gives a list holding only the placeholder.
            public void itemStateChanged(ItemEvent e) {

                Object obj = e.getItem();

                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (obj != null && !obj.equals(SELECT_DIR)) {
                        BFileEditPanel.DbDirectory dir = (BFileEditPanel.DbDirectory) obj;

                        File file = new File(dir.getPath());
                        if (file.exists()) {
                            fillFileCombo(file.list());
                        } else {
                            fillFileCombo(new String[0]);
                        }
                    }
                }
            }
        });

        fileCombo.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {

            }
        });

        dirButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {

            }
        });

    }

    /**
     * Row 0 holds the directory label and the combo spanning two columns. Row 1 holds the file
     * label and the file combo, which is editable so that a name not in the list can be typed.
     */
    private void createGUI() {

        dirCombo.setRenderer(new MyComboBoxRenderer());
        ResourceUtils.resLabel(dirLabel, dirCombo, Translate.translate("&Directory :"));
        this.add(dirLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                  GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        this.add(dirCombo, new GridBagConstraints(1, 0, 2, 1, .5, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));

        ResourceUtils.resButton(dirButton, Translate.translate("&Browse"));

        ResourceUtils.resLabel(fileLabel, fileCombo, Translate.translate("&File :"));

        this.add(fileLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));

        fileCombo.setEditable(true);
        this.add(fileCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                   GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    }

    /**
     * Standalone harness that shows the panel in a frame with an empty directory list.
     */
    public static void main(String[] args) {
        javax.swing.JPanel panel = new BFileInsertPanel(new ArrayList(), null, null);
        JFrame frame = new JFrame("Test");
        frame.setLayout(new GridBagLayout());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.getContentPane().add(panel);
        frame.setSize(panel.getPreferredSize());
        frame.setVisible(true);
    }

    /**
     * Returns the directory name (not the owner or path) of the selected DbDirectory, or null when
     * the placeholder or nothing is selected.
     */
    public String getDir() {
        String dir = null;
        Object obj = dirCombo.getSelectedItem();
        if (obj != null && obj instanceof BFileEditPanel.DbDirectory) {
            dir = ((BFileEditPanel.DbDirectory) obj).getName();
        }
        return dir;
    }

    /**
     * Returns the selected item's text, which on the editable combo can be a typed name or an
     * empty string; the placeholder or no selection gives null.
     */
    public String getFile() {
        String file = null;
        Object obj = fileCombo.getSelectedItem();
        if (obj == null || obj.equals(SELECT_FILE)) {
            file = null;
        } else {
            file = obj.toString();
        }
        return file;
    }

    /**
     * Renders each item by its toString text. For the highlighted row of the open list (index not
     * -1), it sets the list tooltip to a DbDirectory's owner and path, or to the item's text.
     */
    class MyComboBoxRenderer extends BasicComboBoxRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                if (-1 < index) {
                    if (value instanceof BFileEditPanel.DbDirectory) {
                        BFileEditPanel.DbDirectory dir = (BFileEditPanel.DbDirectory) value;
                        list.setToolTipText("Owner=" + dir.getOwner() + ", Path=" + dir.getPath());
                    } else {
                        list.setToolTipText(value.toString());
                    }
                }
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setFont(list.getFont());
            setText((value == null) ? "" : value.toString());

            return this;
        }

    }
}
