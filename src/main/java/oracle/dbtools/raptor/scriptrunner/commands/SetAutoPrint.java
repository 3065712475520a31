/*
 * Provides an autoprint mode. handleEvent stores a mode code in the context from "set autop..."
 * lines. With the mode on, endEvent runs after each command and prints every bind variable named
 * in that command's SQL that has an entry in the context's variable map. printBindValue writes
 * each one as its name, a dashed underline and its value.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptParser;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.Translate;

public class SetAutoPrint extends CommandListener {

    /**
     * This is compared against the line as returned by ScriptParser.stripLine, not against the raw
     * SQL text.
     */
    private final static String autoprint = "setautop";


    public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        // -6 means autoprint on
        if (ctx.get_autoprint() == -6) {
            List<String> binds = DBUtil.getBinds(cmd.getSql(), true);
            // A null or empty bind list prints nothing. Binds named in the SQL but missing from
            // the variable map are skipped.
            if (binds != null && binds.size() > 0) {
                Map<String, Object> bindMap = ctx.getVarMap();
                for (int i=0; i<binds.size(); i++) {
                    String k = binds.get(i);
                    if (bindMap.containsKey(k)) {
                        Object o = bindMap.get(k);
                        // An entry that is neither a String nor a Bind prints with an empty value.
                        // That gives the name line, an underline with no dashes, and an empty
                        // value line.
                        String val="";
                        if (o instanceof String)
                            val = (String)o;
                        else if (o instanceof Bind)
                            val = ((Bind)o).getValue();
                        printBindValue(ctx, k, val);
                    }
                }
            }
        }
    }

    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        ScriptParser scriptParser = new ScriptParser(cmd.getSql());
        if (scriptParser.stripLine(cmd.getSql()).startsWith(autoprint)) {
            // The setting is the last space-separated word of the trimmed line, so "set autop on"
            // gives "on". Case is ignored when it is compared.
            String val = cmd.getSql().trim().substring(cmd.getSql().trim().lastIndexOf(" ")).trim();
            if (val.equalsIgnoreCase("off")) {
                // The context stores -5 for off and -6 for on, and endEvent acts only on -6.
                ctx.set_autoprint(-5);
            } else if (val.equalsIgnoreCase("on")) {
                ctx.set_autoprint(-6);
            } else {
                // Any other word leaves the mode unchanged and writes a translated error message,
                // but the line still counts as handled.
                String msg = "autoprint must be set ON or OFF\n";
                try {
                    ctx.getOutputStream().write(Translate.translate(msg).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } 
        return false;
    }
    
    private void printBindValue(ScriptRunnerContext ctx, String k, String v) {
        BufferedOutputStream out = ctx.getOutputStream();
        String line = k.concat("\n");
        try {
            // A null value, for example a Bind whose getValue returns null, prints the name and a
            // fixed six-dash line with no value line.
            if (v==null) { 
                out.write(line.getBytes());
                out.write("------\n".getBytes());
            } else {
                out.write(line.getBytes());
                StringBuffer sb = new StringBuffer();
                // Otherwise the underline has one dash per character of the value, so x = "42"
                // prints "x", "--" and "42" on three lines.
                for (int i=0; i< v.length(); i++) {
                    sb.append("-");
                }
                sb.append("\n");
                out.write(sb.toString().getBytes());
                out.write(v.concat("\n").getBytes());
               
            }
        } catch (IOException e) {
            e.printStackTrace();
        }      
    }

}
