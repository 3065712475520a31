/*
 * Swing helpers for the IDE: they show panels in JEWT dialogs, put text on the system clipboard,
 * open editors for database nodes, add titled borders, and keep a component's font in step with
 * the code editor font. The shorter overloads of showPanelAsDialog and the tabbed dialogs only
 * supply defaults and call the full-argument versions. showPanelAsDialog defaults to options 14
 * and modal. showPanelAsTabbedDialog2 differs from showPanelAsTabbedDialog only in passing 28 as
 * the options to the dialog factory. Each dialog is centered on the IDE main window before being
 * made visible.
 */
package oracle.dbtools.raptor.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUnavailableException;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditorAddin;
import oracle.ide.ceditor.options.FontSizeOptions;
import oracle.ide.config.ClientSetting;
import oracle.ide.controls.WaitCursor;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.dialogs.DialogSizeKeeper;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.Database;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SchemaObjectListener;
import oracle.javatools.editor.EditorProperties;

public class UIUtils {
  public UIUtils() {
    super();
  }

  public static void showPanelAsDialog(JPanel p, String title, ActionListener oncl) {
    // Defaults to options 14 and a modal dialog.
    showPanelAsDialog(p, title, oncl, 14, true);
  }

  public static void showPanelAsDialog(JPanel p, String title, ActionListener oncl,
                                       boolean modal) {
    showPanelAsDialog(p, title, oncl, 14, modal);
  }

  public static void showPanelAsTabbedDialog(JPanel[] panels, String[] title,
                                             String topTitle, ActionListener oncl) {
    // No help provider and no tab change listener.
    showPanelAsTabbedDialog(panels, title, topTitle, oncl, null, null);
  }

  public static void showPanelAsTabbedDialog2(JPanel[] panels, String[] title,
                                              String topTitle, ActionListener oncl) {
    showPanelAsTabbedDialog2(panels, title, topTitle, oncl, null, null);
  }

  public static void showPanelAsTabbedDialog(JPanel[] panels, String[] title,
                                             String topTitle, ActionListener oncl,
                                             HelpProvider hp) {
    showPanelAsTabbedDialog(panels, title, topTitle, oncl, hp, null);
  }

  /**
   * panels and title are paired by index, so title needs at least as many entries as panels. Each
   * panel gets an etched border, and with no help provider given, help is shown for whichever tab
   * is active.
   */
  public static void showPanelAsTabbedDialog(JPanel[] panels, String[] title,
                                             String topTitle, ActionListener oncl,
                                             HelpProvider hp, ChangeListener cl) {
    CustomTabbedPane tabbed = new CustomTabbedPane();
    for (int i = 0; i < panels.length; i++) {
      panels[i].setBorder(BorderFactory.createEtchedBorder());
      tabbed.addTab((Icon)null, title[i], panels[i]);
    }
    if (hp != null) {
      tabbed.putClientProperty("JEWT.HelpProvider", hp);
    } else {
      // The anonymous provider reads the active panel when help is asked for, so help follows the
      // tab selected at that moment.
      tabbed.putClientProperty("JEWT.HelpProvider", new HelpProvider() {
          public void showHelp(Component component)
            throws HelpUnavailableException {
            HelpSystem.getHelpSystem().showHelp((JComponent)tabbed.getActivePanel());
          }
        });
    }
    JEWTDialog jd =
      OnePageWizardDialogFactory.createJEWTDialog(tabbed, null, topTitle, 14);
    if (oncl != null)
      jd.addActionListener(oncl);
    if (cl != null) {
      tabbed.addChangeListener(cl);
    }
    // pack resizes the dialog to its contents' preferred size after the 600x300 start, and the tab
    // pane's preferred size then becomes the dialog's preferred size.
    jd.setSize(600, 300);
    jd.pack();
    jd.setPreferredSize(tabbed.getPreferredSize());

    IdeUtil.centerWindow(Ide.getMainWindow(), jd);
    jd.setVisible(true);
  }

  /**
   * Builds the tabbed dialog exactly as showPanelAsTabbedDialog does, but passes 28 instead of 14
   * as the factory options.
   */
  public static void showPanelAsTabbedDialog2(JPanel[] panels, String[] title,
                                              String topTitle, ActionListener oncl,
                                              HelpProvider hp, ChangeListener cl) {
    CustomTabbedPane tabbed = new CustomTabbedPane();
    for (int i = 0; i < panels.length; i++) {
      panels[i].setBorder(BorderFactory.createEtchedBorder());
      tabbed.addTab((Icon)null, title[i], panels[i]);
    }
    if (hp != null) {
      tabbed.putClientProperty("JEWT.HelpProvider", hp);
    } else {
      tabbed.putClientProperty("JEWT.HelpProvider", new HelpProvider() {
          public void showHelp(Component component)
            throws HelpUnavailableException {
            HelpSystem.getHelpSystem().showHelp((JComponent)tabbed.getActivePanel());
          }
        });
    }
    JEWTDialog jd =
      OnePageWizardDialogFactory.createJEWTDialog(tabbed, null, topTitle, 28);
    if (oncl != null)
      jd.addActionListener(oncl);
    if (cl != null) {
      tabbed.addChangeListener(cl);
    }
    jd.setSize(600, 300);
    jd.pack();
    jd.setPreferredSize(tabbed.getPreferredSize());

    IdeUtil.centerWindow(Ide.getMainWindow(), jd);
    jd.setVisible(true);
  }

  public static void showPanelAsDialog(JPanel p, String title, ActionListener oncl,
                                       int options) {
    // Keeps the dialog modal.
    showPanelAsDialog(p, title, oncl, options, true);
  }

  public static void showPanelAsDialog(JPanel p, String title, ActionListener oncl,
                                       int options, boolean modal) {
    // The dialog is made larger than the panel's preferred size; for example, a 400x200 panel
    // gives a 550x300 dialog.
    Dimension d = p.getPreferredSize();
    d.setSize(d.getWidth() + 150, d.getHeight() + 100);
    JEWTDialog jd =
      OnePageWizardDialogFactory.createJEWTDialog(p,
                                                  null, title, options);
    if (oncl != null)
      jd.addActionListener(oncl);
    jd.setModal(modal);
    jd.setSize(d);
    // The size keeper is keyed by title, e.g. "Export" gives "Export.dialogSize", so dialogs with
    // the same title share one key.
    DialogSizeKeeper.attachToComponent(jd, title + ".dialogSize");
    IdeUtil.centerWindow(Ide.getMainWindow(), jd);
    jd.setVisible(true);
  }

  public static void setClipboard(String string) {
    StringSelection sel = new StringSelection(string);
    Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
    // A null owner means no lostOwnership callback when another program replaces the contents.
    clpbrd.setContents(sel, null);
  }

  /**
   * Wraps the node in a DBObject and looks up a create factory for its database and object type.
   * When both a factory and a schema object exist, it edits the object through the factory.
   */
  public static void editNodeWizard(DatabaseNode node) {
    Context context = Context.newIdeContext(node);
    final DBObject dbo = new DBObject((Node)node);
    SchemaObject o = dbo.getSchemaObject();
    context.setProperty("ParentObject", o);
    Database db = dbo.getDatabase();
    DBEditorFactory factory =
      DBEditorFactoryRegistry.getCreateFactory(db, dbo.getObjectType());
    if (factory != null) {
      dbo.getNode().getURL();

      if (o != null) {
        // Each update to the schema object while the editor runs fires a structure-changed message
        // for the node, so the navigator can show the edit.
        SchemaObjectListener listener =
          new SchemaObjectListener() {
          public void schemaObjectUpdated(DBObjectChange change) {
            UpdateMessage.fireStructureChanged((DatabaseNode)dbo.getNode());
          }
        };
        // The listener is attached only around the edit call; updates after editDBObject returns
        // are not forwarded.
        o.addObjectListener(listener);
        factory.editDBObject(o, db);
        o.removeObjectListener(listener);
      }
    }
  }

  /**
   * Opens the IDE editor for the node with option flags 1, showing the wait cursor while it opens.
   */
  public static void editNode(DatabaseNode node) {
    Context context = Context.newIdeContext(node);
    OpenEditorOptions eod = new OpenEditorOptions(context);
    eod.setFlags(1);
    WaitCursor wc = Ide.getWaitCursor();
    try {
      wc.show(0);
      EditorManager em = EditorManager.getEditorManager();
      em.openEditor(eod);
    } finally {
      // Hidden in finally so the wait cursor goes away even when opening the editor throws.
      wc.hide();
    }
  }

  public static void makeTitledBorder(JComponent c, String title) {
    c.setBorder(new TitledBorder(title));
  }

  /**
   * Applies the code editor's stored font family and size as a plain font, then listens for editor
   * font changes on the shared EditorProperties so the component keeps following them.
   */
  public static void addFontListener(final Component textComp) {

    ClientSetting cs =
      ClientSetting.findOrCreate(AddinManager.getAddinManager().getExtensionIDForAddin(CodeEditorAddin.class));

    FontSizeOptions fso = (FontSizeOptions)cs.getData("FontSizeOptions");

    // With no stored FontSizeOptions, the component keeps its current font until the first change
    // event.
    if (null != fso) {
      Font nf =
        new Font(fso.getFontFamily(), Font.PLAIN, fso.getFontSize());
      textComp.setFont(nf);
    }

    PropertyChangeListener segl =
      new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent pce) {
          // A size event keeps the current family, a family event keeps the current size, and an
          // editor-font event uses the new Font as given. For example, with Monospaced 12 showing,
          // a size event of 14 gives plain Monospaced 14; any bold or italic style is dropped.
          if ((pce.getPropertyName() == "editor-font-size" ||
               pce.getPropertyName() == "editor-font-family" ||
               pce.getPropertyName() == "editor-font")) {
            String ffName = null;
            int fSize = 10;

            int size =
              (pce.getPropertyName() ==
               "editor-font-size" ? ((Integer)pce.getNewValue()).intValue() :
               textComp.getFont().getSize());

            String fName =
              (pce.getPropertyName() ==
               "editor-font-family" ? (String)pce.getNewValue() :
               textComp.getFont().getFamily());

            Font nf = null;

            nf =
pce.getPropertyName() == "editor-font" ? ((Font)pce.getNewValue()) :
new Font(fName, Font.PLAIN, size);
            textComp.setFont(nf);
          }
        }
      };

    EditorProperties editProps = EditorProperties.getProperties();
    editProps.addPropertyChangeListener(segl);
  }
}
