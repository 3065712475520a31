/*
 * Implements SHOW ERRORS and the SET ERRORSWITHLINES toggle. beginEvent records each command that
 * is not itself a show-errors command in _lastCmd, so its source text is still available when
 * errors are listed. handleEvent stores the errorswithlines flag and line count in the context.
 * For show err it reads the last failing unit's name and type from the context and passes them to
 * listErrors. listErrors queries ALL_ERRORS and prints aligned position/message pairs; when the
 * flag is on, it also prints the surrounding source lines with a caret under the error column.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class ShowErrors extends CommandListener {

    /**
     * This is a prefix match, so both "show err" and "show errors" are handled.
     */
    private static final String CMD = "show err";
    private static final String VERBOSE_CMD = "set errorswithlines";
    private static final String VERBOSE_CMD_NUM_LINES = "set errorswithlines num lines";
    /**
     * Most recent command that was not a show-errors command; listErrors splits its original text
     * into lines to print the source around each error.
     */
    private SQLCommand _lastCmd;

    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx,
            SQLCommand cmd) {
        // we have to intercept all commands so we know the last command that
        // was run
        if (!cmd.getSql().trim().toLowerCase().startsWith(CMD)) {
            _lastCmd = cmd;
        }
    }

    public void endEvent(Connection conn, ScriptRunnerContext ctx,
            SQLCommand cmd) {
    }

    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
            SQLCommand cmd) {

        if (cmd.getSql().trim().toLowerCase().startsWith(VERBOSE_CMD)) {
            // Splits the original text on single spaces. "set errorswithlines on" sets the flag
            // TRUE, and any other or missing third word sets it FALSE.
            String[] parts = cmd.getSQLOrig().split(" ");
            if ((parts.length >= 3)
                    && parts[2].toLowerCase().trim().equals("on")) {
                ctx.putProperty(VERBOSE_CMD, Boolean.TRUE);
            } else {
                ctx.putProperty(VERBOSE_CMD, Boolean.FALSE);
            }
            // Only the five-word form supplies a count, e.g. "set errorswithlines on 3 lines"
            // stores 3. handleEvent still returns false for this command.
            if (parts.length == 5) {
                int numLines = Integer.parseInt(parts[3]);
                ctx.putProperty(VERBOSE_CMD_NUM_LINES, new Integer(numLines));
            }
        }

        if (cmd.getSql().trim().toLowerCase().startsWith(CMD)) {
            // Name and type of the last unit that failed, read from context properties. If either
            // is null, listErrors prints nothing and returns false, so "No Errors." is written.
            String objectName = (String) ctx.getProperty("sqldev.last.err.name");
            String type = (String) ctx.getProperty("sqldev.last.err.type");
            if (!listErrors(conn, ctx, objectName, type)) {
                ctx.write("No Errors.\n");
            }
            return true;

        } else {
            return false;
        }

    }

    /** Writes the unit's errors from ALL_ERRORS as SHOW ERRORS lists them; false if it has none. */
    public boolean listErrors(Connection conn, ScriptRunnerContext ctx,
            String objectName, String type) {
            if ((objectName != null) && (type != null)) {
                Map obj = DBUtil.getInstance().resolveName(conn,
                        objectName);
                if (obj == null) { // a header the runner could not name, e.g. CREATE TYPE BODY
                    return false;
                }
                // Appends " BODY" when the recorded type contains BODY after its first character.
                // For example, recorded "PACKAGE BODY" with a resolved PACKAGE gives "PACKAGE
                // BODY" as the value bound to :TYPE.
                if (type.toUpperCase().indexOf("BODY") > 0) {
                    obj.put("OBJECT_TYPE", (String) obj.get("OBJECT_TYPE")
                            + " BODY");
                }
                // Bind values are in the same order as the :TYPE, :OBJECT_NAME and :OWNER
                // placeholders in the query.
                ArrayList values = new ArrayList();
                values.add(obj.get("OBJECT_TYPE"));
                values.add(obj.get("OBJECT_NAME"));
                values.add(obj.get("OWNER"));

                // Builds "line/position" keys capped at ten characters, and skips rows whose
                // attribute is WARNING so only errors are listed.
                final String QUERY = "select substr(line||'/'||position,0,10) linenum ,text "
                        + "from all_errors "
                        + " where "
                        + " type = :TYPE "
                        + " and "
                        + "   name = :OBJECT_NAME "
                        + " and "
                        + "   owner = :OWNER and "
                        + "   attribute != 'WARNING' ";
                ResultSet rs = null;
                ArrayList<String> errkeys = new ArrayList<String>();
                ArrayList<String> errTxt = new ArrayList<String>();
                try {
                    rs = DBUtil.getInstance().executeQuery(conn, QUERY, values);
                    while (rs.next()) {
                        errkeys.add(rs.getString(1));
                        errTxt.add(rs.getString(2));
                    }
                } catch (SQLException e) {
                    // A query failure is written out and leaves whatever rows were read. If none
                    // were read, the method returns false and the caller also prints "No Errors.".
                    ctx.write(e.getMessage());
                } finally {
                    if (rs != null) {
                        try {
                            // Closes the statement that executeQuery opened, then the result set;
                            // a failure in either close is ignored.
                            rs.getStatement().close();
                        } catch (SQLException e) {
                        }
                    }
                    if (rs != null) {
                        try {
                            rs.close();
                        } catch (SQLException e) {
                        }
                    }

                }

                if (errkeys.size() > 0) {
                    // Key widths start at a minimum of ten. Because the query caps keys at ten
                    // characters, the key column ends up fifteen wide after the +5, e.g. key
                    // "12/5" is followed by eleven spaces.
                    int errorKeyLength = 10;
                    int errorTxtLength = 10;

                    for (String str : errkeys) {
                        if (str.length() > errorKeyLength) {
                            errorKeyLength = str.length();
                        }
                    }
                    for (String str : errTxt) {
                        if (str.length() > errorTxtLength) {
                            errorTxtLength = str.length();
                        }
                    }
                    errorKeyLength += 5;

                    // -- pad the error keys to a common width
                    StringBuilder spaces = new StringBuilder();
                    spaces.append("                             ");

                    for (int i = 0; i < errkeys.size(); i++) {
                        ctx.write(errkeys.get(i) + spaces.substring(0, 
                                errorKeyLength - errkeys.get(i).length()));
                        ctx.write(errTxt.get(i) + "\n");

                        // -- show the source lines around the error when
                        // set errorswithlines is on
                        if (Boolean.TRUE.equals(ctx.getProperty(VERBOSE_CMD))) {

                            // Sets the number of context lines before the error: one by default,
                            // or the configured count minus one. For example, a count of 3 gives
                            // 2, and the loop below then runs j from 2 down to 0, printing three
                            // preceding lines.
                            Integer numTxtLines = new Integer(1);
                            if (ctx.getProperty(VERBOSE_CMD_NUM_LINES) != null) {
                                numTxtLines = (Integer) ctx
                                        .getProperty(VERBOSE_CMD_NUM_LINES) 
                                        - 1;
                            }
                            String[] allLines = _lastCmd.getSQLOrig().split(
                                    "\n");
                            // Parses the key, e.g. "12/5" gives errLine 11 (zero-based) and errPos
                            // 5.
                            int errLine = Integer.parseInt(errkeys.get(i)
                                    .substring(0, errkeys.get(i).indexOf("/"))) 
                                    - 1; // 0based
                            int errPos = Integer.parseInt(errkeys.get(i)
                                    .substring(errkeys.get(i).indexOf("/") + 1));

                            // -- do a before lines
                            for (int j = numTxtLines; j >= 0; j--) {
                                if (errLine - 1 - j < 0) {
                                    continue;
                                }
                                ctx.write((errLine - j) + "  " 
                                        + allLines[errLine - 1 - j] + "\n");
                            }

                            // -- do the line on which the error occurred
                            if ((errLine > 0) && (errLine < allLines.length)) {
                                ctx.write((errLine + 1) + "* " 
                                        + allLines[errLine] + "\n");

                                // -- we do have the column, so we can format
                                // the error hat
                                StringBuilder hat = new StringBuilder();
                                hat.append("                         "
                                        + "                         "
                                        + "                         "
                                        + "                         ");

                                // -- find the indenting position for the hat
                                // marker
                                int indent = (int) Math.round(Math.floor((errPos 
                                        / 100)));
                                String indentString = new String();
                                // -- do the line numbers etc
                                ctx.write(hat.substring(0, 
                                        ((errLine) + "  ").length()));
                                // -- do any indents required to the found tok
                                for (int j = 0; j < indent; j++) {
                                    ctx.write(hat.toString());
                                }
                                // -- finally output a partial hat for the
                                // remaining error position
                                ctx.write(hat.substring(0, (errPos % 100)) 
                                        + "^\n");
                            }
                            // -- and then the lines after the hat
                            for (int j = 1; j < (numTxtLines + 2); j++) {
                                if ((errLine + j) < allLines.length) {
                                    ctx.write((errLine + 1 + j) + "  " 
                                            + allLines[errLine + j] + "\n");
                                }
                            }
                            // Blank lines separate one error's source block from the next.
                            ctx.write("\n\n");
                        }
                    }
                    // Returns true only when at least one error row was listed.
                    return true;
                }
            }
            return false;
    }

    public void beginScript(Connection conn, ScriptRunnerContext ctx,
            SQLCommand cmd) {
    }

    public void endScript(Connection conn, ScriptRunnerContext ctx,
            SQLCommand cmd) {
    }

    /**
     * Splits create-statement text on spaces, newlines and carriage returns and returns the type,
     * the name and a "YES" flag for package bodies. For example, "create or replace package body
     * pkg" gives {"package body", "pkg", "YES"} and "create procedure p" gives {"procedure", "p",
     * ""}. Text not starting with create gives nulls and "".
     */
    private String[] getName(String txt) {

        String[] parts = txt.split("[ \n\r]");

        String objType = null;
        String objName = null;
        String objBody = "";

        if (parts[0].toLowerCase().equals("create")) {

            // A second word of "or" is taken as the start of "or replace", so the type begins at
            // the fourth word.
            if (parts[1].toLowerCase().equals("or")) {
                if (parts[3].toLowerCase().equals("package")
                        && parts[4].toLowerCase().equals("body")) {
                    objType = parts[3] + " " + parts[4];
                    objName = parts[5];
                    objBody = "YES";
                } else {
                    objType = parts[3];
                    objName = parts[4];
                }
            } else {
                if (parts[1].toLowerCase().equals("package")
                        && parts[2].toLowerCase().equals("body")) {
                    objType = parts[1] + " " + parts[2];
                    objName = parts[3];
                    objBody = "YES";
                } else {
                    objType = parts[1];
                    objName = parts[2];
                }
            }
        }

        return new String[] { objType, objName, objBody };
    }

}
