/*
 * Wizard page for the numeric options of a new sequence: start, increment, minimum, maximum, cache
 * mode and size, cycle and order. onEntry copies the context's sequence into the fields, and the
 * optional SequenceInfoVerifier can then disable what may not change. onExit reads the fields
 * back, writes them to the sequence and asks the verifier to validate. The cache combo controls
 * the cache size field through itemStateChanged. getCacheSizeDefault derives a suggested size from
 * the minimum, maximum and increment fields, so those fields must be filled before a default is
 * computed.
 */
package oracle.ide.db.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigInteger;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.SequenceInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Sequence;

public class SequencePanel extends BaseInfoPanel implements ItemListener {
  public static final String TABLESPACES_KEY = "Tablespaces";

  private void initFields() {
    m_layCenter = new GridBagLayout();
    m_lblStartWith = new JLabel();
    m_lblIncrement = new JLabel();
    m_lblMinValue = new JLabel();
    m_lblMaxValue = new JLabel();
    m_lblCacheSize = new JLabel();
    m_lblCache = new JLabel();
    m_fldStartWith = new SequenceNumberField();
    m_fldIncrement = new SequenceNumberField();
    m_fldMinValue = new SequenceNumberField();
    m_fldMaxValue = new SequenceNumberField();
    m_fldCacheSize = new SequenceNumberField();
    m_fldCache = new JComboBox<String>();
    m_cacheModel = new DefaultComboBoxModel<String>(cacheValues);
    m_cbxCycle = new JCheckBox();
    m_cbxOrder = new JCheckBox();
  }

  private GridBagLayout m_layCenter;
  private JLabel m_lblStartWith;
  private JLabel m_lblIncrement;
  private JLabel m_lblMinValue;
  private JLabel m_lblMaxValue;
  private JLabel m_lblCacheSize;
  private JLabel m_lblCache;
  private SequenceNumberField m_fldStartWith;
  private SequenceNumberField m_fldIncrement;
  private SequenceNumberField m_fldMinValue;
  private SequenceNumberField m_fldMaxValue;
  private SequenceNumberField m_fldCacheSize;

  /**
   * The combo model holds these exact String instances, so the selection is compared with them by
   * identity (==) rather than equals.
   */
  private static String CACHE = "CACHE";
  private static String NOCACHE = "NOCACHE";

  // including null allows us to disable/hide cache gadgets
  // when feature not supported.
  private static String[] cacheValues =
    new String[] {null, CACHE, NOCACHE};

  private JComboBox m_fldCache;
  private DefaultComboBoxModel m_cacheModel;
  private JCheckBox m_cbxCycle;
  private JCheckBox m_cbxOrder;
  private static final String[] EXTENTS_SIZES = new String[] {"", "K", "M"};
  private static final int K = 1024;
  private static final int M = 1048576; // 1024*1024

  public SequencePanel() {
    initFields();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(m_layCenter);
    ResourceUtils.resLabel(m_lblStartWith, m_fldStartWith,
                             UIArb.getString(229));
    ResourceUtils.resLabel(m_lblIncrement, m_fldIncrement,
                             UIArb.getString(230));
    ResourceUtils.resLabel(m_lblMinValue, m_fldMinValue,
                             UIArb.getString(231));
    ResourceUtils.resLabel(m_lblMaxValue, m_fldMaxValue,
                             UIArb.getString(232));
    ResourceUtils.resButton(m_cbxCycle, UIArb.getString(233));
    // itemStateChanged acts only on events from the cache combo, so events from the two checkboxes
    // change nothing.
    m_cbxCycle.addItemListener(this);
    ResourceUtils.resButton(m_cbxOrder, UIArb.getString(235));
    m_cbxOrder.addItemListener(this);
    ResourceUtils.resLabel(m_lblCache,
                             m_fldCache,
                             UIArb.getString(234)+ ":");
    m_fldCache.setModel(m_cacheModel);
    m_fldCache.addItemListener(this);

    ResourceUtils.resLabel(m_lblCacheSize, m_fldCacheSize,
                             UIArb.getString(236));

    // Columns 10 to 40 form two label/field pairs side by side; GridBagLayout ignores the unused
    // indices between them.
    add(m_lblIncrement, new GridBagConstraints(10, 30, 1, 1, 0, 0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(10, 0, 0, 0), 0, 0));
    // Only the row-30 fields and the cache combo set weightx 1, so the two field columns share the
    // extra width.
    add(m_fldIncrement, new GridBagConstraints(20, 30, 1, 1, 1, 0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(10, 12, 0, 0), 0, 0));
    add(m_lblMinValue, new GridBagConstraints(30, 30, 1, 1, 0, 0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(10, 24, 0, 0), 0, 0));
    add(m_fldMinValue, new GridBagConstraints(40, 30, 1, 1, 1, 0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(10, 12, 0, 0), 0, 0));
    add(m_lblStartWith, new GridBagConstraints(10, 40, 1, 1, 0, 0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(5, 0, 0, 0), 0, 0));
    add(m_fldStartWith, new GridBagConstraints(20, 40, 1, 1, 0, 0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(5, 12, 0, 0), 0, 0));
    add(m_lblMaxValue, new GridBagConstraints(30, 40, 1, 1, 0, 0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(5, 24, 0, 0), 0, 0));
    add(m_fldMaxValue, new GridBagConstraints(40, 40, 1, 1, 0, 0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(5, 12, 0, 0), 0, 0));
    add(m_lblCache, new GridBagConstraints(10, 50, 1, 1, 0, 0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(5, 0, 0, 0), 0, 0));
    add(m_fldCache, new GridBagConstraints(20, 50, 1, 1, 1, 0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(5, 12, 0, 0), 0, 0));
    add(m_lblCacheSize, new GridBagConstraints(30, 50, 1, 1, 0, 0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(5, 24, 0, 0), 0, 0));
    add(m_fldCacheSize, new GridBagConstraints(40, 50, 1, 1, 0, 0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(5, 12, 0, 0), 0, 0));
    // The checkboxes sit in the first field column under the cache combo, with a larger top inset
    // that sets them apart from the number rows.
    add(m_cbxCycle, new GridBagConstraints(20, 60, 1, 1, 0, 0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(15, 12, 0, 0), 0, 0));
    add(m_cbxOrder, new GridBagConstraints(20, 70, 1, 1, 0, 0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(5, 12, 0, 0), 0, 0));
    // The glue at row 100 has weighty 1, takes the spare height and keeps the controls at the top.
    add(Box.createVerticalGlue(),
         new GridBagConstraints(1, 100, 1, 1, 0, 1,
         GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
         new Insets(0, 0, 0, 0), 0, 0));
  }

  public String getHeaderTitle() {
    return UIArb.getString(227);
  }

  public String getHeaderDescription() {
    return UIArb.getString(228);
  }

  /**** Methods related to Traversable interface ****/


  /**
   * Initializes the panel from the context on entry.
   *
   * @param context - the TraversalContext for the panel
   **/
  public void onEntry(TraversableContext context) {
    // Without a verifier in the context, each control keeps the state set by the value and cache
    // logic in init.
    init((DBObjectProvider)context.find("DBObjectProvider"),
         (Sequence)context.find("NewObject"),
         (SequenceInfoVerifier)context.find("SchemaObjectInfoVerifier"),
         (Schema[])context.find("SchemaList"));
  }

  /**
   * Exit validation for panel
   *
   * @param context - the TraversalContext for the panel
   **/
  public void onExit(TraversableContext context) throws TraversalException {
    Sequence seq =
      (Sequence)context.find("NewObject");
    // With no NewObject entry, the values go to a fresh Sequence that is never put into the
    // context.
    if(seq == null) {
      seq = new Sequence();
    }
    // The full sequence check runs only when the direction is not 2; minimum and maximum are
    // checked whatever the direction.
    commit(seq,
           (Schema[])context.find("SchemaList"), // unused
           context.getDirection() != 2);
  }

  /**** Private methods. ****/

  /**
   * Initialize the panel with the given data.
   *
   * @param provider the DBObjectProvider for the Panel.
   * @param seq the current Sequence object.
   * @param verifier the SequenceInfoVerifier object for the Panel.
   * @param slist the list of all schemas the user can choose from.
   */
  private void init(DBObjectProvider provider, Sequence seq,
                    SequenceInfoVerifier verifier, Schema slist[]) {
    // The base class keeps the verifier, and commit later reads it back through getVerifier.
    super.init(provider, verifier);
    BigInteger val;
    // A null property leaves the field's current content as it is.
    val = seq.getStartWith();
    if(val != null) {
      m_fldStartWith.setNumber(val);
    }
    val = seq.getIncrementBy();
    if(val != null) {
      m_fldIncrement.setNumber(val);
    }
    val = seq.getMinValue();
    if(val != null) {
      m_fldMinValue.setNumber(val);
    }
    val = seq.getMaxValue();
    if(val != null) {
      m_fldMaxValue.setNumber(val);
    }
    // Only Boolean.TRUE ticks the box; FALSE and null both leave it clear.
    m_cbxCycle.setSelected( seq.getCycleFlag() == Boolean.TRUE );
    Boolean cache = seq.getCacheFlag();
    if(cache != null) {
      // A known flag removes the null entry, so the user can then only switch between CACHE and
      // NOCACHE. Setting the selection through the model can fire item events, so itemStateChanged
      // may already have filled the size field; the lines below then set it again. A null flag
      // keeps the null entry selected and the size field off.
      m_cacheModel.setSelectedItem(cache ? CACHE : NOCACHE);
      m_cacheModel.removeElement(null);
      m_fldCacheSize.setEditable(cache);
      m_fldCacheSize.setEnabled(cache);
      if(cache) {
        // A stored size of 1 or less, or none at all, is replaced by the default. Example: minimum
        // 1, maximum 100, increment 1 and stored size 1 show 20.
        val = seq.getCacheSize();
        /*
         * If the existing cache value is defined, but set to 1,
         * let's pretend that it isn't.
         */
        if(val != null && val.intValue() > 1) {
          m_fldCacheSize.setNumber(val);
        }
        else {
          // Provide our default.
          m_fldCacheSize.setNumber(getCacheSizeDefault());
        }
      }
    }
    else {
      m_cacheModel.setSelectedItem(null);
      m_fldCacheSize.setEditable(false);
      m_fldCacheSize.setEnabled(false);
    }
    // Only the cache size is made unsigned; the other four fields stay signed, as the
    // SequenceNumberField constructor sets them.
    m_fldCacheSize.setSigned(false);
    m_cbxOrder.setSelected( seq.getOrderFlag() == Boolean.TRUE );

    if(verifier != null) {
      m_lblStartWith.setEnabled(verifier.canEditStartWith());
      m_fldStartWith.setEditable(verifier.canEditStartWith());
      m_fldStartWith.setEnabled(verifier.canEditStartWith());
      m_lblIncrement.setEnabled(verifier.canChangeIncrement());
      m_fldIncrement.setEditable(verifier.canChangeIncrement());
      m_fldIncrement.setEnabled(verifier.canChangeIncrement());
      m_lblMaxValue.setEnabled(verifier.canChangeMaxValue());
      m_fldMaxValue.setEditable(verifier.canChangeMaxValue());
      m_fldMaxValue.setEnabled(verifier.canChangeMaxValue());
      m_lblMinValue.setEnabled(verifier.canChangeMinValue());
      m_fldMinValue.setEditable(verifier.canChangeMinValue());
      m_fldMinValue.setEnabled(verifier.canChangeMinValue());
      m_cbxCycle.setEnabled(verifier.canChangeCycle());
      m_cbxOrder.setEnabled(verifier.canChangeOrder());
      m_lblCache.setEnabled(verifier.canChangeCache());
      m_fldCache.setEnabled(verifier.canChangeCache());
      // These calls must follow the cache block. They combine the verifier's permission with the
      // state the cache flag already set, so a NOCACHE or unknown flag keeps the size field off
      // even when the verifier allows changes.
      m_lblCacheSize.setEnabled(verifier.canChangeCacheSize()
                                && m_fldCacheSize.isEnabled());
      m_fldCacheSize.setEditable(verifier.canChangeCacheSize()
                                && m_fldCacheSize.isEditable());
      m_fldCacheSize.setEnabled(verifier.canChangeCacheSize()
                                && m_fldCacheSize.isEnabled());
    }
  }

  /*
   * Number field for sequence values, limited to at most 28 digits.
   */
  private static class SequenceNumberField extends NumberTextField {

    /**
     * The ceiling is 10^28 - 1, the largest 28-digit number.
     */
    private void initFields() {
      m_maxValue = BigInteger.valueOf(10).pow(28).subtract(BigInteger.ONE);
    }

    public SequenceNumberField() {
      initFields();
      setDataType(BigInteger.class);
      setSigned(true);
    }

    /**
     * BigInteger.toString gives plain decimal digits, with a leading minus sign and no grouping.
     */
    protected String convertNumberToString(Number value) {
      return value.toString();
    }

    /**
     * A null value passes. Otherwise the magnitude is compared, so the limit also bounds negative
     * input: -(10^28 - 1) passes, while 10^28 fails.
     */
    protected boolean validateNumber(Number value) {
      return value == null
        || ((BigInteger)value).abs().compareTo(m_maxValue) <= 0;
    }

    public BigInteger getMaximumValue() {
      return m_maxValue;
    }

    public void setMaximumValue(BigInteger maxValue) {
      m_maxValue = maxValue;
    }

    private BigInteger m_maxValue;
  }

  /**
   * Commit the properties to the specified Sequence.
   *
   * @param seq the Sequence in which to store the resulting properties.
   * @param slist the list of Schemas from which the sequence can choose its
   *              belonging schema.
   * @throws TraversalException if the properties could not be successfully
   *                            committed.
   */
  private void commit(Sequence seq, Schema slist[], boolean verifySequence)
    throws TraversalException {
    SequenceInfoVerifier verifier = (SequenceInfoVerifier)getVerifier();
    getProvider();
    BigInteger startWith  = (BigInteger)m_fldStartWith.getNumber();
    BigInteger increment  = (BigInteger)m_fldIncrement.getNumber();
    BigInteger minValue   = (BigInteger)m_fldMinValue.getNumber();
    BigInteger maxValue   = (BigInteger)m_fldMaxValue.getNumber();
    Boolean cycleFlag     = m_cbxCycle.isSelected() ? Boolean.TRUE : Boolean.FALSE;
    Boolean orderFlag     = m_cbxOrder.isSelected() ? Boolean.TRUE : Boolean.FALSE;
    BigInteger cacheSize  = null;
    Boolean cacheFlag     = null;
    // A null selection stores null for both the cache flag and the size. NOCACHE stores FALSE with
    // a null size, and only CACHE reads the size field.
    String cache = (String)m_fldCache.getSelectedItem();
    if(cache != null) {
      cacheFlag = cache == CACHE;
      if(cacheFlag) {
        cacheSize = (BigInteger)m_fldCacheSize.getNumber();
      }
    }

    // Every property is written before any verifier call, so a TraversalException from
    // verification leaves the sequence already updated.
    seq.setStartWith(startWith);
    seq.setIncrementBy(increment);
    seq.setMinValue(minValue);
    seq.setMaxValue(maxValue);
    seq.setCycleFlag(cycleFlag);
    seq.setCacheFlag(cacheFlag);
    seq.setCacheSize(cacheSize);
    seq.setOrderFlag(orderFlag);
    if (verifier != null) {
      // note that the check for minValue is done first.
      verifier.verifyMinValue();
      verifier.verifyMaxValue();
      if (verifySequence) {
        verifier.verifySequence();
      }
    }
  }

  public void itemStateChanged(ItemEvent ie) {
    // CACHE enables the size field and replaces its content with a fresh default; NOCACHE or the
    // null entry disables and clears it. A change of selection fires a deselect and a select
    // event, and each one rereads the model, so the end state matches the final choice.
    if(ie.getSource() == m_fldCache) {
      String cache = (String)m_cacheModel.getSelectedItem();
      boolean cacheEnabled = cache == null || cache == NOCACHE ? false : true;
      m_lblCacheSize.setEnabled(cacheEnabled);
      m_fldCacheSize.setEditable(cacheEnabled);
      m_fldCacheSize.setEnabled(cacheEnabled);
      m_fldCacheSize.setNumber(cacheEnabled == false ? null :
                               getCacheSizeDefault());
    }
  }


  /**
   * Returns the default cache size, based on constraints in the other
   * fields, as specified by the user prior to changing the cache size.
   *
   * @return the default cache size for Sequence properties, according to
   * the number of entries in the sequence.
   */
  private BigInteger getCacheSizeDefault() {

    /*
     * The default cache size is capped at 20.
     */
    BigInteger mostValues = new BigInteger("20");

    BigInteger maxVal = (BigInteger)m_fldMaxValue.getNumber();
    BigInteger minVal = (BigInteger)m_fldMinValue.getNumber();
    BigInteger incVal = (BigInteger)m_fldIncrement.getNumber();
    // A missing increment counts as 1, so an empty increment field is treated as ascending.
    incVal = incVal == null ? BigInteger.ONE : incVal;
    /*
     * If the min or max values haven't been set, then we must set
     * it to the definite ( well constrained ) limits of the value
     * type which is not really a direct corollary of what the RDBMS
     * will use as its max or min value defaults, which if mentioned
     * at all might be used in the consequent calculation.
     */
    if(maxVal == null) {
      // Unset bounds depend on direction: ascending uses 1 to 10^27, descending uses -10^26 to -1.
      // Either span is far larger than 20 steps, so a missing bound normally yields the cap.
      if( incVal.signum() > 0 ) {
        maxVal = BigInteger.valueOf(10).pow(27);
      }
      else {
        maxVal = BigInteger.ONE.negate();
      }
    }
    if(minVal == null) {
      if( incVal.signum() > 0 ) {
        minVal = BigInteger.ONE;
      }
      else {
        minVal = BigInteger.valueOf(10).pow(26).negate();
      }
    }
    // The step count is |max - min| divided by |increment|, so neither sign nor which bound is
    // larger matters. An increment of 0 makes divideAndRemainder throw ArithmeticException.
    BigInteger[] quotient =
      maxVal.subtract(minVal).abs().divideAndRemainder(incVal.abs());
    BigInteger divisor = quotient[0];
    // round up when the range isn't an exact multiple of the increment
    if(quotient[1].signum() > 0) {
      divisor = divisor.add(BigInteger.ONE);
    }
    // Example: minimum 1, maximum 10, increment 4 gives 9 / 4 = 2 remainder 1, rounded up to 3 and
    // returned. Minimum 1, maximum 1000, increment 1 gives 999, which is capped to 20. Equal
    // bounds give 0.
    BigInteger result = divisor.subtract(mostValues).signum() > 0
                          ? mostValues : divisor;
    return result;
  }
}
