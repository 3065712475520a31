package oracle.ide.db.verifiers;

import java.math.BigInteger;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.Sequence;

/**
 * Verifier of the sequence dialog. Holds the rules that the database
 * applies to CREATE/ALTER SEQUENCE: the start value lies within the
 * limits, the minimum is below the maximum, the increment is not zero and
 * smaller than the range, a cache holds more than one value and, for a
 * cycling sequence, less than one cycle. Limits that are not given take
 * the database defaults, which depend on the direction of the increment.
 */
public class SequenceInfoVerifier
  extends AbstractSchemaObjectVerifier
{
  /** Largest value of an ascending sequence: 10^28 - 1. */
  private static final BigInteger ASC_MAX =
    BigInteger.TEN.pow(28).subtract(BigInteger.ONE);
  /** Smallest value of a descending sequence: -(10^27 - 1). */
  private static final BigInteger DESC_MIN =
    BigInteger.TEN.pow(27).subtract(BigInteger.ONE).negate();

  public SequenceInfoVerifier()
  {
  }

  protected Sequence getSequence()
  {
    return (Sequence)getModifiedObject();
  }

  private boolean isExistingDatabaseSequence()
  {
    return getOriginalObject() != null && getProvider() instanceof Database;
  }

  /** The start value of an existing database sequence cannot be altered. */
  public boolean canEditStartWith()
  {
    return isEditable() && !isExistingDatabaseSequence();
  }

  public boolean canChangeIncrement()
  {
    return isEditable();
  }

  public boolean canChangeMinValue()
  {
    return isEditable();
  }

  public boolean canChangeMaxValue()
  {
    return isEditable();
  }

  public boolean canChangeCycle()
  {
    return isEditable();
  }

  public boolean canChangeOrder()
  {
    return isEditable();
  }

  public boolean canChangeCache()
  {
    return isEditable();
  }

  public boolean canChangeCacheSize()
  {
    return isEditable();
  }

  /** An existing database sequence keeps its name and schema. */
  public boolean canChangeName()
  {
    return isEditable() && !isExistingDatabaseSequence();
  }

  public boolean canChangeSchema()
  {
    return isEditable() && getOriginalObject() == null;
  }

  private BigInteger getIncrement()
  {
    BigInteger inc = getSequence().getIncrementBy();
    return inc != null ? inc : BigInteger.ONE;
  }

  private BigInteger getEffectiveMin()
  {
    BigInteger min = getSequence().getMinValue();
    if (min == null)
    {
      min = getIncrement().signum() < 0 ? DESC_MIN : BigInteger.ONE;
    }
    return min;
  }

  private BigInteger getEffectiveMax()
  {
    BigInteger max = getSequence().getMaxValue();
    if (max == null)
    {
      max = getIncrement().signum() < 0 ? BigInteger.ONE.negate() : ASC_MAX;
    }
    return max;
  }

  private TraversalException error(int key)
  {
    return new TraversalException(UIArb.getString(key), getErrorTitle());
  }

  /**
   * Checks the minimum value against the maximum and the start value.
   */
  public void verifyMinValue()
    throws TraversalException
  {
    BigInteger min = getEffectiveMin();
    if (min.compareTo(getEffectiveMax()) >= 0)
    {
      throw error(741);
    }
    BigInteger start = getSequence().getStartWith();
    if (start != null && start.compareTo(min) < 0)
    {
      throw error(742);
    }
  }

  /**
   * Checks the maximum value against the start value.
   */
  public void verifyMaxValue()
    throws TraversalException
  {
    BigInteger max = getEffectiveMax();
    if (getEffectiveMin().compareTo(max) >= 0)
    {
      throw error(741);
    }
    BigInteger start = getSequence().getStartWith();
    if (start != null && start.compareTo(max) > 0)
    {
      throw error(743);
    }
  }

  /**
   * Checks the increment and the cache, then lets the provider validate the
   * sequence.
   */
  public void verifySequence()
    throws TraversalException
  {
    Sequence seq = getSequence();
    BigInteger inc = getIncrement();
    if (inc.signum() == 0)
    {
      throw error(744);
    }
    BigInteger range = getEffectiveMax().subtract(getEffectiveMin());
    if (inc.abs().compareTo(range) >= 0)
    {
      throw error(745);
    }
    BigInteger cacheSize = seq.getCacheSize();
    if (Boolean.TRUE.equals(seq.getCacheFlag()) && cacheSize != null)
    {
      if (cacheSize.compareTo(BigInteger.ONE) <= 0)
      {
        throw error(746);
      }
      if (Boolean.TRUE.equals(seq.getCycleFlag()))
      {
        // values in one cycle: ceil(range / |increment|)
        BigInteger[] qr = range.divideAndRemainder(inc.abs());
        BigInteger cycle = qr[1].signum() > 0 ? qr[0].add(BigInteger.ONE) : qr[0];
        if (cacheSize.compareTo(cycle) >= 0)
        {
          throw error(747);
        }
      }
    }
    verifyObject();
  }

  protected String getErrorTitle()
  {
    return UIArb.getString(740);
  }

  protected String getInvalidNameMessage(String name)
  {
    return ModelUtil.hasLength(name) ? UIArb.format(748, name)
                                     : UIArb.getString(749);
  }
}
