/*
 * Lists SQL comparison operators and renders each as a WHERE-clause fragment. The default path
 * fills a MessageFormat pattern with the column, the operator label and the bind name. Constants
 * with their own bodies swap the pattern or change the argument count; IN and NOT IN instead build
 * a bind list. The sets at the end group operators by column data type.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.text.MessageFormat;
import java.util.EnumSet;
import java.util.Set;

public enum Predicate
{

  EQ("="),
  NOT_EQ("<>"),
  LIKE("LIKE"),
  NOT_LIKE("NOT LIKE"),
  LT("<"),
  GT(">"),
  LT_EQ("<="),
  GT_EQ(">="),
  BETWEEN("BETWEEN")
  {
    @Override
    protected String getFragmentFormat(boolean forceCaseInsensitive)
    {
      // Gives "SAL BETWEEN :b_0 AND :b_1" for column SAL and bind b; the case flag is ignored.
      return PATTERN_BETWEEN;
    }
    
    @Override
    public int getArgCount()
    {
      return 2;
    }
  },
  NOT_BETWEEN("NOT BETWEEN")
  {
    @Override
    protected String getFragmentFormat(boolean forceCaseInsensitive)
    {
      return PATTERN_BETWEEN;
    }

    @Override
    public int getArgCount()
    {
      return 2;
    }
  },
  IN("IN")
  {
    @Override
    public String getSQLFragment(String column, String bindName, boolean forceCaseInsensitive, int valueCount)
    {
      return getListFragment(column, bindName, forceCaseInsensitive, valueCount);
    }
  },
  NOT_IN("NOT IN")
  {
    @Override
    public String getSQLFragment(String column, String bindName, boolean forceCaseInsensitive, int valueCount)
    {
      return getListFragment(column, bindName, forceCaseInsensitive, valueCount);
    }
  },
  NULL("IS NULL")
  {
    @Override
    protected String getFragmentFormat(boolean forceCaseInsensitive)
    {
      // Renders only column and label, such as "C IS NULL", with no bind.
      return PATTERN_NULL;
    }
    
    @Override
    public int getArgCount()
    {
      return 0;
    }
  },
  NOT_NULL("IS NOT NULL")
  {
    @Override
    protected String getFragmentFormat(boolean forceCaseInsensitive)
    {
      return PATTERN_NULL;
    }

    @Override
    public int getArgCount()
    {
      return 0;
    }
  };
  
  private String _label;
  
  Predicate(String label)
  {
    _label = label;
  }
  
  public String toString()
  {
    return _label;
  }
  
  protected String getFragmentFormat(boolean forceCaseInsensitive)
  {
    // For column NAME, bind b and EQ this gives "NAME = :b", or "UPPER(NAME) = UPPER(:b)" when
    // case-insensitive.
    return forceCaseInsensitive ? PATTERN_STANDARD_INSENSITIVE : PATTERN_STANDARD;
  }
  
  public String getSQLFragment(String column, String bindName)
  {
    return getSQLFragment(column, bindName, false);
  }
  
  public String getSQLFragment(String column, String bindName, boolean forceCaseInsensitive)
  {
    String fmt = getFragmentFormat(forceCaseInsensitive);
    return MessageFormat.format(fmt, column, _label, bindName);
  }
  
  /**
   * Number of bind values the operator needs: 1 here, 2 for the BETWEEN pair, 0 for the NULL
   * tests.
   */
  public int getArgCount()
  {
    return 1;
  }

  /** The fragment for a number of values (IN lists bind several, as bindName_0, bindName_1, ...). */
  public String getSQLFragment(String column, String bindName, boolean forceCaseInsensitive, int valueCount)
  {
    // Only IN and NOT IN use valueCount; every other operator ignores it.
    return getSQLFragment(column, bindName, forceCaseInsensitive);
  }

  String getListFragment(String column, String bindName, boolean forceCaseInsensitive, int valueCount)
  {
    StringBuilder list = new StringBuilder();
    // Always emits at least one bind. With three values and bind b the result is "COL IN (:b_0,
    // :b_1, :b_2)"; with zero or one value the single bind is ":b" without a suffix.
    for (int i = 0; i < Math.max(valueCount, 1); i++)
    {
      String bind = ":" + (valueCount > 1 ? bindName + "_" + i : bindName);
      list.append(i > 0 ? ", " : "").append(forceCaseInsensitive ? "UPPER(" + bind + ")" : bind);
    }
    return (forceCaseInsensitive ? "UPPER(" + column + ")" : column) + " " + _label + " (" + list + ")";
  }
  
  private static final String PATTERN_STANDARD           = "{0} {1} :{2}";
  private static final String PATTERN_STANDARD_INSENSITIVE = "UPPER({0}) {1} UPPER(:{2})";
  private static final String PATTERN_BETWEEN            = "{0} {1} :{2}_0 AND :{2}_1";
  private static final String PATTERN_NULL               = "{0} {1}";
  
  
  public static final Set<Predicate> NUMBER_PREDICATES = 
    EnumSet.of(EQ, NOT_EQ, LT, GT, LT_EQ, GT_EQ, BETWEEN, NOT_BETWEEN);
  
  public static final Set<Predicate> CHAR_PREDICATES   = 
    EnumSet.of(EQ, NOT_EQ, LIKE, NOT_LIKE);
  
  /**
   * A separate copy, so changing it does not alter NUMBER_PREDICATES.
   */
  public static final Set<Predicate> DATE_PREDICATES   = EnumSet.copyOf(NUMBER_PREDICATES);
}
