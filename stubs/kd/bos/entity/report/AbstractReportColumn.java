// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.entity.report;

import kd.bos.dataentity.entity.LocaleString;

/**
 * A column of a report: its caption and field key.
 */
public abstract class AbstractReportColumn
{
	private LocaleString caption;
	private String fieldKey;

	/**
	 * The caption shown in the header.
	 */
	public LocaleString getCaption()
	{
		return caption;
	}

	/**
	 * Sets the caption shown in the header.
	 */
	public void setCaption(LocaleString caption)
	{
		this.caption = caption;
	}

	/**
	 * The key of the field shown.
	 */
	public String getFieldKey()
	{
		return fieldKey;
	}

	/**
	 * Sets the key of the field shown.
	 */
	public void setFieldKey(String fieldKey)
	{
		this.fieldKey = fieldKey;
	}
}
