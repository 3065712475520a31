package oracle.ide.db.panels;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.ide.db.UIArb;
import oracle.ide.db.transfer.TransferHelper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DDLGenerator;
import oracle.javatools.db.SchemaObject;

/**
 * The DDL page of the create and edit dialogs: shows the statements that
 * the dialog will run for the object as the other pages have defined it,
 * CREATE statements for a new object (and the objects created with it),
 * the statements that turn the original object into the edited one
 * otherwise. The page is read only and regenerated each time it is shown.
 */
public class DDLPanel
  extends DefaultTraversablePanel
{
  private final JTextArea m_text = new JTextArea();

  public DDLPanel()
  {
    super();
    setLayout(new BorderLayout());
    m_text.setEditable(false);
    m_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, m_text.getFont().getSize()));
    add(new JScrollPane(m_text), BorderLayout.CENTER);
  }

  /**
   * @return the DDL generator for the provider of the dialog
   */
  public static DDLGenerator getDDLGenerator(TraversableContext context)
  {
    return TransferHelper.getDDLGenerator(
      (DBObjectProvider)context.find("DBObjectProvider"));
  }

  /**
   * @return the DDL for the state of the dialog's objects
   */
  public static String getDDL(TraversableContext context)
  {
    DDLGenerator gen = getDDLGenerator(context);
    SchemaObject newObject = (SchemaObject)context.find("NewObject");
    SchemaObject original = (SchemaObject)context.find("OriginalObject");
    SchemaObject[] secondary =
      (SchemaObject[])context.find("NewSecondaryDBObjects");
    if (gen == null || newObject == null)
    {
      return "";
    }
    StringBuilder ddl = new StringBuilder();
    if (original == null)
    {
      ddl.append(TransferHelper.getCreateDDL(gen, newObject));
    }
    else
    {
      ddl.append(TransferHelper.getUpdateDDL(gen, original, newObject));
    }
    if (secondary != null)
    {
      for (SchemaObject obj : secondary)
      {
        if (obj != null)
        {
          TransferHelper.appendStatement(ddl, TransferHelper.getCreateDDL(gen, obj));
        }
      }
    }
    return ddl.toString();
  }

  public void onEntry(TraversableContext context)
  {
    String text;
    try
    {
      text = getDDL(context);
    }
    catch (RuntimeException e)
    {
      text = UIArb.format(775, e.getMessage());
    }
    m_text.setText(text);
    m_text.setCaretPosition(0);
  }

  public void onExit(TraversableContext context)
  {
  }
}
