package oracle.dbtools.raptor.utils;

import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The files of a package on the class path are found by extension, as
 * XMLBasedObjectAction finds the action XML files of a registered package.
 */
public class FileUtilsTest
{
  @Test
  public void findsPackageFilesByExtension() throws Exception
  {
    // The package is given in dotted form and the extension without its dot; exactly one
    // .properties file is in this package.
    ArrayList<URL> found = FileUtils.getFilesInPackage("oracle.dbtools.raptor.conntypes", "properties");
    assertEquals(1, found.size());
    assertTrue(found.get(0).getPath().endsWith("/oracle/dbtools/raptor/conntypes/RaptorConnectionTypes.properties"));
    // A non-negative first byte shows the URL opens and the file is not empty.
    assertTrue(found.get(0).openStream().read() >= 0);
  }
}
