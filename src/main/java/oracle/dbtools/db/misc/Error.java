/*
 * Holds one parsed message: a header line split at its first two commas into number, sub-number
 * and text, plus named body sections.
 */
package oracle.dbtools.db.misc;

import java.util.HashMap;

class Error {
	String _errNum;
	String _errSubNum;
	String _errMsg;
	/**
	 * Keyed by section name in a HashMap, so toString prints the sections in no fixed order, and a
	 * repeated name replaces the earlier text.
	 */
	HashMap<String, StringBuilder> _msgs = new HashMap<String, StringBuilder>(); 
	String _lastGrp;
	
	Error (String errline) {
		// A header with fewer than two commas makes the index access throw
		// ArrayIndexOutOfBoundsException.
		String[] parts = errline.split(",", 3);
		_errNum = parts[0];
		_errSubNum = parts[1];
		_errMsg = parts[2];
	}
	
	public void addText(String line) {
		String str;
		if (line.indexOf(" ")>0) {
			str = line.substring(line.indexOf(" ")).trim();
		} else {
			str = "";
		}
		
		// Text after the first space that starts with capital letters and a colon opens a section,
		// so "// CAUSE: x" starts CAUSE with " x". Later lines are appended tab-indented, and
		// lines before any section are dropped.
		if (str.matches("^[A-Z]+:.*")) {
			String[] grp = str.split(":", 2); 
			_msgs.put(grp[0], new StringBuilder(grp.length>1?grp[1]+"\n":"\n"));
			_lastGrp = grp[0];
		} else if(_lastGrp != null){	
			_msgs.get(_lastGrp).append("\t" + str + "\n");
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb= new StringBuilder();
		sb.append(_errNum);
		sb.append(".");
		sb.append(_errSubNum);
		sb.append(" - ");
		sb.append(_errMsg);
		sb.append("\n");
		for (String k:_msgs.keySet()) {
			sb.append(k);
			sb.append(":");
			sb.append(_msgs.get(k).toString());
		}
		return sb.toString();
	}
}
