package oracle.ide.db.controls;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JCheckBox;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.SchemaObjectInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.ora.DatabaseLink;

// Name and schema editor with an extra "public" checkbox for objects that can
// be public (synonyms and database links).
// Selecting the checkbox selects the PUBLIC schema in the combo and disables it;
// clearing it restores the last selected schema (or the provider's default schema).
// Selecting the PUBLIC schema in the combo also selects the checkbox.
public class NameAndPublicSchemaEditor extends NameAndSchemaEditor {
   private JCheckBox m_chkPublic = new JCheckBox();

   public static final String PUBLIC = "PUBLIC";
   public NameAndPublicSchemaEditor() {
      super();
      // prepare checkbox control
      ResourceUtils.resButton(m_chkPublic, UIArb.getString(246));
      // Clicks go to actionPerformed, which updates the combo and the object's public flag right
      // away, not only on commit.
      m_chkPublic.addActionListener(this);

      this.add(
            m_chkPublic,
            new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
   }

   /**
    * 1. commit the schema 
    * 2. commit the name
    * 3. update the model's public flag from the checkbox
    */
   public void commit() throws TraversalException {
      super.commit();
      // Runs after super.commit() has stored the combo's schema and the name. Objects that are
      // neither synonyms nor database links are left unchanged.
      commitPublic(m_chkPublic.isSelected());
   }
   private void commitPublic(boolean isPublic) {
      SchemaObject schmobj = getSchemaObject();
      if(schmobj instanceof Synonym) {
         ((Synonym) schmobj).setPublic(isPublic);
      } else if(schmobj instanceof DatabaseLink) {
         ((DatabaseLink) schmobj).setPublic(isPublic);
      }
   }


   /**
    * Initializes this control and binds it to the passed SchemaObject, and sets
    * the checkbox and schema combo from the object's public flag.
    */
    public void init(SchemaObject newObject, SchemaObject oldObject, SchemaObjectInfoVerifier verifier,
         DBObjectProvider pro, Schema[] schemas) {
      super.init(newObject, oldObject, verifier, pro, schemas);

      boolean isPublic = false;
      // only synonyms and database links can be public
      if(newObject instanceof Synonym) {
         isPublic = ((Synonym) newObject).isPublic();
      } else if(newObject instanceof DatabaseLink) {
         isPublic = ((DatabaseLink) newObject).isPublic();
      }
      // This is the schema restored when the checkbox is cleared. If it is null or PUBLIC, the
      // provider's default schema is used instead.
      m_lastSchema = newObject != null ? newObject.getSchema() : null;
      // The checkbox and combo are set to match the object's current public flag.
      setSchema(isPublic);

      // ensure that the verifier allows us to change the bool value
      boolean canChange = verifier == null || verifier.canChangeSchema();
      // Toggling the checkbox changes the schema, so it obeys the same canChangeSchema rule as the
      // combo.
      m_chkPublic.setEnabled(canChange);
   }
   /**
    * Updates the checkbox and the schema combo for the given public state.
    */
   private void setSchema(boolean isPublic) {
      // keep our checkbox up to date
      m_chkPublic.setSelected(isPublic);
      SchemaPicker cboSchema = getSchemaPicker();
      DBObjectProvider pro = getProvider();

      if(isPublic) {
         // remember last one to undo properly
         m_lastSchema = getSchemaObject().getSchema();
         Schema schmPublic = null;
         try {
            // A lookup failure is only logged; a plain Schema named PUBLIC is used instead.
            schmPublic = getProvider().getSchema(PUBLIC);
         } catch(DBException ex) {
            DBUtil.getLogger().log(Level.WARNING, "error finding PUBLIC schema", ex);
         }
         if(schmPublic == null)
            schmPublic = new Schema(PUBLIC);
         // the combo must be editable to select a schema it may not list
         cboSchema.setEditable(true);
         cboSchema.setSelectedItem(schmPublic);
         // make non-interactive
         cboSchema.setEnabled(false);
         // Disabled and not editable, so the schema cannot be changed while the object is public.
         cboSchema.setEditable(false);
      } else {
         SchemaObjectInfoVerifier verifier = getVerifier();
         boolean canChange = verifier == null || verifier.canChangeSchema();
         boolean canCreate = verifier == null || verifier.canCreateSchema();
         cboSchema.setEnabled(canChange);
         cboSchema.setEditable(canCreate);

         // fall back to the default schema if there is no previous non-public schema
         if(m_lastSchema == null || PUBLIC.equals(m_lastSchema.getName())) {
            try {
               // On failure, m_lastSchema keeps its old value.
               m_lastSchema = pro.getDefaultSchema();
            } catch(DBException ex) {
            }
         }
         if(m_lastSchema != null) {
            cboSchema.setSelectedItem(m_lastSchema);
         }
      }
   }

   private Schema m_lastSchema;

   /**
    * Handles the public checkbox and the schema combo, then passes the event
    * on to the superclass.
    *
    * @param e the ActionEvent object
    * @see <code>NameAndSchemaEditor</code>
    */
   public void actionPerformed(ActionEvent e) {
      Object src = e.getSource();
      SchemaPicker cboSchema = getSchemaPicker();
      if(src == m_chkPublic) {
         boolean flipper = m_chkPublic.isSelected();
         setSchema(flipper);
         // The model's flag changes immediately; commit() writes it again from the checkbox.
         commitPublic(flipper);
      } else if(src == cboSchema) {
         // choosing the PUBLIC schema means the object is public
         if(cboSchema.getSelectedItem()instanceof Schema) {
            Schema schm = (Schema) cboSchema.getSelectedItem();
            // Only PUBLIC sets the checkbox. Other choices cannot occur while public, because the
            // combo is disabled then.
            if(schm.getName().equals(PUBLIC)) {
               setSchema(true);
            }
         }
      }
      // Runs after setSchema, so the superclass commits the schema that is now selected.
      super.actionPerformed(e);
   }

}
