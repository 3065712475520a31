/*
 * Prompts on the console for substitution variables before a statement runs, when the script
 * runner writes to System.out. beginEvent finds each substitution character followed by a name,
 * and reads a value for every name not yet in the context map. It stores that value under the
 * upper-cased name, which is the key Substitution.getSubString looks up.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.SQLPLUS;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class CLIDefinePrompter extends CommandListener {
	
	/**
	 * One letter or digit, then up to 29 of letters, digits, #, _ or $, so at most 30 characters
	 * are taken as the name.
	 */
	public static String REGEX = "[a-zA-Z0-9]{1}[a-zA-Z0-9#_\\$]{0,29}+";
	public Logger logger = Logger.getLogger(CLIDefinePrompter.class.getName());
    
	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand cmd) {
		//only do this when running with System.out
		if (Boolean.TRUE != ctx.getProperty("script.runner.using.systemout")) return;
		// For "&&dept" the first "&" is not followed by a name character, so the match starts at
		// the second and yields DEPT.
		Matcher s = Pattern.compile("\\"+ctx.getSubstitutionChar()+REGEX).matcher(cmd.getSql());
        while (s.find()) {
        	String variable = cmd.getSql().substring(s.start()+1,s.end()).toUpperCase(); // Substitution keys are upper case
        	Map map = ctx.getMap();
			// A name already in the map, including a repeat within the same statement, is not
			// prompted again.
			if (map.get(variable) == null) {
				System.out.println("Value for " + variable + ": ");
			    String value = SQLPLUS.readConsoleLine();
			    System.out.println(variable + ": " + value);

	            map.put(variable, value);
			}
        }
        
	}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand cmd) {
	}

	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
			SQLCommand cmd) {
		return false;
	}

}
