// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.dataentity.utils;

/**
 * Text helpers.
 */
public class StringUtils
{
	/**
	 * Whether the text is null or empty.
	 */
	public static boolean isEmpty(String text)
	{
		return text == null || text.isEmpty();
	}

	/**
	 * Whether the text has at least one character.
	 */
	public static boolean isNotEmpty(String text)
	{
		return !isEmpty(text);
	}
}
