/*
 * IDE text node for spreadsheet files, with shared URL filters for the .xls and .csv extensions.
 */
package oracle.dbtools.raptor.utils;

import java.net.URL;

import javax.swing.Icon;

import oracle.ide.model.DeployableTextNode;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFilter;

public final class XlsNode extends DeployableTextNode {
  public static final String XLS = ".xls";
  public static final String CSV = ".csv";
  /**
   * The filter labels go through Translate.translate when the class loads, so the prompt table is
   * initialized then.
   */
  public static URLFilter XLS_FILTER =
      new DefaultURLFilter(Translate.translate("Microsoft Excel Workbook"), XLS);
  public static URLFilter CSV_FILTER =
      new DefaultURLFilter(Translate.translate("CSV (Comma Delimited File)"), CSV);

  public XlsNode() {
    this(null);
  }

  public XlsNode(URL url) {
    super(url);
  }

   /**
   * Gets the icon to use for this node.
   *
   * @return a Icon
   */
  public Icon getIcon() {
    return super.getIcon();
  }
}
