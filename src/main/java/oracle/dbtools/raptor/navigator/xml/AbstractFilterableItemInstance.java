/*
 * Holds the navigator filter for a container node. The filter is a FilterArguments built from the
 * query's filterable columns and binds. It is kept in a static in-memory map and saved to the IDE
 * preferences under a key made from the node's navigator URL. initFilter reads the map first, else
 * builds a default and fills it from the preferences; persistFilter writes to both.
 * getQueryInstance turns the current filter into optional arguments of an ObjectQueryInstance, and
 * promptForFilter edits it in a dialog. Readers get copies, so changes take effect only through
 * setQueryArguments.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.ObjectQueryInstance;
import oracle.dbtools.raptor.navigator.filter.FilterAndSortPanel;
import oracle.dbtools.raptor.navigator.model.DBContainerInstance;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseContainer;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryParameter;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.util.Namespace;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;

abstract class AbstractFilterableItemInstance extends AbstractItemInstance implements DBContainerInstance{

	/**
	 * Keys of the maps passed to and from FilterCache. A stored entry holds either the match-any
	 * flag, or the include-synonyms flag, or one attribute's name, predicate, values and case
	 * flag.
	 */
	static final String ARG_NAME_KEY = "ARG_NAME";
	static final String ARG_PRED_KEY = "ARG_PRED";
	static final String ARG_VALS_KEY = "ARG_VALS";
	static final String ARG_CASE_KEY = "ARG_CASE";
	static final String ARG_MATCH_ANY_KEY = "ARG_MATCH_ANY";
	static final String ARG_INCLUDE_SYNS_KEY = "ARG_INCLUDE_SYNS";

	/**
	 * Shared by every instance and keyed by getKey. Nodes with the same connection, catalog,
	 * schema and type therefore share one filter object.
	 */
	private static Map<String,FilterArguments> s_argMap = new HashMap<String, FilterArguments>();

	private Query m_query;
	private String m_key;
	private FilterArguments m_filterArgs;

	protected AbstractFilterableItemInstance(XmlObjectFactory factory, 
			DatabaseContainer container, Query q)
	{
		super(factory);
		setDescriptor(container);
		m_query = q;
	}

	protected Query getQuery()
	{
		return m_query;
	}
	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBContainerInstance#promptForFilter()
	 */
	public boolean promptForFilter() 
	{
		boolean res = false;
		// A copy, so cancelling the dialog leaves the stored filter as it was.
		FilterArguments oldValues = getQueryArguments();

		FilterAndSortPanel panel = new FilterAndSortPanel();
		Namespace ns = new Namespace();
		ns.put("FilterCommand.QUERY", m_query);
		ns.put("FilterCommand.ARGS", oldValues);
		ns.put("FilterAndSortPanel.FILTER_DETAILS_KEY", 
				getObjectFactory().getConnectionTypeDescriptor().getImpl().getFilterDetails());
		String title = "Filter";

		panel.setHelpID("f1_navfilters_html");
		TDialogLauncher launcher = new TDialogLauncher(Ide.getMainWindow(), title, panel, ns);
		launcher.initDialog().setInitialFocus(panel.getInitialFocusComponent());

		// Only when the dialog returns true is the edited copy read back from the namespace and
		// stored, which also persists it.
		res = launcher.showDialog();
		if (res)
		{
			setQueryArguments((FilterArguments) ns.find("FilterCommand.ARGS"));
		}
		launcher.dispose();

		return res;
	}

	public boolean isFiltered()
	{
		// True only when at least one attribute condition exists. The match-any and synonym flags
		// alone do not count.
		if(m_filterArgs == null)
		{
			initFilter();
		}
		return m_filterArgs.isFiltered();
	}

	public void clearFilter()
	{
		// Null resets the filter to createDefaultFilter and persists that. The stored entry then
		// still holds the two flag entries.
		setQueryArguments(null);
	}

	protected ObjectQueryInstance getQueryInstance(DBItemInstance obj, boolean req)
	{
		// Required values come from obj's properties when obj is given, otherwise from this node's
		// own properties. With req true the filter is skipped. With req false every filter
		// condition is added as an optional argument, and match-any is copied.
		ObjectQueryInstance inst = new ObjectQueryInstance(getType(), m_query);
		if(obj != null)
		{
			for(String key : obj.getPropertyKeys())
			{
				inst.setRequiredValue(key, obj.getProperty(key));
			}
		}
		else
		{
			for(String key : getPropertyKeys())
			{
				inst.setRequiredValue(key, getProperty(key));
			}
		}
		// Stays null unless the filter is applied and includes synonyms, in which case it becomes
		// 1.
		Integer includesSyns = null;
		if(!req)
		{
			FilterArguments prefs = getQueryArguments();
			QueryAttributeInstance[] args = prefs.getQueryArguments();
			for(QueryAttributeInstance arg : args)
			{
				inst.addOptionalArgument(arg);
			}
			inst.setMatchAny(prefs.isMatchAny());
			if(prefs.isIncludeSynonyms())
			{
				includesSyns = 1;
			}
		}
		inst.setRequiredValue("INCLUDE_SYNS", includesSyns);
		return inst;
	}

	void setQueryArguments(FilterArguments args)
	{
		if(args == null)
		{
			m_filterArgs = createDefaultFilter();
		}
		else
		{
			// Stores a copy with its own list, so later edits to the caller's object do not reach
			// the stored filter.
			m_filterArgs = (FilterArguments)args.copyTo(null);
		}
		// Persisting on every set keeps the static map and the preferences in step.
		persistFilter();
	}

	/**
	 * Create a default FilterArguments
	 */
	protected FilterArguments createDefaultFilter()
	{
		return new FilterArguments();
	}

	FilterArguments getQueryArguments()
	{
		if(m_filterArgs == null)
		{
			initFilter();
		}
		// Changing the returned copy has no effect until it is passed to setQueryArguments.
		return (FilterArguments)m_filterArgs.copyTo(null);
	}

	/**
	 * Call to initialize the filter
	 */
	protected final void initFilter()
	{
		// A key enters the map only through persistFilter. Until a filter is set for a key, each
		// new instance rebuilds its filter from the preferences.
		m_filterArgs = s_argMap.get(getKey());
		if(m_filterArgs == null)
		{
			// Create a default
			m_filterArgs = createDefaultFilter();
			// Subclasses may want to modify the default
			initFilterImpl(m_filterArgs);
		}
	}

	/**
	 * Implementation of initFilter. Can be optionally implemented by subclasses
	 * if they need to modify the default.
	 * 
	 * @param filterArgs
	 */
	protected void initFilterImpl(FilterArguments filterArgs)
	{
		// Filterable columns and binds by name. A bind with the same name as a column replaces the
		// column.
		Map<String,QueryParameter> atNames = new HashMap<String, QueryParameter>();
		for(Column col : m_query.getCols())
		{
			if(col.isFilterable())
			{
				atNames.put(col.getName(), col);
			}
		}
		for(Bind col : m_query.getBinds())
		{
			if(col.isFilterable())
			{
				atNames.put(col.getName(), col);
			}
		}

		List<QueryAttributeInstance> attributes = new ArrayList<QueryAttributeInstance>();
		FilterCache cache = FilterCache.getInstance(Preferences.getPreferences());
		List<Map<String,Object>> args = cache.getFilterArguments(getKey());
		// Each stored entry is classified by the key it contains, mirroring the layout
		// persistFilter writes. An entry naming an attribute that is no longer filterable in this
		// query is skipped.
		for(Map<String,Object> arg : args)
		{
			if (arg.containsKey(ARG_MATCH_ANY_KEY))
			{
				filterArgs.setMatchAny((Boolean)arg.get(ARG_MATCH_ANY_KEY));
			}
			else if(arg.containsKey(ARG_INCLUDE_SYNS_KEY))
			{
				filterArgs.setIncludeSynonyms((Boolean)arg.get(ARG_INCLUDE_SYNS_KEY));
			}
			else
			{
				// The case flag is stored as a string, and a missing one parses as false. The
				// values array may be null, because FilterCache omits an empty values list.
				// Predicate.valueOf throws for a name the enum does not define.
				QueryParameter attr = atNames.get((String)arg.get(ARG_NAME_KEY));
				if(attr != null)
				{
					attributes.add(new QueryAttributeInstance(attr,
							Predicate.valueOf((String)arg.get(ARG_PRED_KEY)),
							(String[])arg.get(ARG_VALS_KEY),
							Boolean.valueOf((String)arg.get(ARG_CASE_KEY)).booleanValue()));	
				}
			}
		}
		filterArgs.setQueryArguments(attributes.toArray(
				new QueryAttributeInstance[attributes.size()]));
	}

	protected void persistFilter()
	{
		// The map is updated even for a null filter, but the preferences are written only for a
		// non-null one.
		s_argMap.put(getKey(), m_filterArgs);
		if(m_filterArgs != null)
		{
			List<Map<String,Object>> args = new ArrayList<Map<String, Object>>();

			// The two flag entries always come first, so the list is never empty here and the
			// preference key is always rewritten.
			args.add(Collections.<String,Object>singletonMap(ARG_MATCH_ANY_KEY, m_filterArgs.isMatchAny()));
			args.add(Collections.<String,Object>singletonMap(ARG_INCLUDE_SYNS_KEY, m_filterArgs.isIncludeSynonyms()));
			for(QueryAttributeInstance inst : m_filterArgs.getQueryArguments())
			{
				Map<String,Object> data = new HashMap<String, Object>();
				data.put(ARG_NAME_KEY, inst.getAttribute().getName());
				data.put(ARG_PRED_KEY, inst.getPredicate().name());
				data.put(ARG_VALS_KEY, inst.getValues());
				// Kept as a string, because setFilterArguments stores every non-values field with
				// putString.
				data.put(ARG_CASE_KEY, Boolean.toString(inst.isCaseSensitive()));
				args.add(data);
			}
			FilterCache cache = FilterCache.getInstance(Preferences.getPreferences());
			cache.setFilterArguments(getKey(), args);
		}
	}

	protected String getKey()
	{
		// Computed once and cached. Later changes to CATALOG, SCHEMA or TYPE do not move the key.
		// A path such as /a/b becomes |a|b.
		if(m_key == null)
		{
			// Navigator URL path with '/' replaced, used as the filter storage key
			m_key = DBURLFormatHelper.getURL("sqldev.nav", 
					getObjectFactory().getConnectionName(), 
					(String)getProperty("CATALOG"), 
					(String)getProperty("SCHEMA"),
					getType()).getPath().replace('/', '|');
		}
		return m_key;
	}

	public String getType()
	{
		// The TYPE property supplies both the storage key and the type of the query instance.
		return (String)getProperty("TYPE");
	}

	/**
	 * Wraps the "FilterCache" hash structure in the preferences, creating it if absent. Each
	 * filter key maps to a list holding one hash structure per entry.
	 */
	private static class FilterCache extends HashStructureAdapter
	{
		private final static String DATA_KEY = "FilterCache";

		private static FilterCache getInstance(PropertyStorage store)
		{
			return new FilterCache(findOrCreate(store, DATA_KEY));
		}

		private FilterCache(HashStructure hash)
		{
			super(hash);
		}

		/**
		 * Converts the stored structures back into plain maps. A missing key gives an empty list,
		 * and an empty values list leaves ARG_VALS out.
		 */
		private List<Map<String,Object>> getFilterArguments(String key)
		{
			List<Map<String,Object>> args = new ArrayList<Map<String,Object>>();
			ListStructure list = _hash.getListStructure(key);
			if(list != null)
			{
				HashStructure hash;
				for(Iterator it2 = list.iterator(); it2.hasNext();)
				{
					hash = (HashStructure)it2.next();
					Map<String,Object> arg = new HashMap<String, Object>();
					if(hash.containsKey(ARG_MATCH_ANY_KEY))
					{
						arg.put(ARG_MATCH_ANY_KEY, hash.getBoolean(ARG_MATCH_ANY_KEY));	
					}
					else if(hash.containsKey(ARG_INCLUDE_SYNS_KEY))
					{
						arg.put(ARG_INCLUDE_SYNS_KEY, hash.getBoolean(ARG_INCLUDE_SYNS_KEY));
					}
					else
					{

						arg.put(ARG_NAME_KEY, hash.getString(ARG_NAME_KEY));
						arg.put(ARG_PRED_KEY, hash.getString(ARG_PRED_KEY));
						arg.put(ARG_CASE_KEY, hash.getString(ARG_CASE_KEY));
						ListStructure vals = hash.getListStructure(ARG_VALS_KEY);
						if(vals != null && vals.size() > 0)
						{
							arg.put(ARG_VALS_KEY, vals.toArray(new String[vals.size()]));
						}
					}
					args.add(arg);
				}
			}
			return args;
		}

		private void setFilterArguments(String key, List<Map<String,Object>> args)
		{
			// An empty list removes the key rather than storing nothing. Otherwise a new list
			// replaces any earlier one before it is filled.
			if(args.size() > 0)
			{
				ListStructure list = ListStructure.newInstance();
				_hash.putListStructure(key, list);
				for(Map<String,Object> arg : args)
				{
					HashStructure hash = HashStructure.newInstance();
					list.add(hash);
					if(arg.containsKey(ARG_MATCH_ANY_KEY))
					{
						hash.putBoolean(ARG_MATCH_ANY_KEY, (Boolean)arg.get(ARG_MATCH_ANY_KEY));
					}
					else if(arg.containsKey(ARG_INCLUDE_SYNS_KEY))
					{
						hash.putBoolean(ARG_INCLUDE_SYNS_KEY, (Boolean)arg.get(ARG_INCLUDE_SYNS_KEY));
					}
					else
					{
						// Every key other than ARG_VALS is cast to String, so attribute entries
						// may hold only string values besides the values array.
						for(String key2 : arg.keySet())
						{
							if(ARG_VALS_KEY.equals(key2))
							{
								String[] vals = (String[])arg.get(key2);
								ListStructure valStruct = ListStructure.newInstance();
								if(vals != null)
								{
									for(String val : vals)
									{
										valStruct.add(val);
									}
								}
								hash.putListStructure(key2, valStruct);
							}
							else
							{
								hash.putString(key2, (String)arg.get(key2));
							}
						}
					}
				}
			}
			else
			{
				_hash.remove(key);
			}
		}
	}
}
