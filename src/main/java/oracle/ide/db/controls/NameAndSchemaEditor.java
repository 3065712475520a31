package oracle.ide.db.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.verifiers.SchemaObjectInfoVerifier;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.GlobalSettings;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SourceObject;

/**
 * Encapsulates the controls for typing in a name and changing the
 * schema of a database object. It is packaged as a panel so it can be
 * added to other dialogs.
 */
public class NameAndSchemaEditor extends DefaultTraversablePanel implements ActionListener {
   /**
    * A collection of PanelLibrary.HeaderPanel event listeners.
    */
   private List<PanelLibrary.HeaderPanelListener> m_list = new ArrayList<PanelLibrary.HeaderPanelListener>();
   private SchemaPicker _cmbOwner = new SchemaPicker();
   private NameTextField _fldName = new NameTextField();
   private JLabel _lblPlsqlLowerCase = new JLabel();
   private JCheckBox _chkPlsqlLowerCase = new JCheckBox();
   /**
    * False until init and again after commit. While false, combo events do not write the schema,
    * so filling the combo in init leaves the object untouched.
    */
   protected boolean _listening;
   private SchemaObject _originalObject;
   private Schema[] _schemas;
   private SchemaObject _schemaObject;
   private DBObjectProvider _pro;

   private SchemaObjectInfoVerifier _verifier = null;

   public NameAndSchemaEditor() {
      super();
      buildPanel(this);
   }

   private void buildPanel(JPanel panel) {
      // setup a layout
      panel.setLayout(new GridBagLayout());
      JLabel lblSchema = new JLabel();
      // Each selection reaches actionPerformed, which commits the schema at once.
      _cmbOwner.addActionListener(this);
      ResourceUtils.resLabel(lblSchema, _cmbOwner, UIArb.getString(72));
      panel.add(
         lblSchema,
         new GridBagConstraints(
            0,4,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,15),0,0));
      panel.add(
         _cmbOwner,
         new GridBagConstraints(
            1,4,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));

      JLabel lblName = new JLabel();
      ResourceUtils.resLabel(lblName, _fldName, UIArb.getString(73));
      _fldName.setColumns(15);
      panel.add(
         lblName,
         new GridBagConstraints(
            0,5,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,15),0,0));
      panel.add(
         _fldName,
         new GridBagConstraints(
            1,5,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
      // The glue in column 2 has weightx 1 and takes the extra width, so the label and field
      // columns keep their preferred widths.
      panel.add(
         Box.createHorizontalGlue(),
         new GridBagConstraints(
            2,5,1,1,1,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

      ResourceUtils.resButton(_chkPlsqlLowerCase, UIArb.getString(726));
      // Row 100 puts this below the name row. Width and height 0 are GridBagConstraints.REMAINDER.
      panel.add(
         _chkPlsqlLowerCase,
         new GridBagConstraints(
            0,100,0,0,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
   }

   private void commitSchema() throws TraversalException {
      Schema orig = _schemaObject.getSchema();
      Schema sch = _cmbOwner.getSchema();
      _schemaObject.setSchema(sch);
      // The old schema is read before setSchema so the event carries both values.
      PropertyChangeEvent ev = new PropertyChangeEvent(_schemaObject, "schema", orig, sch);
      DBObjectChange.firePropertyChanged(_schemaObject, ev);
   }

   /**
    * Filters the given schemas down to those in which the user may create
    * (or, when editing, modify) an object of this type.
    */
   private Schema[] validateSchemaPermissions(Schema[] schemas) {
      // Providers that are not a Database get the list unfiltered.
      if(_pro instanceof Database) {
         // only validate for full database connections
         List l = new ArrayList();
         String type = _schemaObject.getType();

         for(int i = 0; i < schemas.length; i++) {
            // Editing requires MODIFY and creating requires CREATE on the object's type in that
            // schema.
            if(_pro.hasPriviledge(type, schemas[i], isEditing() ? "MODIFY" : "CREATE")) {
               l.add(schemas[i]);
            }
         }
         // May be empty if no schema grants the privilege.
         return (Schema[]) l.toArray(new Schema[l.size()]);
      } else {
         return schemas;
      }
   }

   protected SchemaObjectInfoVerifier getVerifier() {
      return _verifier;
   }

   protected SchemaPicker getSchemaPicker() {
      return _cmbOwner;
   }

   protected DBObjectProvider getProvider() {
      return _pro;
   }

   /**
    * @return the current schema object the user is editing
    */
   protected SchemaObject getSchemaObject() {
      return _schemaObject;
   }

   /**
    *
    * @return true if currently editing the SchemaObject, false if creating it
    */
   protected boolean isEditing() {
      return _originalObject != null;
   }



   /**
    * Initializes this control and binds it to the passed SchemaObject.
    * The new object is a temporary object to work on; the old object is
    * null when creating.
    */
    protected void init(
      SchemaObject newObject,
      SchemaObject oldObject,
      SchemaObjectInfoVerifier verifier,
      DBObjectProvider prov,
      Schema[] schemas) {
      _originalObject = oldObject;
      _pro = prov;
      _schemaObject = newObject;
      _schemas = schemas;
      _verifier = verifier;
      // newObject must be non-null. The fields above must be set first, because
      // validateSchemaPermissions reads _pro, _schemaObject and _originalObject.
      _cmbOwner.init(_pro, newObject.getSchema(), validateSchemaPermissions(_schemas));
      _fldName.init(newObject, oldObject, prov);

      // if we know you can or can't change it -- mostly for non-full connections
      _cmbOwner.setEnabled(_verifier == null || verifier.canChangeSchema());
      // Without a verifier, a schema name can be typed only for providers that are not a Database.
      // With a verifier, canCreateSchema decides.
      _cmbOwner.setEditable((_verifier == null && !(_pro instanceof Database)) || (_verifier != null && _verifier.canCreateSchema()));

      _fldName.setEnabled(_verifier == null || _verifier.canChangeName());

      // Set only after the combo and name field are filled, so their setup events are not
      // committed.
      _listening = true; // these events won't be ignored anymore

      if(_schemaObject instanceof SourceObject) {
         _lblPlsqlLowerCase.setVisible(true);
         _chkPlsqlLowerCase.setVisible(true);
         _chkPlsqlLowerCase.setSelected(GlobalSettings.getInstance().isNewPlSqlLowerCase());
      } else {
         _lblPlsqlLowerCase.setVisible(false);
         _chkPlsqlLowerCase.setVisible(false);
      }
   }

   /**
    * Commits the current state of the controls.
    */
   public void commit() throws TraversalException {
      // From here on, combo events are ignored until the next init.
      _listening = false; // ignore events 

      // The schema must be committed before the name, because the name's uniqueness check looks in
      // the object's schema.
      commitSchema();

      // throws if the name is invalid or already in use
      _fldName.commit();

      if(_schemaObject instanceof SourceObject) {
         // This is a global setting, so it also applies to later new PL/SQL objects.
         GlobalSettings.getInstance().setNewPlSqlLowerCase(_chkPlsqlLowerCase.isSelected());
      }
   }


   // =====================================================================
   // Navigable overrides
   // =====================================================================

   /**
    * Initializes the control from the provider, schema list, new and original
    * objects and verifier stored in the context.
    *
    * @param context the traversable context
    */
   public void onEntry(TraversableContext context) {
      // "NewObject" must be present. A null "OriginalObject" means the object is being created.
      DBObjectProvider prov = (DBObjectProvider) context.get("DBObjectProvider");
      Schema[] schemas = (Schema[]) context.get("SchemaList");
      this.init(
         (SchemaObject) context.get("NewObject"),
         (SchemaObject) context.get("OriginalObject"),
         (SchemaObjectInfoVerifier) context.get("SchemaObjectInfoVerifier"),
         prov,
         schemas);
   }

   /**
    * Commits the inputs.
    */
   public void onExit(TraversableContext popper) throws TraversalException {
      commit();
   }

   /**
    * Called when the schema changes.
    *
    * @param ev ActionEvent object
    */
   public void actionPerformed(java.awt.event.ActionEvent ev) {
      if(_listening) {
         try {
            // Errors are ignored here; commit() reports them.
            commitSchema();

            // Restart the name commit timer so the name is validated against the new schema.
            _fldName.getTimer().restart();
         } catch(TraversalException ex) {
         }
      }
   }

   /**
    * {@inheritDoc}
    */
   public final void addHeaderPanelListener(PanelLibrary.HeaderPanelListener listener) {
      m_list.add(listener);
   }

   /**
    * {@inheritDoc}
    */
   public final boolean removeHeaderPanelListener(PanelLibrary.HeaderPanelListener listener) {
      return m_list.remove(listener);
   }

   /**
    * Allow any subclass that invokes this method to dynamically change the panels
    * by notifying the header panel listeners.
    *
    * @param name    the name of the panel set to show, or <q>DEFAULT_PANEL</q>
    * @param arrNavs an array of Navigables(to show), or null
    */
   protected final void changePanels(String name, Navigable[] arrNavs) throws TraversalException {
      for(PanelLibrary.HeaderPanelListener listener : m_list) {
         // Listeners run in the order they were added. An exception stops the remaining listeners
         // and propagates to the caller.
         listener.panelSetChange(name, arrNavs);
      }
   }
}
