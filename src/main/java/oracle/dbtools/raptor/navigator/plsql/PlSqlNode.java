package oracle.dbtools.raptor.navigator.plsql;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.UpdateMessage;

/**
 * The source of a PL/SQL unit: a package, package body, type, type body, procedure, function or
 * trigger of a database connection (a sqldev.nav URL, read from the dictionary), or a
 * .pls/.pks/.pkb/.plb file that is compiled on the connection chosen for it.
 */
public class PlSqlNode extends RunnableSourceNode
{
  /** The message observers get when the connection of the node changes. */
  public static final int CONNECTION_CHANGED = UpdateMessage.newMessageID("connChanged");

  public PlSqlNode()
  {
  }

  public PlSqlNode(URL url)
  {
    setURL(url);
  }

  /**
   * Sets the connection the source is compiled and run on (for a file: the one chosen in the
   * editor, or the user a script switched to). Observers hear of a change (the editor's
   * connection selector and code insight follow it).
   */
  public void setConnectionName(String connName)
  {
    boolean changed = connName == null ? m_cName != null : !connName.equals(m_cName);
    m_cName = connName;
    if (changed)
    {
      notifyObservers(this, new UpdateMessage(CONNECTION_CHANGED, this));
    }
  }

  /**
   * @return whether the object's type declares child types (a package lists its body), as ObjectNode answers
   */
  public boolean mayHaveChildren()
  {
    return m_node != null && ((DatabaseObject)m_node.getDescriptor()).getChildTypes().length > 0;
  }

  /**
   * @return whether the source is the body of a package or type
   */
  public boolean isBody()
  {
    String type = (String)getProperty(TYPE_KEY);
    if (type != null)
    {
      return type.endsWith(" BODY");
    }
    URL url = getURL();
    return url != null && !DBURLFormatHelper.isDBURL(url) &&
           url.getPath().toLowerCase().endsWith(".pkb");
  }

  /**
   * @return a reader of the source as it stands in the editor
   */
  public Reader getReader() throws IOException
  {
    String source = getSource();
    if (source == null)
    {
      throw new IOException("Cannot read " + getURL());
    }
    return new StringReader(source);
  }

  /**
   * The database counts the lines of a unit's errors from the line of its type keyword (PACKAGE,
   * TYPE, PROCEDURE, FUNCTION), the lines of a trigger's errors from the DECLARE or BEGIN of its
   * body; text before that (CREATE OR REPLACE on lines of its own, comments, a trigger's header)
   * is not counted.
   *
   * @param src the source as submitted
   * @param type the unit's type ("PACKAGE BODY", "TRIGGER", ...)
   * @return the number of lines of src before the line the database counts as line 1
   */
  public static int offset(String src, String type)
  {
    if (src == null || type == null)
    {
      return 0;
    }
    String upper = type.trim().toUpperCase();
    String[] keywords;
    if ("TRIGGER".equals(upper))
    {
      keywords = new String[] { "DECLARE", "BEGIN" };
    }
    else
    {
      int space = upper.indexOf(' ');
      keywords = new String[] { space > 0 ? upper.substring(0, space) : upper };
    }
    int lines = 0;
    int i = 0;
    int n = src.length();
    while (i < n)
    {
      char c = src.charAt(i);
      if (c == '\n')
      {
        lines++;
        i++;
      }
      else if (c == '-' && i + 1 < n && src.charAt(i + 1) == '-')
      {
        while (i < n && src.charAt(i) != '\n')
        {
          i++;
        }
      }
      else if (c == '/' && i + 1 < n && src.charAt(i + 1) == '*')
      {
        int end = src.indexOf("*/", i + 2);
        end = end < 0 ? n : end + 2;
        lines += count(src, i, end);
        i = end;
      }
      else if (c == '\'' || c == '"')
      {
        int end = src.indexOf(c, i + 1);
        end = end < 0 ? n : end + 1;
        lines += count(src, i, end);
        i = end;
      }
      else if (Character.isLetter(c))
      {
        int start = i;
        while (i < n && isWordPart(src.charAt(i)))
        {
          i++;
        }
        String word = src.substring(start, i).toUpperCase();
        for (String keyword : keywords)
        {
          if (keyword.equals(word))
          {
            return lines;
          }
        }
      }
      else
      {
        i++;
      }
    }
    return 0;
  }

  private static boolean isWordPart(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }

  private static int count(String src, int start, int end)
  {
    int lines = 0;
    for (int i = start; i < end; i++)
    {
      if (src.charAt(i) == '\n')
      {
        lines++;
      }
    }
    return lines;
  }
}
