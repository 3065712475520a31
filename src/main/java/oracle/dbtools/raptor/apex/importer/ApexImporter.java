/*
 * Runs two IDE wizards for importing or deploying APEX application export scripts, and parses and
 * rewrites those scripts. showWizard and showDeployWizard place the IDE context, the wizard dialog
 * and, for deploy, the path of a temporary file holding the selected object's DDL into a Namespace
 * that the panel classes share. getInfo reads the name/value pairs that follow
 * wwv_flow_api.create_flow in a script. processFile uses those pairs as the old values and swaps
 * in caller-supplied values while copying the script to a new file. getScriptStatus and
 * getUnInstallScript report whether an install script has a condition and fetch stored deinstall
 * scripts.
 */
package oracle.dbtools.raptor.apex.importer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;
import oracle.jdbc.OraclePreparedStatement;

public class ApexImporter {
    public static final String CONNECTION = "connection";
    /**
     * The p_ keys, offset and sgid double as keys of the values map given to processFile, which
     * looks up "p_id", "offset" and "sgid" literally, so those three strings must stay equal to
     * it.
     */
    public static final String APEX_NAME = "p_name";
    public static final String APEX_ALIAS = "p_alias";
    public static final String APEX_ID = "p_id";
    public static final String APEX_BUILD = "p_build_status";
    public static final String APEX_OWNER = "p_owner";
    public static final String APEX_OFFSET = "offset";
    public static final String APEX_SGID = "sgid";
    public static final String APEX_WORKSPACE = "workspace_name";
    /**
     * Namespace keys under which the panels find the IDE context, the wizard dialog and the script
     * file path.
     */
    public static final String CONTEXT_KEY = "CONTEXT";
    public static final String WIZARD_KEY = "WIZ";
    public static final String FILE_KEY = "FILENAME";
    public static final String SCRIPT_STATUS_KEY = "SCRIPT.STATUS";
    public static final String RUN_SCRIPT_KEY = "SCRIPT.RUN";
    /**
     * NONE means no create_install_script call was found, NONCONDITIONAL means one was found with
     * no p_condition line, and CONDTIONAL means its block carries p_condition.
     */
    public enum ScriptStatus {
        NONE,
        NONCONDITIONAL,
        CONDTIONAL
    }
    private static final Logger LOGGER = Logger.getLogger(ApexImporter.class.getName());
	

	/**
	 * Launch wizard allowing series of apex file imports.
	 */
	public static void showWizard(Context context) {
		// DB_OBJECT is the object we use a starting point in our wizard.
		// We add this to the context object.
		context.setProperty("DB_OBJECT",new DBObject(context.getSelection()[0]));

		// Wizard steps.
		Step[] steps = new Step[] {
			new Step(ApexImportArb.getString(ApexImportArb.FILE_TITLE), ApexImportFilePanel.class),
			new Step(ApexImportArb.getString(ApexImportArb.ID_TITLE), ApexImportIDPanel.class),
			new Step(ApexImportArb.getString(ApexImportArb.FINISH_TITLE), ApexImportFinalPanel.class)
		};
		
		// Set up the mechanism to pass the context and other data into the panels. 
		Namespace ns = new Namespace();
		// The context is put before the wizard is built so every panel can reach it from its first
		// page.
		ns.put(CONTEXT_KEY, context);

		FSMWizard w = new FSMWizard(steps, ns);
		w.setWizardTitle(ApexImportArb.getString(ApexImportArb.IMPORT_TITLE));
		w.setWelcomePageAdded(false);
		w.setFinishPageAdded(true);
		w.setShowStepNumber(true);
		w.updateImage(ApexImportArb.getImage(ApexImportArb.WIZ_IMAGE));
		w.setRoadmapVisible(false);
		WizardDialog d = w.getDialog(Ide.getMainWindow());
		// The dialog goes into the Namespace before runDialog so the panels can reach their own
		// dialog while the wizard is showing.
		ns.put(WIZARD_KEY, d);

		WizardLauncher.runDialog(d);

		d.dispose();
	}
	
	/**
	 * Unlike showWizard, the first step deploys to a connection and the script is produced here:
	 * the selected object's DDL is written to a temp file whose path the panels read under
	 * FILE_KEY.
	 */
	public static void showDeployWizard(Context context) {
		DBObject dbo = new DBObject(context.getSelection()[0]);
		context.setProperty("DB_OBJECT", dbo);

		// Wizard steps.
		Step[] steps = new Step[] {
			new Step(ApexImportArb.getString(ApexImportArb.DEPLOY_TITLE), ApexDeployToConnectionPanel.class),
			new Step(ApexImportArb.getString(ApexImportArb.ID_TITLE), ApexImportIDPanel.class),
			new Step(ApexImportArb.getString(ApexImportArb.FINISH_TITLE), ApexImportFinalPanel.class)
		};
		
		// Set up the mechanism to pass the context and other data into the panels. 
		Namespace ns = new Namespace();
		ns.put(CONTEXT_KEY, context);
		
		File file = null;
		Ide.getWaitCursor().show();
		try {
			// createTempFile adds a generated middle part, so concurrent deploys get distinct
			// apex*.sql files.
			file = File.createTempFile("apex", ".sql");
		} catch (IOException e) {
			 e.printStackTrace();
		}
		File exportFile = file;
        new IDelayedProgressRunnable() {
		
			@Override
			public void preWork() {
				
			}
		
			@Override
			public void cancel() {
				
			}
		
			@Override
			public Object doWork() {
				saveToFile(dbo, exportFile);
				return null;
			}
		
			@Override
			public void finish(Object o) {
				
			}
		};
        
        // The export runs here on the calling thread, so the file is complete before the wizard
        // opens and its panels read it.
        saveToFile(dbo, exportFile);
		
		ns.put(FILE_KEY, file.getAbsolutePath());

		FSMWizard w = new FSMWizard(steps, ns);
		w.setWizardTitle(ApexImportArb.getString(ApexImportArb.DEPLOY_WIZ_TITLE));
		w.setWelcomePageAdded(false);
		w.setFinishPageAdded(true);
		w.setShowStepNumber(true);
		w.updateImage(ApexImportArb.getImage(ApexImportArb.WIZ_IMAGE));
		w.setRoadmapVisible(false);
		WizardDialog d = w.getDialog(Ide.getMainWindow());
		ns.put(WIZARD_KEY, d);

		WizardLauncher.runDialog(d);

		d.dispose();
		// The wait cursor shown before the export is hidden only after the wizard dialog is
		// disposed.
		Ide.getWaitCursor().hide();
	}


	/**
	 * Get a map of keys and values for the workspace creation parameters.
	 */
	public static Map<String, String> getInfo(String fname) {
		// Missing or unreadable files are logged and return an empty or partial map; a key that
		// appears twice keeps its last value.
		BufferedReader in = null;
		Map<String, String> result = new HashMap<String, String>();
		try {
			in = new BufferedReader(new FileReader(fname));
			boolean found = false;
			int lineno = 0;
			while (true) {
				lineno++;
				String line = in.readLine();
				if (line == null)
					break;
				// found is tested before the create_flow check, so parsing starts on the line
				// after that call and the call line itself adds no pair.
				if (found) {
					String parts[] = null;
					// So ends the WWV_FLOW_API.create ourself.
					if (line.trim().toLowerCase().startsWith("end"))
						break;
					// Example: "  p_name => 'My App'," gives key "p_name" and value "'My App',",
					// which loses its trailing comma and then every single quote, leaving "My
					// App"; embedded quotes are removed too.
					parts = line.split("=>");
					if (parts.length > 1) {
						String value = parts[1].trim();
						if (value.charAt(value.length()-1) == ',')
							value = value.substring(0, value.length()-1);
						value = value.trim().replaceAll("'", "");
						result.put(parts[0].trim(), value);
					}
				}
				if (line.trim().toLowerCase().startsWith("wwv_flow_api.create_flow")) {
					found = true;
				}
			}
		} catch (FileNotFoundException fnfe) {
			LOGGER.severe("Could not find:" + fname);
		} catch (java.io.IOException ioe) {
			LOGGER.severe("Could read find:" + fname);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		return result;
	}

	public static boolean processFile(File in, File out, Map<String, String> values) { 
		BufferedReader br = null;
		BufferedWriter bw = null;
		// getInfo reads the input once to capture the original values; the loop below then reads
		// it again for the copy.
		Map <String, String>keys = getInfo(in.getAbsolutePath());
		try {
			br = new BufferedReader(new FileReader(in));
			bw = new BufferedWriter(new FileWriter(out));
			// With scan off, SQL*Plus does not treat & in the copied script as a substitution
			// prompt.
			bw.write("set scan off"); // get rid of values prompts & substitutions.
			bw.newLine();
			// Substitution applies to every line up to and including the first line starting with
			// "end" after create_flow; lines after it are copied unchanged.
			boolean todo= true; 
			boolean foundActivity = false;
			int lineno = 0;
			while (true) {
				lineno++;
				String line = br.readLine();
				if (line == null)
					break;
				if (todo) {
					boolean changed = false;
					if (line.trim().toLowerCase().startsWith("wwv_flow_api.create_flow"))
						foundActivity = true;
					if (foundActivity && line.trim().toLowerCase().startsWith("end")) {
						todo = false;
					}
					// parts[0] is the text before the first "=>" or comma, so a parameter line
					// yields its name with its indentation kept.
					String parts[] = line.split("=>|,");
					if (parts.length > 1) {
						if (values.containsKey(parts[0].trim())) {
							boolean needcomma = false;
							if (line.trim().lastIndexOf(",") == line.trim().length()-1)
								needcomma = true;
							// Example: "  p_name => 'Old'," with new value New's becomes "  p_name
							// => 'New''s',"; quotes are doubled for a PL/SQL literal and the
							// trailing comma is restored.
							line = parts[0] + " => " + "'" + String.valueOf(values.get(parts[0].trim())).replace("'", "''") + "'";
							// put comma back
							if (needcomma)
								line += ",";
							changed = true;
						}
					}
					// indexOf > 0 needs the text to be indented; the rebuilt line drops that
					// indentation and ends in a semicolon, e.g. "wwv_flow.g_flow_id := 100;".
					if (line.indexOf("wwv_flow.g_flow_id := ")>0) {
						changed = true;
						line = "wwv_flow.g_flow_id := " + values.get("p_id") + ";";
					}
					if (line.indexOf("wwv_flow_api.g_id_offset :=")>0) {
						changed = true;
						line = "wwv_flow_api.g_id_offset :=" + values.get("offset") + ";";
					}
					if (line.indexOf("wwv_flow_api.set_security_group_id(p_security_group_id=>")>0) {
						changed = true;
						line = "wwv_flow_api.set_security_group_id(p_security_group_id=>" + values.get("sgid") + ");";
					}
					// Lines not rewritten above have any occurrence, past their first character,
					// of an old create_flow value replaced by the new one, e.g. an old alias
					// inside a later string.
					if (!changed) {
						for (String s: values.keySet()){
							if (keys.get(s) != null && line.indexOf(keys.get(s)) >0) {
								line = line.replace(keys.get(s), values.get(s));
							}
						}
					}
				}
				bw.write(line);
				bw.newLine();
			}
			// true only after the whole input was copied; false after a logged I/O error, which
			// may leave out partly written.
			return true;
		} catch (FileNotFoundException fnfe) {
			LOGGER.severe("Could not find:" + out);
		} catch (java.io.IOException ioe) {
			LOGGER.severe("Could read find:" + out);
		} finally {
			try {
				if (br != null)
					br.close();
				if (bw != null) {
					bw.flush();
					bw.close();
				}
			} catch (IOException e) {
			}
		}
		return false;
	}
	
	/**
	 * Get DDL and save it to File.
	 */
	public static void saveToFile(DBObject dbObject, File file) {
		if (dbObject != null) {
			DDLGenerator.getInstance().setFile(file.getAbsolutePath(), null);
			Ide.getWaitCursor().show();
			try {
				DDLGenerator.getInstance().openFile();
				DDLGenerator.getInstance().getWriter().write(DDLGenerator.getInstance().getDDL(dbObject));
				DDLGenerator.getInstance().closeFile();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Ide.getWaitCursor().hide();
			}
		}
	}
	
	
    /**
     * Only the first create_install_script block is examined, because the outer loop stops once
     * status leaves NONE. Lines of that block are read up to one containing "end;", and
     * p_condition past column 0 on any of them makes it CONDTIONAL; a missing file gives NONE.
     */
    public static ScriptStatus getScriptStatus(String fName) {
    	 ScriptStatus status = ScriptStatus.NONE;
    	 BufferedReader inReader = null;
    	 try {
    		 inReader = new BufferedReader(new FileReader(fName));
    		 String line = null;
    		 while (	status == ScriptStatus.NONE &&
    				 	status != ScriptStatus.CONDTIONAL &&
    				 	(line = inReader.readLine()) != null ) {
    			 
    			 if (line.indexOf("wwv_flow_api.create_install_script") > -1) {
    				//Assume non conditional unless we find otherwise. 
    				if (status != ScriptStatus.CONDTIONAL) {
    					status = ScriptStatus.NONCONDITIONAL;
    				} 
    				String statusLine = inReader.readLine(); 
    				while (statusLine.indexOf("end;") == -1) {
    					if (statusLine.indexOf("p_condition") > 0) {
    						status = ScriptStatus.CONDTIONAL;
    					}
    					statusLine = inReader.readLine();
    				}
    			 }
    		 }
    		 inReader.close();
    		 
    	 } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	 
    	 return status;
    	 
     }
    
    public static String getUnInstallScript(Connection conn, BigDecimal appId) {
    	
       	 // The APPLICATION_ID named bind is set with setBigDecimalAtName. In Oracle a null script
       	 // || chr(10) yields chr(10), so each row adds at least two newlines.
       	 String queryString = "select  DEINSTALLATION_SCRIPT||chr(10) script  from APEX_APPLICATION_SUPP_OBJECTS    " +
       								"where application_id = :APPLICATION_ID" ;
       	 
       	StringBuilder sb = new StringBuilder(); 
       	ResultSet rs;
 		try {
 			OraclePreparedStatement uninstallStatement = (OraclePreparedStatement)conn.prepareStatement(queryString);
 			 uninstallStatement.setBigDecimalAtName("APPLICATION_ID", appId);
			 rs =uninstallStatement.executeQuery();
			 while (rs.next()) {
			 	sb.append(rs.getString(1));
			 	sb.append("\n");
			 }
			 
		} catch (SQLException e) {
		}
  
       	 return sb.toString();
    }

	/**
	 * Times getInfo on a fixed path and prints each parsed pair.
	 */
	public static void main(String[] args) {
		long tzero = System.currentTimeMillis();
		Map<String, String> x=getInfo("/tmp/k2.sql");
		System.out.println("elapsed:" + (System.currentTimeMillis() - tzero));
		for (String k : x.keySet())
			System.out.println(k + "=" + x.get(k));
	}
}
