package oracle.dbtools.raptor.config;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The user defined extensions the page keeps are what DBConfig.getExtensions
 * hands NavigatorHook (NAVIGATOR) and XMLBasedObjectAction (ACTION); rows
 * without a location are left out.
 */
public class ExtensionPanelTest
{
  @Test
  public void savedRowsReadBackByType()
  {
    ArrayList<ExtColumn> rows = new ArrayList<ExtColumn>();
    rows.add(new ExtColumn("NAVIGATOR", "/home/me/nav.xml"));
    // The & must survive the XML written by toXml and read back by getExtensions.
    rows.add(new ExtColumn("ACTION", "file:/home/me/a&b.xml"));
    // A blank location counts as none, so this row is left out of ACTION.
    rows.add(new ExtColumn("ACTION", " "));
    DBConfig config = new DBConfig();
    config.setParameter(DBConfig.EXTENSION, ExtensionPanel.toXml(rows));

    assertEquals(Arrays.asList("/home/me/nav.xml"), config.getExtensions("NAVIGATOR"));
    assertEquals(Arrays.asList("file:/home/me/a&b.xml"), config.getExtensions("ACTION"));
  }
}
