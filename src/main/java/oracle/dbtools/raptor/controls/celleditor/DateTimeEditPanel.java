/*
 * Panel for editing a date cell value with a DateEditor and a Set Today button. The constructor
 * turns the incoming value into a java.sql.Date, falling back to the current time.
 * getDateTimeEditPanel builds the editor with the calendar and locale of the connection's NLS date
 * format. getDate reads the edited value back, and _canChange decides whether Set Today is
 * enabled.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Date;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.bali.ewt.dateEditor.DateEditor;
import oracle.dbtools.raptor.nls.OraDATEFormat;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.util.ResourceUtils;
import oracle.sql.DATE;

public class DateTimeEditPanel extends JPanel {

    protected DateEditor dateEditor = null;
    protected JButton setTodayButton = new JButton();
    protected JButton setNullButton = new JButton();
    protected JButton setSysdateButton = new JButton();
    protected JPanel buttonPanel = new JPanel(new GridBagLayout());

    protected boolean _canChange = false;

    public DateTimeEditPanel(Object value, boolean canChange, Connection conn) {
        Date date = null;
        _canChange = canChange;
        // A null or empty value starts at the current time, and an oracle.sql.DATE is converted
        // directly. Any other value is parsed as text from position 0 with the connection's date
        // format. Any exception there, including one from a null parse result, also gives the
        // current time.
        if (value == null || value.toString().equals("")) {
            date = new Date(new java.util.Date().getTime());
        } else if (value instanceof DATE) {
            DATE oDate = (DATE) value;
            date = oDate.dateValue();
        } else {
            DATE oDate = null;
            try {
                oDate = NLSUtils.getOraDATEFormat(conn).parseDATE(value.toString(), new ParsePosition(0));
                date = oDate.dateValue();
            } catch (Exception e) {
                date = new Date(new java.util.Date().getTime());
            }
        }
        getDateTimeEditPanel(date, canChange, conn);
    }

    /**
     * Create the GUI for editing a DateTime value using a DateEditor.
     * Nothing is built if no date format is available for the connection.
     */
    public void getDateTimeEditPanel(Date date, boolean canChange, Connection conn) {

        OraDATEFormat format = null;
        try {
            format = NLSUtils.getOraDATEFormat(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a format the method returns before building anything, leaving dateEditor null
        // and the panel empty.
        if (format == null) {
            return;
        }
        // The editor displays the date in the default date-time style for the format's locale
        // rather than in the NLS pattern, while still using the format's calendar.
        dateEditor =
            new DateEditor(date, format.getCalendar(), SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.DEFAULT,
                                                                                            SimpleDateFormat.DEFAULT,
                                                                                            format.getLocale()));

        // The editor takes the first row across two columns and stretches horizontally. The same
        // constraints are then changed for the button panel on the next row, with no stretch and a
        // 5-pixel top gap.
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.weighty = 0;
        this.add(dateEditor, gbc);

        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.insets = new Insets(5, 0, 0, 0);

        this.add(getButtonPanel(), gbc);
    }

    protected Component getDefaultComponent() {
        return dateEditor;
    }

    protected JPanel getButtonPanel() {
        buttonPanel.add(getSetTodayButton(),
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                               new Insets(5, 0, 0, 5), 0, 0));
        return buttonPanel;
    }

    /**
     * _canChange is read when this is called, so a later set_canChange does not change the
     * button's enabled state. Clicking sets the editor to the current time.
     */
    protected JButton getSetTodayButton() {
        ResourceUtils.resButton(setTodayButton, Translate.translate("Set To&day"));
        setTodayButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dateEditor.setDate(new Date(new java.util.Date().getTime()));

                }
            });
        setTodayButton.setEnabled(_canChange);
        return setTodayButton;
    }

    protected JButton getSetNullButton() {
        ResourceUtils.resButton(setNullButton, Translate.translate("Set &Null"));
        setNullButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dateEditor.setDate(null);
                }
            });
        return setNullButton;
    }

    /**
     * Copies the editor's current date into a new java.sql.Date.
     */
    public Date getDate() {
        return new Date(dateEditor.getDate().getTime());
    }

    public boolean is_canChange() {
        return _canChange;
    }

    public void set_canChange(boolean value) {
        _canChange = value;
    }
}
