// Stand-in for Bali dbUI's SchemaViewerListener: told when a table or column is activated (double-clicked).
package oracle.bali.dbUI.schemaViewer;

import java.util.EventListener;

public interface SchemaViewerListener extends EventListener
{
  public void tableActivated(SchemaViewerEvent e);

  public void columnActivated(SchemaViewerEvent e);
}
