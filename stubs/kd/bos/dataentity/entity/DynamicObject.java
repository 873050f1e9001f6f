// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A record of named properties.
 */
public class DynamicObject
{
	private final Map<String, Object> values = new HashMap<>();

	/**
	 * The value of a property, null when unset.
	 */
	public Object get(String name)
	{
		return values.get(name);
	}

	/**
	 * Sets the value of a property.
	 */
	public void set(String name, Object value)
	{
		values.put(name, value);
	}

	/**
	 * The value of a text property.
	 */
	public String getString(String name)
	{
		return (String) get(name);
	}

	/**
	 * The value of a boolean property, false when unset.
	 */
	public boolean getBoolean(String name)
	{
		return Boolean.TRUE.equals(get(name));
	}

	/**
	 * The value of an integer property, 0 when unset.
	 */
	public int getInt(String name)
	{
		Object value = get(name);
		return value == null ? 0 : ((Number) value).intValue();
	}

	/**
	 * The rows of an entry property.
	 */
	public DynamicObjectCollection getDynamicObjectCollection(String name)
	{
		return (DynamicObjectCollection) get(name);
	}
}
