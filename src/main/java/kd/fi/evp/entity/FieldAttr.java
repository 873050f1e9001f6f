package kd.fi.evp.entity;

/**
 * 电子票据单据类型的一个字段配置
 */
public class FieldAttr
{
	private String fieldname;
	private String fieldnumber;
	private String gbname;
	private String gbnumber;
	private String fieldtype;

	/**
	 * @param fieldname 字段名称
	 */
	public void setFieldname(String fieldname)
	{
		this.fieldname = fieldname;
	}

	/**
	 * @return 字段编码
	 */
	public String getFieldnumber()
	{
		return fieldnumber;
	}

	/**
	 * @param fieldnumber 字段编码
	 */
	public void setFieldnumber(String fieldnumber)
	{
		this.fieldnumber = fieldnumber;
	}

	/**
	 * @param gbname 国标名称
	 */
	public void setGbname(String gbname)
	{
		this.gbname = gbname;
	}

	/**
	 * @param gbnumber 国标编码
	 */
	public void setGbnumber(String gbnumber)
	{
		this.gbnumber = gbnumber;
	}

	/**
	 * @return 字段类型
	 */
	public String getFieldtype()
	{
		return fieldtype;
	}

	/**
	 * @param fieldtype 字段类型
	 */
	public void setFieldtype(String fieldtype)
	{
		this.fieldtype = fieldtype;
	}
}
