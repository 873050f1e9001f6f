// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * The rows of an entry.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject>
{
	private static final long serialVersionUID = 1L;
}
