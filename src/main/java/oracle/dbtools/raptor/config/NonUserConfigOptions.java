/*
 * Keeps settings that sit outside the user preference panels in the IDE's DTCache, and saves the
 * cache after every write so each value persists at once. Besides plain string get and put, it
 * keeps a colon-separated list of user-agent extras under UA_KEY and matches entries in that list
 * without regard to case.
 */
package oracle.dbtools.raptor.config;

import oracle.ide.Ide;
import oracle.ide.config.DTCache;

public class NonUserConfigOptions {
    private static DTCache CACHE;
    private static final String KEY = "raptor.extras";
    public static final String UA_KEY = "raptor.user.agent.extras";


    private synchronized static DTCache getSettings() {
        return Ide.getDTCache();
    }

    private static void saveSettings() {
        Ide.getDTCache().save();
    }

    public static void put(String key, String value) {
        getSettings().putString(key, value);
        saveSettings();
    }

    public static String get(String key) {
        return getSettings().getString(key);
    }

    /**
     * Rebuilds the list without any entry equal to value (ignoring case), then drops the trailing
     * colon. For example, "a:b:c" minus "B" becomes "a:c", and removing the only entry stores an
     * empty string. Nothing is written when UA_KEY is unset.
     */
    public static void removeUserAgent(String value) {
        String ua = getSettings().getString(UA_KEY);
        if (ua != null) {
            String[] uas = ua.split(":");
            StringBuilder sb = new StringBuilder();
            for (String u : uas) {
                if (!u.equalsIgnoreCase(value)) {
                    sb.append(u);
                    sb.append(":");
                }
            }
            int pos = sb.lastIndexOf(":");
            if (pos > -1) {
                sb.deleteCharAt(pos);
            }
            NonUserConfigOptions.put(UA_KEY,sb.toString());
            saveSettings();
        }
    }
    /**
     * Appends agentStr only if no existing entry matches it ignoring case, so "a:b" plus "A" stays
     * "a:b" while "a:b" plus "d" becomes "a:b:d". An unset key stores agentStr alone.
     */
    public static void addUserAgent(String agentStr) {
        String extras = getSettings().getString(UA_KEY);
        if (extras == null) {
            extras = agentStr;
        } else {
            String[] ips = extras.split(":");
            boolean match = true;
            for (String ip : ips) {
                if (ip.equalsIgnoreCase(agentStr))
                    match = false;
            }
            if (match)
                extras += ":" + agentStr;
        }
        put(UA_KEY,extras);
        saveSettings();
    }
}
