/*
 * Reads every file in a directory whose name ends in us.msg and parses each one into Error
 * records, which it prints to standard output. In each file, a line that starts with a digit opens
 * a new record, and later lines that begin with // add body text to the current record.
 */
package oracle.dbtools.db.misc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Reads the *us.msg message files of a directory and prints the parsed errors.
 */
public class DBMessage2XML {
	
	private FilenameFilter filter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			return (name.endsWith("us.msg"));
		}
	};
	
	
	public static void main(String[] args) throws Exception{
		new DBMessage2XML().process("/Users/jdoe/Documents/workspace/raptor_trunk/msg/plsql/mesg","/tmp/messages.xml");
	}
	
	private void process(String path, String resultfile) throws Exception {
		File dir = new File(path);
		FileOutputStream fos = new FileOutputStream(resultfile); 

		System.out.print("Processing:");
		// listFiles returns null when the path is not a readable directory, and the loop then
		// throws NullPointerException.
		File[] files = dir.listFiles(filter);
		for (File f:files) {
			System.out.println(f.toString());
			processFile(f,fos);
		}
	}

	private void processFile(File f, OutputStream fout) throws Exception {
		BufferedReader in =  new BufferedReader(new InputStreamReader(new FileInputStream(f)));

		String line = null;
		ArrayList<Error> errs = new ArrayList<Error>();
		oracle.dbtools.db.misc.Error currerr = null;
		while((line =in.readLine()) != null){
			// Body lines that come before the first header are ignored, because currerr is still
			// null.
			if (line.length()>0 && Character.isDigit(line.charAt(0))) { 
				if (currerr !=null) {
					errs.add(currerr);
				}
				currerr = new Error(line);
			} else if (currerr!=null && line.indexOf("//")==0){
				//it is a body line message
				currerr.addText(line);
			}
		}
		// A record is stored only when the next header appears, so the last one must be added once
		// the file ends.
		if (currerr != null) {
			errs.add(currerr);
		}
		
		for (Error err:errs) {
			System.out.println("--------");
			System.out.println(err.toString());
		}
		
	}

	
}
