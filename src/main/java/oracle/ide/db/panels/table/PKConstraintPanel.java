package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.verifiers.table.ConstraintsInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.Namespace;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Relation;
import oracle.javatools.db.TemporaryObjectID;

public class PKConstraintPanel extends BaseInfoPanel {
  protected GridBagLayout layMain;
  protected ConstraintColumnSelectionPanel pnlColumns;
  protected Relation _relation;
  /**
   * Constraint as stored in the panel.
   */
  private PKConstraint _pk;
  /**
   * Copy of the constraint as it was on entry to the panel.  As the user
   * edits, the work copy _pk is changed but the on-entry copy is not; this
   * on-entry copy is used to suppress unnecessary modifications.
   */
  private PKConstraint _onEntryPk;
  private Namespace _cNamespace;
  private void initFields()
  {
    layMain = new GridBagLayout();
  }
  public PKConstraintPanel() {
    initFields();
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  protected ConstraintColumnSelectionPanel createColumnPanel() {
    return new ConstraintColumnSelectionPanel();
  }

  private void jbInit() throws Exception {
    pnlColumns = createColumnPanel();
    setLayout(layMain);
    add(pnlColumns,
        new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                               0, 0));
  }

  public void onEntry(TraversableContext context) {
    _cNamespace= new Namespace(context); 
    init(
       (DBObjectProvider)context.find("DBObjectProvider")
       ,(ConstraintsInfoVerifier)context.find("ConstraintsInfoVerifier"));
    

    _relation = (Relation)context.find("NewObject");
    _pk = _findPK(_relation);
    if(_pk == null) {
      // It's a brand new constraint.  Since this is a new constraint we
      // don't need a copy of the on-entry content.
      _pk = new PKConstraint();
      _pk.setRelation(_relation);
      _pk.setName(BaseConstraintPanel.findUniqueName(_relation, _pk, new Constraint[0]));
      _pk.setEnabled(true);
      // A temporary ID marks a constraint that is not yet in the relation.
      _pk.setID(TemporaryObjectID.createID(_pk));
      _onEntryPk = null;
    } else {
      // There is a PK constraint on this table.  Keep an unchanged copy of
      // its contents.
      _onEntryPk = (PKConstraint)_pk.copyTo(_onEntryPk, true);
      _onEntryPk.setRelation(_relation);
    }
    
    ConstraintsInfoVerifier cv = (ConstraintsInfoVerifier)getVerifier();
    // _pk is never null here, so only the verifier decides; with no verifier the constraint is
    // editable.
    boolean isModifiable =
        _pk != null
        && (cv == null || cv.canModifyConstraint(_pk));
    
    _cNamespace.put("Con",_pk);
    _cNamespace.put("Modifiable", isModifiable);
    
    pnlColumns.init(_cNamespace);
  }
  
  public void onExit(TraversableContext context) throws TraversalException {
    PKConstraint con;
    TraversalException delayedPnlTrEx = null;
    // Delay any possible exception from the column selection panel because
    // it might be harmless.
    try {
      pnlColumns.commit();
    } catch(TraversalException tre) {
      delayedPnlTrEx = tre;
    }
    // See whether there is an existing PK constraint
    con = _findPK(_relation);
    // An empty column list means no primary key is wanted: any existing one is removed, and a
    // commit error from the column panel is dropped rather than thrown.
    if(_pk.getColumns().length == 0) {
      // We have no columns, so we don't want to have a primary key defined.
      if(con != null) {
        _relation.removeConstraint(con);
      }
    } else {
      // We want to have a primary key constraint defined.  See if we have
      // a real problem to complain about (we do if we have columns but also
      // have an exception).
      if(delayedPnlTrEx != null) {
        // The column panel's error only counts when columns remain; this is why it was held back
        // above instead of thrown at once.
        throw delayedPnlTrEx;
      }
      // Comparing with the on-entry copy skips adding, modifying and verifying when the user
      // changed nothing.
      if(ModelUtil.areDifferent(_onEntryPk, _pk)) {
        // Something changed.
        if(con == null) {
          // It's new!  Add it.
          _relation.addConstraint(_pk);
        } else {
          // There is a preexisting constraint in the relation matching the
          // constraint described by the panel.  Modify its content as needed.
          if(con != _pk) {
            // When the relation holds a different instance, the edits are copied into it so the
            // relation keeps its own object.
            _pk.copyTo(con);
          }
          
          DBObjectID idOfFormerConstraint = con.getID();
          DBObject oldConstraintFromProvider = null;
          try {
            oldConstraintFromProvider = idOfFormerConstraint.resolveID();
          } catch (DBException dbx) {}
          // This branch is also taken when resolveID throws, since the result stays null; con then
          // gets a fresh temporary ID built from con and _pk.
          if(oldConstraintFromProvider != con) {
            // The ID of con does not resolve to con itself, so give it a new
            // temporary ID.
            con.setID(TemporaryObjectID.createID(con, _pk));
          }
        }
        ConstraintsInfoVerifier cv = (ConstraintsInfoVerifier)getVerifier();
        if(cv != null) {
          cv.verifyConstraint(_onEntryPk, _pk);
        }
      }
    }
  }
  private static PKConstraint
  _findPK(Relation r)
  {
    Constraint[] rel = r.getConstraints();
    for(int i = 0; i < rel.length; ++i) {
      // Only the first primary key constraint found is returned.
      if("PKConstraint".equals(rel[i].getConstraintType())) {
        return (PKConstraint)rel[i];
      }
    }
    return null;
  }
}
