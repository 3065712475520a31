// Stand-in for Bali EWT's NumberTextField: a text field that only takes a number of its data type (Integer, Long, BigInteger, BigDecimal, Double...), signed and/or decimal as set; subclasses can check the value (validateNumber) and format it.
package oracle.bali.ewt.text;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class NumberTextField extends JTextField
{
  private Class _dataType = Integer.class;
  private boolean _signed = true;
  private boolean _decimal;

  public NumberTextField()
  {
    ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter()
    {
      public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
        throws BadLocationException
      {
        replace(fb, offset, 0, string, attr);
      }

      public void remove(FilterBypass fb, int offset, int length) throws BadLocationException
      {
        replace(fb, offset, length, "", null);
      }

      public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
        throws BadLocationException
      {
        String old = fb.getDocument().getText(0, fb.getDocument().getLength());
        String now = old.substring(0, offset) + (text != null ? text : "") + old.substring(offset + length);
        if (isAcceptable(now))
          fb.replace(offset, length, text, attrs);
        else
          java.awt.Toolkit.getDefaultToolkit().beep();
      }
    });
  }

  public void setDataType(Class type)
  {
    _dataType = type;
    _decimal = type == BigDecimal.class || type == Double.class || type == Float.class;
  }

  public void setSigned(boolean signed)
  {
    _signed = signed;
  }

  public void setDecimal(boolean decimal)
  {
    _decimal = decimal;
  }

  /** The number typed, or null when the field is empty (or not a complete number). */
  public Number getNumber()
  {
    String t = getText().trim();
    if (t.length() == 0)
      return null;
    try
    {
      return convertStringToNumber(t);
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  public void setNumber(Number value)
  {
    setText(value == null ? "" : convertNumberToString(value));
  }

  protected String convertNumberToString(Number value)
  {
    return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
  }

  protected Number convertStringToNumber(String s)
  {
    if (_dataType == Long.class)
      return Long.valueOf(s);
    if (_dataType == BigInteger.class)
      return new BigInteger(s);
    if (_dataType == BigDecimal.class)
      return new BigDecimal(s);
    if (_dataType == Double.class)
      return Double.valueOf(s);
    if (_dataType == Float.class)
      return Float.valueOf(s);
    if (_dataType == Short.class)
      return Short.valueOf(s);
    if (_dataType == Byte.class)
      return Byte.valueOf(s);
    if (!_decimal)
      return Integer.valueOf(s);
    return new BigDecimal(s);
  }

  /** Whether the value may be held; the field refuses edits that would make it invalid. */
  protected boolean validateNumber(Number value)
  {
    return true;
  }

  private boolean isAcceptable(String s)
  {
    s = s.trim();
    if (s.length() == 0)
      return true;
    if (s.equals("-"))
      return _signed;
    if (s.startsWith("-") && !_signed)
      return false;
    if (s.endsWith(".") && _decimal && s.indexOf('.') == s.length() - 1)
      s = s.substring(0, s.length() - 1);
    if (!s.matches(_decimal ? "-?[0-9]*\\.?[0-9]+" : "-?[0-9]+"))
      return false;
    try
    {
      return validateNumber(convertStringToNumber(s));
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }
}
