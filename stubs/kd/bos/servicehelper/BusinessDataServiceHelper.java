// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Business records by entity name, held in memory.
 */
public class BusinessDataServiceHelper
{
	private static final Map<String, List<DynamicObject>> RECORDS = new HashMap<>();

	/**
	 * Stores a record of the entity.
	 */
	public static void save(String entityName, DynamicObject record)
	{
		RECORDS.computeIfAbsent(entityName, k -> new ArrayList<>()).add(record);
	}

	/**
	 * The first record of the entity that every filter matches, else null.
	 */
	public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters)
	{
		for (DynamicObject record : RECORDS.getOrDefault(entityName, new ArrayList<>()))
		{
			if (Arrays.stream(filters).allMatch(f -> f.test(record)))
			{
				return record;
			}
		}
		return null;
	}
}
