// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.dataentity;

/**
 * A pair of values.
 */
public class Tuple<T1, T2>
{
	public T1 item1;
	public T2 item2;

	/**
	 * Makes a pair of the two values.
	 */
	public static <T1, T2> Tuple<T1, T2> create(T1 item1, T2 item2)
	{
		Tuple<T1, T2> tuple = new Tuple<>();
		tuple.item1 = item1;
		tuple.item2 = item2;
		return tuple;
	}
}
