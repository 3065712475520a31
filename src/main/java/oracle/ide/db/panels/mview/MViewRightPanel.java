/*
 * Edits a materialized view's parallel degree, caching, query rewrite, prebuilt option, build type
 * and index tablespace through Swing controls. init copies values from a MaterializedView into the
 * widgets and enables each control only when there is no verifier or the verifier's matching
 * capability check returns true. commit reads the widgets back onto a MaterializedView. Between
 * those two calls, check-box listeners enable, disable or clear the dependent controls: the degree
 * field, the precision radios and the tablespace combo. jbInit, which the constructor runs, lays
 * out two titled sub-panels and wires those listeners, so it has already run before init can be
 * called.
 */
package oracle.ide.db.panels.mview;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.ide.Context;
import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.MViewInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.ora.OracleStorageProperties;

public class MViewRightPanel extends JPanel {


    /**
     * The two display strings for the build types. init selects one of them and commit matches the
     * selection against them with equals, so all three places must use the same resource keys, 636
     * and 637.
     */
    private String [] _buildTypeStrings = {UIArb.getString(636),
					   UIArb.getString(637)};
    private String[] _extentStrings = {"KB","MB"};

    /**
     * Null means no restriction. Every enablement check in this class has the form "m_verifier ==
     * null || m_verifier.canX()".
     */
    private MViewInfoVerifier m_verifier = null;

    OracleStorageProperties oProps = new OracleStorageProperties();
    private Context ctx = null;

    public MViewRightPanel() {
        try {
            // Field initializers run before the constructor body, including those declared at the
            // end of the class. All widgets therefore exist by the time jbInit lays them out.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These accessors read and write the widgets directly and keep no separate copy of the state,
     * so a value set here is what commit will later read.
     */
    public boolean getParallelCheck() { return _parallelCheckBox.isSelected(); }
    public void setParallelCheck(boolean b) { _parallelCheckBox.setSelected(b); }


    public String getParallelValue() { return _parallelValue.getText(); }
    public void setParallelValue(String s) { _parallelValue.setText(s); }

    public boolean getEnableCache() {return _enableCacheCheckBox.isSelected();}
    public void setEnableCache(boolean b) {_enableCacheCheckBox.setSelected(b);}

    public boolean getEnableQueryRewrite() {return _queryRewriteCheck.isSelected();}
    public void setEnableQueryRewrite(boolean b) {_queryRewriteCheck.setSelected(b);}

    public boolean getUseIndex() {return _useindexCheckBox.isSelected();}
    public void setUseIndex(boolean b) {_useindexCheckBox.setSelected(b);}

    public String getBuildType() {return (String)_buildTypeComboBox.getSelectedItem();}
    /**
     * On this non-editable combo, a string that is not one of the two build-type labels leaves the
     * current selection unchanged.
     */
    public void setBuildType(String s) {_buildTypeComboBox.setSelectedItem(s);}


    /**
     * Initialize the panel with data from the verifier and MView object
     *
     * @param oracleDb - provider the materialized view belongs to
     * @param mv - MaterializedView object
     * @param verifier - verifier for this MView, may be null
     * @param schemas - available schemas
     */
    protected void init(DBObjectProvider oracleDb,
                        MaterializedView mv,
                        MViewInfoVerifier verifier,
                        Schema[] schemas) {
        m_verifier = verifier;

        // Set the parallel components
        int paraldeg = mv.getParallel();
        // The degree is always shown as text, even when it is 0. For example, a degree of 4 shows
        // "4" with the box checked, while 0 shows "0" with both the box and the field off.
        _parallelValue.setText(Integer.toString(paraldeg));

        if (paraldeg == 0) {
            _parallelCheckBox.setSelected(false);
            // With a degree of 0, the box stays unchecked but may still be enabled, so the user
            // can switch parallelism on.
            _parallelCheckBox.setEnabled(m_verifier == null ||
                    m_verifier.canMVOParallel());
            _parallelValue.setEnabled(false);
        } else {
            // A nonzero degree checks the box only if parallelism is permitted. When it is not,
            // the box is unchecked and disabled, and commit will then write 0.
            _parallelCheckBox.setSelected(m_verifier == null ||
                    m_verifier.canMVOParallel());
            _parallelCheckBox.setEnabled(m_verifier == null ||
                    m_verifier.canMVOParallel());
            _parallelValue.setEnabled(m_verifier == null ||
                    m_verifier.canMVOParallel());
        }

        // Set the Cache components
        _enableCacheCheckBox.setSelected(mv.isCache());
        _enableCacheCheckBox.setEnabled(m_verifier == null ||
                m_verifier.canMVOEnableCache());

        // Set Query Rewrite components 
        _queryRewriteCheck.setSelected(mv.isRewrite());
        _queryRewriteCheck.setEnabled(m_verifier == null ||
                m_verifier.canMVOQueryRewrite());

        //Set Build Type components

        if (mv.getBuildType() ==
            MaterializedView.BuildType.IMMEDIATE) {
	  _buildTypeComboBox.setSelectedItem(UIArb.getString(636));
        }
        else if (mv.getBuildType() ==
            MaterializedView.BuildType.DEFERRED) {
	  _buildTypeComboBox.setSelectedItem(UIArb.getString(637));
        }
        // The build-type controls are governed by the prebuilt capability, not by a check of their
        // own.
        _buildTypeComboBox.setEnabled(m_verifier == null ||
                m_verifier.canMVOPrebuilt());
        _buildTypeLabel.setEnabled(m_verifier == null ||
                m_verifier.canMVOPrebuilt());

        //Set prebuild components
        _prebuiltCheckBox.setEnabled(m_verifier == null ||
                m_verifier.canMVOPrebuilt());
        // Any prebuilt type other than NONE checks the box. WITHOUT_REDUCED_PRECISION selects the
        // no-reduced radio, and every other value selects the reduced-precision radio. The button
        // group keeps exactly one of the two selected.
        if (mv.getOnPrebuilt() != MaterializedView.PrebuiltType.NONE) {
            _prebuiltCheckBox.setEnabled(m_verifier == null ||
                    m_verifier.canMVOPrebuilt());
            _prebuiltCheckBox.setSelected(true);

            _reducedPrecisionRadio.setEnabled(m_verifier == null ||
                    m_verifier.canMVOPrebuilt());
            _noReducedRadio.setEnabled(m_verifier == null ||
                    m_verifier.canMVOPrebuilt());
            if (MaterializedView.PrebuiltType.WITHOUT_REDUCED_PRECISION ==
                mv.getOnPrebuilt()) {
                _noReducedRadio.setSelected(true);
            } else {
                _reducedPrecisionRadio.setSelected(true);
            }
        } else {
            // With no prebuilt option, both radios are disabled, so the user cannot choose a
            // precision until the prebuilt box is checked.
            _prebuiltCheckBox.setSelected(false);
            _reducedPrecisionRadio.setEnabled(false);
            _noReducedRadio.setEnabled(false);
        }

        // The list is rebuilt on every init so repeated calls do not pile up duplicate entries.
        // The leading blank entry is the first item added, so it becomes the default selection.
        indexTablespaceComboBox.removeAllItems();
        indexTablespaceComboBox.addItem("");
        // Only an OracleDatabase provider can list its tablespaces. For any other provider, the
        // combo is made editable and the user types a name.
        if (oracleDb instanceof OracleDatabase) {
            String[] tablespaceNames =
                ((OracleDatabase)oracleDb).listTablespaces();
            for (int i      = 0; i < tablespaceNames.length; i++) {
                indexTablespaceComboBox.addItem(tablespaceNames[i]);
            }
        } else {
            // If not oracle connection then allow them to enter name
            indexTablespaceComboBox.setEditable(true);
        }
        _useindexCheckBox.setEnabled(m_verifier == null ||
                m_verifier.canUseIndex());
        // Use-no-index clears the box, disables the tablespace controls and blanks the selection.
        // Otherwise the view's tablespace is shown, with null shown as the blank entry.
        if (mv.isUseNoIndex()) {
            _useindexCheckBox.setSelected(false);
            _tablespaceLabel.setEnabled(false);
            indexTablespaceComboBox.setEnabled(false);
            indexTablespaceComboBox.setSelectedItem("");
        } else {
            String tablespace = mv.getTablespace();
            _useindexCheckBox.setSelected(true);

            _tablespaceLabel.setEnabled(m_verifier == null ||
                    m_verifier.canUseIndex());
            indexTablespaceComboBox.setEnabled(m_verifier == null ||
                    m_verifier.canUseIndex());
            // On a non-editable combo, a tablespace name that is not among the listed ones leaves
            // the blank entry selected.
            indexTablespaceComboBox.setSelectedItem(tablespace == null ? "" :
                                            tablespace);
        }

    }

    public void commit(MaterializedView mv,
                       Schema[] schemas,
                       boolean next) throws TraversalException {

        // Set the parallel components
        int paralDeg = 0;
        if (_parallelCheckBox.isSelected()) {
            String paralStr = _parallelValue.getText();
            try {
                if (paralStr != null && !paralStr.equals(""))
                    paralDeg = Integer.parseInt(paralStr);
                else
                    paralDeg = 0;
            } catch (NumberFormatException nfe) {
                paralDeg = 0;
            }
        }
        // An unchecked box always writes 0, whatever text is still in the field.
        mv.setParallel(paralDeg);

        // Set the Cache components
        mv.setCache(_enableCacheCheckBox.isSelected());

        // Set the Query Rewrite components
        mv.setRewrite(_queryRewriteCheck.isSelected());
        // setUseNoIndex is called again further down, and that later call, driven by the use-index
        // box, decides the final value.
        mv.setUseNoIndex(true);

        // Set the Build Type components

        if (((String)_buildTypeComboBox.getSelectedItem()).equals(UIArb.getString(636))) {
            mv.setBuildType(MaterializedView.BuildType.IMMEDIATE);
        } else {
            if (((String)_buildTypeComboBox.getSelectedItem()).equals(UIArb.getString(637))) {
                mv.setBuildType(MaterializedView.BuildType.DEFERRED);

            }
        }

        // The flag is the inverse of the box. The selected tablespace is written as is, and it is
        // the blank entry when the box was unchecked, because the box's listener resets the
        // selection to "".
        mv.setUseNoIndex(!_useindexCheckBox.isSelected());
        mv.setTablespace((String) indexTablespaceComboBox.getSelectedItem());

        // An unchecked prebuilt box writes NONE regardless of which radio is selected. When the
        // box is checked, anything other than the reduced-precision radio writes
        // WITHOUT_REDUCED_PRECISION.
        if (_prebuiltCheckBox.isSelected()) {
            if (_reducedPrecisionRadio.isSelected()) {
                mv.setOnPrebuilt(MaterializedView.PrebuiltType.WITH_REDUCED_PRECISION);
            } else {
                mv.setOnPrebuilt(MaterializedView.PrebuiltType.WITHOUT_REDUCED_PRECISION);
            }
        } else {
            mv.setOnPrebuilt(MaterializedView.PrebuiltType.NONE);
        }
    }


    private void jbInit() throws Exception {
        // The north pane stacks one control row per gridy value: parallel box and field, cache,
        // query rewrite, prebuilt, the two precision radios, and then the build-type label and
        // combo.
        northPane.setLayout(new GridBagLayout());
        
        int gridy = 0;

        northPane.add(this._parallelCheckBox, new GridBagConstraints(0, 
                                                          gridy, 
                                                          1, 
                                                          1, 
                                                          0.0, 
                                                          0.0, 
                                                          GridBagConstraints.WEST, 
                                                          GridBagConstraints.HORIZONTAL, 
                                                          new Insets(0, 5, 0, 
                                                                     5), 
                                                          0, 0));
        // The degree field sits in column 1 beside its check box. The rows below span both
        // columns, so their check boxes can take the full width.
        northPane.add(this._parallelValue, new GridBagConstraints(1, 
                                                          gridy, 
                                                          1, 
                                                          1, 
                                                          0.0, 
                                                          0.0, 
                                                          GridBagConstraints.WEST, 
                                                          GridBagConstraints.HORIZONTAL, 
                                                          new Insets(0, 0, 
                                                                     0, 4), 
                                                          0, 0));
        gridy++;
        northPane.add(this._enableCacheCheckBox, new GridBagConstraints(0, 
                                                          gridy, 
                                                          2, 
                                                          1, 
                                                          0.0, 
                                                          0.0, 
                                                          GridBagConstraints.WEST, 
                                                          GridBagConstraints.HORIZONTAL, 
                                                          new Insets(5, 5, 0, 
                                                                     5), 
                                                          0, 0));
        gridy++;
        northPane.add(this._queryRewriteCheck, new GridBagConstraints(0, 
                                                          gridy, 
                                                          2, 
                                                          1, 
                                                          0.0, 
                                                          0.0, 
                                                          GridBagConstraints.WEST, 
                                                          GridBagConstraints.NONE, 
                                                          new Insets(5, 5, 0, 
                                                                     5), 
                                                          0, 0));
        gridy++;
        northPane.add(this._prebuiltCheckBox, new GridBagConstraints(0, 
                                                          gridy, 
                                                          2, 
                                                          1, 
                                                          0.0, 
                                                          0.0, 
                                                          GridBagConstraints.WEST, 
                                                          GridBagConstraints.NONE, 
                                                          new Insets(5, 5, 0, 
                                                                     5), 
                                                          0, 0));
        gridy++;
        // A left inset of 15 instead of 5 indents both radios under the prebuilt box, showing that
        // they belong to it.
        northPane.add(this._reducedPrecisionRadio, new GridBagConstraints(0, 
                                                          gridy, 
                                                          2, 
                                                          1, 
                                                          0.0, 
                                                          0.0, 
                                                          GridBagConstraints.WEST, 
                                                          GridBagConstraints.HORIZONTAL, 
                                                          new Insets(5, 15, 
                                                                     0, 5), 
                                                          0, 0));
        gridy++;
        northPane.add(this._noReducedRadio, new GridBagConstraints(0, 
                                                          gridy, 
                                                          2, 
                                                          1, 
                                                          0.0, 
                                                          0.0, 
                                                          GridBagConstraints.WEST, 
                                                          GridBagConstraints.HORIZONTAL, 
                                                          new Insets(5, 15, 
                                                                     0, 5), 
                                                          0, 0));
        gridy++;
        northPane.add(this._buildTypeLabel, new GridBagConstraints(0, 
                                                           gridy, 
                                                           1, 
                                                           1, 
                                                           0.0, 
                                                           0.0, 
                                                           GridBagConstraints.WEST, 
                                                           GridBagConstraints.NONE, 
                                                           new Insets(5, 5, 0, 
                                                                      5), 
                                                           0, 
                                                           0));
        northPane.add(this._buildTypeComboBox, new GridBagConstraints(1, 
                                                           gridy, 
                                                           1, 
                                                           1, 
                                                           0.0, 
                                                           0.0, 
                                                           GridBagConstraints.WEST, 
                                                           GridBagConstraints.HORIZONTAL, 
                                                           new Insets(5, 0, 
                                                                      0, 5), 
                                                           0, 
                                                           0));

        gridy++;
        // The glue takes all of the extra space, with weights 1.0 in both directions, in an unused
        // column and row. This packs the real controls into the top-left corner of the pane.
        northPane.add(Box.createGlue(),
                new GridBagConstraints(4, gridy, 1, 1, 1.0, 1.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));


        // The center pane holds the use-index box on row 0 and the tablespace label and combo on
        // row 1. Its own glue, on row 3, packs them to the top-left in the same way.
        centerPane.setLayout(new GridBagLayout());
        centerPane.add(this._useindexCheckBox, new GridBagConstraints(0, 
                                                           0, 
                                                           2, 
                                                           1, 
                                                           0.0, 
                                                           0.0, 
                                                           GridBagConstraints.WEST, 
                                                           GridBagConstraints.HORIZONTAL, 
                                                           new Insets(5, 5, 0, 
                                                                      5), 
                                                           0, 
                                                           0));

        centerPane.add(this._tablespaceLabel, new GridBagConstraints(0, 
                                                           1, 
                                                           1, 
                                                           1, 
                                                           0.0, 
                                                           0.0, 
                                                           GridBagConstraints.WEST, 
                                                           GridBagConstraints.NONE, 
                                                           new Insets(5, 15, 
                                                                      0, 5), 
                                                           2, 
                                                           0));
        centerPane.add(this.indexTablespaceComboBox, new GridBagConstraints(1, 
                                                                  1, 
                                                                  2, 
                                                                  1, 
                                                                  0.0, 
                                                                  0.0, GridBagConstraints.WEST,
                                                                  GridBagConstraints.HORIZONTAL, 
                                                                  new Insets(5, 
                                                                             0, 
                                                                             0, 
                                                                             5), 
                                                                  0, 
                                                                  0));
 
        gridy = 3;
 
        centerPane.add(Box.createGlue(),
                new GridBagConstraints(4, gridy, 1, 1, 1.0, 1.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));

        this.setLayout(new GridBagLayout());
        // Both panes get weight 1.0 and stack vertically. The 10-pixel top inset on the center
        // pane separates the two titled borders.
        this.add(northPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(centerPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(10, 0, 0, 0), 0, 0));
        
        northPane.setBorder(BorderFactory.createTitledBorder(UIArb.getString(656)));
        centerPane.setBorder(BorderFactory.createTitledBorder(UIArb.getString(666)));

        
        ResourceUtils.resButton(this._enableCacheCheckBox, UIArb.getString(657));
        this._enableCacheCheckBox.setToolTipText(UIArb.getString(658));
        this._enableCacheCheckBox.addActionListener(new
                ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _cacheCheck_actionPerformed(e);
                    }
                });

        // resLabel ties each label to the control it describes. The label strings are set here,
        // not where the label fields are declared.
        ResourceUtils.resLabel(_tablespaceLabel, indexTablespaceComboBox, UIArb.getString(667));
        ResourceUtils.resLabel(_buildTypeLabel, _buildTypeComboBox, UIArb.getString(659));


        ResourceUtils.resButton(_useindexCheckBox, UIArb.getString(668));

        this._useindexCheckBox.setEnabled(true);

        // The listener keeps the tablespace controls in step with the use-index box after init has
        // set their starting state.
        this._useindexCheckBox.addActionListener(new
                ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _useindexCheckBox_actionPerformed(e);
                    }
                });



        // Component initialization
        ResourceUtils.resButton(_parallelCheckBox, UIArb.getString(660));
        this._parallelCheckBox.setToolTipText(UIArb.getString(661));
        // Toggling the box switches the degree field's enabled and editable state, following the
        // verifier's parallel check.
        this._parallelCheckBox.addActionListener(new
                ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _parallelCheckBox_actionPerformed(e);
                    }
                });
        this._parallelValue.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _parallelValue_actionPerformed(e);
                    }
                });
        // Only digits, backspace and delete may be typed into the parallel degree
        this._parallelValue.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                char ch = evt.getKeyChar();
                if (!(Character.isDigit(ch)) && (ch != KeyEvent.VK_BACK_SPACE) &&
                    (ch != KeyEvent.VK_DELETE)) {
                    getToolkit().beep();
                    evt.consume();
                }
            }
        });
        // This copies the check box's enabled state, which is still the default at this point.
        // init later sets the real state.
        this._parallelValue.setEnabled(this._parallelCheckBox.isEnabled());

        //Build Types
        this._buildTypeComboBox.setSelectedIndex(0);
        ResourceUtils.resButton(_queryRewriteCheck, UIArb.getString(662));
        ResourceUtils.resButton(_prebuiltCheckBox, UIArb.getString(663));
        this._prebuiltCheckBox.addActionListener(new
                ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _prebuiltCheckBox_actionPerformed(e);
                    }
                });
        
        ResourceUtils.resButton(_reducedPrecisionRadio, UIArb.getString(664));
        ResourceUtils.resButton(_noReducedRadio,UIArb.getString(665));

        
        // The button group makes the two precision radios mutually exclusive. Both start disabled
        // and stay so until the prebuilt box is checked, either in init or through its listener.
        bgPrebuilt.add(_noReducedRadio);
        bgPrebuilt.add(_reducedPrecisionRadio);
        _noReducedRadio.setEnabled(false);
        _reducedPrecisionRadio.setEnabled(false);


    }

    private void _useindexCheckBox_actionPerformed(ActionEvent e) {
        // Unchecking also resets the combo to the blank entry, so commit writes "" as the
        // tablespace. Rechecking re-enables the controls only if the verifier allows index use.
        if (_useindexCheckBox.isSelected()) {

            this._tablespaceLabel.setEnabled(m_verifier == null ||
                    m_verifier.canUseIndex());
            this.indexTablespaceComboBox.setEnabled(m_verifier == null ||
                    m_verifier.canUseIndex());

        } else {
            this._tablespaceLabel.setEnabled(false);
            this.indexTablespaceComboBox.setEnabled(false);
            this.indexTablespaceComboBox.setSelectedItem("");
        }
    }

    private void _parallelValue_actionPerformed(ActionEvent e) {

    }

    private void _parallelCheckBox_actionPerformed(ActionEvent e) {
        // Checking the box enables the degree field only when parallelism is permitted, but always
        // makes it editable. Unchecking turns off both, and any text already in the field is kept.
        if (_parallelCheckBox.isSelected()) {
            this._parallelValue.setEnabled(m_verifier == null ||
                    m_verifier.canMVOParallel());
            if (_parallelCheckBox.isSelected())
                this._parallelValue.setEditable(true);
            else
                this._parallelValue.setEditable(false);
        } else {
            this._parallelValue.setEnabled(false);
            this._parallelValue.setEditable(false);
        }
    }


    private void _valueParallelRadio_actionPerformed(ActionEvent e) {
        this._parallelValue.setEditable(true);
    }


    private void _defaultParallelRadio_actionPerformed(ActionEvent e) {
        this._parallelValue.setEditable(false);
    }

    private void _cacheCheck_actionPerformed(ActionEvent e) {
    }


    private void jButton2_actionPerformed(ActionEvent e) {
    }

    private void jComboBox1_actionPerformed(ActionEvent e) {
    }


    private void _extentTextField_actionPerformed(ActionEvent e) {

    }

    /**
     * Unlike the other handlers, this one enables the radios without consulting the verifier, so
     * checking the box always makes them usable.
     */
    private void _prebuiltCheckBox_actionPerformed(ActionEvent e) {
        if (_prebuiltCheckBox.isSelected()) {
            _reducedPrecisionRadio.setEnabled(true);
            _noReducedRadio.setEnabled(true);
        } else {
            _reducedPrecisionRadio.setEnabled(false);
            _noReducedRadio.setEnabled(false);
        }
    }


    private JCheckBox _useindexCheckBox = new JCheckBox();
    private JComboBox indexTablespaceComboBox = new JComboBox();
    private JCheckBox _parallelCheckBox = new JCheckBox();
    private JTextField _parallelValue = new JTextField();
    private JPanel northPane = new JPanel();
    private JPanel centerPane = new JPanel();

    private JCheckBox _enableCacheCheckBox = new JCheckBox();
    private JLabel _tablespaceLabel = new JLabel();
    private JLabel _buildTypeLabel = new JLabel();
    /**
     * This initializer relies on _buildTypeStrings having been set first. Instance fields
     * initialize in textual order and that array is declared above, so it is already filled here.
     */
    private JComboBox _buildTypeComboBox = new JComboBox(_buildTypeStrings);
    private JCheckBox _queryRewriteCheck = new JCheckBox();
    private JCheckBox _prebuiltCheckBox = new JCheckBox();

    /**
     * Holds the two precision radios, which are added to it in jbInit.
     */
    ButtonGroup bgPrebuilt = new ButtonGroup();
    private JRadioButton _reducedPrecisionRadio = new JRadioButton();
    private JRadioButton _noReducedRadio = new JRadioButton();

    ButtonGroup bg2 = new ButtonGroup();


}
