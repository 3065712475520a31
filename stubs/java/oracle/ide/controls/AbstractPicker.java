// Stand-in for the Oracle IDE's AbstractPicker: an editable combo box whose value may also come from a browse step; an encoder turns a browsed value into the combo value and a validator checks it.
package oracle.ide.controls;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public abstract class AbstractPicker extends JComboBox
{
  /** Turns a value chosen by browsing into the value the picker holds. */
  public interface PickerValueEncoder
  {
    Object encodeValue(Object valueFromChooser);
  }

  /** Checks a value chosen by browsing. */
  public interface PickerResultValidator
  {
    boolean isResultValid(Object result);

    String getInvalidValueMsg(Object result);
  }

  private PickerValueEncoder _encoder;
  private PickerResultValidator _validator;

  protected AbstractPicker()
  {
    setEditable(true);
  }

  public void setEncoder(PickerValueEncoder encoder)
  {
    _encoder = encoder;
  }

  public void setValidator(PickerResultValidator validator)
  {
    _validator = validator;
  }

  /** Lets the user browse for a value; a subclass calls browseResult with what was chosen. */
  protected abstract void doBrowse();

  /** Takes a browsed value: rejected with the validator's message, else encoded and selected. */
  protected void browseResult(Object value)
  {
    if (_validator != null && !_validator.isResultValid(value))
    {
      String msg = _validator.getInvalidValueMsg(value);
      if (msg != null && msg.length() > 0)
        JOptionPane.showMessageDialog(this, msg, null, JOptionPane.ERROR_MESSAGE);
      return;
    }
    setSelectedItem(_encoder != null ? _encoder.encodeValue(value) : value);
  }
}
