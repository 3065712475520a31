// Stand-in for the Oracle IDE's FontSizeOptions: the code editor's font settings (kept as the code editor's ClientSetting data "FontSizeOptions").
package oracle.ide.ceditor.options;

public class FontSizeOptions
{
  private String _fontFamily = "Monospaced";
  private int _fontSize = 12;

  public String getFontFamily()
  {
    return _fontFamily;
  }

  public int getFontSize()
  {
    return _fontSize;
  }
}
