// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.entity.report;

/**
 * A column that shows one field.
 */
public class ReportColumn extends AbstractReportColumn
{
	private String fieldType;
	private String currencyField;

	/**
	 * The type the field is shown as (text, amount, date, ...).
	 */
	public String getFieldType()
	{
		return fieldType;
	}

	/**
	 * Sets the type the field is shown as.
	 */
	public void setFieldType(String fieldType)
	{
		this.fieldType = fieldType;
	}

	/**
	 * The field that gives an amount its currency.
	 */
	public String getCurrencyField()
	{
		return currencyField;
	}

	/**
	 * Sets the field that gives an amount its currency.
	 */
	public void setCurrencyField(String currencyField)
	{
		this.currencyField = currencyField;
	}
}
