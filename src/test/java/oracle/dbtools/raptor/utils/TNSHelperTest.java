/*
 * Writes a two-entry tnsnames.ora into a temporary folder and points the user.home property at
 * that folder for the whole class, then restores the property and deletes the file afterwards.
 * Each test looks up one alias through TNSHelper.getEntry and checks the parsed fields and the
 * thin JDBC URL. The lookups show that alias case does not matter: "xe" finds XE and "ORCL.WORLD"
 * finds orcl.world.
 */
package oracle.dbtools.raptor.utils;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Aliases of a tnsnames.ora (found in the user's home folder) resolve to
 * thin URLs: a SID entry to host:port:sid, a SERVICE_NAME entry, written
 * over several lines with an address list, to //host:port/service.
 */
public class TNSHelperTest
{
  /**
   * The user.home value in effect before the tests, put back in restore so later tests in the same
   * JVM see the real home folder.
   */
  private static String s_home;
  private static File s_dir;

  @BeforeClass
  public static void writeTnsnames() throws Exception
  {
    s_dir = Files.createTempDirectory("tns").toFile();
    FileWriter w = new FileWriter(new File(s_dir, "tnsnames.ora"));
    // The second entry has an IPC address with no host or port ahead of a lower-case tcp address,
    // and serviceEntry expects db2.example:1521 from the tcp one.
    w.write("# test entries\n"
          + "XE = (DESCRIPTION = (ADDRESS = (PROTOCOL = TCP)(HOST = dbhost)(PORT = 1522))"
          + "(CONNECT_DATA = (SERVER = DEDICATED)(SID = XE)))\n"
          + "\n"
          + "orcl.world =\n"
          + "  (DESCRIPTION =\n"
          + "    (ADDRESS_LIST =\n"
          + "      (ADDRESS = (PROTOCOL = IPC)(KEY = EXTPROC))\n"
          + "      (address = (protocol = tcp)(host = db2.example)(port = 1521))\n"
          + "    )\n"
          + "    (CONNECT_DATA = (SERVICE_NAME = orcl.example))\n"
          + "  )\n");
    w.close();
    // The old value must be read before the property is overwritten on the next line, or restore
    // would put back the temporary folder.
    s_home = System.getProperty("user.home");
    System.setProperty("user.home", s_dir.getPath());
  }

  @AfterClass
  public static void restore()
  {
    System.setProperty("user.home", s_home);
    // The file goes first because File.delete does not remove a directory that still has anything
    // in it.
    new File(s_dir, "tnsnames.ora").delete();
    s_dir.delete();
  }

  @Test
  public void sidEntry()
  {
    TCPTNSEntry e = TNSHelper.getEntry("xe");
    assertEquals("XE", e.getName());
    // Built as host:port:sid from HOST dbhost, PORT 1522 and SID XE.
    assertEquals("jdbc:oracle:thin:@dbhost:1522:XE", e.getJDBCUrl());
    assertNull(e.getServicename());
  }

  @Test
  public void serviceEntry()
  {
    TCPTNSEntry e = TNSHelper.getEntry("ORCL.WORLD");
    assertEquals("db2.example", e.getHostname());
    // A SERVICE_NAME entry uses the //host:port/service form: db2.example, 1521 and orcl.example.
    assertEquals("jdbc:oracle:thin:@//db2.example:1521/orcl.example", e.getJDBCUrl());
    assertNull(e.getSid());
  }
}
