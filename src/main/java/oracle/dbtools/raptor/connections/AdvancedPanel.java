/*
 * Connection dialog panel for typing a complete JDBC URL by hand. populateComponent copies the
 * text area into the descriptor's URL entry and marks the connection type as Advanced. A
 * SpringLayout stacks the label above the scrolling text area.
 */
package oracle.dbtools.raptor.connections;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.cm.ConnectionDescriptor;

class AdvancedPanel extends JPanel implements CDComponentView {

  private final OracleConnectionPanel advPanel;

  private JLabel jLabel1 = new JLabel();

  protected JTextArea tfdUrl = new JTextArea();

  /** METHODS **/
  public AdvancedPanel(OracleConnectionPanel advPanel) {
    super();
    this.advPanel = advPanel;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Interface method implementations **/
  public void populateComponent(ConnectionDescriptor descriptor) {
    // The URL is stored verbatim with no parsing or checks, so whatever is typed, even nothing,
    // becomes the URL.
    descriptor.put("URL", tfdUrl.getText());
    descriptor.put("OracleConnectionType", "Advanced");
  }

  private void jbInit() throws Exception {
    add(jLabel1, null);
    JScrollPane jsp = new JScrollPane(tfdUrl);
    add(jsp, null);
    ResourceUtils.resLabel(jLabel1, tfdUrl, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_URL));

    SpringLayout sl = new SpringLayout();
    // The constraints below refer to getParent() of each component, which is this panel only
    // because both components were added first.
    setLayout(sl);

    //jLabel1 stuff...
    sl.putConstraint(SpringLayout.WEST, jLabel1, 5, SpringLayout.WEST, jLabel1.getParent());
    sl.putConstraint(SpringLayout.NORTH, jLabel1, 10, SpringLayout.NORTH, jLabel1.getParent());

    //jsp stuff
    sl.putConstraint(SpringLayout.NORTH, jsp, 10, SpringLayout.SOUTH, jLabel1);
    sl.putConstraint(SpringLayout.WEST, jsp, 5, SpringLayout.WEST, jsp.getParent());
    //right
    sl.putConstraint(SpringLayout.EAST, jsp.getParent(), 5, SpringLayout.EAST, jsp);

    //panel stuff
    //bottom
    sl.putConstraint(SpringLayout.SOUTH, jsp.getParent(), 10, SpringLayout.SOUTH, jsp);

  }

  public void clear() {
    tfdUrl.setText("");
  }

  /**
   * This view has no defaults to offer, so restoring defaults just empties the URL.
   */
  public void setDefaultPrompts() {
    clear();
  }

}
