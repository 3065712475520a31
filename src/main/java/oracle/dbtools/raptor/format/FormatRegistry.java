package oracle.dbtools.raptor.format;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 
 * @description The export formats by name (the type of each formatter):
 *              the export dialog lists them, a script query names one in a
 *              comment hint holding the type.
 */
public class FormatRegistry {

	private static LinkedHashMap<String, Class<? extends IResultFormatter>> _registry =
		new LinkedHashMap<String, Class<? extends IResultFormatter>>();

	static {
		register(new InsertFormatter());
		register(new LoaderFormatter());
		register(new SQLPLUSFormatter());
		register(new TxtFormatter());
		register(new XMLFormatter());
	}

	private static void register(ResultsFormatter formatter) {
		_registry.put(formatter.getType(), formatter.getClass());
	}

	/**
	 * @return the names of the formats, in the order they are offered
	 */
	public synchronized static List<String> getTypes() {
		return new ArrayList<String>(_registry.keySet());
	}

	/**
	 * @return a new formatter of the format, or null if there is no such format
	 */
	public synchronized static IResultFormatter getFormatter(String type) {
		Class<? extends IResultFormatter> clazz = _registry.get(type);
		if (clazz == null) {
			return null;
		}
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
