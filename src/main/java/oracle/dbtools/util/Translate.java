package oracle.dbtools.util;

/**
 * Prompt lookup under its package name used by the diff and user dialogs;
 * the lookup is oracle.dbtools.raptor.utils.Translate.
 */
public class Translate {
	public static String translate(String key) {
		return oracle.dbtools.raptor.utils.Translate.translate(key);
	}
}
