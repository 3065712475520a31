/*
 * Shows five mutually exclusive radio buttons in one row, one for each table type, and maps the
 * selection to and from a Table.TableType. setTableType and getTableType convert between an enum
 * value and the selected radio. A click on any radio reaches this panel's actionPerformed, which
 * retargets the event to the panel and passes it to the listeners chained through
 * addActionListener. Setting the type from code notifies no listener.
 */
package oracle.ide.db.panels.table;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.ide.db.UIArb;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Table;

/**
 * This class represents a JPanel showing radio buttons for different
 * table types.
 *
 */
public class TableTypePanel
  extends JPanel
  implements ActionListener
{
  /**
   * Head of the multicaster chain of outside listeners; it is null until the first
   * addActionListener call.
   */
  private ActionListener m_actionListener;

  /**
   * Holds all five radios so that selecting one deselects the others.
   */
  private ButtonGroup m_group;
  private JRadioButton m_normalRadio;
  private JRadioButton m_externalRadio;
  private JRadioButton m_iotRadio;
  private JRadioButton m_tempTxnRadio;
  private JRadioButton m_tempSessionRadio;

  /**
   * Creates the components that layoutComponents later groups and places; the constructor calls
   * this first.
   */
  private void initFields()
  {
    m_group = new ButtonGroup();
    m_normalRadio = new JRadioButton();
    m_externalRadio = new JRadioButton();
    m_iotRadio = new JRadioButton();
    m_tempTxnRadio = new JRadioButton();
    m_tempSessionRadio = new JRadioButton();
  }

  /**
   * Constructor.  The table type label is optional.
   *
   * @param bIncludeLabel If true, the label is added; otherwise it is not
   */
  public TableTypePanel(boolean bIncludeLabel)
  {
    super();

    initFields();

    // An exception during layout is printed and swallowed, so the constructor still returns a
    // panel that may be only partly laid out.
    try
    {
      layoutComponents(bIncludeLabel);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void layoutComponents(boolean bIncludeLabel)
  {
    // Add to button group
    m_group.add(m_normalRadio);
    m_group.add(m_externalRadio);
    m_group.add(m_iotRadio);
    m_group.add(m_tempTxnRadio);
    m_group.add(m_tempSessionRadio);

    // Add listeners
    m_normalRadio.addActionListener(this);
    // Every radio reports to this panel, so one actionPerformed relays all clicks to outside
    // listeners.
    m_iotRadio.addActionListener(this);
    m_externalRadio.addActionListener(this);
    m_tempTxnRadio.addActionListener(this);
    m_tempSessionRadio.addActionListener(this);

    // Set initial selection
    m_normalRadio.setSelected(true);

    // Resource
    ResourceUtils.resButton(m_normalRadio, UIArb.getString(406));
    ResourceUtils.resButton(m_tempTxnRadio, UIArb.getString(403));
    ResourceUtils.resButton(m_tempSessionRadio, UIArb.getString(402));
    ResourceUtils.resButton(m_externalRadio, UIArb.getString(404));
    ResourceUtils.resButton(m_iotRadio, UIArb.getString(405));

    // Layout
    setLayout(new GridBagLayout());

    int hPos = 0;
    int vPos = 0;

    // Optionally add label
    if (bIncludeLabel)
    {
      add(new JLabel(UIArb.getString(401)),
          new GridBagConstraints(hPos, vPos, 4, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(0, 0, 5, 0),
                                 0, 0));
    }
    // The row advances even when no label is added, so the radios always sit on row 1 and row 0
    // stays empty without a label.
    vPos ++;

    // Each hPos++ moves to the next cell, giving the radios columns 0 to 4 in this order and the
    // glue column 5.
    add(m_normalRadio,
        new GridBagConstraints(hPos ++, vPos, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 5),
                               0, 0));
    add(m_externalRadio,
        new GridBagConstraints(hPos ++, vPos, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 5),
                               0, 0));
    add(m_iotRadio,
        new GridBagConstraints(hPos ++, vPos, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 5),
                               0, 0));

    add(m_tempTxnRadio,
        new GridBagConstraints(hPos ++, vPos, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 5),
                               0, 0));

    add(m_tempSessionRadio,
        new GridBagConstraints(hPos ++, vPos, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(0, 0, 0, 5),
                               0, 0));

    // The glue is the only cell with a nonzero weightx, so it takes all spare width and keeps the
    // radios packed to the left.
    Component panelGlue = Box.createHorizontalGlue();
    add (panelGlue,
         new GridBagConstraints(hPos ++, vPos, 1, 1, 0.1, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(0, 0, 0, 0),
                                0, 0));
  }

  public void enableAllComponents(boolean bEnabled)
  {
    m_normalRadio.setEnabled(bEnabled);
    m_externalRadio.setEnabled(bEnabled);
    m_iotRadio.setEnabled(bEnabled);
    m_tempTxnRadio.setEnabled(bEnabled);
    m_tempSessionRadio.setEnabled(bEnabled);
  }

  /**
   * Tests the non-normal radios in order and falls back to NORMAL when none of them is selected.
   */
  public Table.TableType getTableType()
  {
    Table.TableType tType = Table.TableType.NORMAL;

    if (m_externalRadio.isSelected())
    {
      tType = Table.TableType.EXTERNAL;
    }
    else if (m_iotRadio.isSelected())
    {
      tType = Table.TableType.INDEX_ORGANIZED;
    }
    else if (m_tempTxnRadio.isSelected())
    {
      tType = Table.TableType.TRANSACTION_TEMP;
    }
    else if (m_tempSessionRadio.isSelected())
    {
      tType = Table.TableType.SESSION_TEMP;
    }

    return tType;
  }

  public void setTableType(Table.TableType tType)
  {
    // NORMAL, and any constant not listed here, falls to default and selects the normal radio; a
    // null argument throws NullPointerException at the switch.
    switch (tType)
    {
      case INDEX_ORGANIZED:
        m_iotRadio.setSelected(true);
        break;

      case EXTERNAL:
        m_externalRadio.setSelected(true);
        break;

      case SESSION_TEMP:
        m_tempSessionRadio.setSelected(true);
        break;

      case TRANSACTION_TEMP:
        m_tempTxnRadio.setSelected(true);
        break;

      default:
        m_normalRadio.setSelected(true);
        break;
    }

    // Passing null stops at the guard in actionPerformed, so a selection made here notifies no
    // listener; only a user click on a radio does.
    actionPerformed(null);
  }

  /*
   * Listeners
   */
  public synchronized void addActionListener(ActionListener l)
  {
    // AWTEventMulticaster returns l alone for an empty chain and otherwise a new node joining
    // both; synchronized so concurrent add and remove calls don't lose updates.
    m_actionListener = AWTEventMulticaster.add(m_actionListener, l);
  }

  public synchronized void removeActionListener(ActionListener l)
  {
    m_actionListener = AWTEventMulticaster.remove(m_actionListener, l);
  }

  public void actionPerformed(ActionEvent event)
  {
    if (event != null)
    {
      // Changes the source from the clicked radio to this panel, so a listener such as
      // TableInfoPanel can recognise the event by comparing the source with the panel itself.
      event.setSource(this);
      if (m_actionListener != null)
      {
        m_actionListener.actionPerformed(event);
      }
    }
  }
}
