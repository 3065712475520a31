/*
 * Renders list cells whose value is a URL, taking the label text from DBURLFormatHelper. When the
 * URL's connection has a user name that differs from the URL's schema, it shows "schema.name";
 * otherwise it shows just the name. It also sets an icon and stores the URL under the client
 * property "URL". Values that are not URLs keep the default rendering.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Component;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Renderer to display properly catalog urls
 */
public class URLListRenderer extends DefaultListCellRenderer {

  private Logger logger = Logger.getLogger(URLListRenderer.class.getName());

  public URLListRenderer() {
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index,
                                                boolean isSelected, boolean cellHasFocus) {

    JLabel lbl =
      (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    //try to 'tip' about connection
    if (value != null && value instanceof URL) {
      URL url = (URL)value;
      String connName = DBURLFormatHelper.getConnectionName(url);
      String schTip = null;
      if (connName != null) {
        // The connection info is used without a null check, so the name must resolve to a known
        // connection.
        schTip = Connections.getInstance().getConnectionInfo(connName).getUsername();
      }
      // For example, user SCOTT and schema HR give "HR.name"; when there is no connection name,
      // schTip stays null and only the name is shown.
      if (schTip != null && !schTip.equals(DBURLFormatHelper.getSchema(url))) {
        lbl.setText(DBURLFormatHelper.getSchema(url) + '.' + DBURLFormatHelper.getName(url));
      } else {
        lbl.setText(DBURLFormatHelper.getName(url));
      }
      lbl.putClientProperty("URL", url);
      lbl.setIcon(DBURLFormatHelper.getIcon(url));

    }
    return lbl;
  }
}
