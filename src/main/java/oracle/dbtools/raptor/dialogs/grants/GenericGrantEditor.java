package oracle.dbtools.raptor.dialogs.grants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.editors.AbstractDBEditor;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.controls.Toolbar;

/**
 * Grants and revokes object privileges of one database object through the
 * GrantPrivilegesPanel / RevokePrivilegesPanel dialogs. Used by the Grant and
 * Revoke menu actions, and by an object editor's Grants tab, whose toolbar
 * gets Grant and Revoke buttons; PrivListeners hear of every grant or revoke
 * that was confirmed.
 */
public class GenericGrantEditor
{
  private final DBObject _dbObject;
  private final List<PrivListener> _listeners = new ArrayList<PrivListener>();
  private Component _parent;

  public GenericGrantEditor(DBObject dbObject)
  {
    _dbObject = dbObject;
  }

  /**
   * For an object editor: Grant and Revoke buttons on its toolbar.
   */
  public GenericGrantEditor(AbstractDBEditor editor, Toolbar toolbar, DBObject dbObject)
  {
    this(dbObject);
    _parent = toolbar;

    JButton grant = new JButton(CreateDialogArb.getString(CreateDialogArb.GRANTSVIEWER_GRANT));
    grant.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          grantPrivileges();
        }
      });
    JButton revoke = new JButton(CreateDialogArb.getString(CreateDialogArb.GRANTSVIEWER_REVOKE));
    revoke.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          revokePrivileges();
        }
      });
    toolbar.add(grant);
    toolbar.add(revoke);
  }

  public void addPrivListener(PrivListener l)
  {
    _listeners.add(l);
  }

  public void removePrivListener(PrivListener l)
  {
    _listeners.remove(l);
  }

  /**
   * Shows the grant dialog; true if a grant was run.
   */
  public boolean grantPrivileges()
  {
    GrantPrivilegesPanel panel = new GrantPrivilegesPanel(_dbObject);
    return runDialog(CreateDialogArb.getString(CreateDialogArb.GRANT_PRIV_DIALOG_TITLE), panel, panel);
  }

  /**
   * Shows the revoke dialog; true if a revoke was run.
   */
  public boolean revokePrivileges()
  {
    RevokePrivilegesPanel panel = new RevokePrivilegesPanel(_dbObject);
    return runDialog(CreateDialogArb.getString(CreateDialogArb.REVOKE_PRIV_DIALOG_TITLE), panel, panel);
  }

  private boolean runDialog(String title, PrivilegesInfoPanel panel, ActionListener onOk)
  {
    JEWTDialog dlg = JEWTDialog.createDialog(_parent != null ? _parent : Ide.getMainWindow(), title,
                                             JEWTDialog.BUTTON_OK | JEWTDialog.BUTTON_CANCEL);
    dlg.setContent(panel);
    // the panel runs its statement on OK and closes the dialog
    dlg.addActionListener(onOk);
    boolean done = dlg.runDialog();
    dlg.dispose();
    if (done)
    {
      for (PrivListener l : new ArrayList<PrivListener>(_listeners))
      {
        l.privledgesChanges();
      }
    }
    return done;
  }
}
