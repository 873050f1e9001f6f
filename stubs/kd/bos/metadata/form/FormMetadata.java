// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;

/**
 * The metadata of a form: its controls.
 */
public class FormMetadata
{
	private final List<ControlAp<?>> items = new ArrayList<>();

	/**
	 * All controls of the form.
	 */
	public List<ControlAp<?>> getItems()
	{
		return items;
	}

	/**
	 * The control with the id, else null.
	 */
	public ControlAp<?> getItem(String id)
	{
		for (ControlAp<?> item : items)
		{
			if (item.getId().equals(id))
			{
				return item;
			}
		}
		return null;
	}
}
