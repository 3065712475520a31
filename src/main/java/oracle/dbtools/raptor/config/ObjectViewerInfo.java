/*
 * Preference page of eight check boxes: one decides whether object viewer windows are frozen
 * automatically, and seven shape the DDL shown on the SQL tab. onEntry copies boolean values from
 * the DBConfig that the traversal context holds under "DBConfig" into the boxes. onExit writes the
 * box states back under the same keys, so each key string must match between the two methods and
 * whatever else reads DBConfig. Captions come from PreferencesArb, and the boxes are stacked in
 * one GridBagLayout column with a descriptive label between the first box and the rest.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

/*
    * Desc:This is the Panel that contains check boxes for displaying objects
    *
    */
public class ObjectViewerInfo extends DefaultTraversablePanel {
    private static final long serialVersionUID = 1L;


    /**
     * Each box pairs with one DBConfig key, in field order: autoPin with AUTOPIN, then the ddl
     * boxes with DDL_SEGMENTS, DDL_TERMINATOR, DDL_PRETTY, DDL_BYTE, DDL_FORCE, DDL_ALTER and
     * DDL_SCHEMA.
     */
    private JCheckBox autoPin = new JCheckBox();
    private JCheckBox ddlSegment = new JCheckBox();
    private JCheckBox ddlTerm = new JCheckBox();
    private JCheckBox ddlPretty = new JCheckBox();
    private JCheckBox ddlByte = new JCheckBox();
    private JCheckBox ddlForce = new JCheckBox();
    private JCheckBox ddlAlter = new JCheckBox();
    private JCheckBox ddlSchema = new JCheckBox();

    public ObjectViewerInfo() {
        setHelpID("f1_objectviewerinfo_html");
        // A failure while building the layout is only printed, so the panel is still created
        // holding whatever components were added before the exception.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onEntry(TraversableContext context) {
        // The panel relies on the context holding a DBConfig under the key "DBConfig", and reads
        // each value with getBoolean.
        DBConfig db = (DBConfig)context.find("DBConfig");
        autoPin.setSelected(db.getBoolean("AUTOPIN"));
        ddlSegment.setSelected(db.getBoolean("DDL_SEGMENTS"));
        ddlTerm.setSelected(db.getBoolean("DDL_TERMINATOR"));
        ddlPretty.setSelected(db.getBoolean("DDL_PRETTY"));
        ddlByte.setSelected(db.getBoolean("DDL_BYTE"));
        ddlForce.setSelected(db.getBoolean("DDL_FORCE"));
        ddlAlter.setSelected(db.getBoolean("DDL_ALTER"));
        ddlSchema.setSelected(db.getBoolean("DDL_SCHEMA"));
    }

    public void onExit(TraversableContext context) throws TraversalException {

        DBConfig db = (DBConfig)context.find("DBConfig");
        // Every box is written back whether or not it changed, so leaving the page stores all
        // eight values each time.
        db.setParameter("AUTOPIN",autoPin.isSelected());
        db.setParameter("DDL_SEGMENTS",ddlSegment.isSelected());
        db.setParameter("DDL_TERMINATOR",ddlTerm.isSelected());
        db.setParameter("DDL_PRETTY",ddlPretty.isSelected());
        db.setParameter("DDL_BYTE",ddlByte.isSelected());
        db.setParameter("DDL_FORCE",ddlForce.isSelected());
        db.setParameter("DDL_ALTER",ddlAlter.isSelected());
        db.setParameter("DDL_SCHEMA",ddlSchema.isSelected());

    }

    private void jbInit() throws Exception {
        // Captions are set before layout. Each resButton call takes its text from a PreferencesArb
        // index; for example, AUTO_PIN (18) gives "Automatically Freeze Object Viewer Windows".
        setLayout(new GridBagLayout());
// Labels
        ResourceUtils.resButton(autoPin,PreferencesArb.getString(PreferencesArb.AUTO_PIN));

        // The DDL_SEGMENTS entry reads "Show Storage " with a trailing space, exactly as stored in
        // the bundle array.
        ResourceUtils.resButton(ddlSegment,PreferencesArb.getString(PreferencesArb.DDL_SEGMENTS));

        ResourceUtils.resButton(ddlTerm,PreferencesArb.getString(PreferencesArb.DDL_TERMINATOR));
        ResourceUtils.resButton(ddlPretty,PreferencesArb.getString(PreferencesArb.DDL_PRETTY));
        ResourceUtils.resButton(ddlByte,PreferencesArb.getString(PreferencesArb.DDL_BYTE));
        ResourceUtils.resButton(ddlForce,PreferencesArb.getString(PreferencesArb.DDL_FORCE));
        ResourceUtils.resButton(ddlAlter,PreferencesArb.getString(PreferencesArb.DDL_ALTER));
        ResourceUtils.resButton(ddlSchema,PreferencesArb.getString(PreferencesArb.DDL_SCHEMA));

// LAYOUT


// Add the checkboxes to the layout
        add(autoPin,new GridBagConstraints(0,0,2,1,0.0,
                                           0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,
                                                                                                         5,
                                                                                                         0,
                                                                                                         0),
                                           0,0));

        // The explanatory label sits on row 1, between the auto-pin box on row 0 and the DDL
        // boxes. It spans one column with weightx 1.0, and its 10-pixel top inset sets the DDL
        // group apart.
        add(new JLabel(PreferencesArb.getString(PreferencesArb.DDL_LABEL)),
            new GridBagConstraints(0,1,1,1,1.0,
                                   0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,
                                                                                                  5,
                                                                                                  0,
                                                                                                  0),
                                   0,0));

        // Rows 2 through 4 use a 5-pixel top gap and no fill, with each box spanning two columns
        // and anchored west.
        add(ddlSegment,new GridBagConstraints(0,2,2,1,0.0,
                                              0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,
                                                                                                             5,
                                                                                                             0,
                                                                                                             0),
                                              0,0));
        // Same constraints as the box above, one row lower, so these three boxes sit close
        // together.
        add(ddlTerm,new GridBagConstraints(0,3,2,1,0.0,
                                           0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,
                                                                                                          5,
                                                                                                          0,
                                                                                                          0),
                                           0,0));
        add(ddlPretty,new GridBagConstraints(0,4,2,1,0.0,
                                             0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,
                                                                                                            5,
                                                                                                            0,
                                                                                                            0),
                                             0,0));
        // From row 5 onward the boxes use a 10-pixel top gap, weightx 1.0 and horizontal fill.
        // They stretch with the panel width, while the boxes in rows 2 to 4 keep their preferred
        // width.
        add(ddlByte,new GridBagConstraints(0,5,2,1,1.0,
                                           0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(10,
                                                                                                                5,
                                                                                                                0,
                                                                                                                0),
                                           0,0));
        add(ddlForce,new GridBagConstraints(0,6,2,1,1.0,
                                            0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(10,
                                                                                                                 5,
                                                                                                                 0,
                                                                                                                 0),
                                            0,0));
        add(ddlAlter,new GridBagConstraints(0,7,2,1,1.0,
                                            0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(10,
                                                                                                                 5,
                                                                                                                 0,
                                                                                                                 0),
                                            0,0));
        // DDL_SCHEMA is the last box, in row 8, directly above the glue that fills the rest of the
        // column.
        add(ddlSchema,new GridBagConstraints(0,8,2,1,1.0,
                                             0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(10,
                                                                                                                  5,
                                                                                                                  0,
                                                                                                                  0),
                                             0,0));

        // The glue in row 9 has weighty 1.0, the only non-zero vertical weight in this layout. All
        // extra height therefore goes below the boxes, and they stay packed at the top.
        add(Box.createGlue(),new GridBagConstraints(0,9,2,1,1.0,
                                                    1.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,
                                                                                                                     0,
                                                                                                                     0,
                                                                                                                     0),
                                                    0,0));



    }


}
