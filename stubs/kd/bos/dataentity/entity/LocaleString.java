// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.dataentity.entity;

/**
 * A caption; the stand-in holds the text of one locale.
 */
public class LocaleString
{
	private final String value;

	/**
	 * A caption with the given text.
	 */
	public LocaleString(String value)
	{
		this.value = value;
	}

	/**
	 * The text of the current locale.
	 */
	public String getLocaleValue()
	{
		return value;
	}
}
