// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.orm.query;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A condition on one property of a record; the stand-in knows "=" alone.
 */
public class QFilter
{
	private final String property;
	private final Object value;

	/**
	 * The condition: property compare value.
	 */
	public QFilter(String property, String compare, Object value)
	{
		if (!"=".equals(compare))
		{
			throw new UnsupportedOperationException("stand-in knows only '=': " + compare);
		}
		this.property = property;
		this.value = value;
	}

	/**
	 * This filter alone, as an array.
	 */
	public QFilter[] toArray()
	{
		return new QFilter[] { this };
	}

	/**
	 * Whether the record meets this condition.
	 */
	public boolean test(DynamicObject record)
	{
		return Objects.equals(record.get(property), value);
	}
}
