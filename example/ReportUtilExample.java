/*
 * Builds one voucher type record with five field rows and a form whose controls carry captions,
 * then saves both in the in-memory business-data and metadata stores. It then prints what
 * ReportUtil returns for that type: the bill-number prefix and expression, the plain select list,
 * and the select lists and column trees for the pool and origin pages. Every ReportUtil call runs
 * after both saves. print walks the returned columns recursively, indenting each group's children
 * one step deeper.
 */
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.evp.common.util.ReportUtil;

/**
 * Stores one voucher type and its form through the kd.bos stand-in in stubs/, as the platform would,
 * then prints what ReportUtil builds from them.
 */
public class ReportUtilExample
{
	/**
	 * Used both as the record's "number" and as the form's metadata number; ReportUtilTest expects
	 * the prefix "INVOR" for this number.
	 */
	static final String TYPE = "evp_invordreceiver";

	public static void main(String[] args)
	{
		DynamicObjectCollection entries = new DynamicObjectCollection();
		// Arguments are seq, field number, field type code, displayprop, and the isvisibleevp and
		// isvisibleorigin flags.
		entries.add(row(1, "invoiceno", "1", null, true, true));
		entries.add(row(2, "amount", "2", null, true, true));
		entries.add(row(3, "currency", "3", "2", true, true));
		entries.add(row(4, "supplier", "3", "3", true, true));
		entries.add(row(5, "invdate", "5", null, true, false));
		DynamicObject type = new DynamicObject();
		type.set("number", TYPE);
		type.set("fieldentity", entries);
		// The store appends rather than replaces, and loadSingleFromCache returns the first match,
		// so saving this number twice leaves the first record in force.
		BusinessDataServiceHelper.save("evp_elevouchertype", type);

		FormMetadata form = new FormMetadata();
		// Controls c1 and c2 name "grp" as parent, so their fields fall under this group's
		// caption; the others sit at the top.
		form.getItems().add(new ControlAp<Object>("grp", "groupcontainer", new LocaleString("票面信息"), null));
		form.getItems().add(new ControlAp<Object>("c1", "invoiceno", new LocaleString("发票号码"), "grp"));
		form.getItems().add(new ControlAp<Object>("c2", "amount", new LocaleString("金额"), "grp"));
		form.getItems().add(new ControlAp<Object>("c3", "currency", new LocaleString("币种"), null));
		form.getItems().add(new ControlAp<Object>("c4", "supplier", new LocaleString("供应商"), null));
		form.getItems().add(new ControlAp<Object>("c5", "invdate", new LocaleString("开票日期"), null));
		// Saving maps "Form:" plus the number to "form-1" and "Form:form-1" to the form, so a
		// lookup goes number, then id, then form.
		MetadataDao.save(TYPE, "form-1", MetaCategory.Form, form);

		System.out.println("prefix: " + ReportUtil.getNumberPrefixByType(TYPE));
		System.out.println("number expr: " + ReportUtil.getNumberFieldExpr(TYPE));
		List<String> fields = new ArrayList<>();
		// The builders append to the list passed in, as ReportUtilTest shows by seeding it with
		// "id".
		ReportUtil.buildOriVoiceSelect(fields, TYPE);
		System.out.println("select: " + fields);
		for (boolean pool : new boolean[] { true, false })
		{
			// A fresh list for each page, since the results would otherwise pile onto the previous
			// pass.
			fields = new ArrayList<>();
			ReportUtil.buildOriVoiceSelectFromConfig(fields, TYPE, pool);
			System.out.println("select, " + (pool ? "pool" : "origin") + " page: " + fields);
		}
		for (boolean pool : new boolean[] { true, false })
		{
			List<AbstractReportColumn> columns = new ArrayList<>();
			ReportUtil.createColumnFromConfig(TYPE, columns, pool);
			System.out.println("columns, " + (pool ? "pool" : "origin") + " page:");
			print(columns, "  ");
		}
	}

	static DynamicObject row(int seq, String number, String fieldtype, String displayprop, boolean evp, boolean origin)
	{
		DynamicObject row = new DynamicObject();
		row.set("seq", seq);
		row.set("fieldnumber", number);
		row.set("fieldtype", fieldtype);
		row.set("displayprop", displayprop);
		row.set("isvisibleevp", evp);
		row.set("isvisibleorigin", origin);
		return row;
	}

	static void print(List<AbstractReportColumn> columns, String indent)
	{
		for (AbstractReportColumn column : columns)
		{
			String line = indent + column.getCaption().getLocaleValue() + " [" + column.getFieldKey();
			// ReportColumn and ReportColumnGroup are the only subclasses here, so anything else is
			// cast to a group.
			if (column instanceof ReportColumn)
			{
				ReportColumn field = (ReportColumn) column;
				// The currency suffix shows only when set; ReportUtilTest expects it on amount
				// columns, as "currency".
				System.out.println(line + ", " + field.getFieldType() + (field.getCurrencyField() == null ? "" : ", currency " + field.getCurrencyField()) + "]");
			}
			else
			{
				System.out.println(line + "]");
				print(((ReportColumnGroup) column).getChildren(), indent + "  ");
			}
		}
	}
}
