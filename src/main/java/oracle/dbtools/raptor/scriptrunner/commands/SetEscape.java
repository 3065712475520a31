/*
 * Handles "set escape" lines. Any last word other than "off" turns escaping on, using a backslash
 * for "on" or else the word's first character, and returns true. "off" turns escaping off, resets
 * the substitution character to '&' and turns scanning on.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class SetEscape extends CommandListener {
    private static final String ESCAPE = "set escape";
    
    private static final String ESCAPE_ON = "on";
    private static final String ESCAPE_OFF = "off";

    public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        if (cmd.getSql().trim().toLowerCase().startsWith(ESCAPE)
                && !cmd.getSql().trim().toLowerCase().substring(cmd.getSql().trim().lastIndexOf(" ")).trim().equals(ESCAPE_OFF)) {
            String val = cmd.getSql().trim().toLowerCase().substring(cmd.getSql().trim().lastIndexOf(" ")).trim();
            // For "set escape ^" the escape character is '^'. For "set escape on" it is replaced
            // by a backslash.
            char substitutionChar = val.charAt(0);
            if (val.equals(ESCAPE_ON)) {
                substitutionChar = '\\';
            }
            ctx.setSubstitutionOn(true);
            ctx.setEscapeChar(substitutionChar);
            ctx.setEscape(true);
            return true;
        } else if (cmd.getSql().trim().toLowerCase().startsWith(ESCAPE)){
            // The "off" branch resets substitution and scanning along with clearing escape, so
            // after it '&' is again the active substitution character.
            ctx.setSubstitutionOn(true);
            ctx.setSubstitutionChar('&');
            ctx.setEscape(false);
            ctx.setScanOn(true);
        }
        // The "off" branch also ends here, so that line is reported as not handled even though it
        // changed the context.
        return false;
    }
}
