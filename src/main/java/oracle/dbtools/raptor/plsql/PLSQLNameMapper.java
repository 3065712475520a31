/*
 * Editor plugin for database-backed nodes. On each activation of the editor view, it sets the
 * context property "selectedURL" to a .sql URL named after the database object. The directory
 * comes from a static location shared by every instance.
 */
package oracle.dbtools.raptor.plsql;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.net.URL;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.view.ViewEvent;
import oracle.ide.view.ViewListener;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class PLSQLNameMapper implements EditorPlugin {
  /**
   * Shared by all editors; set once to the user's home directory and not changed elsewhere in this
   * class.
   */
  private static URL lastLocation = null;
  @Override
  public void deinstall(BasicEditorPane editor) {

  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {

  }

  @Override
  public void install(BasicEditorPane editor) {
    final CodeEditor parent = CodeEditor.getCodeEditor(editor);
    // Only database-backed nodes get the listener; file nodes are left alone.
    if (DBURLFormatHelper.isDBURL(parent.getContext().getNode().getURL())) {
      parent.addViewListener(new ViewListener(){
        @Override
        public void viewClosed(ViewEvent event) {

        }

        @Override
        public void viewActivated(ViewEvent event) {
          String p = null;
          URL url = null;
          try {
            if (lastLocation == null) {
              lastLocation = new File(System.getProperty("user.home")).toURL();
            }
            
            // The file name is the object name from DBURLFormatHelper.getName with ".sql"
            // appended, placed under lastLocation.
            p = lastLocation.toString() + "/" + DBURLFormatHelper.getName(parent.getContext().getNode().getURL()) +".sql";
            url = new URL(p);
            parent.getContext().setProperty("selectedURL",url);
          } catch (Exception e) {
          } 
        }

        @Override
        public void viewDeactivated(ViewEvent event) {

        }
      });
    }
  }

}
