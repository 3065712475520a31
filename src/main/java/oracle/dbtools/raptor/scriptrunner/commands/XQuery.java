/*
 * Turns "xquery" commands into SQL queries over XMLTABLE before they run. The query text is
 * prefixed with declare clauses built from the values SetXQuery stored in the context. handleEvent
 * never claims a command; the rewrite happens entirely in beginEvent.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

/**
 * Rewrites an xquery command in beginEvent into a select from xmltable,
 * prefixed with the declarations collected by set xquery.
 */
public class XQuery extends CommandListener {

    private final static String XQUERY = "xquery";
    private final static String XQUERY_STUB = "{0}select column_value from xmltable({1})";
    /**
     * Matching uses the lowercased SQL without trimming, so leading spaces prevent the rewrite.
     */
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        if (cmd.getSql().toLowerCase().startsWith(XQUERY)) {
    		String baseuri = (String) ctx.getProperty(SetXQuery.XQUERY_BASEURI);
    		String ordering = (String) ctx.getProperty(SetXQuery.XQUERY_ORDERING);
    		String node = (String) ctx.getProperty(SetXQuery.XQUERY_NODE);
    		String context = (String) ctx.getProperty(SetXQuery.XQUERY_CONTEXT);
    		StringBuilder sb = new StringBuilder();
            // Declarations are emitted in a fixed order (base-uri, context, node, ordering), each
            // only when its property is set.
            if (baseuri != null) {
            	sb.append("declare base-uri "+baseuri+";");
            }
            if (context != null) {
            	sb.append("declare CONTEXT "+context+";");
            }
            if (node != null) {
            	sb.append("declare node "+node+";");
            }
            if (ordering != null) {
            	sb.append("declare  ordering "+ordering+"; ");
            }
            
            // Drops the keyword and one following character, then doubles single quotes so the
            // text forms a SQL string literal. For example, ordering "ordered" with "xquery 1+1"
            // gives 'declare  ordering ordered; 1+1'.
            String[] args ={"", "'"+(sb.toString()+cmd.getSql().substring(cmd.getSql().indexOf(XQUERY)+7)).replace("'", "''")+"'"};
            cmd.setStmtClass("2"); // select
            // The first placeholder is filled with an empty string, giving e.g. select
            // column_value from xmltable('declare  ordering ordered; 1+1').
            String sql = MessageFormat.format(XQUERY_STUB,args);
            cmd.setResultsType("1");
            cmd.setSql(sql);
        }
    }

    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        return false;
    }	
    
}
