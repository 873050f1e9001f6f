// Stand-in of the kd.bos platform, for building, the tests and the example only.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.List;

/**
 * A header that spans the columns under it.
 */
public class ReportColumnGroup extends AbstractReportColumn
{
	private final List<AbstractReportColumn> children = new ArrayList<>();

	/**
	 * The columns under this header.
	 */
	public List<AbstractReportColumn> getChildren()
	{
		return children;
	}
}
