// Stand-in for Bali share's IntegerUtils: boxed ints.
package oracle.bali.share.util;

public final class IntegerUtils
{
  private IntegerUtils()
  {
  }

  public static Integer getInteger(int i)
  {
    return Integer.valueOf(i);
  }
}
