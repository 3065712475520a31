package oracle.dbtools.raptor.scriptrunner;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 *  This class is used to handle variable substitution of arbitrary VARIABLE_NAMES and associated values
 *  such as 'SQL TEXT &&HIREDATE' in the SQL text of a command.
 *  &VARIABLE_NAMES and &&VARIABLE_NAMES are replaced with the values in the map 
 *  of the script runner context if the substitution character is not escaped.
 *  If the value is not in the map, the user is prompted for the value.
 */
public class Substitution {
    /**
     * Scanner states for replaceSubstitution. DEFAULT copies text through, and
     * ACCEPTINGSUBSTITUTION collects a variable name after the substitution char.
     */
    static final int DEFAULT = 0;
    static final int ACCEPTINGSUBSTITUTION = 1;

    private String substitutionString = "";
    private String variableName = "";

    
    private ScriptRunnerContext scriptRunnerContext = null;

    private Substitution()
    {}

    public Substitution(ScriptRunnerContext scriptRunnerContext) {
        this.scriptRunnerContext = scriptRunnerContext;
    }

    /**
     * Where the single-char substitutionchar is assumed
     * get substitution strings from the command's SQL and replace the variables with real values.
     * 
     * @param command
     * @return String error or null
     */
    public String replaceSubstitution(SQLCommand command) {
    	// skip substitution for statement ids 22 and 20
    	if (scriptRunnerContext.getSubstitutionOn() && scriptRunnerContext.getScanOn() && command.getStmtId()!="22" && command.getStmtId()!="20") {
            // Any of these chars, besides the terminate char, ends a variable name. The char
            // itself is then handled again in DEFAULT.
            String specialChars = "@\"\'. =*-;,/~\n\r|%^()\t!<>+:&";
            String sql = command.getSql();
            // Set after an unescaped escape char. The escape char is dropped, and the next char is
            // copied literally, even when it is the substitution char or another escape char.
            boolean escaped = false;
            StringBuffer result = new StringBuffer();
            StringBuffer variableBuffer = new StringBuffer();  // holds the current variable name being processed between substChar and space or specialChar
            String substitutionCharString = new Character(scriptRunnerContext.getSubstitutionChar()).toString();
            int state = DEFAULT;
            char lastChar = 0;

            char currentChar = 0;

            int i = 0;

            int length = sql.length();

            for (i = 0; i < length; i++) {
                char charAt = sql.charAt(i);
                switch (state) {
                case DEFAULT:
                    if ((charAt == scriptRunnerContext.getSubstitutionChar()) && escaped == false) {
                        state = ACCEPTINGSUBSTITUTION;
                        // The buffer keeps the leading substitution char so that getSubString can
                        // tell "&x" from "&&x".
                        variableBuffer = new StringBuffer();
                        variableBuffer.append(charAt);
                    } else if ((scriptRunnerContext.getEscape()) && (charAt == scriptRunnerContext.getEscapeChar()) && escaped == false) {
                        escaped = true;
                    } else {
                        result.append(charAt);
                        escaped = false;
                    }
                    break;
                    
                case ACCEPTINGSUBSTITUTION:
                    // Tested before specialChars, so a terminate char that is also in that list is
                    // consumed instead of copied. For example, "&x.y" gives the value of X
                    // followed by "y" if '.' is the terminate char.
                    if (charAt == scriptRunnerContext.getTerminateChar()) {

                        // check for valid stmt variable i.e. "".
                        if (variableBuffer.toString().equals("")) {
                            return ScriptRunnerDbArb.format(ScriptRunnerDbArb.LINE_COMMAND_ERR, new Integer(command.startLine+1), command.getSQLOrig(), ScriptRunnerDbArb.getString(ScriptRunnerDbArb.INVALID_SUBSTITUTION));
                        }  // save the value in the stringBuffer
                            result.append(getSubString(variableBuffer.toString()));  // add the string
                            state = DEFAULT;
                    } else if ((specialChars.indexOf(charAt) != -1) && (!((charAt == scriptRunnerContext.getSubstitutionChar()) && variableBuffer.toString().equals(substitutionCharString)))) {  // specialChar end substition
                        // Whitespace right after a bare "&" or "&&" is skipped, so "& x" reads the
                        // name x.
                        if ((Character.isWhitespace(charAt)) && variableBuffer.toString().endsWith(substitutionCharString)) {  // WHITESPACE and only have var name &
                            // eat the white space
                            break;
                        } else {
                            result.append(getSubString(variableBuffer.toString()));
                            // Step back so that the ending char is copied, or starts a new
                            // substitution, in DEFAULT.
                            i--;
                            state = DEFAULT;
                        }
                        break;  // break out of switch

                    } else {  // otherwise , add it to the var name
                        variableBuffer.append(charAt);
                    }  // end else

                    break;
                }  // end switch
            }  // end for

            // A name that runs to the end of the SQL is still substituted.
            if (state == ACCEPTINGSUBSTITUTION) {

                // append to buffer some value
                if (variableBuffer.toString().equals("")) {
                    return ScriptRunnerDbArb.format(ScriptRunnerDbArb.LINE_COMMAND_ERR, new Integer(command.startLine+1),  command.getSQLOrig(), ScriptRunnerDbArb.getString(ScriptRunnerDbArb.INVALID_SUBSTITUTION));
                }
                    result.append(getSubString(variableBuffer.toString()));
            }  // end not default and not terminated
            
            // set sql in the stmt
            command.setSql(result.toString());
		}
		// Null means no error. When substitution or scan is off, the command is left unchanged.
		return null;
	}

    /**
     *  look up the upper-cased variable name in the substitution map, if present just return the value otherwise 
     *  prompt user for value.
     *  For && variables the user response is stored in the substitution map.
     *  return  value
     */
    private String getSubString(String string) {
        // A bare "&" or "&&" is returned as written. Other names are looked up upper-cased, so &x
        // and &X share one value.
        String original = string;
        string = string.toUpperCase();
        boolean isDoubleAmp = false;
        String subValue = "";
        String substitutionCharString = Character.toString(scriptRunnerContext.getSubstitutionChar());
        if (string.equals(substitutionCharString+substitutionCharString) || string.equals(substitutionCharString)) {
        	return original;
        }
        else if (string.startsWith(substitutionCharString+substitutionCharString)) { //check if it is extra substituition character or not
        	// Only "&&" answers are stored in the map. A single "&" name that is not yet in the
        	// map prompts every time it appears.
        	isDoubleAmp = true;
        	string = string.substring(2);
        }else if (string.startsWith(substitutionCharString)) { //check if it is extra substituition character or not
        	string = string.substring(1);
        }
        // prompt if not in map, remember the value for double amp
        Map map = scriptRunnerContext.getMap();
        subValue = (String) map.get(string);
        if(subValue == null) {
          subValue = getOneField(string);
          if(isDoubleAmp == true)
            map.put(string, subValue);
        }
        return subValue;
    }

    /** prompts for a single value for a variableName
     * 
     * @param varName
     * @return the entered value, or an empty string
     */
    private String getOneField(final String varName) {
      // The dialog must run on the event dispatch thread. From any other thread, invokeAndWait
      // blocks the script until the user answers. The answer comes back through the
      // substitutionString field because a Runnable cannot return a value.
      String value = "";
      this.variableName = varName;
      if (SwingUtilities.isEventDispatchThread()) {
        substitutionString = (String)JOptionPane.showInputDialog(null , this.variableName +":", ScriptRunnerDbArb.getString(ScriptRunnerDbArb.ENTER_SUBSTITUTION_VARIABLE),
                                          JOptionPane.PLAIN_MESSAGE, null, null, "");
      } else { // not AWT thread
        try {
          javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                substitutionString =
                    (String)JOptionPane.showInputDialog(null , Substitution.this.variableName +":", ScriptRunnerDbArb.getString(ScriptRunnerDbArb.ENTER_SUBSTITUTION_VARIABLE),
                                                                            JOptionPane.PLAIN_MESSAGE, null, null, "");
              }
          });
        } catch (InterruptedException e) {
           // An interrupted wait or an exception inside the dialog is treated as an empty answer.
           return ""; // just return empty string
        } catch (InvocationTargetException e) {
          return ""; // just return empty string
        }
      } // end else not be AWt thread
    

      // showInputDialog returns null on cancel, which becomes an empty value.
      if(substitutionString == null)
        substitutionString = "";


      return substitutionString;

    }  // end getField
}
