package oracle.dbtools.raptor.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One entry of a tnsnames.ora file: the alias and its connect descriptor,
 * e.g.
 * <pre>
 * ORCL = (DESCRIPTION = (ADDRESS = (PROTOCOL = TCP)(HOST = dbhost)(PORT = 1521))
 *          (CONNECT_DATA = (SERVICE_NAME = orcl)))
 * </pre>
 * Host and port come from the first ADDRESS whose PROTOCOL is TCP (or TCPS);
 * SID or SERVICE_NAME from CONNECT_DATA.
 */
public class TCPTNSEntry {

	private static final Pattern ADDRESS = Pattern.compile(
			"\\(\\s*ADDRESS\\s*=\\s*((?:\\([^()]*\\)\\s*)+)\\)",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern PARAM = Pattern.compile(
			"\\(\\s*([A-Za-z_]+)\\s*=\\s*([^()]*?)\\s*\\)");
	private static final String THIN_URL = "jdbc:oracle:thin:@";

	private String _name;
	private String _descriptor;
	private String _hostname;
	private String _portno;
	private String _sid;
	private String _servicename;

	/**
	 * @param name the alias (left of '=')
	 * @param descriptor the connect descriptor text (right of '=')
	 */
	public TCPTNSEntry(String name, String descriptor) {
		_name = name.trim();
		_descriptor = descriptor.trim();
		Matcher address = ADDRESS.matcher(_descriptor);
		while (_hostname == null && address.find()) {
			String protocol = param(address.group(1), "PROTOCOL");
			if (protocol != null && protocol.toUpperCase().startsWith("TCP")) {
				_hostname = param(address.group(1), "HOST");
				_portno = param(address.group(1), "PORT");
			}
		}
		_sid = param(_descriptor, "SID");
		_servicename = param(_descriptor, "SERVICE_NAME");
	}

	/** Value of the first (KEY = value) pair with a plain value, or null. */
	private static String param(String text, String key) {
		Matcher m = PARAM.matcher(text);
		while (m.find()) {
			if (m.group(1).equalsIgnoreCase(key))
				return m.group(2);
		}
		return null;
	}

	public String getName() {
		return _name;
	}

	public String getHostname() {
		return _hostname;
	}

	/** The port, 1521 when the address names none. */
	public String getPortno() {
		return _hostname != null && _portno == null ? "1521" : _portno;
	}

	public String getSid() {
		return _sid;
	}

	public String getServicename() {
		return _servicename;
	}

	/**
	 * @return the thin URL: host:port:sid for a SID,
	 *         //host:port/service for a service name, else the whole
	 *         descriptor (which the thin driver takes as it is)
	 */
	public String getJDBCUrl() {
		if (_hostname != null && _sid != null)
			return THIN_URL + _hostname + ":" + getPortno() + ":" + _sid;
		if (_hostname != null && _servicename != null)
			return THIN_URL + "//" + _hostname + ":" + getPortno() + "/" + _servicename;
		return THIN_URL + _descriptor;
	}

	/** The alias: lists and sorting show entries by name. */
	public String toString() {
		return _name;
	}
}
