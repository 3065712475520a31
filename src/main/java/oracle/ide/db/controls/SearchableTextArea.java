/*
 * Adds find support to a text area through a key listener. Ctrl+F opens a find dialog, built on
 * first use, whose editable combo box is filled from a search history kept in the database IDE
 * preferences under PREFS_KEY. Its Match Case box is read from PREFS_CASE_KEY and written back to
 * it. Accepting the dialog with text records that text in the history and searches forward. F3
 * repeats the search forward and Shift+F3 backward, but only once the dialog exists, because the
 * search reads the dialog's combo box and check box.
 */
package oracle.ide.db.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.util.ResourceUtils;
import oracle.ideimpl.db.DatabaseIdePreferences;
import oracle.javatools.dialogs.DialogUtil;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;

/**
 * A JTextArea which can search based on Ctrl+F, F3.
 */
public class SearchableTextArea extends JTextArea
{
  public static final String PREFS_KEY = "oracle.ide.db.controls.SearchableTextArea";
  public static final String PREFS_CASE_KEY = "oracle.ide.db.controls.SearchableTextArea.CASE";
  
  public SearchableTextArea()
  {
    this(null);
  }

  public SearchableTextArea(String text)
  {
    super(text);
    
    addKeyListener(new KL());
  }
  
  private class KL extends KeyAdapter
  {
    /**
     * The dialog and its controls are created together on the first Ctrl+F and then reused, so the
     * history is loaded from preferences into m_searchModel only once per text area.
     */
    private JEWTDialog m_dialog;
    private JComboBox m_search;
    private DefaultComboBoxModel m_searchModel;
    private JCheckBox m_case;
    
    /**
     * @return a non-fixed size list of Strings
     */
    private List getPrefs()
    {
      return DatabaseIdePreferences.getPreferences().getProperties().getOrCreateListStructure(PREFS_KEY);
    }
    
    @Override
    public void keyReleased(KeyEvent arg0)
    {
      int key = arg0.getKeyCode();
      
      if (arg0.isControlDown() && KeyEvent.VK_F == key)
      {
        if (m_dialog == null)
        {
          m_searchModel = new DefaultComboBoxModel();
          Iterator it = getPrefs().iterator();
          while (it.hasNext())
          {
            m_searchModel.addElement(it.next());
          }
          m_search = new JComboBox(m_searchModel);
          m_search.setEditable(true);
          m_dialog = JEWTDialog.createDialog(
            DialogUtil.getAncestorDialog(SearchableTextArea.this),
            "Find Text", 3);

          m_case = new JCheckBox();
          m_case.setSelected(DatabaseIdePreferences.getPreferences().getProperties().getBoolean(PREFS_CASE_KEY, false));
          
          JPanel content = new JPanel();
          content.setLayout(new GridBagLayout());
          JLabel label = new JLabel();
          
          ResourceUtils.resLabel(label, m_search, "&Text to Search For:");
          ResourceUtils.resButton(m_case, "&Match Case");
          
          GridBagConstraints gbc = new GridBagConstraints();
          gbc.gridy = 0;
          gbc.gridx = 0;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets.left = 10;
          gbc.insets.bottom = 10;
          content.add(label, gbc);
          gbc.gridy = 1;
          content.add(m_case, gbc);
          
          gbc.gridy = 0;
          gbc.gridx = 1;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.weightx = 1;
          content.add(m_search, gbc);
          
          m_dialog.setContent(content);
          m_dialog.setPreferredSize(300, 150);
          m_dialog.setInitialFocus(m_search);
        }
        
        // If the dialog is cancelled, the history and the case preference stay unchanged and no
        // search runs.
        if (m_dialog.runDialog())
        {
          String text = (String)m_search.getSelectedItem();
          if (ModelUtil.hasLength(text))
          {
            // remember the search text in the search history
            boolean alreadyIn = false;
            List prefs = getPrefs();
            for (int i = 0; i < m_searchModel.getSize(); i++)
            {
              String s = (String)m_searchModel.getElementAt(i);
              alreadyIn = alreadyIn || text.equals(s);
              
              if (!prefs.contains(s))
              {
                if (prefs.size() > 15)
                  prefs.add(s);
              }
            }
            
            // Text not yet in the combo box is added at its top and at the front of the stored
            // list, so the newest search is listed first next time.
            if (!alreadyIn)
            {
              m_searchModel.insertElementAt(text, 0);
              if (!prefs.contains(text))
              {
                if (prefs.size() == 0)
                  prefs.add(text);
                else
                  prefs.add(0, text);
              }
            }
            
            doSearch(true);
          }
          
          // persists between instances
          DatabaseIdePreferences.getPreferences().getProperties().putBoolean(PREFS_CASE_KEY,
                                                                             m_case.isSelected());
        }
        
        arg0.consume();
      }
      else
      if (KeyEvent.VK_F3 == key)
      {
        if (m_dialog != null)
        {
          doSearch(!arg0.isShiftDown());
          arg0.consume();
        }
      }
    }
    
    /**
     * When Match Case is off, both the text and the search string are upper-cased. Selecting a
     * match leaves the caret at its end, so the next forward search starts after it. For example,
     * in "abcabc" a search for "abc" from caret 0 selects 0 to 3, and F3 then finds 3. Searching
     * backward from that second match uses pos 3 - 1 = 2, and lastIndexOf finds 0; starting at 3
     * would find the same match again.
     */
    private void doSearch(boolean forward)
    {
      try
      {
        String text = (String)m_search.getSelectedItem();
        if (ModelUtil.hasLength(text))
        {
          String doc = getText();
          
          if (!m_case.isSelected())
          {
            text = text.toUpperCase();
            doc = doc.toUpperCase();
          }
          
          int next = -1;
          if (forward)
          {
            next = doc.indexOf(text, getCaretPosition());
          }
          else
          {
            // start at previous char so we don't just find the existing 
            // result for the current position
            int pos = getSelectionStart() - 1;
            // When the selection starts at 0, the caret is used instead; if that is also 0, no
            // search is made and the not-found message is shown.
            if (pos < 0)
            {
              pos = getCaretPosition() - 1;
            }
            if (pos >= 0)
            {
              next = doc.lastIndexOf(text, pos);
            }
          }
          
          if (next >= 0)
          {
            setCaretPosition(next);
            setSelectionStart(next);
            setSelectionEnd(next + text.length());
          }
          else
          {
            MessageDialog.error(SearchableTextArea.this,
              "The search text was not found",
              "Find Result", null);
          }
        }
      }
      catch (Exception e)
      {
        // Any failure during the search is only printed, so the key press has no further effect.
        e.printStackTrace();
      }
    }
  }
}
