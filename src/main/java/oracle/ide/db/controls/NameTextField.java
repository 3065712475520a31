package oracle.ide.db.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.db.UIArb;
import oracle.ide.db.util.LiveValidationController;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ValidationException;

/**
 * Uses an internal timer to commit the identifier after a short time
 * without typing.
 */
public class NameTextField extends JTextField implements DocumentListener {
   private boolean m_listening;
   /** Commits the identifier when the timer fires. */
   private Timer m_timer;
   private LiveValidationController m_vController;
   private DBObject m_originalObject;
   private DBObject m_dbObject;
   private DBObjectProvider m_pro;

   public NameTextField() {
      super();
      setColumns(30);
      getDocument().addDocumentListener(this);
      m_vController = new LiveValidationController(this);
   }

   public void init(DBObject dbObject, DBObjectProvider pro) {
      init(dbObject, null, pro);
   }

   public void init(DBObject dbObject, DBObject oldObject, DBObjectProvider pro) {
      m_originalObject = oldObject;
      m_pro = pro;
      m_dbObject = dbObject;
      // The field shows the external form of the name; commitIdentifier converts it back with
      // getInternalName.
      setText(pro.getExternalName(dbObject.getName(), dbObject.getType()));
      // Set after setText, so the initial text does not start the timer.
      m_listening = true; // these events won't be ignored anymore
   }

   public void commit() throws TraversalException {
      String msg = commitIdentifier();
      if(msg != null) {
         throw new TraversalException(msg);
      }
      // Only reached on success. After that, typing does not restart the timer and
      // commitIdentifier does nothing until init runs again.
      m_listening = false;
   }


   protected Timer getTimer() {
      if(m_timer == null) {
         ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
               showNameError(commitIdentifier());
            }
         };
         // Single-shot with a 1500 ms delay. Each edit restarts it, so validation runs 1.5 s after
         // the last keystroke.
         m_timer = new Timer(1500, listener);
         m_timer.setRepeats(false);
      }
      return m_timer;
   }

   /**
    * Commits the currently typed identifier.
    * If it is successful, returns a null string.
    * Otherwise return an error description string.
    */
   private String commitIdentifier() {
      // Stop the timer so an explicit commit is not followed by another pending run.
      getTimer().stop();
      // Before init or after commit, this reports success without checking anything.
      if(m_dbObject != null && m_listening) {
         String type = m_dbObject.getType();
         String act = m_dbObject.getName();
         String txt = this.getText();
 
         try {
            m_pro.validateName(type, txt);
         } catch(ValidationException e) {
            // An invalid name leaves the object's name unchanged.
            return e.getLocalizedMessage();
         }

         String internalName = m_pro.getInternalName(txt, type);
         // The object takes the name before the uniqueness check, so a name reported as in use is
         // still set.
         m_dbObject.setName(internalName);

         if(m_dbObject instanceof SchemaObject) {
            PropertyChangeEvent ev = new PropertyChangeEvent(m_dbObject, "name", act, internalName);
            DBObjectChange.firePropertyChanged((SchemaObject) m_dbObject, ev);
         }

         boolean isEdit = m_originalObject != null;
         // if we are editing and the name is unchanged, there is no need to check uniqueness
         boolean skip = isEdit && internalName.equals(m_originalObject.getName());

         if(!skip) {
            DBObject schema;
            if(m_dbObject instanceof SchemaObject) {
               schema = ((SchemaObject) m_dbObject).getSchema();
            } else {
               // Objects without a schema are checked for uniqueness within their parent.
               schema = m_dbObject.getParent();
            }

            String nmUniquified = m_pro.getUniqueName(type, schema, internalName);
            // Any difference from the requested name means it is already taken.
            if(!internalName.equals(nmUniquified)) {
               // the name is already in use
               return UIArb.getString(77);
            }
         }
         return null;
      }
      return null;
   }

   /**
    * Shows the given error message (or hides it when null).
    * @param key the error message
    */
    protected void showNameError(String key) {
      m_vController.showError(key);
   }

   /**
    * Hides any error popup, then enables or disables the field.
    * @param bool
    */
   public void setEnabled(boolean bool) {
      // Hide the popup so an error does not stay visible on a disabled field.
      m_vController.hidePopup();
      super.setEnabled(bool);
   }

   // =====================================================================
   // DOCUMENT listener methods
   // =====================================================================

   public void insertUpdate(DocumentEvent ev) {
      if(m_listening) {
         getTimer().restart();
      }
   }

   public void removeUpdate(DocumentEvent ev) {
      if(m_listening) {
         getTimer().restart();
      }
   }

   public void changedUpdate(DocumentEvent ev) {
      if(m_listening) {
         getTimer().restart();
      }
   }
}
