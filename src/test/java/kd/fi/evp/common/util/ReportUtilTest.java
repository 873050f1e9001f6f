/*
 * Checks ReportUtil against voucher types and forms saved in the in-memory business-data and
 * metadata stores. It covers group keys, single columns, bill-number prefixes, select lists per
 * page, column trees per page, and captions read from form metadata. row, storeType and storeForm
 * build those records. describe flattens a column tree into one string so a whole tree is checked
 * by one assertEquals. The stores are static and a second save under a used number is appended
 * behind the first, so each test keeps its own type number.
 */
package kd.fi.evp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.Tuple;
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

/**
 * Each test stores its own voucher type under a number of its own.
 */
class ReportUtilTest
{
	private static DynamicObject row(int seq, String number, String type, String displayprop, boolean evp, boolean origin)
	{
		DynamicObject row = new DynamicObject();
		row.set("seq", seq);
		row.set("fieldnumber", number);
		row.set("fieldtype", type);
		row.set("displayprop", displayprop);
		row.set("isvisibleevp", evp);
		row.set("isvisibleorigin", origin);
		return row;
	}

	/**
	 * Saves one record under entity "evp_elevouchertype" with the rows as its "fieldentity"
	 * entries.
	 */
	private static void storeType(String type, DynamicObject... rows)
	{
		DynamicObjectCollection entries = new DynamicObjectCollection();
		entries.addAll(Arrays.asList(rows));
		DynamicObject record = new DynamicObject();
		record.set("number", type);
		record.set("fieldentity", entries);
		BusinessDataServiceHelper.save("evp_elevouchertype", record);
	}

	/**
	 * Takes controls four values at a time (id, key, caption, parent id), so the count must be a
	 * multiple of four or indexing fails. The form is saved with id type + "-id".
	 */
	private static FormMetadata storeForm(String type, String... idKeyNameParent)
	{
		FormMetadata form = new FormMetadata();
		for (int i = 0; i < idKeyNameParent.length; i += 4)
		{
			form.getItems().add(new ControlAp<Object>(idKeyNameParent[i], idKeyNameParent[i + 1], new LocaleString(idKeyNameParent[i + 2]),
					idKeyNameParent[i + 3]));
		}
		MetadataDao.save(type, type + "-id", MetaCategory.Form, form);
		return form;
	}

	/**
	 * Each column becomes caption:key, then ":type:currency" for a field (an unset currency prints
	 * "null") or its children's bracketed list for a group. Columns are joined by spaces, e.g.
	 * "[金额:amount:amount:currency]".
	 */
	private static String describe(List<? extends AbstractReportColumn> columns)
	{
		return columns.stream().map(c -> c.getCaption().getLocaleValue() + ":" + c.getFieldKey() + (c instanceof ReportColumn
				? ":" + ((ReportColumn) c).getFieldType() + ":" + ((ReportColumn) c).getCurrencyField()
				: describe(((ReportColumnGroup) c).getChildren()))).collect(Collectors.joining(" ", "[", "]"));
	}

	@Test
	void columnGroupsAreKeyedInOrderWithTheirNames()
	{
		// Group keys are expected as "grpcontainer" plus the 1-based position, with names kept in
		// order and no children yet.
		List<Tuple<String, ReportColumnGroup>> groups = ReportUtil.getColumnGroup(Arrays.asList("票面信息", "状态"));
		assertEquals(Arrays.asList("票面信息", "状态"), groups.stream().map(g -> g.item1).collect(Collectors.toList()));
		assertEquals("[票面信息:grpcontainer1[] 状态:grpcontainer2[]]", describe(groups.stream().map(g -> g.item2).collect(Collectors.toList())));
	}

	@Test
	void singleAndAmountColumns()
	{
		assertEquals("[发票号码:invoiceno:text:null]", describe(Arrays.asList(ReportUtil.getColumn("发票号码", "invoiceno", "text"))));
		assertEquals("[金额:amount:amount:currency]", describe(Arrays.asList(ReportUtil.getAmountColumn("金额", "amount"))));
	}

	@Test
	void billNumberPrefixAndExpression()
	{
		// Prefix depends on the type number; the number expression is concat of that prefix with
		// id.
		assertEquals("INVOR", ReportUtil.getNumberPrefixByType("evp_invordreceiver"));
		assertEquals("TRA", ReportUtil.getNumberPrefixByType("evp_trainticket"));
		assertEquals("concat('INVOR',id)", ReportUtil.getNumberFieldExpr("evp_invordreceiver"));
	}

	@Test
	void selectFromTypeLeavesOutBaseData()
	{
		// isvalid is hidden on both pages yet expected in the select, while supplier (type "3") is
		// not: this call is expected to ignore the flags and drop only type-3 rows.
		storeType("evp_selecttype", row(1, "invoiceno", "1", null, true, true), row(2, "amount", "2", null, true, true),
				row(3, "supplier", "3", "1", true, true), row(4, "isvalid", "4", null, false, false));
		List<String> fields = new ArrayList<>(Arrays.asList("id"));
		ReportUtil.buildOriVoiceSelect(fields, "evp_selecttype");
		assertEquals(Arrays.asList("id", "invoiceno", "amount", "isvalid"), fields);
	}

	@Test
	void selectByPage()
	{
		storeType("evp_pagetype", row(1, "invoiceno", "1", null, true, true), row(2, "amount", "2", null, true, false),
				row(3, "supplier", "3", "1", true, true), row(4, "payer", "3", "3", true, false), row(5, "seller", "3", "2", true, false),
				row(6, "buyer", "3", "1", true, true), row(7, "currency", "3", "2", true, true), row(8, "remark", "1", null, false, true),
				row(9, "hidden", "1", null, false, false));
		// amount and buyer are seeded, and the expected result does not add them again.
		List<String> pool = new ArrayList<>(Arrays.asList("id", "amount", "buyer"));
		ReportUtil.buildOriVoiceSelectFromConfig(pool, "evp_pagetype", true);
		// Pool page: remark (evp false, origin true) is kept and only "hidden" is dropped. Type-3
		// rows go by displayprop: 1 gives "x.number x", 2 gives "x.name x", and 3 gives the concat
		// form. currency stays plain.
		assertEquals(Arrays.asList("id", "amount", "buyer", "invoiceno", "supplier.number supplier", "concat(payer.name,payer.number) as payer",
				"seller.name seller", "currency", "remark"), pool);

		List<String> origin = new ArrayList<>(Arrays.asList("id"));
		ReportUtil.buildOriVoiceSelectFromConfig(origin, "evp_pagetype", false);
		// Origin page takes only the rows with isvisibleorigin, so buyer now appears as
		// "buyer.number buyer".
		assertEquals(Arrays.asList("id", "invoiceno", "supplier.number supplier", "buyer.number buyer", "currency", "remark"), origin);

		List<String> unknown = new ArrayList<>(Arrays.asList("id"));
		// A type with no stored record leaves the list as it was and throws nothing.
		ReportUtil.buildOriVoiceSelectFromConfig(unknown, "evp_unknowntype", true);
		assertEquals(Arrays.asList("id"), unknown);
	}

	@Test
	void columnsFromConfigFollowSeqAndGroups()
	{
		// Rows are saved out of seq order; expected columns follow seq 1 to 5.
		storeType("evp_columntype", row(5, "invdate", "5", null, true, false), row(2, "amount", "2", null, true, false),
				row(1, "invoiceno", "1", null, true, false), row(4, "isvalid", "4", null, true, false), row(3, "currency", "3", "2", true, false),
				row(6, "remark", "1", null, false, true));
		storeForm("evp_columntype", "g1", "grp1", "票面信息", null, "g2", "grp2", "状态", null, "c1", "invoiceno", "发票号码", "g1", "c2", "amount",
				"金额", "g1", "c3", "isvalid", "有效", "g2", "c4", "currency", "币种", null, "c5", "invdate", "开票日期", null, "c6", "remark", "备注", null);
		List<AbstractReportColumn> pool = new ArrayList<>();
		ReportUtil.createColumnFromConfig("evp_columntype", pool, true);
		// Type codes map as 1 text, 2 amount, 4 checkbox, 5 date; type-3 currency becomes a
		// currency column. isvalid is expected at the top level although its control sits under
		// g2.
		assertEquals("[票面信息:grpcontainer1[发票号码:invoiceno:text:null 金额:amount:amount:currency] "
				+ "币种:currency:currency:null 有效:isvalid:checkbox:null 开票日期:invdate:date:null]", describe(pool));

		List<AbstractReportColumn> origin = new ArrayList<>();
		ReportUtil.createColumnFromConfig("evp_columntype", origin, false);
		// Only remark has isvisibleorigin, so the origin page expects it alone.
		assertEquals("[备注:remark:text:null]", describe(origin));
	}

	@Test
	void captionsFromFormMetadata()
	{
		// remark's parent "gone" matches no control, and "other" is not asked for.
		FormMetadata form = storeForm("evp_captiontype", "g1", "grp1", "票面信息", null, "c1", "invoiceno", "发票号码", "g1", "c2", "remark", "备注",
				"gone", "c3", "other", "其他", "g1");
		ReportUtil.FiledModel model = ReportUtil.getFiledModel(form, new HashSet<>(Arrays.asList("invoiceno", "remark")));
		// Only invoiceno maps to a group name, since remark's parent is not found; both still get
		// field names, and "other" is absent, giving size 2.
		assertEquals("{invoiceno=票面信息}", model.getFieldNumber2GroupNameMap().toString());
		assertEquals("发票号码", model.getFieldNumber2FieldNameMap().get("invoiceno"));
		assertEquals("备注", model.getFieldNumber2FieldNameMap().get("remark"));
		assertEquals(2, model.getFieldNumber2FieldNameMap().size());
	}
}
