// Stand-in for the Oracle IDE's EditorFactory: creates editor panes set up like the IDE's code editor (font).
package oracle.ide.ceditor.keymap;

import java.awt.Font;

import oracle.ide.AddinManager;
import oracle.ide.ceditor.CodeEditorAddin;
import oracle.ide.ceditor.options.FontSizeOptions;
import oracle.ide.config.ClientSetting;
import oracle.javatools.editor.BasicEditorPane;

public final class EditorFactory
{
  private EditorFactory()
  {
  }

  public static BasicEditorPane createIdeEditorPane()
  {
    BasicEditorPane pane = new BasicEditorPane();
    FontSizeOptions fso = fontOptions();
    if (fso != null)
    {
      pane.setFont(new Font(fso.getFontFamily(), Font.PLAIN, fso.getFontSize()));
    }
    return pane;
  }

  private static FontSizeOptions fontOptions()
  {
    ClientSetting cs = ClientSetting.findOrCreate(AddinManager.getAddinManager().getExtensionIDForAddin(CodeEditorAddin.class));
    Object data = cs != null ? cs.getData("FontSizeOptions") : null;
    return data instanceof FontSizeOptions ? (FontSizeOptions) data : null;
  }
}
