package oracle.ide.db.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import oracle.ide.controls.JTextComponentUndoSupport;
import oracle.javatools.controls.completionfield.CompletionPopupHandler;
import oracle.javatools.controls.completionfield.CompletionTextComponent;
import oracle.javatools.controls.completionfield.FieldInsightProvider;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.sql.AliasFragment;
import oracle.javatools.db.sql.DBObjectUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.FunctionDefinition;
import oracle.javatools.db.sql.JoinObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SelectObject;
import oracle.javatools.db.sql.SynonymUsage;

/**
 * Allows for editing expressions into a JTextComponent.
 * 
 * It also provides various methods to aid the user in editing, such as
 * separating an inserted piece from a preceding name with a space and
 * wrapping a selection with an inserted function.
 * 
 * The text component can be made into a
 * {@link oracle.javatools.controls.completionfield.CompletionField} and this
 * class can be registered as a
 * {@link oracle.javatools.controls.completionfield.FieldInsightProvider} to
 * assist the user in object name completion.
 */
public class ExpressionEditSupport implements FieldInsightProvider, FocusListener {

  // utility to support undo
  private JTextComponentUndoSupport m_undo;

  // the expression text box
  private JTextComponent            m_registeredExp;

  // if the expression text box is a completion field, we need to register
  // with it for completion support
  private CompletionPopupHandler    m_handler;

  // stores a Map of the expression title to the DBObject parents and siblings
  private Map                       m_relations;

  // all of the DBObject siblings
  private Set                       m_objs;

  // the last string inserted into the textfield
  private String                    m_lastInserted;

  // we need to use field focus after adding to the expression
  private int                       m_expFocus = -1;
  /**
   * End of the selection that focusGained applies after an insert; -1 means it only places the
   * caret at m_expFocus.
   */
  private int                       m_sEnd     = -1;

  // renderer to output the name of the auto-completion data
  private static DBObjectRenderer   s_rend;

  /**
   * Constructs a new expression edit support object.
   * 
   * @param comp a JTextComponent to search for focus
   */
  public ExpressionEditSupport(JTextComponent comp) {
    super();
    m_registeredExp = comp;
    m_registeredExp.addFocusListener(this);
    m_undo = new JTextComponentUndoSupport(m_registeredExp);
    if (m_registeredExp instanceof CompletionTextComponent) {
      m_handler = ((CompletionTextComponent)m_registeredExp).getPopupHandler();
      m_handler.registerInsightProvider(this);
      m_handler.setAlignWithField(false);
    }
  }

  /**
   * Adds the string to the expression text field. If there is a selection,
   * it is replaced by the parameter, or wrapped by it if the parameter is a
   * function. Otherwise the parameter will be added at the position of the
   * caret, separated by a space from a preceding name.
   * 
   * @param fieldText the field text to insert
   */
  public void addToExpressionField(String fieldText) {

    // All removals and insertions below are combined so one undo reverts the whole insert. The
    // commit at the end runs even when an exception is caught.
    m_undo.startCombiningEdits();

    // Focus arrives later. The caret or selection worked out below is kept in m_expFocus and
    // m_sEnd, and focusGained applies it then.
    m_registeredExp.requestFocusInWindow();

    int caret = m_registeredExp.getCaretPosition();
    int start = m_registeredExp.getSelectionStart();
    int end = m_registeredExp.getSelectionEnd();

    try {

      Document doc = m_registeredExp.getDocument();
      String exp = doc.getText(0, doc.getLength());
      boolean insertHandled = false;
      int parInd;

      parInd = fieldText.indexOf('(');
      if (parInd >= 0) {

        // if no selection and the text has no space and no paren, then
        // select the whole text
        if (start == end) {

          // With no selection and text that holds no space or paren, the whole text counts as one
          // operand. For example, "SAL" plus "UPPER()" gives "UPPER(SAL)".
          int spaceInd = exp.indexOf(' ');
          int parenInd = exp.indexOf('(');

          if (spaceInd < 0 && parenInd < 0) {
            start = 0;
            end = doc.getLength();
          }
        }

        // if there is a selection, add the function around the selection
        if (start != end) {
          // The tail goes in at end before the head goes in at start, so start is still a valid
          // offset. For example, selection "SAL" at 0..3 with "UPPER()" inserts ")" at 3 and then
          // "UPPER(" at 0.
          doc.insertString(end, fieldText.substring(parInd + 1), null);
          doc.insertString(start, fieldText.substring(0, parInd + 1), null);
          int comma = fieldText.indexOf(",", parInd);
          // The caret goes just after the first comma that follows the paren, or after the whole
          // function. For example, "NVL(,0)" around "SAL" at 0..3 gives comma 4, so 4+3+1 = 8,
          // just after "NVL(SAL,".
          m_expFocus = comma > 0 ? comma + end + 1 : fieldText.length() + end;
          insertHandled = true;
        }
      }

      if (!insertHandled) {

        if (start != end) {
          // The caret is read again after the removal, because the removal has moved it.
          doc.remove(start, end - start);
          caret = m_registeredExp.getCaretPosition();
        } else if (exp.length() > 0) {
          // At caret 0 the first character is tested and the caret stays put, so the space lands
          // after the inserted text. For example, "UPPER" inserted before "SAL" gives "UPPER SAL".
          if (partOfName(exp.charAt(caret == 0 ? 0 : caret - 1))) {
            doc.insertString(caret, " ", null);
            if (caret != 0) {
              caret++;
            }
          }
        }

        // if we have parentheses, select only up to the opening parenthesis
        parInd = fieldText.indexOf('(');

        doc.insertString(caret, fieldText, null);
        m_expFocus = caret;
        // The selection covers the text up to and including the opening paren. For example,
        // "UPPER()" at caret 4 selects 4..10. A paren at index 0, or no paren, selects the whole
        // inserted text.
        m_sEnd = m_expFocus + (parInd > 0 ? parInd + 1 : fieldText.length());
        insertHandled = true;
      }

      if (insertHandled) {
        m_lastInserted = fieldText;
      } else {
        m_expFocus = -1;
        m_lastInserted = null;
      }

    } catch (Exception e) {
      // Failures are only printed, and the combined edit below is still committed.
      e.printStackTrace();
    }
    m_undo.commitCombinedEdit();
  }

  /**
   * Clears the undo buffer.
   */
  public void clearUndo() {
    m_undo.clearUndo();
  }

  /**
   * Sets the Map that will back the expression auto-completion. See
   * {@link #createInsightMap(FromObject[])} for a way to create this Map.
   * 
   * @param map the Map to back the auto-completion
   */
  public void setInsightMap(Map map) {
    m_relations = map;
  }

  /**
   * Sets a Set of objects to be used if there is no '.' dependent data. One
   * should make a new call to this method whenever the dependent Set of data
   * may have changed.
   * 
   * @param map the Set of objects
   */
  public void setInsightObjects(Set map) {
    m_objs = map;
  }

  /**
   * Filters the data passed in by the first parameter and returns an array of
   * data that start with the second parameter.
   * 
   * @param data the data to filter
   * @param match the match to filter against
   * @return the filtered array of data
   */
  protected Object[] filter(Object[] data, String match) {
    List fields = new ArrayList();
    for (int i = 0; i < data.length; i++) {
      // This is a case-insensitive prefix match; an empty match keeps every item.
      if (convertToString(data[i]).toUpperCase().startsWith(match.toUpperCase())) {
        fields.add(data[i]);
      }
    }
    return fields.toArray();
  }

  /**
   * Returns the text used to show and insert the given insight data.
   */
  private String convertToString(Object data) {

    String nextOut = null;

    // The order of these tests decides which text is used when an object matches more than one
    // type.
    if (data instanceof AliasFragment) {
      nextOut = ((AliasFragment)data).getName();
    } else if (data instanceof FunctionDefinition) {
      nextOut = ((FunctionDefinition)data).getSQLText();
    } else if (data instanceof SQLFragment) {
      nextOut = ((SQLFragment)data).getSQLText();
    } else if (data instanceof DBObject) {
      nextOut = ((DBObject)data).getName();
    } else {
      nextOut = String.valueOf(data);
    }

    return nextOut;
  }

  /**
   * Returns the last index of a non alpha numeric of the string and the non
   * alpha numeric character as an integer.
   * 
   * @param invokedWord the string
   * @param i the caret position of the string
   * @return an array of the index and the non alpha numeric char
   */
  private int[] lastNonAlphaNumIndex(String invokedWord, int i) {
    // Scans backwards from i-1 and returns {index, char}, or {-1, -1} at the start so that
    // callers' index+1 is 0. For example, "EMP.SAL" with i=7 gives {3, '.'}.
    for (i = i - 1; i >= 0; i--) {
      char nexti = invokedWord.charAt(i);
      if (!partOfName(nexti)) {
        return new int[] { i, (int)nexti };
      }
    }
    return new int[] { -1, -1 };
  }

  /**
   * Returns the index of the next non alpha numeric character at or after the
   * given position, or the length of the string if there is none.
   */
  private int nextNonAlphaNumIndex(String invokedWord, int i) {
    for (; i < invokedWord.length(); i++) {
      char next = invokedWord.charAt(i);
      if (!partOfName(next)) {
        return i;
      }
    }
    return invokedWord.length();
  }

  /**
   * Returns true if the character is considered to be part of a name.
   */
  private boolean partOfName(char c) {
    return Character.isLetterOrDigit(c) || c == '_';
  }

  /**
   * When focus is gained, the text component has the focus set after inserting
   * an object.
   */
  public void focusGained(FocusEvent e) {
    // -1 means nothing is pending. Positions that no longer fit the text are ignored, and the
    // pending values are cleared so only the first focus gain after an insert moves the caret.
    if (m_expFocus >= 0) {
      if (m_sEnd < 0) {
        try {
          m_registeredExp.setCaretPosition(m_expFocus);
        } catch (Exception ex) {
        }
      } else {
        try {
          m_registeredExp.setSelectionStart(m_expFocus);
          m_registeredExp.setSelectionEnd(m_sEnd);
        } catch (Exception ex) {
        }
      }
      m_expFocus = -1;
      m_sEnd = -1;
    }
  }

  @Override
  public void focusLost(FocusEvent e) {
  }

  /**
   * Returns a renderer to output the auto-completion data.
   * 
   * @see oracle.javatools.controls.completionfield.FieldInsightProvider#getCellRenderer()
   */
  public ListCellRenderer getCellRenderer() {
    return getRenderer();
  }

  /**
   * Returns true if there is an insight map.
   * 
   * @see oracle.javatools.controls.completionfield.FieldInsightProvider#handlesInsight(javax.swing.text.Document,
   *      int)
   */
  public boolean handlesInsight(Document doc, int invoked) {
    return m_relations != null;
  }

  /**
   * Retrieves the insight data from the insight map, if there is one.
   * 
   * @see oracle.javatools.controls.completionfield.FieldInsightProvider#getInsightData(javax.swing.text.Document,
   *      int)
   */
  public Object[] getInsightData(Document doc, int invoked) {
    Object[] match = null;
    if (m_relations != null) {
      try {
        String invokedWord = doc.getText(0, doc.getLength());
        // Only text before the caret is checked. An unmatched quote there means the caret is
        // inside a literal, so no completion is offered.
        if (isInQuotes(invokedWord.substring(0, invoked))) {
          return null;
        }
        // A dot at the caret makes the word just before it the map key. For example, "EMP." with
        // invoked 3 looks up "EMP".
        if (invokedWord.length() > invoked && isDot(invokedWord.charAt(invoked))) {
          int[] startInd = lastNonAlphaNumIndex(invokedWord, invoked);
          String parent = invokedWord.substring(startInd[0] + 1, invoked);
          match = (Object[])m_relations.get(parent);
        } else {
          int[] startInd = lastNonAlphaNumIndex(invokedWord, invoked);
          String lastTyped = invokedWord.substring(startInd[0] + 1, invoked);
          // This suppresses the popup for the word addToExpressionField has just inserted. It is
          // cleared either way, so the suppression happens only once.
          if (lastTyped.equals(m_lastInserted)) {
            m_lastInserted = null;
            return null;
          }
          m_lastInserted = null;
          Object[] parted = null;

          // For a word that follows a dot, the word before that dot is the key. For example,
          // "EMP.SA" at 6 gives lastTyped "SA" and parent "EMP". With no separator, the -1 casts
          // to a non-dot char.
          if (isDot((char)startInd[1])) {
            int[] parentDot = lastNonAlphaNumIndex(invokedWord, startInd[0]);
            String parent = invokedWord.substring(parentDot[0] + 1, startInd[0]);
            parted = (Object[])m_relations.get(parent);
          } else if (m_objs != null) {
            parted = m_objs.toArray();
            // The renderer serves as comparator, so the unqualified list comes out sorted.
            Arrays.sort(parted, getRenderer());
          }

          // A single match equal to what is already typed is dropped, so the popup does not offer
          // it again.
          match = parted == null ? null : filter(parted, lastTyped);
          if (match != null && match.length == 1 &&
              lastTyped.equals(convertToString(match[0]))) {
            match = null;
          }
        }
      } catch (IndexOutOfBoundsException ie) {
      } catch (BadLocationException ble) {
      }
    }

    // An empty result becomes null, as does any offset failure caught above, so no popup is shown.
    if (match != null && match.length == 0) {
      match = null;
    }
    return match;
  }

  /**
   * Completes the insight that was chosen by the user
   * 
   * @see oracle.javatools.controls.completionfield.FieldInsightProvider#completeInsight(javax.swing.text.Document,
   *      int, java.lang.Object)
   */
  public void completeInsight(Document doc, int invoked, Object chosen) {
    try {

      m_undo.startCombiningEdits();

      String invokedWord = doc.getText(0, doc.getLength());
      String chosenWord = convertToString(chosen);

      if (invokedWord.length() > 0) {

        // remove the last word if it is part of name
        if (invoked > 0 && partOfName(invokedWord.charAt(invoked - 1))) {
          // Removes the part of the word before the caret and shifts invoked back by the removed
          // length. The check at 418 then removes the rest after the caret, so the chosen word
          // replaces the whole word.
          int startInd = lastNonAlphaNumIndex(invokedWord, invoked)[0];
          if (++startInd != invoked) {
            doc.remove(startInd, invoked - startInd);
            invoked -= invoked - startInd;
            invokedWord = doc.getText(0, doc.getLength());
          }
        }
        if (invokedWord.length() > invoked && partOfName(invokedWord.charAt(invoked))) {

          int endInd = nextNonAlphaNumIndex(invokedWord, invoked);
          if (endInd != invoked) {
            doc.remove(invoked, endInd - invoked);
          }
        }
      }

      // add to the field with the new word
      addToExpressionField(chosenWord);
      // Discards the caret and selection that addToExpressionField stored, so a later focus gain
      // leaves the caret alone.
      m_expFocus = -1;
      m_sEnd = -1;
    } catch (BadLocationException ble) {
    } finally {
      m_undo.commitCombinedEdit();
    }
  }

  /**
   * True if current char is '.'
   */
  private boolean isDot(char currentChar) {
    return currentChar == '.';
  }

  /**
   * Returns true if there is an open double-quote or single quote.
   */
  private boolean isInQuotes(String str) {
    // Counts quotes without regard to escaping; a doubled quote counts twice and keeps the parity
    // even.
    return hasOddNumberOf('\'', str) || hasOddNumberOf('"', str);
  }

  /**
   * Returns true is there are an odd number of the parameter in the string.
   */
  private boolean hasOddNumberOf(char ch, String str) {
    int count = 0;
    int ndx = str.indexOf(ch);
    for (; ndx >= 0; ndx = str.indexOf(ch, ndx + 1)) {
      count++;
    }
    return count % 2 != 0;
  }

  /**
   * Should return true if an auto-complete window may be showing. However, the
   * field will work fine if true at any time.
   * 
   * @see oracle.javatools.controls.completionfield.FieldInsightProvider#isAutoPopupChar(char)
   */
  public boolean isAutoPopupChar(char ch) {
    if (isDot(ch)) {
      // A dot only helps when there is a map of titles to look up.
      return m_relations != null;
    }
    if (partOfName(ch)) {
      return m_objs != null || m_relations != null;
    }
    return false;
  }

  /**
   * Takes an array of {@link FromObject} and creates a
   * {@link oracle.ide.db.util.ExpressionEditSupport} Map for use for
   * expressions.
   * 
   * @param froms the {@link FromObject}s to create the map from
   * @return a Map of <TITLE, Array>
   */
  public static Map createInsightMap(FromObject[] froms) {
    Map m = new HashMap();
    for (int i = 0; i < froms.length; i++) {
      if (froms[i] != null) {
        // Keys are FromObject names: a later entry with the same name replaces an earlier one, and
        // null entries are skipped.
        m.put(froms[i].getName(), getColumns(froms[i]).toArray());
      }
    }
    return m;
  }

  /**
   * Given a {@link FromObject}, return a Collection that should be used as an
   * insight list. Handles joins and selects.
   * 
   * @param frm the {@link FromObject} to inspect
   * @return a Collection of {@link DBObject}s
   */
  public static Collection getColumns(FromObject frm) {
    // Ordered by the renderer, so items it compares as equal are kept once, including across both
    // sides of a join.
    Collection cols = new TreeSet(getRenderer());
    if (frm != null) {
      SQLFragment expr = frm.getExpression();
      if (expr instanceof DBObjectUsage) {
        Relation rel = null;
        if (expr instanceof RelationUsage) {
          DBObjectID id = ((RelationUsage)expr).getObjectID();
          if (id != null) {
            try {
              // A failed lookup leaves rel null, and an empty set is returned.
              rel = (Relation)id.resolveID();
            } catch (DBException dbe) {
            }
          }
        } else if (expr instanceof SynonymUsage) {
          SchemaObject o = ((SynonymUsage)expr).getReferencedObject();
          if (o instanceof Relation) {
            rel = (Relation)o;
          }
        }

        if (rel != null) {
          Column[] dbobj = rel.getColumns();
          for (int i = 0; i < dbobj.length; i++) {
            cols.add(dbobj[i]);
          }
          return cols;
        }
      } else if (expr instanceof SQLQuery) {
        SelectObject[] objs = ((SQLQuery)expr).getSelectObjects();
        for (int i = 0; i < objs.length; i++) {
          cols.add(objs[i]);
        }
        return cols;
      } else if (expr instanceof JoinObject) {
        // A join merges the columns of both sides, recursing through nested joins.
        cols.addAll(getColumns(((JoinObject)expr).getLeftExpression()));
        cols.addAll(getColumns(((JoinObject)expr).getRightExpression()));
      }
    }
    return cols;
  }

  private static DBObjectRenderer getRenderer() {
    // A single renderer is shared by all instances, both as list renderer and as sort comparator.
    if (s_rend == null) {
      s_rend = new DBObjectRenderer();
      s_rend.setIncludeIcon(true);
    }
    return s_rend;
  }
}
