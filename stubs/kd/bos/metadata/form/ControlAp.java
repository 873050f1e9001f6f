// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.metadata.form;

import kd.bos.dataentity.entity.LocaleString;

/**
 * A control of a form: its id, key, name and the id of its parent.
 */
public class ControlAp<T>
{
	private final String id;
	private final String key;
	private final LocaleString name;
	private final String parentId;

	/**
	 * A control; parentId is null for one at the top of the form.
	 */
	public ControlAp(String id, String key, LocaleString name, String parentId)
	{
		this.id = id;
		this.key = key;
		this.name = name;
		this.parentId = parentId;
	}

	/**
	 * The id of the control.
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * The key of the control; for a field, its field number.
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * The caption of the control.
	 */
	public LocaleString getName()
	{
		return name;
	}

	/**
	 * The id of the control that holds this one.
	 */
	public String getParentId()
	{
		return parentId;
	}
}
