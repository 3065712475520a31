package oracle.dbtools.raptor.controls.celleditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Translate;

/**
 * Base of the edit panels of LOB-like cell values (ExtendedType): the value's
 * properties (getTableData), its content shown as text or as an image, "Load"
 * of new content (load) and "Save" of the content to a file (written by
 * saveToDisk when the dialog is closed with OK, see processExtendedType).
 */
public abstract class ExtendedTypeEditPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /** The most bytes of the content shown as text. */
    private static final int MAX_PREVIEW = 1024 * 1024;

    protected ExtendedType extendedType;
    protected JLabel imageLabel = new JLabel();
    protected JTextArea textArea = new JTextArea();
    protected JButton loadButton = new JButton();
    protected JButton saveButton = new JButton();
    protected JCheckBox imageCheck = new JCheckBox();
    protected JTable table;

    private JScrollPane _preview;
    private File _saveFile;

    public ExtendedTypeEditPanel(ExtendedType extendedType) {
        super(new BorderLayout(5, 5));
        this.extendedType = extendedType;
        createGUI();
    }

    /** Builds the panel; subclasses usually call createDefaultGUI. */
    protected abstract void createGUI();

    /** @return the properties of the value: rows of name and value */
    protected abstract String[][] getTableData();

    /** Lets the user choose the new content. */
    protected abstract void load();

    /**
     * Takes what the user chose into the value.
     * 
     * @return true if the value has new content to save
     */
    protected abstract boolean processExtendedType();

    protected abstract Component getDefaultComponent();

    protected void createDefaultGUI() {
        JTable props = new JTable(new DefaultTableModel(getTableData(), new String[] {
                Translate.translate("Property"), Translate.translate("Value") }) {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        JScrollPane propsPane = new JScrollPane(props);
        propsPane.setPreferredSize(new Dimension(400, props.getRowHeight() * 5 + 4));
        add(propsPane, BorderLayout.NORTH);

        textArea.setEditable(false);
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        _preview = new JScrollPane(textArea);
        _preview.setPreferredSize(new Dimension(400, 250));
        add(_preview, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        imageCheck.setText(Translate.translate("View As Image"));
        imageCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showContent();
            }
        });
        loadButton.setText(Translate.translate("Load..."));
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                load();
            }
        });
        saveButton.setText(Translate.translate("Save..."));
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseSaveFile();
            }
        });
        buttons.add(imageCheck);
        buttons.add(loadButton);
        buttons.add(saveButton);
        add(buttons, BorderLayout.SOUTH);
        showContent();
    }

    private void showContent() {
        if (imageCheck.isSelected()) {
            _preview.setViewportView(imageLabel);
            showAsImage(extendedType);
        } else {
            _preview.setViewportView(textArea);
            showAsText(extendedType);
        }
    }

    /**
     * @return the content of the value
     */
    protected byte[] getContent(ExtendedType extendedType) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        extendedType.setToDiskStream(out);
        extendedType.saveToDisk(null, null, null, null, false);
        return out.toByteArray();
    }

    public void showAsImage(ExtendedType extendedType) {
        imageLabel.setIcon(null);
        imageLabel.setText(null);
        try {
            ImageIcon icon = new ImageIcon(getContent(extendedType));
            if (icon.getIconWidth() > 0) {
                imageLabel.setIcon(icon);
            } else {
                imageLabel.setText(Translate.translate("Not an image"));
            }
        } catch (Exception e) {
            imageLabel.setText(e.getMessage());
        }
    }

    protected void showAsText(ExtendedType extendedType) {
        try {
            byte[] content = getContent(extendedType);
            textArea.setText(new String(content, 0, Math.min(content.length, MAX_PREVIEW)));
        } catch (Exception e) {
            textArea.setText(e.getMessage());
        }
        textArea.setCaretPosition(0);
    }

    /**
     * The default name of a file for the value: the name of the column being
     * edited.
     */
    protected String getFileName() {
        if (table != null && table.getEditingColumn() > -1) {
            return table.getColumnName(table.getEditingColumn());
        }
        return "data";
    }

    private void chooseSaveFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(Translate.translate("Save As"));
        String dir = (String) DBConfig.getInstance().getParameter("EXPORTDIR");
        if (dir == null || dir.equals("")) {
            dir = System.getProperty("user.home");
        }
        chooser.setSelectedFile(new File(dir, getFileName()));
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            _saveFile = chooser.getSelectedFile();
            saveButton.setToolTipText(_saveFile.getPath());
        }
    }

    /**
     * Writes the content of the value to the file chosen with "Save", if any.
     */
    protected void saveToDisk() {
        if (_saveFile == null) {
            return;
        }
        try {
            extendedType.setToDiskStream(new FileOutputStream(_saveFile));
            extendedType.saveToDisk(null, null, null, null, false);
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
        _saveFile = null;
    }

    public void setJTable(JTable table) {
        this.table = table;
    }
}
