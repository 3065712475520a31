/*
 * Builds the export screen and writes a script of database object definitions, optionally with
 * table data, into one file. A Tools menu action reaches the shared panel through getInstance and
 * launch, which resets every choice and shows the panel as a dialog. Check boxes pick object
 * types, and two filter tabs fill the object filter list (_advList) and the data selection map
 * (_dataList); choosing another connection empties both. On the "apply" command an ExportRun
 * worker calls doExportWork, which first collects DBObject entries per selected type in getTypes
 * order, then writes optional DROP lines and each object's DDL through DDLGenerator. The _cancel
 * flag, raised by the progress dialog's cancel, stops the write loop between objects.
 */
package oracle.dbtools.raptor.export;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.FilePanel;
import oracle.dbtools.raptor.controls.OracleConnectionComboBox;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.db.DBIcons;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.DBException;

/**
 * Implements ActionListener so that the panel itself receives the export command in
 * actionPerformed; the last constructed instance is remembered in INSTANCE and reused by the menu
 * controller.
 */
public class ExpPanel extends JPanel implements ActionListener

{
  private static final long serialVersionUID = 1L;
  /**
   * One box per exportable object type; getTypes and getListTypes read their states, and both
   * initialize and launch set them back to their defaults.
   */
  private JCheckBox doTypes = new JCheckBox();
  private JCheckBox doTriggers = new JCheckBox();
  private JCheckBox doFunction = new JCheckBox();
  private JCheckBox doPackSpec = new JCheckBox();
  private JCheckBox doPackBody = new JCheckBox();
  private JCheckBox doProcedure = new JCheckBox();
  private JCheckBox doView = new JCheckBox();
  private JCheckBox doSequence = new JCheckBox();
  private JCheckBox doConstraints = new JCheckBox();
  private JCheckBox doData = new JCheckBox();
  private JCheckBox doIndex = new JCheckBox();
  private JCheckBox doTables = new JCheckBox();
  private JCheckBox doTabDeps = new JCheckBox();
  private JCheckBox doDbLink = new JCheckBox();
  private JCheckBox doMatView = new JCheckBox();
  private JCheckBox doSynonymn = new JCheckBox();
  private JCheckBox doMatViewLog = new JCheckBox();
  /**
   * Master box whose action handler copies its own state onto every type box except Dependencies,
   * which it always clears.
   */
  private JCheckBox checkAll = new JCheckBox();
  /**
   * Built in initialize before getOptPanel runs; getOptPanel adds it to the layout, so that order
   * must be kept.
   */
  private JLabel checkLabel;
  /**
   * Hint line shown under both option columns on the Export tab.
   */
  JLabel lab = new JLabel();
  private JLabel trigLabel = new JLabel();
  private JLabel viewLabel = new JLabel();
  private JLabel FuncLabel = new JLabel();
  private JLabel psLabel = new JLabel();
  private JLabel pbLabel = new JLabel();
  private JLabel procLabel = new JLabel();
  private JLabel typeLabel = new JLabel();
  private JLabel seqLabel = new JLabel();
  private JLabel tabLabel = new JLabel();
  private JLabel tabDepLabel = new JLabel();
  private JLabel IndLabel = new JLabel();
  private JLabel ConsLabel = new JLabel();
  private JLabel DataLabel = new JLabel();
  private JLabel mvLabel = new JLabel();
  private JLabel synLabel = new JLabel();
  private JLabel dbLinkLabel = new JLabel();
  private JLabel MatViewLogLabel = new JLabel();
  /**
   * Holds the Dependencies box and its label so they can sit together in the label column,
   * indented under the Tables row.
   */
  JPanel depPan = new JPanel();

  /**
   * Assigned by every constructor call, not only by getInstance, and also used as the parent
   * component of the error dialogs.
   */
  private static ExpPanel INSTANCE;
  
  private FilePanel _file;
  /**
   * Platform line separator appended to every header, banner and DROP line written into the
   * script.
   */
  private String _EOL = System.getProperty("line.separator");
  private OracleConnectionComboBox connSelector = new OracleConnectionComboBox();
  public static final String EXPORT_NAME = "raptor.export";
  /**
   * Command id shared by the menu action created in initMenu and the checks in ExportController.
   */
  public static final int EXPORT_ACTION = Ide.findOrCreateCmdID(EXPORT_NAME);
  /**
   * Written by ExportRun.doWork (reset) and doCancel (set), and read by the write loop in
   * doExportWork before each object.
   */
  private boolean _cancel = false;
  private JTabbedPane tabbedPane = new JTabbedPane();
  /**
   * Option panel consulted for getDrop and getSchema during the export; launch calls setDefault on
   * it.
   */
  private ExportOptions _options;
  /**
   * Third tab; receives the connection name, and the previous _dataList when that map is
   * non-empty, each time a filter tab is opened.
   */
  private DataPanel dp = new DataPanel();
  private AdvFilterPanel _advfilter;

  /**
   * Per-table data selections keyed by navigator URL; when non-empty, it decides which tables get
   * DATA output, and its value for a table is passed to getScriptDDL.
   */
  private HashMap<URL, String> _dataList = new HashMap<URL, String>();

  public ExportOptions getOptions()
  {
    return _options;
  }

  /**
   * Swaps in a new map instead of clearing the old one, so a map obtained earlier through
   * getDataList keeps its entries.
   */
  public void resetDataList()
  {
    _dataList = new HashMap<URL, String>();
  }

  public HashMap<URL, String> getDataList()
  {
    return _dataList;
  }

  /**
   * Objects picked on the filter tab; for each type with at least one entry here, only those
   * objects are exported instead of the whole schema.
   */
  private ArrayList<URL> _advList = new ArrayList<URL>();

  public void resetAdvList()
  {
    _advList = new ArrayList<URL>();
  }

  /**
   * Stores the given list itself, so later changes the caller makes to it are seen by the export.
   */
  public void setAdvList(ArrayList<URL> list)
  {
    _advList = list;
  }

  /**
   * Appends only URLs not already present, keeping the list free of duplicates; each contains call
   * scans the whole list.
   */
  public void addToAdvList(ArrayList<URL> list)
  {
    for (URL url : list)
    {
      if (!_advList.contains(url))
      {
        _advList.add(url);
      }
    }
  }

  /**
   * Removes the first entry equal to the URL, and does nothing when the URL is absent.
   */
  public void remFromAdvList(URL url)
  {
    if (_advList.contains(url))
    {
      _advList.remove(url);
    }
  }

  /**
   * Returns the live list, not a copy.
   */
  public ArrayList<URL> getAdvList()
  {
    return _advList;
  }

  /**
   * Selects the filter entries whose base type, as reported by DBURLFormatHelper, equals the given
   * type string exactly; null entries are skipped, and an empty list means "no filter for this
   * type".
   */
  public ArrayList<URL> getAdvListType(String type)
  {
    ArrayList<URL> urls = new ArrayList<URL>();
    for (URL url : _advList)
    {
      if (url != null && DBURLFormatHelper.getBaseType(url).equals(type))
      {
        urls.add(url);
      }
    }
    return urls;
  }

  /**
   * Registers this object as the shared instance before building the UI, so listeners that refer
   * to INSTANCE see it.
   */
  public ExpPanel()
  {
    INSTANCE = this;
    initialize();
  }

  /**
   * Lays out the Objects box as a two-column grid, boxes in column 0 and labels in column 1, one
   * type per row. The two constraint objects are mutated and reused for every row; this works
   * because GridBagLayout stores its own copy of the constraints on each add.
   */
  private JPanel getOptPanel()
  {
    JPanel optPan = new JPanel();
    UIUtils.makeTitledBorder(optPan, "Objects");
    GridBagLayout gridBagLayout = new GridBagLayout();
    optPan.setLayout(gridBagLayout);
    // labels go in column 1, check boxes in column 0
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.NONE;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridwidth = 1;
    gridBagConstraints1.insets = new Insets(0, 10, 0, 10);

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridwidth = 1;
    gridBagConstraints2.insets = new Insets(10, 0, 10, 0);

    // Row 0 holds the bold header and the master box; the header keeps the wider insets set above.
    optPan.add(checkLabel, gridBagConstraints1);
    optPan.add(checkAll, gridBagConstraints2);
    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(tabLabel, gridBagConstraints1);
    // Type boxes from here on are centred in column 0 with no insets, while labels keep the
    // left-anchored 10-pixel side insets.
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doTables, gridBagConstraints2);

    // Dependencies row: box in its column 0 and label in its column 1 of the nested grid.
    depPan.setLayout(new GridBagLayout());
    GridBagConstraints depconst1 = new GridBagConstraints();
    depconst1.fill = GridBagConstraints.NONE;
    depconst1.anchor = GridBagConstraints.WEST;
    depconst1.gridy = 0;
    depconst1.gridx = 0;
    depconst1.gridwidth = 1;
    depconst1.insets = new Insets(0, 0, 0, 0);
    depPan.add(doTabDeps, depconst1);

    GridBagConstraints depconst2 = new GridBagConstraints();
    depconst2.fill = GridBagConstraints.NONE;
    depconst2.anchor = GridBagConstraints.WEST;
    depconst2.gridy = 0;
    depconst2.gridx = 1;
    depconst2.gridwidth = 1;
    depconst2.insets = new Insets(0, 10, 0, 10);
    depPan.add(tabDepLabel, depconst2);

    // Puts the nested panel in the label column on row 2, directly under the Tables label.
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.insets = new Insets(0, 10, 0, 10);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    gridBagConstraints2.gridwidth = 1;
    gridBagConstraints2.gridy = 2;
    gridBagConstraints2.gridx = 1;
    optPan.add(depPan, gridBagConstraints2);
    // Both counters now sit at row 2 with the box column restored to 0, so the increments below
    // put Views on row 3, and the remaining types follow one row each down to Data on row 17.
    gridBagConstraints1.gridy = 2;
    gridBagConstraints2.gridx = 0;
    
    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(viewLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doView, gridBagConstraints2);

    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(IndLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doIndex, gridBagConstraints2);

    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(psLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doPackSpec, gridBagConstraints2);

    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(pbLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doPackBody, gridBagConstraints2);

    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(procLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doProcedure, gridBagConstraints2);

    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(FuncLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doFunction, gridBagConstraints2);

    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(trigLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doTriggers, gridBagConstraints2);

    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(typeLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doTypes, gridBagConstraints2);

    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(seqLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doSequence, gridBagConstraints2);
    
    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(mvLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doMatView, gridBagConstraints2);

    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(MatViewLogLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doMatViewLog, gridBagConstraints2);

    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(synLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doSynonymn, gridBagConstraints2);
    
    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(dbLinkLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doDbLink, gridBagConstraints2);

    // This single box controls both the CONSTRAINT and the REFCONSTRAINT entries in getTypes.
    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(ConsLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    optPan.add(doConstraints, gridBagConstraints2);
    
    // Data is also the box that the tab listener inspects before opening the Filter Data tab.
    gridBagConstraints1.gridy += 1;
    gridBagConstraints2.gridy += 1;
    optPan.add(DataLabel, gridBagConstraints1);
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints2.fill = GridBagConstraints.NONE;

    optPan.add(doData, gridBagConstraints2);

    return optPan;
  }

  /**
   * Builds the panel: connection selector, default box states and their coupling, labels, the
   * outer grid (file on row 0, connection on row 1, tabs on row 2) and the three tabs with their
   * guard listener.
   */
  private void initialize()
  {

    // On a connection change, getCurrentDatabase checks that the choice can be used; when it can,
    // the panel returns to the first tab and both filter collections are emptied, so selections
    // made under another connection are not exported.
    connSelector.getJComboBox().addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        try
        {
          connSelector.getCurrentDatabase();
          tabbedPane.setSelectedIndex(0);
          resetDataList();
          resetAdvList();
        }
        catch (DBException sqle)
        {
          // A connection that throws DBException is deselected rather than kept.
          connSelector.getJComboBox().setSelectedIndex(-1);
        }
      }
    });

    // Defaults match launch: every type checked except Dependencies.
    doView.setSelected(true);
    doTypes.setSelected(true);
    doTriggers.setSelected(true);

    doTables.setSelected(true);
    // Action listeners fire only for user clicks, not for setSelected calls; together with the
    // handler below this keeps the rule that Dependencies is checked only while Tables is.
    doTables.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        if (!doTables.isSelected())
        {
          doTabDeps.setSelected(false);
        }
      }
    });
    
    doTabDeps.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        if (doTabDeps.isSelected())
        {
          doTables.setSelected(true);
        }
      }
    });
    // Dependencies starts off; it changes how tables are written in doExportWork.
    doTabDeps.setSelected(false);
    
    doSequence.setSelected(true);
    doProcedure.setSelected(true);
    doPackBody.setSelected(true);
    doPackSpec.setSelected(true);
    doMatView.setSelected(true);
    doIndex.setSelected(true);
    doFunction.setSelected(true);
    doDbLink.setSelected(true);
    doData.setSelected(true);
    doConstraints.setSelected(true);
    doSynonymn.setSelected(true);
    doMatViewLog.setSelected(true);
    
    checkAll.setSelected(true);
    // Each box receives the master's current state, so checking it selects every type and
    // unchecking clears them all.
    checkAll.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent evt)
      {
        doView.setSelected(checkAll.isSelected());
        doTypes.setSelected(checkAll.isSelected());
        doTriggers.setSelected(checkAll.isSelected());

        doTables.setSelected(checkAll.isSelected());
        doSequence.setSelected(checkAll.isSelected());
        doProcedure.setSelected(checkAll.isSelected());
        doPackBody.setSelected(checkAll.isSelected());
        doPackSpec.setSelected(checkAll.isSelected());

        doMatView.setSelected(checkAll.isSelected());
        doIndex.setSelected(checkAll.isSelected());
        doFunction.setSelected(checkAll.isSelected());
        doDbLink.setSelected(checkAll.isSelected());
        doData.setSelected(checkAll.isSelected());
        doConstraints.setSelected(checkAll.isSelected());
        doSynonymn.setSelected(checkAll.isSelected());
        doMatViewLog.setSelected(checkAll.isSelected());
        // Always clears Dependencies, even when selecting all, so the master never switches on
        // dependency export.
        doTabDeps.setSelected(false);
      }
    });
    checkLabel = new JLabel("<html><u><b>Export Object Types</b></u>");

    MatViewLogLabel.setText("Materialized View Logs");
    dbLinkLabel.setText("Database Link");
    synLabel.setText("Synonymn");
    mvLabel.setText("Materialized View");
    DataLabel.setText("Data");
    ConsLabel.setText("Constraints");
    IndLabel.setText("Indexes");
    typeLabel.setText("Types");
    tabLabel.setText("Tables");
    tabDepLabel.setText("Dependencies");
    procLabel.setText("Procedure");
    seqLabel.setText("Sequence");
    pbLabel.setText("Package Body");
    psLabel.setText("Package Spec");
    FuncLabel.setText("Functions");
    viewLabel.setText("Views");
    trigLabel.setText("Triggers");
    lab.setText("Selecting an object type will export all objects of that type unless you apply a filter.");

    // Outer grid: labels in column 0 and controls in column 1.
    this.setLayout(new GridBagLayout());
    _file = new FilePanel(this);
    add(new JLabel("File:"), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(_file, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    add(new JLabel("Connection:"), new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    add(connSelector.getJComboBox(), new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));

    // Must exist before the options grid below adds it next to the Objects box.
    _options = new ExportOptions();
    final JPanel optPanel = getOptPanel();

    JPanel options = new JPanel();
    options.setLayout(new GridBagLayout());
    options.add(optPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
    options.add(_options, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 50, 5, 10), 0, 0));
    options.add(lab, new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // Both filter panels get a reference back to this panel, which is how they reach _advList and
    // _dataList.
    _advfilter = new AdvFilterPanel();
    _advfilter.setExpPanel(this);

    dp.setExpPanel(this);
    dp.setPreferredSize(new Dimension(700, 500));

    // Tab indices 0, 1 and 2 are the ones the change listener tests; the mnemonics map the keys 1
    // to 3 onto them.
    tabbedPane.addTab("Export", null, options, "Identify object types to export.");
    tabbedPane.setMnemonicAt(0, KeyEvent.VK_1);
    tabbedPane.addTab("Filter Objects", null, _advfilter, "Identify the objects to export.");
    tabbedPane.setMnemonicAt(1, KeyEvent.VK_2);
    tabbedPane.addTab("Filter Data", null, dp, "Identify the table data to export.");
    tabbedPane.setMnemonicAt(2, KeyEvent.VK_3);

    // Guards the two filter tabs: the first failing check sends the user back to tab 0 with an
    // error. Because setSelectedIndex(0) fires this listener again with index 0, that second call
    // passes every check and does nothing.
    tabbedPane.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        int index = ((JTabbedPane) e.getSource()).getSelectedIndex();
        // A missing or empty connection name blocks both filter tabs.
        if ((connSelector.getCurrentConnectionName() == null || connSelector.getCurrentConnectionName().equals("")) && index != 0)
        {
          tabbedPane.setSelectedIndex(0);
          MessageDialog.error(INSTANCE, "No Connection is selected option not available.", "Connection Error", "f1_exportConnection_html");
        }
        else if (getTypes().size() == 0 && index != 0)
        {
          tabbedPane.setSelectedIndex(0);
          MessageDialog.error(INSTANCE, "No Object types selected for export, nothing to filter.", "Filter Error", "f1_nullfilterlist_html");
        }
        else if (index == 2 && !doData.isSelected())
        {
          tabbedPane.setSelectedIndex(0);
          MessageDialog.error(INSTANCE, "Data not selected for export nothing to filter.", "Filter Error", "f1_nullfilterlist_html");
        }
        else if (index == 1 && doData.isSelected() && getTypes().size() == 1)
        {
          tabbedPane.setSelectedIndex(0);
          MessageDialog.error(INSTANCE, "No object types selected for export nothing to filter.", "Filter Error", "f1_nullfilterlist_html");
        }
        else
        {
          // Opening either filter tab reinitialises both panels for the current connection; the
          // data panel gets the earlier selections back only when _dataList is non-empty.
          if (index != 0)
          {
            String conn = connSelector.getCurrentConnectionName();
            _advfilter.setConn(conn);

            _advfilter.setTypeList();
            _advfilter.initialize();

            dp.setConn(conn);
            dp.initialize();
            if (_dataList.size() > 0)
            {
              dp.setList(_dataList);
            }
          }
        }
      }
    });
    // A gridheight of 0 equals GridBagConstraints.REMAINDER, so the tabbed pane takes the rest of
    // the column below the connection row.
    add(tabbedPane, new GridBagConstraints(0, 2, 2, 0, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Creates the export action under EXPORT_ACTION, attaches ExportController to it and adds its
   * menu item to the Tools menu.
   */
  public static void initMenu()
  {
    IdeAction ex_action = IdeAction.get(EXPORT_ACTION, null, Translate.translate("Export DDL (and Data)"), IdeMainWindow.ACTION_CATEGORY_TOOLS, new Integer(69), DBIcons.getInstance(), 10, null, true);
    ex_action.setEnabled(true);
    ex_action.addController(ExportController.INSTANCE);
    Menubar menubar = Ide.getMenubar();
    menubar.add(menubar.createMenuItem(ex_action, 1.0F), MenuManager.getJMenu("Tools"));
  }

  /**
   * Handles only EXPORT_ACTION; any other command is declined by returning false so other
   * controllers can handle it.
   */
  private static class ExportController implements Controller
  {
    private static Controller INSTANCE = new ExportController();

    public boolean handleEvent(IdeAction ideAction, Context context)
    {
      if (ideAction.getCommandId() == EXPORT_ACTION)
      {
        // Goes through getInstance, so the panel is built on first use and reused afterwards.
        ExpPanel.getInstance().launch();
        return true;
      }
      return false;
    }

    /**
     * Keeps the export action enabled at all times.
     */
    public boolean update(IdeAction ideAction, Context context)
    {
      if (ideAction.getCommandId() == EXPORT_ACTION)
      {
        ideAction.setEnabled(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Creates the panel lazily on first call; since the constructor also assigns INSTANCE, a panel
   * built directly replaces the one returned here.
   */
  public static ExpPanel getInstance()
  {
    if (INSTANCE == null)
    {
      INSTANCE = new ExpPanel();
    }
    return INSTANCE;
  }

  /**
   * Restores a fresh state before every showing: first tab, empty filters, default options and
   * boxes, no connection and no file name. Then the help topic is registered and the panel is
   * shown as a dialog.
   */
  public void launch()
  {
    tabbedPane.setSelectedIndex(0);
    resetDataList();
    resetAdvList();
    _options.setDefault();
    doView.setSelected(true);
    doTypes.setSelected(true);
    doTriggers.setSelected(true);

    doTables.setSelected(true);
    doTabDeps.setSelected(false);
    
    doSequence.setSelected(true);
    doProcedure.setSelected(true);
    doPackBody.setSelected(true);
    doPackSpec.setSelected(true);
    doMatView.setSelected(true);
    doIndex.setSelected(true);
    doFunction.setSelected(true);
    doDbLink.setSelected(true);
    doData.setSelected(true);
    doConstraints.setSelected(true);
    doSynonymn.setSelected(true);
    doMatViewLog.setSelected(true);
    
    checkAll.setSelected(true);
    // Index -1 leaves no connection chosen, so the user must pick one before filtering or
    // exporting.
    connSelector.getJComboBox().setSelectedIndex(-1);
    // A null name makes doExportWork prompt for a file.
    _file.setFileName(null);
    HelpSystem.getHelpSystem().registerTopic(this, "f1_exportobjects_html");
    // The panel is passed both as the content and as the third argument; actionPerformed expects
    // the "apply" command and may find the dialog as the event source.
    UIUtils.showPanelAsDialog(this, "Export", this, true);
  }

  /**
   * Maps each selected type key to the type string passed to getSchemaObjects. The LinkedHashMap
   * keeps insertion order, which becomes the order objects are collected and written: links,
   * sequences, tables, data, constraints, indexes, referential constraints, triggers, and so on.
   * With only Tables and Data checked, the map is {TABLE, DATA}.
   */
  private LinkedHashMap<String, String> getTypes()
  {
    LinkedHashMap<String, String> dbtNames = new LinkedHashMap<String, String>();
    if (doDbLink.isSelected())
    {
      dbtNames.put("DATABASE_LINK", "Oracle#DATABASE_LINK");
    }

    if (doSequence.isSelected())
    {
      dbtNames.put("SEQUENCE", "Oracle#SEQUENCE");
    }
    if (doTables.isSelected())
    {
      dbtNames.put("TABLE", "Oracle#TABLE");
    }
    if (doData.isSelected())
    {
      dbtNames.put("DATA", "Oracle#DATA");
    }
    if (doConstraints.isSelected())
    {
      dbtNames.put("CONSTRAINT", "Oracle#CONSTRAINT");
    }
    if (doIndex.isSelected())
    {
      dbtNames.put("INDEX", "Oracle#INDEX");
    }

    // Referential constraints follow the same box as plain constraints but are inserted after
    // indexes, so they come later in the script.
    if (doConstraints.isSelected())
    {
      dbtNames.put("REFCONSTRAINT", "Oracle#REFCONSTRAINT");
    }

    if (doTriggers.isSelected())
    {
      dbtNames.put("TRIGGER", "Oracle#TRIGGER");
    }
    if (doMatView.isSelected())
    {
      dbtNames.put("MATERIALIZED VIEW", "Oracle#MATERIALIZED_VIEW");
    }
    
    if (doMatViewLog.isSelected())
    {
      dbtNames.put("MATERIALIZED VIEW LOG", "Oracle#MATERIALIZED_VIEW_LOG");
    }
    
    if (doView.isSelected())
    {
      dbtNames.put("VIEW", "Oracle#VIEW");
    }
    if (doFunction.isSelected())
    {
      dbtNames.put("FUNCTION", "Oracle#FUNCTION");
    }
    if (doPackSpec.isSelected())
    {
      dbtNames.put("PACKAGE", "Oracle#PACKAGE");
    }
    if (doPackBody.isSelected())
    {
      dbtNames.put("PACKAGE BODY", "Oracle#PACKAGE_BODY");
    }
    if (doProcedure.isSelected())
    {
      dbtNames.put("PROCEDURE", "Oracle#PROCEDURE");
    }
    if (doTypes.isSelected())
    {
      dbtNames.put("TYPE", "Oracle#TYPE");
    }
    if (doSynonymn.isSelected())
    {
      dbtNames.put("SYNONYM", "Oracle#SYNONYM");
    }
    return dbtNames;
  }

  /**
   * Prepends each type and a colon, so the result is in reverse order of getListTypes with a
   * trailing colon. For example, TABLE and VIEW selected give "VIEW:TABLE:", and no selection
   * gives an empty string.
   */
  public String getAllTypes()
  {
    String retVal = new String();
    ArrayList<String> types = getListTypes();
    for (String type : types)
    {
      retVal = type + ":" + retVal; 
    }
    return retVal;
  }

  /**
   * Lists the selected types by name, without the data and constraint entries that getTypes adds;
   * its database-link name contains a space rather than the underscore used by getTypes.
   */
  public ArrayList<String> getListTypes()
  {
    ArrayList<String> dbtNames = new ArrayList<String>();
    if (doDbLink.isSelected())
    {
      dbtNames.add("DATABASE LINK");
    }

    if (doSequence.isSelected())
    {
      dbtNames.add("SEQUENCE");
    }
    if (doTables.isSelected())
    {
      dbtNames.add("TABLE");
    }
    if (doIndex.isSelected())
    {
      dbtNames.add("INDEX");
    }

    if (doTriggers.isSelected())
    {
      dbtNames.add("TRIGGER");
    }
    if (doMatView.isSelected())
    {
      dbtNames.add("MATERIALIZED VIEW");
    }
    if (doView.isSelected())
    {
      dbtNames.add("VIEW");
    }
    if (doFunction.isSelected())
    {
      dbtNames.add("FUNCTION");
    }
    if (doPackSpec.isSelected())
    {
      dbtNames.add("PACKAGE");
    }
    if (doPackBody.isSelected())
    {
      dbtNames.add("PACKAGE BODY");
    }
    if (doProcedure.isSelected())
    {
      dbtNames.add("PROCEDURE");
    }
    if (doTypes.isSelected())
    {
      dbtNames.add("TYPE");
    }
    if (doSynonymn.isSelected())
    {
      dbtNames.add("SYNONYM");
    }
    return dbtNames;
  }

  /**
   * Runs on the ExportRun worker. Phase one builds allObj from the selected types, the object
   * filter and the data map; phase two writes each object's script to the file chosen in _file,
   * checking _cancel before each one.
   */
  private void doExportWork()
  {

    try
    {

      // Asks for a file only when none is set; if the prompt still leaves no name, the method
      // writes nothing and returns.
      if (_file.getFileName() == null || _file.getFileName().equals(""))
        _file.prompt();

      if (_file.getFileName() != null && !_file.getFileName().equals(""))
      {

        DDLGenerator ddlGen = DDLGenerator.getInstance();
        ddlGen.setFile(_file.getFileName(), _file.getEncoding());

        ddlGen.openFile();

        // The user name from the JDBC metadata is the schema whose objects are listed when a type
        // has no filter entries.
        Connection conn = connSelector.getCurrentConnection();
        String username = conn.getMetaData().getUserName();
        LinkedHashMap<String, String> dbtNames = getTypes();

        ArrayList<DBObject> allObj = new ArrayList<DBObject>();

        // Header date pattern: full weekday name, full month name, day and four-digit year, joined
        // by dashes.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE-MMMM-dd-yyyy");
        Date curDate = new Date();
        String dateString = formatter.format(curDate);

        ddlGen.getWriter().write("--------------------------------------------------------" + _EOL);
        ddlGen.getWriter().write("--  File created - " + dateString + "   " + _EOL);
        ddlGen.getWriter().write("--------------------------------------------------------" + _EOL);
        // Connection name used to build the navigator URLs for data and constraint objects below.
        String connectioName = Connections.getInstance().getConnectioName(conn);

        // collect the objects of every selected type
        for (String dbt : dbtNames.keySet())
        {
          String oval = dbtNames.get(dbt);

          // Data with selections: one DATA object per non-null key of _dataList, rebuilt from that
          // key's schema and object name.
          if (dbt.equals("DATA") && _dataList.size() > 0)
          {
            Iterator<URL> data = _dataList.keySet().iterator();
            while (data.hasNext())
            {
              URL nodeURL = data.next();
              if (nodeURL != null)
              {
                DBObject dbobj = new DBObject(nodeURL);
                URL table_url =
                  DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connectioName, null, dbobj.getSchemaName(), "DATA"),
                    dbobj.getObjectName());
                allObj.add(new DBObject(table_url));
              }
            }
          }
          else if (dbt.equals("DATA") && _dataList.size() == 0 && getAdvListType("TABLE").size() > 0)
          {
            Iterator<URL> data = getAdvListType("TABLE").iterator();
            while (data.hasNext())
            {
              URL nodeURL = data.next();
              DBObject dbobj = new DBObject(nodeURL);
              URL table_url =
                DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connectioName, null, dbobj.getSchemaName(), dbt),
                  dbobj.getObjectName());
              allObj.add(new DBObject(table_url));
            }
          }
          else if ((dbt.equals("CONSTRAINT") || dbt.equals("REFCONSTRAINT")) && getAdvListType("TABLE").size() > 0)
          {
            Iterator<URL> data = getAdvListType("TABLE").iterator();
            while (data.hasNext())
            {
              URL nodeURL = data.next();
              DBObject dbobj = new DBObject(nodeURL);
              URL table_url =
                DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connectioName, null, dbobj.getSchemaName(), dbt),
                  dbobj.getObjectName());
              allObj.add(new DBObject(table_url));
            }
          }
          else
          {

            // All other cases, including data or constraints with no table filter: filtered
            // objects of this type when there are any, otherwise every object of the type in the
            // user's schema.
            if (getAdvListType(dbt).size() > 0)
            {
              Iterator<URL> data = getAdvListType(dbt).iterator();
              while (data.hasNext())
              {
                URL nodeURL = data.next();
                DBObject dbobj = new DBObject(nodeURL);
                allObj.add(dbobj);
              }
            }
            else
            {
              // A null result adds nothing for this type.
              ArrayList<DBObject> tlist = DDLGenerator.getInstance().getSchemaObjects(connSelector.getCurrentConnection(), username, dbt, oval);
              if (tlist != null)
              {
                for (DBObject temp : tlist)
                {
                  allObj.add(temp);
                }
              }
            }
          }
        }

        // Objects are written in the order collected, so getTypes order decides the order within
        // the script.
        for (DBObject temp : allObj)
        {

          // The check runs before each object, so cancelling finishes the current object, writes
          // the termination banner and skips the rest; the file is still closed below.
          if (_cancel)
          {
            ddlGen.getWriter().write(" ----------------------------" + _EOL);
            ddlGen.getWriter().write(" -- EXPORT TERMINATED BY USER" + _EOL);
            ddlGen.getWriter().write(" ----------------------------" + _EOL);
            break;
          }
          else
          {
            // Only DATA objects built from _dataList entries take this branch; DATA objects made
            // from the table filter go to the general branch.
            if (temp.getObjectType().equals("DATA") && _dataList.size() > 0)
            {
              String tempURL = temp.getURL().toString();
              URL turl =
                DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connectioName, null, temp.getSchemaName(), "TABLE"),
                  temp.getObjectName());
              // Looks up the selection stored under the matching TABLE URL; it is found only when
              // the key in _dataList was built the same way, and null is passed on otherwise.
              String sel = _dataList.get(turl);

              // An exception from one table's data script is caught, and the loop continues with
              // the next object.
              try
              {
                String newDDL = ddlGen.getScriptDDL(temp, sel);
                ddlGen.getWriter().write(newDDL);
                ddlGen.getWriter().flush();
              }
              catch (Exception e)
              {}
            }
            else
            {
              // DROP lines are written only for real objects: data rows and constraints are
              // excluded. The first DROP is inside a comment banner; the second is executable.
              if (_options.getDrop() && !temp.getObjectType().matches("DATA|CONSTRAINT|REFCONSTRAINT"))
              {
                ddlGen.getWriter().write(_EOL + " ----------------------------" + _EOL);
                ddlGen.getWriter().write(" -- DROP " + temp.getObjectType() + " \"" + temp.getObjectName() + "\";" + _EOL);
                ddlGen.getWriter().write(" ----------------------------" + _EOL);
                // With the schema option the name is qualified; for example, type TABLE, schema HR
                // and object EMP give  DROP TABLE "HR"."EMP";
                if (_options.getSchema())
                {
                  ddlGen.getWriter().write("  DROP " + temp.getObjectType() + " \"" + temp.getSchemaName() + "\".\"" + temp.getObjectName() + "\";" + _EOL);
                }
                else
                {
                  ddlGen.getWriter().write("  DROP " + temp.getObjectType() + " \"" + temp.getObjectName() + "\";" + _EOL);
                }

              }

              // With Dependencies checked, tables are written with a header and getDDL in "DEP"
              // mode instead of the plain script.
              if (temp.getObjectType().equals("TABLE") && doTabDeps.isSelected() == true)
              {
                ddlGen.getWriter().write(_EOL + "--------------------------------------------------------" + _EOL);
                ddlGen.getWriter().write("--  DDL for Table " + temp.getObjectName() + _EOL);
                ddlGen.getWriter().write("--------------------------------------------------------" + _EOL);
                ddlGen.getWriter().write(ddlGen.getDDL(temp, "DEP"));
              }
              else
              {
                // As with data, an exception for one object's script is caught and the export
                // moves on.
                try
                {
                  String newDDL = ddlGen.getScriptDDL(temp);
                  ddlGen.getWriter().write(newDDL);
                  ddlGen.getWriter().flush();
                }
                catch (Exception e)
                {}
              }
              ddlGen.getWriter().flush();

            }
          }
        }
        // Reached after normal completion or a cancel, but not when an exception escapes the steps
        // above.
        ddlGen.closeFile();
      } // has filename
    }
    catch (Exception e)
    {
      // The exception is printed and rethrown unchecked, so it leaves ExportRun.doWork.
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Rejects the command when no connection is chosen; otherwise only the "apply" command starts an
   * export, run by ExportRun under a progress dialog.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (connSelector.getCurrentConnectionName() == null || connSelector.getCurrentConnectionName().equals(""))
    {
      MessageDialog.error(INSTANCE, "No Connection is selected unable to continue.", "Connection Blank Error", "f1_exportConnection_html");
    }
    else
    {
      if (e.getActionCommand().equals("apply"))
      {
        // The event is handed to the worker so that, after a finished export, it can close the
        // dialog that sent it.
        ExportRun run = new ExportRun();
        run.set_e(e);
        run.setTitle(Translate.translate("Performing Export"));
        run.setMessage(Translate.translate("Performing Export operations please be patient."));
        try
        {
          // A ProgressException from starting the worker is only printed.
          run.start(true);
        }
        catch (ProgressException e1)
        {
          e1.printStackTrace();
        }
      }
      
    }
  }

  /**
   * Inner class, so it reads and writes the enclosing panel's _cancel flag and calls its
   * doExportWork.
   */
  class ExportRun extends ProgressRunnable
  {
    ExportRun()
    {
      super();
    }

    private ActionEvent _e;

    public void set_e(ActionEvent event)
    {
      _e = event;
    }

    /**
     * Clears any earlier cancel, runs the export, then closes the sending dialog only when the
     * export was not cancelled; a cancelled run leaves the dialog open.
     */
    protected Object doWork() throws Exception
    {
      _cancel = false;
      doExportWork();

      if (_e.getSource() instanceof JEWTDialog)
      {
        if (!_cancel)
        {
          JEWTDialog dlg = (JEWTDialog) _e.getSource();
          dlg.closeDialog(true);
        }
      }
      return Boolean.TRUE;
    }

    /**
     * Sets the flag that the write loop in doExportWork checks before each object, after the base
     * class has handled its own cancellation.
     */
    @Override
    protected void doCancel()
    {
      super.doCancel();
      _cancel = true;
    }

  }

}
