/*
 * Provides a preferences page of eleven checkboxes that turn autotrace output items on or off,
 * each tied to one DBConfig boolean key. onEntry reads every key from the DBConfig in the
 * traversal context and sets the matching box, and onExit writes each box's state back under the
 * same key. jbInit labels the boxes from PreferencesArb resources and stacks them vertically.
 * Wider gaps split them into three groups: the seven plan columns, then predicates, projection and
 * other XML, then V$MYSTAT.
 */
package oracle.dbtools.raptor.config;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

public class AutotraceInfo extends DefaultTraversablePanel 
{

	private static final long serialVersionUID = 1L;
	/**
	 * Each checkbox stands for exactly one DBConfig key. Adding an option takes a field, a read in
	 * onEntry, a write in onExit and a label plus add call in jbInit.
	 */
	private JCheckBox chkObjectName = new JCheckBox();
	private JCheckBox chkOptions = new JCheckBox();
	private JCheckBox chkCost = new JCheckBox();
	private JCheckBox chkCardinality = new JCheckBox();
	private JCheckBox chkLastOutputRows = new JCheckBox();
	private JCheckBox chkLastCrBufferGets = new JCheckBox();
	private JCheckBox chkLastElapsedTime = new JCheckBox();
	private JCheckBox chkPredicates = new JCheckBox();
	private JCheckBox chkProjection = new JCheckBox();
	private JCheckBox chkOtherXML = new JCheckBox();
	private JCheckBox chkMyStat = new JCheckBox();

	public AutotraceInfo() 
	{
		super();
		// The help ID ties the page to its help topic. Exceptions from jbInit are printed rather
		// than thrown, so construction always completes.
		setHelpID("f1_cdbdprefautotrace_html");
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onEntry(TraversableContext context) 
	{
		DBConfig config = (DBConfig) context.find("DBConfig");
		
		// getBoolean returns a Boolean, which is auto-unboxed for setSelected.
		Boolean objectName = config.getBoolean("OBJECT_NAME");
		chkObjectName.setSelected(objectName);
		
		Boolean options = config.getBoolean("OPTIONS");
		chkOptions.setSelected(options);
		
		Boolean cost = config.getBoolean("COST");
		chkCost.setSelected(cost);
		
		Boolean cardinality = config.getBoolean("CARDINALITY");
		chkCardinality.setSelected(cardinality);
		
		Boolean lastOutputRows = config.getBoolean("LAST_OUTPUT_ROWS");
		chkLastOutputRows.setSelected(lastOutputRows);
		
		Boolean lastCrBufferGets = config.getBoolean("LAST_CR_BUFFER_GETS");
		chkLastCrBufferGets.setSelected(lastCrBufferGets);
		
		Boolean lastElapsedTime = config.getBoolean("LAST_ELAPSED_TIME");
		chkLastElapsedTime.setSelected(lastElapsedTime);
		
		Boolean predicates = config.getBoolean("PREDICATES");
		chkPredicates.setSelected(predicates);
		
		Boolean projection = config.getBoolean("PROJECTION");
		chkProjection.setSelected(projection);
		
		Boolean otherXml = config.getBoolean("OTHER_XML");
		chkOtherXML.setSelected(otherXml);
		
		// The key contains a literal '$' and must be spelled the same way here and in onExit.
		Boolean myStat = config.getBoolean("V$MYSTAT");
		chkMyStat.setSelected(myStat);
	}

	public void onExit(TraversableContext context) throws TraversalException 
	{
		DBConfig config = (DBConfig) context.find("DBConfig");
		
		// Every box is written back on exit, even when it was not changed, and each value is
		// autoboxed to Boolean.
		config.setParameter("OBJECT_NAME", chkObjectName.isSelected());
		config.setParameter("OPTIONS", chkOptions.isSelected());
		config.setParameter("COST", chkCost.isSelected());
		config.setParameter("CARDINALITY", chkCardinality.isSelected());
		config.setParameter("LAST_OUTPUT_ROWS", chkLastOutputRows.isSelected());
		config.setParameter("LAST_CR_BUFFER_GETS", chkLastCrBufferGets.isSelected());
		config.setParameter("LAST_ELAPSED_TIME", chkLastElapsedTime.isSelected());
		config.setParameter("PREDICATES", chkPredicates.isSelected());
		config.setParameter("PROJECTION", chkProjection.isSelected());
		config.setParameter("OTHER_XML", chkOtherXML.isSelected());
		config.setParameter("V$MYSTAT", chkMyStat.isSelected());
	}

	private void jbInit() throws Exception 
	{
		// A 5 px empty border insets the whole column from the panel edges.
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Each box's visible label comes from a PreferencesArb resource string, applied through
		// ResourceUtils.resButton.
		ResourceUtils.resButton(chkObjectName, PreferencesArb.getString(PreferencesArb.OBJECT_NAME));
		ResourceUtils.resButton(chkOptions, PreferencesArb.getString(PreferencesArb.OPTIONS));
		ResourceUtils.resButton(chkCost, PreferencesArb.getString(PreferencesArb.COST));
		ResourceUtils.resButton(chkCardinality, PreferencesArb.getString(PreferencesArb.CARDINALITY));
		ResourceUtils.resButton(chkLastOutputRows, PreferencesArb.getString(PreferencesArb.LAST_OUTPUT_ROWS));
		ResourceUtils.resButton(chkLastCrBufferGets, PreferencesArb.getString(PreferencesArb.LAST_CR_BUFFER_GETS));
		ResourceUtils.resButton(chkLastElapsedTime, PreferencesArb.getString(PreferencesArb.LAST_ELAPSED_TIME));
		ResourceUtils.resButton(chkPredicates, PreferencesArb.getString(PreferencesArb.PREDICATES));
		ResourceUtils.resButton(chkProjection, PreferencesArb.getString(PreferencesArb.PROJECTION));
		ResourceUtils.resButton(chkOtherXML, PreferencesArb.getString(PreferencesArb.OTHER_XML));
		ResourceUtils.resButton(chkMyStat, PreferencesArb.getString(PreferencesArb.MYSTAT));
		
		add(chkObjectName);
		// 5 px rigid areas separate boxes within a group. The 15 px areas before chkPredicates and
		// chkMyStat mark the group breaks.
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(chkOptions);
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(chkCost);
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(chkCardinality);
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(chkLastOutputRows);
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(chkLastCrBufferGets);
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(chkLastElapsedTime);
		add(Box.createRigidArea(new Dimension(0, 15)));
		add(chkPredicates);
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(chkProjection);
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(chkOtherXML);
		add(Box.createRigidArea(new Dimension(0, 15)));
		add(chkMyStat);
	}
}
