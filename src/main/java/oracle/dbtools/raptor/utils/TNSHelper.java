/*
 * Finds a directory that holds tnsnames files and parses the connect entries in it into a sorted
 * list of TCPTNSEntry. getTNSEntries() asks getTNSFileContent for the first such directory,
 * checking in order: the user home, /etc on non-Windows, TNS_ADMIN, jdbc.driver.home and
 * ORACLE_HOME (each plus network/admin), then ORACLE_HOME from the Windows registry. If no file
 * there has changed since the last parse, a NotDirtyException makes the cached list the answer.
 * Otherwise getTNSEntries(File) parses every matching file, follows ifile references and records
 * file timestamps. The entries cache and the lastModified timestamps are static and shared by all
 * callers.
 */
package oracle.dbtools.raptor.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import oracle.ide.natives.NativeHandler;
import oracle.ide.natives.registry.RegistryException;
import oracle.ide.natives.registry.RegistryNotAvailableException;
import oracle.ide.performance.PerformanceLogger;
import oracle.javatools.util.EnvironmentVariables;
import oracle.javatools.util.PlatformUtils;

public class TNSHelper {

	public static final String ENV_OH = "ORACLE_HOME";
	public static final String ENV_TA = "TNS_ADMIN";
	private static final String ITEM_END = ")))";
	/**
	 * Maps each parsed file's path to the last-modified time it had when it was parsed; isDirty
	 * compares against it.
	 */
	private static HashMap<String, Long> lastModified = new HashMap<String, Long>();

	public static final String FILE_TNS = System
			.getProperty("file.separator")
			+ "network"
			+ System.getProperty("file.separator")
			+ "admin"
			+ System.getProperty("file.separator")
			+ "tnsnames.ora";

	/**
	 * The cached list object is kept across calls and refilled in place whenever a fresh parse
	 * replaces it.
	 */
	private static ArrayList<TCPTNSEntry> entries = null;
	private static Logger logger = Logger.getLogger("oracle.dbtools.raptor.utils");

	@SuppressWarnings("serial")
	private static class NotDirtyException extends Exception {}

	private static boolean decision = true;
	private static boolean remember = false;

	/**
	 * True only when the path exists and holds at least one file accepted by the tnsnames filter.
	 */
	private static boolean checkForTns(String loc) {
		logger.info("Checking for tnsnames.* in :" + loc);
		boolean found = false;
		File f = new File(loc);
		Object exists = null;
		if (f.exists()) {
			if (f.listFiles(filter).length > 0) {
				found = true;
			}
		}
		return found;
	}

	// C:\oraclexe\app\oracle\product\10.2.0\server\network\admin
	private final static String NETWORK_ADMIN_PATH = File.separator + "network"
	+ File.separator + "admin";
	
	private static File getTNSFileContent(boolean useDirty)
			throws IOException, NotDirtyException {
		logger.finest("getTNSFileContent - START");
		String oh = EnvironmentVariables.getVariable(ENV_OH);
		String ta = EnvironmentVariables.getVariable(ENV_TA);
		String home = System.getProperty("jdbc.driver.home");
		String userHome = System.getProperty("user.home");
		String tnsLoc = null;

		if (checkForTns(userHome)) {
			tnsLoc = userHome;
		}

		boolean windows = PlatformUtils.isWindows();
		if (!windows) {
			if (tnsLoc == null) {
				if (checkForTns("/etc")) {
					tnsLoc = "/etc";
				}
			}
			
		}

		if (ta != null) {
			if (tnsLoc == null) {
				if (checkForTns(ta)) {
					tnsLoc = ta;
				}
			}
		}
		if (home != null) {
			if (tnsLoc == null) {
				if (checkForTns(home + NETWORK_ADMIN_PATH)) {
					tnsLoc = home + NETWORK_ADMIN_PATH;
				}
			}
		}
		if (oh != null) {
			if (tnsLoc == null) {
				if (checkForTns(oh + NETWORK_ADMIN_PATH)) {
					tnsLoc = oh + NETWORK_ADMIN_PATH;
				}
			}
		}
		// The loop reads ORACLE_HOME_KEY under each subkey of SOFTWARE\ORACLE. A subkey that fails
		// keeps the previous value, so the last subkey that succeeds wins. The ORACLE_HOME read
		// from that key is used without checking for tnsnames files.
		if (tnsLoc == null) {
			// Let's see if we can find an ORACLE_HOME
			String regOh = null;
			if (windows) {
				try {
					logger.info("Checking Registry for ORACLE_HOME");
					String mainRegKey = "SOFTWARE\\ORACLE";
					String key = null;
					new NativeHandler().initialize();
					// Registry keys are opened with read access (131097 = KEY_READ)
					for (final Iterator<?> subDirs = NativeHandler.getRegistry().getLocalMachineKey()
							.openKey(mainRegKey, 131097L).iterateSubKeys(); subDirs.hasNext();) {
						String subDir = subDirs.next().toString();
						try {
							String subKey = mainRegKey + "\\" + subDir;
							key = NativeHandler.getRegistry().getLocalMachineKey().openKey(subKey, 131097L)
									.getStringValue("ORACLE_HOME_KEY");
							logger.info("Checking found key for ORACLE_HOME:"+key);
						} catch (RegistryException e) {
							logger.fine("Error:" + e.getMessage());
						}
					}
					if (key != null) {
						regOh = NativeHandler.getRegistry().getLocalMachineKey().openKey(key, 131097L)
								.getStringValue("ORACLE_HOME");
						logger.info("Checking found ORACLE_HOME:"+regOh);
					}
				} catch (RegistryNotAvailableException e) {
					e.printStackTrace();
				} catch (RegistryException e) {
					System.out.println("Error:"+e.getMessage());
				}
				if (regOh != null) {
					tnsLoc = regOh + NETWORK_ADMIN_PATH;
				}
			}
		}

		// Null means no location was found. The caller then skips parsing and falls back to the
		// cached list.
		if (tnsLoc == null)
			return null;
		if (!isDirty(tnsLoc)) {
			throw new NotDirtyException();
		}
		logger.finest("getTNSFileContent - END");
		return new File(tnsLoc);
	}

	/**
	 * Returns true when any matching file now in the directory has no recorded time or a time
	 * different from the recorded one.
	 */
	public static boolean isDirty(String tnsLoc) {
		File tnsPath = new File(tnsLoc);
		boolean result = false;
		for (File tnsFile : tnsPath.listFiles(filter)) {
			if (lastModified.get(tnsFile.toString()) == null ||
				lastModified.get(tnsFile.toString()).longValue() != tnsFile.lastModified()) {
				result = true;
			}
		}
		return result;
	}

	public static void updateTimeStamps(String tnsLoc) {
		File tnsPath = new File(tnsLoc);
		for (File tnsFile : tnsPath.listFiles(filter)) {
			lastModified.put(tnsFile.toString(), new Long(tnsFile.lastModified()));
		}
	}
	
	/**
	 * Triggers a full lookup through getTNSEntries() each time and matches names
	 * case-insensitively. Returns null when no entry matches.
	 */
	public static TCPTNSEntry getEntry(String name) {
		Iterator<TCPTNSEntry> iter = getTNSEntries().iterator();
		while(iter.hasNext()) {
			TCPTNSEntry e = iter.next();
			if(e.getName().equalsIgnoreCase(name)) return e;
		}
		
		return null;
	}

	/**
	 * A directory merges the entries of all its files and then records their timestamps. A file is
	 * read line by line: lines with '#' in column 0 are skipped, and other lines are joined until
	 * the parenthesis count is back to 0. The joined text is then split at its first '='. For
	 * example "ORCL =" followed by "(DESCRIPTION=...)" on later lines becomes one entry named
	 * ORCL. Text with no '=' throws in substring; the exception is swallowed and the buffer is not
	 * cleared.
	 */
	private static ArrayList<TCPTNSEntry> getTNSEntries(File f)
			throws IOException {
		logger.finest("getTNSItems - START");
		ArrayList<TCPTNSEntry> entries = new ArrayList<TCPTNSEntry>();
		// For a directory, merge the entries of all tnsnames.* files in it.
		if (f != null) {
			if (f.exists() && f.isDirectory()) {
				File[] files = f.listFiles(filter);

				for (File tnsnames : files) {
						entries.addAll(getTNSEntries(tnsnames));
				}
				updateTimeStamps(f.toString());
			} else {
				if (f.exists()) {
					int lineNumber = 0;
					
					BufferedReader br = new BufferedReader(
							new InputStreamReader(new FileInputStream(f)));
					int parenCount = 0;
					Object o = null;
					StringBuilder sb = new StringBuilder();
					String name = null;
					String value = null;
					int equalPos = -1;
					
					String line = null;
					while ((line = br.readLine()) != null) {
						// Ignore Lines that start with #
						if (line.indexOf('#') == 0) {
							continue;
						}
						// Parse the line and count the parens
						for (int i = 0; i < line.length(); i++) {
							if (line.charAt(i) == '(') {
								parenCount++;
							} else if (line.charAt(i) == ')') {
								parenCount--;
							}
						}
						sb.append(line);
						if (parenCount == 0) {
							try {
								name = sb.substring(0, sb.indexOf("=")).trim();
								if(name.indexOf('(') > -1) {
									String ass = "1";
									String head = "2";
								}
								value = sb.substring(sb.indexOf("=") + 1);
								// The ifile value is looked up first relative to the including
								// file's directory, then as given. The entries of the referenced
								// file are merged in and the buffer is cleared.
								if (name.trim().toLowerCase().equals("ifile")) {
									value = value.trim();
									// get referenced file and add it
									try {
										String path = f.getParent()+File.separator;
										File ifile = new File(path + value);
									
										if (!ifile.exists()) {
											ifile = new File(value);
										}
										if (ifile.exists()) {
											entries.addAll(getTNSEntries(ifile));
										} else {
											logger.severe("ifile not found" + value);
										}
									} catch (Exception e) {
										
									}
									sb.setLength(0);
									continue;
								} else if (name.indexOf('(') == -1 &&
										name.length() > 0 &&
										value.trim().length() > 0) {
									entries.add(new TCPTNSEntry(name, value));
									sb.setLength(0);
									logger.fine("Adding:"+name);
								}
							} catch (Exception e) {
								// eat it
							}
						}
					}
					br.close();

					// A single file updates the timestamps of every matching file in its parent
					// directory.
					updateTimeStamps(f.getParent());
					logger.finest("getTNSItems - END");
				}
			}
		}

		return entries;
	}

	public static ArrayList<TCPTNSEntry> getTNSEntries() {
		logger.finest("getTNSEntries - START");
		PerformanceLogger.get().startTiming(TNSHelper.class.toString() + ".getTNSEntries");
		ArrayList<TCPTNSEntry> localEntries = null;
		if(entries == null) entries = new ArrayList<TCPTNSEntry>();
		localEntries = entries;
		// If nothing is found, nothing has changed, or any exception occurs, localEntries stays
		// the cached list, which is then sorted and returned.
		try {
			File img = getTNSFileContent(false);
			logger.info("Using TNS info from :"+img);
			if (img != null) {
				localEntries = getTNSEntries(img);
			}
		} catch (Exception e) {
		}
		

		// Entries are sorted by the default-locale Collator applied to each entry's toString().
		Collections.sort(localEntries, new Comparator() {
			public int compare(Object a, Object b) {
				TCPTNSEntry tnsA = (TCPTNSEntry) a;
				TCPTNSEntry tnsB = (TCPTNSEntry) b;
				Collator col = Collator.getInstance();
				return col.compare(tnsA.toString(), tnsB.toString());
			}
		});
		PerformanceLogger.get().stopTiming(TNSHelper.class.toString() + ".getTNSEntries", "Finished Parsing TNS");
		logger.finest("getTNSEntries - END");
		// After a fresh parse, the cache is replaced with the new entries, and the new list, not
		// the cache, is returned.
		if(entries != localEntries) {
			entries.clear();
			entries.addAll(localEntries);
		}
		
		return localEntries;
	}
	
	/**
	 * Accepts exactly ".tnsnames", or any name starting with "tnsnames.", in any case;
	 * "TNSNAMES.ORA" matches.
	 */
	private static FilenameFilter filter = new FilenameFilter() {
		public boolean accept(File dir, String name) {
			return name.equalsIgnoreCase(".tnsnames") ||
				   name.toLowerCase().startsWith("tnsnames.");
		}
    };
    
    
	public static void main(String args[]) throws Exception {
		// The IDE core is started before getTNSEntries runs. The method then prints both
		// environment variables and each entry, and exits.
		SimpleIdeCore.initIde();
		System.out.println("OH="+EnvironmentVariables.getVariable(ENV_OH));
		System.out.println("TA="+EnvironmentVariables.getVariable(ENV_TA));
		for (TCPTNSEntry e : getTNSEntries()) {
			System.out.println(e);
		}
		System.exit(0);
	}

}
