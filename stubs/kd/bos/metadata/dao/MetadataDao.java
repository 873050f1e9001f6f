// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.metadata.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata by number and id, held in memory.
 */
public class MetadataDao
{
	private static final Map<String, String> IDS = new HashMap<>();
	private static final Map<String, Object> METAS = new HashMap<>();

	/**
	 * Stores metadata of the category under its number and id.
	 */
	public static void save(String number, String id, MetaCategory category, Object meta)
	{
		IDS.put(category + ":" + number, id);
		METAS.put(category + ":" + id, meta);
	}

	/**
	 * The id stored for the number, else null.
	 */
	public static String getIdByNumber(String number, MetaCategory category)
	{
		return IDS.get(category + ":" + number);
	}

	/**
	 * The metadata stored under the id, else null.
	 */
	public static Object readRuntimeMeta(String id, MetaCategory category)
	{
		return METAS.get(category + ":" + id);
	}
}
