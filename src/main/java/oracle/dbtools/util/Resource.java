package oracle.dbtools.util;

/**
 * Switches for developers of the extension.
 */
public class Resource {
	/**
	 * Development mode (-Draptor.devmode=true): definitions read from XML
	 * files (e.g. the object actions) are read again on each use, so that
	 * edited files take effect without a restart.
	 */
	public static final boolean DEV_MODE = Boolean.getBoolean("raptor.devmode");
}
