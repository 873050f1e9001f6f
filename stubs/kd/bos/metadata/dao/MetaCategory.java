// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.metadata.dao;

/**
 * The kinds of metadata.
 */
public enum MetaCategory
{
	Form
}
