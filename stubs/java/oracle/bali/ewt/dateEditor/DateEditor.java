// Stand-in for Bali EWT's DateEditor: a field that edits a date (and time) in a DateFormat, holding a Date or nothing; Up/Down keys step the day.
package oracle.bali.ewt.dateEditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

public class DateEditor extends JPanel
{
  private final JFormattedTextField _field = new JFormattedTextField();
  private DateFormat _format;

  public DateEditor(Date date)
  {
    this(date, null, DateFormat.getDateTimeInstance());
  }

  public DateEditor(Date date, Calendar calendar, DateFormat format)
  {
    super(new BorderLayout());
    _format = (DateFormat) format.clone();
    if (calendar != null)
      _format.setCalendar((Calendar) calendar.clone());
    install();
    _field.setColumns(18);
    add(_field, BorderLayout.CENTER);
    _field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "dayUp");
    _field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "dayDown");
    _field.getActionMap().put("dayUp", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        step(1);
      }
    });
    _field.getActionMap().put("dayDown", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        step(-1);
      }
    });
    setDate(date);
  }

  private void install()
  {
    DateFormatter f = new DateFormatter(_format);
    f.setAllowsInvalid(true);
    f.setOverwriteMode(false);
    f.setCommitsOnValidEdit(false);
    _field.setFormatterFactory(new DefaultFormatterFactory(f));
  }

  private void step(int days)
  {
    Date d = getDate();
    Calendar c = (Calendar) _format.getCalendar().clone();
    c.setTime(d != null ? d : new Date());
    if (d != null)
      c.add(Calendar.DAY_OF_MONTH, days);
    setDate(c.getTime());
  }

  public void setDateFormat(DateFormat format)
  {
    Date d = getDate();
    _format = (DateFormat) format.clone();
    install();
    setDate(d);
  }

  /** The date shown (what was typed, if it parses), or null when the field is empty. */
  public Date getDate()
  {
    String t = _field.getText().trim();
    if (t.length() == 0)
      return null;
    try
    {
      _field.commitEdit();
    }
    catch (ParseException e)
    {
      // keep the last valid value
    }
    Object v = _field.getValue();
    return v instanceof Date ? (Date) v : null;
  }

  public void setDate(Date date)
  {
    _field.setValue(date != null ? new Date(date.getTime()) : null);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    _field.setEnabled(enabled);
  }

  public void setToolTipText(String text)
  {
    super.setToolTipText(text);
    _field.setToolTipText(text);
  }
}
