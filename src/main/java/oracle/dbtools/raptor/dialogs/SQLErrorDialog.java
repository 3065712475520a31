/*
 * Shows one or more chained SQLExceptions in an IDE error dialog, one at a time, with Back and
 * Next buttons. A static showErrorDialog builds the panel and sets optional SQL text, an error
 * offset and a base line and column. setError then turns the getNextException chain into a list,
 * and setErrors builds the components and shows the first entry. _update keeps the buttons and the
 * label in step with the current index. updateExceptionComponent formats the message, adding an
 * Oerr translation when the text contains ORA and a computed line and column when SQL text is
 * known.
 */
package oracle.dbtools.raptor.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.utils.oerr.Oerr;
import oracle.dbtools.raptor.utils.oerr.OerrException;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.util.ResourceUtils;

public class SQLErrorDialog extends JPanel implements ActionListener {
    private BorderLayout layMain = new BorderLayout();

    private JMultiLineLabel lblMsg = new JMultiLineLabel();

    private JButton btnBack = new JButton();

    private JButton btnForward = new JButton();

    private JPanel pnlBottom = new JPanel();

    private GridBagLayout layBottom = new GridBagLayout();

    private JPanel pnlButtons = new JPanel();

    private GridLayout layButtons = new GridLayout();

    private Component glue = Box.createGlue();

    /**
     * SQL text that the error offset points into; while null, the message carries no position.
     */
    private String _sql;
    /**
     * Character index into _sql where the error was reported; only values above zero produce a
     * line and column.
     */
    private int _errOffset;

    // colum and line will be passed as 1 based so we use -1 as switch, -1 is
    // invalid with valid being 1 based
    private int _col=-1;
    private int _line=-1; 
    
     /**
      * Exceptions in getNextException order, one shown at a time.
      */
     protected List _errs;

    /**
     * Index in _errs of the exception shown, or -1 when the list is empty; the button enabling in
     * _update keeps it between 0 and size-1.
     */
    private int _idx;

    /**
     * Action commands that actionPerformed compares to tell which button fired.
     */
    private static final String BACK_CMD = "BACK";
    private static final String FWD_CMD = "FWD";

    /**
     * No components exist until setErrors runs jbInit, so an instance needs setErrors or setError
     * before it is shown.
     */
    protected SQLErrorDialog() {
    }

    public void setCol(int _col) {
        this._col = _col;
    }

    public void setLine(int _line) {
        this._line = _line;
    }

    public void setSql(String sql) {
        _sql = sql;
    }

    public void setOffset(int offset) {
        _errOffset = offset;
    }

    /**
     * Flattens the chain: for e1 chaining to e2, the list becomes [e1, e2]; a null argument gives
     * an empty list, which shows the unknown-error text.
     */
    private void setError(SQLException e){
        List list = new ArrayList();
        for (; e != null; e = e.getNextException())
            list.add(e);
        setErrors(list);      
    } 

    /**
     * _line and _col stay -1 here, so the position is counted only from the start of sql.
     */
    public static void showErrorDialog(Component target, String title, SQLException e, String sql, int offset) {
        SQLErrorDialog errDlg = new SQLErrorDialog();
        errDlg.setSql(sql);
        errDlg.setOffset(offset);
        errDlg.setError(e);
        errDlg.runErrorDialog(target, title, null);       
    }  
    
    /**
     * Line and column are a base position that updateExceptionComponent adds to the position
     * counted inside sql.
     */
    public static void showErrorDialog(Component target, String title, SQLException e, String sql, int offset, int line, int col) {
        SQLErrorDialog errDlg = new SQLErrorDialog();  
        errDlg.setSql(sql);
        errDlg.setOffset(offset);
        errDlg.setLine(line);
        errDlg.setCol(col);
        errDlg.setError(e);
        errDlg.runErrorDialog(target, title, null);       
    }

    /**
     * No SQL text is set, so no position is shown; one trailing newline is cut from the title.
     */
    public static void showErrorDialog(Component target, String title, SQLException e) {
        SQLErrorDialog dialog = new  SQLErrorDialog();
        dialog.setError(e);
        if (title.endsWith("\n")) title = title.substring(0,title.length()-1);
        dialog.runErrorDialog(target, title, null);
    }

    /**
     * Shows this panel as the message content of MessageDialog.error.
     */
    protected void runErrorDialog(Component target, String title, String detail) {
        MessageDialog.error(target, this, title, detail);
    }

    /**
     * Shows this panel in a confirm dialog with OK and Cancel and returns what
     * MessageDialog.confirm returns.
     */
    protected boolean runConfirmDialog(Component target, String title, String detail) {
        return MessageDialog.confirm(target, this, title, detail, false, "OK", "Cancel");
    }

    /**
     * Each button moves the index by one and redraws; the buttons are disabled at the ends of the
     * list.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (BACK_CMD.equals(cmd)) {
            _idx--;
            _update();
        } else if (FWD_CMD.equals(cmd)) {
            _idx++;
            _update();
        }
    }

    /**
     * jbInit must run first because _update relies on the buttons and the label; a failure there
     * is printed and the list is still installed.
     */
    protected void setErrors(List errors) {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        _errs = errors;
        _idx = (_errs.size() > 0) ? 0 : -1;

        // hide the prev/next panel if there is only one exception
        pnlBottom.setVisible(_errs.size() > 1);

        _update();
    }

    /**
     * With three errors at index 0, Back is off and Next is on, and at index 2 it is the reverse.
     * With an empty list, _idx is -1, both buttons are off, and null is passed on.
     */
    private void _update() {
        btnBack.setEnabled(_idx > 0);
        btnForward.setEnabled(_idx < (_errs.size() - 1));
        updateExceptionComponent((_idx != -1) ? (Exception)_errs.get(_idx) : null);
    }

    /**
     * Subclasses may want to override a different component, such as a text
     * area containing the stack trace, ... Or may be they want to replace the
     * entire JPanel
     */
    protected void updateExceptionComponent(Exception e) {
        // setError fills the list only with SQLExceptions, so the cast holds for lists built
        // through it.
        SQLException ex = (SQLException) e;
        //see if translation exist;
        String msg = (ex != null) ? ex.getLocalizedMessage() : null;
        // The newline makes an appended Oerr translation start on its own line.
        if(msg != null && !msg.endsWith("\n")){
            msg += '\n' ;
        }
        
        CharSequence translation = null;
        // A translation is tried only when the message contains ORA; an OerrException leaves the
        // message unchanged.
        if(msg != null && msg.indexOf("ORA") > -1){
            Oerr o = new Oerr();
            try {
                translation = o.oerr(msg);
                msg += translation;
            } catch (OerrException e1) {
                //no translation
            }
        }
        String fullMsg = null;
        
        if (_sql != null && ex != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(CommonArb.format(CommonArb.SQL_EXCEPTION_MSG, msg, Integer.toString(ex.getErrorCode())));
            // Cuts the formatted text so it ends one character before the first occurrence of
            // Vendor, then adds a newline for the position line.
            sb.setLength(sb.indexOf("Vendor") -1);
            sb.append("\n");
             
            if (_errOffset > 0) {
                // count ln. nos, cols
                // columns are a tough one since, sql fragment will determine
                // offset or possible col offset, but there may be a line offset
                // which will then render col offset invalid
                String lines[] = _sql.substring(0, _errOffset).split("\n", -1);
                int col = lines[lines.length - 1].length();
                int ln = lines.length;
                if(_line  >= 0 && _col >= 0 && ln == 1){
                    col = col + _col -1;
                }
                if (_line >= 0) ln = ln + _line -1;
                sb.append("Error at Line:" + ln + " Column:"+col);
            } else if(_line >= 0){
                // resort to line count and maybe col?
                sb.append("Error at Line:" + _line );
            }

            fullMsg = sb.toString();
        } else {
            // Without SQL text the whole formatted message is kept, and a null exception falls
            // back to the unknown-error string.
            fullMsg = (ex != null) ? CommonArb.format(CommonArb.SQL_EXCEPTION_MSG, msg, Integer.toString(ex.getErrorCode())) : 
                                     CommonArb.getString(CommonArb.SQL_EXCEPTION_UNKNOWN_MSG);
        }

        lblMsg.setText(fullMsg);
        // allows up to 8 rows to be displayed
        lblMsg.setMaximumRows(8);
    }

    /**
     * Called from jbInit to fill the center; subclasses may return another component, and the
     * label's preferred aspect ratio is set to 5.0 before it is laid out.
     */
    protected Component getExceptionComponent() {
        lblMsg.setPreferredAspectRatio(5.0f);
        return lblMsg;
    }

    //Component initialization
    private void jbInit() {
        // The message goes in the center; in the bottom row, glue at column 0 takes the spare
        // width, so the two equal-width buttons at column 1 sit on the right.
        this.setLayout(layMain);
        ResourceUtils.resButton(btnBack, CommonArb.getString(CommonArb.SQL_EXCEPTION_BUTTON_BACK));
        btnBack.setActionCommand(BACK_CMD);
        btnBack.addActionListener(this);
        ResourceUtils.resButton(btnForward, CommonArb.getString(CommonArb.SQL_EXCEPTION_BUTTON_NEXT));
        btnForward.setActionCommand(FWD_CMD);
        btnForward.addActionListener(this);
        pnlBottom.setLayout(layBottom);
        pnlBottom.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));
        pnlButtons.setLayout(layButtons);
        layButtons.setColumns(2);
        layButtons.setHgap(5);
        this.add(getExceptionComponent(), BorderLayout.CENTER);
        pnlButtons.add(btnBack, null);
        pnlButtons.add(btnForward, null);
        pnlBottom.add(glue,
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
                                                                                                                                      0,
                                                                                                                                      0,
                                                                                                                                      0),
                                             0, 0));
        pnlBottom.add(pnlButtons,
                      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                                                                                                                                0,
                                                                                                                                0,
                                                                                                                                0),
                                             0, 0));
        this.add(pnlBottom, BorderLayout.SOUTH);
    }
}
