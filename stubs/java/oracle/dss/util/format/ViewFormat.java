// Stand-in for Oracle BI Beans' ViewFormat: how a chart formats its numbers (here the number of decimal digits).
package oracle.dss.util.format;

import java.text.NumberFormat;
import java.util.Locale;

public class ViewFormat
{
  private int _decimalDigit = -1;

  public ViewFormat()
  {
  }

  public void setDecimalDigit(int digits)
  {
    _decimalDigit = digits;
  }

  /** The value formatted for the locale, with the set number of decimal digits (at most 2 if none set). */
  public String format(double value, Locale locale)
  {
    NumberFormat nf = NumberFormat.getNumberInstance(locale == null ? Locale.getDefault() : locale);
    if (_decimalDigit >= 0)
    {
      nf.setMinimumFractionDigits(_decimalDigit);
      nf.setMaximumFractionDigits(_decimalDigit);
    }
    else
      nf.setMaximumFractionDigits(2);
    return nf.format(value);
  }
}
