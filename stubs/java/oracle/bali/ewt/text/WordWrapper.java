// Stand-in for Bali EWT's WordWrapper: breaks text into lines at word boundaries to fit a width.
package oracle.bali.ewt.text;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

public class WordWrapper
{
  private static final WordWrapper INSTANCE = new WordWrapper();

  protected WordWrapper()
  {
  }

  public static WordWrapper getTextWrapper()
  {
    return INSTANCE;
  }

  /** The lines of text (kept line breaks, words moved to the next line when they overflow). */
  public List<String> wrap(String text, FontMetrics fm, int width)
  {
    List<String> lines = new ArrayList<String>();
    if (text == null)
      return lines;
    for (String para : text.split("\n", -1))
    {
      StringBuilder line = new StringBuilder();
      for (String word : para.split(" ", -1))
      {
        String candidate = line.length() == 0 ? word : line + " " + word;
        if (line.length() > 0 && width > 0 && fm.stringWidth(candidate) > width)
        {
          lines.add(line.toString());
          line.setLength(0);
          line.append(word);
        }
        else
        {
          line.setLength(0);
          line.append(candidate);
        }
      }
      lines.add(line.toString());
    }
    return lines;
  }
}
