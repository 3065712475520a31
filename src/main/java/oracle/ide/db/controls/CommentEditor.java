package oracle.ide.db.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.Verifier;
import oracle.ide.db.verifiers.relation.RelationInfoVerifier;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObject;

/**
 * Edits the comment of a table or view (the "Comment" property of the
 * object, written as COMMENT ON by the DDL). Used as a dialog page and as
 * a part of other pages.
 */
public class CommentEditor
  extends DefaultTraversablePanel
{
  /** The property of the object that holds its comment. */
  public static final String COMMENT_PROPERTY = "Comment";

  private final JLabel m_label = new JLabel();
  private final JTextArea m_text = new JTextArea(4, 30);

  public CommentEditor()
  {
    super();
    m_text.setLineWrap(true);
    m_text.setWrapStyleWord(true);
    ResourceUtils.resLabel(m_label, m_text, UIArb.getString(767));
    setLayout(new GridBagLayout());
    add(m_label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 5, 0), 0, 0));
    add(new JScrollPane(m_text),
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                               GridBagConstraints.NORTHWEST,
                               GridBagConstraints.BOTH,
                               new Insets(0, 0, 0, 0), 0, 0));
  }

  public String getHeaderTitle()
  {
    return UIArb.getString(778);
  }

  public String getHeaderDescription()
  {
    return UIArb.getString(779);
  }

  /**
   * Shows the comment of the object.
   *
   * @param obj the object
   * @param verifier the verifier of the object; a RelationInfoVerifier
   *   decides whether the comment may be changed
   */
  public void init(DBObject obj, Verifier verifier)
  {
    Object comment = obj != null ? obj.getProperty(COMMENT_PROPERTY) : null;
    m_text.setText(comment != null ? comment.toString() : "");
    m_text.setCaretPosition(0);
    boolean editable = !(verifier instanceof RelationInfoVerifier) ||
      ((RelationInfoVerifier)verifier).canChangeComment();
    m_text.setEditable(editable);
    m_label.setEnabled(editable);
  }

  /**
   * Stores the comment in the object; an empty comment removes it.
   */
  public void commit(DBObject obj)
  {
    if (obj != null && m_text.isEditable())
    {
      String value = m_text.getText();
      obj.setProperty(COMMENT_PROPERTY,
                      ModelUtil.hasLength(value) ? value : null);
    }
  }

  public void onEntry(TraversableContext context)
  {
    init((DBObject)context.find("NewObject"),
         (Verifier)context.find("SchemaObjectInfoVerifier"));
  }

  public void onExit(TraversableContext context)
    throws TraversalException
  {
    commit((DBObject)context.find("NewObject"));
  }
}
