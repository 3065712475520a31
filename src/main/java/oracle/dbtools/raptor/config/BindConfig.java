/*
 * Holds a map of named bind parameters and notifies registered PropertyChangeListeners when
 * setParameter changes a value. The shared instance is loaded lazily from the
 * "oracle.sqldeveloper" ClientSetting data stored under KEY. copyTo copies the map into another
 * BindConfig. Instance methods synchronize on the instance, and getInstance synchronizes on the
 * class.
 */
package oracle.dbtools.raptor.config;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import oracle.ide.config.ClientSetting;
import oracle.javatools.util.Copyable;

public class BindConfig implements Copyable
{
	public static final String KEY = "BindConfig";
	private static BindConfig INSTANCE = null;
	private PropertyChangeSupport _change = new PropertyChangeSupport(this);
	private HashMap<String, Object> _parameters = new HashMap<String, Object>();

	public synchronized static BindConfig getInstance()
	{
		if (INSTANCE == null)
		{
			ClientSetting setting = ClientSetting.findOrCreate("oracle.sqldeveloper");
			// If the setting holds nothing under KEY, INSTANCE stays null and the lookup runs
			// again on the next call.
			INSTANCE = (BindConfig)setting.getData(KEY);
		}

		return INSTANCE;
	}

	@Override
	public synchronized Object copyTo(Object paramObject)
	{
	    BindConfig bindConfig;

	    if ((paramObject instanceof BindConfig)) {
	      bindConfig = (BindConfig)paramObject;
	    }
	    else
	    {
	      bindConfig = new BindConfig();
	    }

	    // setAllParameters gives the target a new HashMap. Later puts on either object do not
	    // reach the other, but the value objects are shared.
	    bindConfig.setAllParameters(this._parameters);

	    return bindConfig;
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
	{
		this._change.addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
	{
		this._change.removePropertyChangeListener(listener);
	}

	public synchronized HashMap<String, Object> getAllParameters()
	{
		// This returns the live map. Changes made through it fire no property change events.
		return this._parameters;
	}

	public synchronized void setAllParameters(HashMap<String, Object> parameterMap)
	{
		this._parameters = new HashMap<String, Object>();
		this._parameters.putAll(parameterMap);
	}

	public synchronized void putAll(HashMap<String, Object> parameterMap)
	{
		this._parameters.putAll(parameterMap);
	}

	public synchronized Object getParameter(String key)
	{
		return this._parameters.get(key);
	}

	public synchronized String getString(String key)
	{
		return (String)this._parameters.get(key);
	}

	public synchronized int getInt(String key) 
	{
		// A String value is parsed, so "100" gives 100. Any other value is cast to Integer. A
		// missing key unboxes null and throws NullPointerException.
		if((_parameters.get(key) instanceof String))
			return Integer.parseInt((String)_parameters.get(key));
		else
			return (Integer)_parameters.get(key);
	}

	public synchronized Boolean getBoolean(String key)
	{
		// A missing key gives false. A value that is not a Boolean throws ClassCastException.
		if (_parameters.get(key) != null)
			return ((Boolean) _parameters.get(key)).booleanValue();
		else
			return false;
	}

	public synchronized void setParameter(String key, Object value)
	{
		Object oldValue = this._parameters.get(key);
		this._parameters.put(key, value);
		// PropertyChangeSupport skips the event when the old and new values are both non-null and
		// equal, so listeners hear only real changes.
		this._change.firePropertyChange(key, oldValue, value);
	}

	public synchronized Object get(Object key)
	{
		return this._parameters.get(key);
	}
}
