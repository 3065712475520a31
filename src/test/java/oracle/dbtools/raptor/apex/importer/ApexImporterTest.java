package oracle.dbtools.raptor.apex.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Reading an application export and rewriting it for import, as the import wizard's panels do. */
public class ApexImporterTest
{
  private static final List<String> EXPORT = Arrays.asList(
    "set define off",
    "begin",
    "  wwv_flow_api.set_security_group_id(p_security_group_id=>1234567890123456);",
    "end;",
    "/",
    "begin",
    "   wwv_flow.g_flow_id := 104;",
    "   wwv_flow_api.g_id_offset := 0;",
    "null;",
    "end;",
    "/",
    "begin",
    "wwv_flow_api.remove_flow(104);",
    "end;",
    "/",
    "begin",
    "wwv_flow_api.create_flow(",
    "  p_id    => 104,",
    "  p_display_id=> 104,",
    "  p_owner => 'SCOTT',",
    "  p_name  => 'Order Entry',",
    "  p_alias => 'ORDERS',",
    "  p_build_status=> 'RUN_AND_BUILD',",
    "  p_flow_status=> 'AVAILABLE_W_EDIT_LINK');",
    "end;",
    "/",
    "begin",
    "wwv_flow_api.create_page(",
    "  p_id     => 1,",
    "  p_flow_id=> 104,",
    "  p_name   => 'Home');",
    "end;",
    "/");

  @Test
  public void readsTheApplicationAndRewritesItForImport() throws Exception
  {
    File in = File.createTempFile("f104", ".sql");
    File out = File.createTempFile("apex", ".sql");
    in.deleteOnExit();
    out.deleteOnExit();
    Files.write(in.toPath(), EXPORT, StandardCharsets.UTF_8);

    // the file panel's check and the ID panel's fields
    Map<String, String> info = ApexImporter.getInfo(in.getAbsolutePath());
    assertEquals("104", info.get("p_id"));
    assertEquals("Order Entry", info.get("p_name"));
    assertEquals("ORDERS", info.get("p_alias"));
    assertEquals("RUN_AND_BUILD", info.get("p_build_status"));
    assertEquals("SCOTT", info.get("p_owner"));

    // the values the final panel passes on from the ID panel
    Map<String, String> m = new HashMap<String, String>();
    m.put("p_id", "200");
    m.put("p_name", "Orders Copy");
    m.put("p_alias", "ORDERS2");
    m.put("p_build_status", "RUN_ONLY");
    m.put("p_owner", "HR");
    m.put("offset", "987654321");
    m.put("sgid", "42");
    assertTrue(ApexImporter.processFile(in, out, m));

    List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
    assertEquals("set scan off", lines.get(0));
    assertEquals("wwv_flow_api.set_security_group_id(p_security_group_id=>42);", lines.get(3));
    assertEquals("wwv_flow.g_flow_id := 200;", lines.get(7));
    assertEquals("wwv_flow_api.g_id_offset :=987654321;", lines.get(8));
    assertEquals("wwv_flow_api.remove_flow(200);", lines.get(13));
    assertEquals(Arrays.asList("  p_id     => '200',", "  p_display_id=> 200,", "  p_owner  => 'HR',",
                               "  p_name   => 'Orders Copy',", "  p_alias  => 'ORDERS2',",
                               "  p_build_status => 'RUN_ONLY',"),
                 lines.subList(18, 24));
    // rewriting ends with the create_flow block: the pages keep their own ids
    assertEquals(EXPORT.subList(26, EXPORT.size()), lines.subList(27, lines.size()));
  }

  @Test
  public void aScriptWithoutCreateFlowIsNoExport() throws Exception
  {
    // what the file panel (and the deploy wizard for a failed export) refuses as "Not a valid ... Export"
    File in = File.createTempFile("notapex", ".sql");
    in.deleteOnExit();
    Files.write(in.toPath(), EXPORT.subList(0, 15), StandardCharsets.UTF_8);
    assertTrue(ApexImporter.getInfo(in.getAbsolutePath()).isEmpty());
  }
}
