/*
 * Builds report columns and select-field lists for electronic voucher reports from the
 * "evp_elevouchertype" record whose number matches the type code. createColumnFromConfig loads
 * that record's "fieldentity" rows and the form's runtime metadata. It keeps the rows visible on
 * the current page and sorts them by seq. It looks up each field's caption and parent-control
 * group name through getFiledModel, then emits group columns followed by field columns typed by
 * the configured field type. buildOriVoiceSelectFromConfig walks the same rows to build select
 * expressions, turning type "3" fields into name/number expressions through getField.
 */
package kd.fi.evp.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.evp.entity.FieldAttr;

/**
 * Holds only static helpers and no state, so calls share nothing but the configuration records
 * they load.
 */
public class ReportUtil
{

	/**
	 * 分组合并单元格, 注意列的顺序问题
	 * 
	 * @param groupNameSet 分组名集合
	 * @return 分组名与分组列的对应列表
	 */
	public static List<Tuple<String, ReportColumnGroup>> getColumnGroup(Collection<String> groupNameSet)
	{
		// Groups come back in the input's iteration order, and index numbers their keys from 1, so
		// input [A, B] yields (A, grpcontainer1) and (B, grpcontainer2); a name repeated in the
		// input gets a second group with its own key.
		List<Tuple<String, ReportColumnGroup>> groupMap = new ArrayList<>(groupNameSet.size());
		int index = 1;
		for (String groupName : groupNameSet)
		{
			ReportColumnGroup col = new ReportColumnGroup();
			col.setCaption(new LocaleString(groupName));
			col.setFieldKey("grpcontainer" + (index++));
			groupMap.add(Tuple.create(groupName, col));
		}
		return groupMap;
	}

	/**
	 * 列
	 * 
	 * @param localeString 列标题
	 * @param fieldKey 字段标识
	 * @param fieldType 字段类型
	 * @return 报表列
	 */
	public static ReportColumn getColumn(String localeString, String fieldKey, String fieldType)
	{
		ReportColumn column = new ReportColumn();
		column.setCaption(new LocaleString(localeString));
		column.setFieldKey(fieldKey);
		column.setFieldType(fieldType);
		return column;
	}

	/**
	 * 金额列
	 * 
	 * @param localeString 列标题
	 * @param fieldKey 字段标识
	 * @return 报表列
	 */
	public static ReportColumn getAmountColumn(String localeString, String fieldKey)
	{
		ReportColumn column = new ReportColumn();
		column.setCaption(new LocaleString(localeString));
		column.setFieldKey(fieldKey);
		column.setFieldType("amount");
		// Names the row field "currency" as the column's currency source, so the report data needs
		// a field with that key.
		column.setCurrencyField("currency");
		return column;
	}

	/**
	 * 分组添加列
	 * 
	 * @param columns
	 * @param group
	 * @param column
	 */
	private static void addColumnToGroup(List<AbstractReportColumn> columns, ReportColumnGroup group, ReportColumn column)
	{
		// A null group makes the column top-level; otherwise it goes under a group that
		// createColumnFromConfig has already added to the column list.
		if (group == null)
		{
			columns.add(column);
		}
		else
		{
			group.getChildren().add(column);
		}
	}

	/**
	 * 获取电子票据单据类型字段前缀
	 * 
	 * @param qType 电子票据单据类型
	 * @return 字段前缀
	 */
	public static String getNumberPrefixByType(String qType)
	{
		// The prefix comes from the second underscore-separated part of qType: five characters for
		// the listed types and three for any other. For example, "evp_invordreceiver" gives
		// "INVOR", and an unlisted "evp_abcdef" gives "ABC". A qType with no underscore, or with a
		// shorter second part, throws.
		List<String> lists = Arrays.asList("evp_invordreceiver", "evp_invspclreceiver", "evp_invtlfreceiver", "evp_einvordreceiver",
				"evp_einvspclreceiver");
		String prefix;
		if (lists.contains(qType))
		{
			prefix = qType.split("_")[1].substring(0, 5);
		}
		else
		{
			prefix = qType.split("_")[1].substring(0, 3);
		}
		return prefix.toUpperCase();
	}

	/**
	 * 根据类型获取电子票据单据字段情况
	 * 
	 * @param qType 电子票据单据类型
	 * @return sql表达式
	 */
	public static String getNumberFieldExpr(String qType)
	{
		// For evp_invordreceiver this yields concat('INVOR',id), so the shown number is the prefix
		// followed by the record id.
		return String.format("concat('%s',%s)", getNumberPrefixByType(qType), "id");
	}

	/**
	 * 电子记录查询账单信息时，选择需要的字段集合
	 * 
	 * @param qType
	 */
	public static void buildOriVoiceSelect(List<String> fieldList, String qType)
	{
		QFilter evFilter1 = new QFilter("number", "=", qType);

		List<FieldAttr> fieldAttrs = new ArrayList<FieldAttr>(12);

		// Appends the configured field numbers to fieldList in entry order, skipping type "3"; the
		// list is changed in place and duplicates are not checked.
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("evp_elevouchertype", new QFilter[] { evFilter1 });

		// 读取字段配置分录
		DynamicObjectCollection dyns = (DynamicObjectCollection) dynamicObject.get("fieldentity");

		for (DynamicObject dObject : dyns)
		{
			FieldAttr fieldAttr = new FieldAttr();
			fieldAttr.setFieldname(dObject.getString("fieldname"));
			fieldAttr.setFieldnumber(dObject.getString("fieldnumber"));
			fieldAttr.setGbname(dObject.getString("gbname"));
			fieldAttr.setGbnumber(dObject.getString("gbnumber"));
			fieldAttr.setFieldtype(dObject.getString("fieldtype"));
			fieldAttrs.add(fieldAttr);
		}
		for (FieldAttr fieldAttr : fieldAttrs)
		{
			// 查询账单信息时，不需要选中原字段
			if ("3".equals(fieldAttr.getFieldtype()))
			{
				continue;
			}
			fieldList.add(fieldAttr.getFieldnumber());
		}
	}

	/**
	 * 电子票据报表, 账单信息
	 * 
	 * @param fieldList 字段列表
	 * @param qType 表头类型
	 */
	public static void buildOriVoiceSelectFromConfig(List<String> fieldList, String qType, boolean isevppoolpage)
	{
		QFilter filter = new QFilter("number", "=", qType);
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("evp_elevouchertype", filter.toArray());
		// When no config record matches qType, fieldList is left unchanged.
		if (dynamicObject != null)
		{
			DynamicObjectCollection entrys = dynamicObject.getDynamicObjectCollection("fieldentity");
			for (DynamicObject entry : entrys)
			{
				// Pool-page rows flagged isvisibleevp are handled here, with the same per-type
				// handling as the origin branch below.
				if (isevppoolpage && entry.getBoolean("isvisibleevp"))
				{
					String fieldtype = entry.getString("fieldtype");
					String fieldnumber = entry.getString("fieldnumber");
					if ("3".equals(fieldtype))
					{
						String displayprop = entry.getString("displayprop");
						String field = getField(fieldnumber, displayprop);
						// The "currency" field is selected bare instead of through a display
						// expression.
						if ("currency".equals(fieldnumber))
						{
							field = fieldnumber;
						}
						// The last space-separated token is the alias, for example "supplier" in
						// "supplier.name supplier"; the expression is added only if that bare
						// alias is not already in fieldList.
						if (!fieldList.contains(field.split(" ")[(field.split(" ")).length - 1]))
						{
							fieldList.add(field);
						}
					}
					else
					{
						if (!fieldList.contains(fieldnumber))
						{
							fieldList.add(fieldnumber);
						}
					}
				}
				else
				{
					if (entry.getBoolean("isvisibleorigin"))
					{
						String fieldtype = entry.getString("fieldtype");
						String fieldnumber = entry.getString("fieldnumber");
						if ("3".equals(fieldtype))
						{
							String displayprop = entry.getString("displayprop");
							String field = getField(fieldnumber, displayprop);
							if ("currency".equals(fieldnumber))
							{
								field = fieldnumber;
							}
							if (!fieldList.contains(field.split(" ")[(field.split(" ")).length - 1]))
							{
								fieldList.add(field);
							}
						}
						else
						{
							if (!fieldList.contains(fieldnumber))
							{
								fieldList.add(fieldnumber);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 获取字段名
	 * 
	 * @param fieldnumber
	 * @param displayprop
	 * @return
	 */
	private static String getField(String fieldnumber, String displayprop)
	{
		// Builds "<field>.<prop> <field>" so the chosen property is aliased back to the field
		// number. A displayprop of "1" picks number, "3" concatenates name and number, and
		// anything else keeps name. For example, "org" with displayprop "3" gives
		// "concat(org.name,org.number) as org". A null displayprop throws in the switch.
		String field = fieldnumber + ".name " + fieldnumber;
		switch (displayprop)
		{
		case "1":
			field = fieldnumber + ".number " + fieldnumber;
			break;
		case "3":
			field = String.format("%s as %s", String.format("concat(%s,%s)", fieldnumber + ".name", fieldnumber + ".number"), fieldnumber);
			break;
		default:
			break;
		}
		return field;
	}

	/**
	 * 电子票据报表, 账单信息
	 * 
	 * @param qType 类型代码
	 * @param columns 需要填充的列
	 */
	public static void createColumnFromConfig(String qType, List<AbstractReportColumn> columns, boolean isevppoolpage)
	{
		QFilter filter = new QFilter("number", "=", qType);
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("evp_elevouchertype", filter.toArray());

		// 加载页面元数据
		FormMetadata formMeta = (FormMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(qType, MetaCategory.Form), MetaCategory.Form);

		if (dynamicObject != null)
		{
			DynamicObjectCollection entries = dynamicObject.getDynamicObjectCollection("fieldentity");
			// Only rows flagged for the current page remain: isvisibleevp on the pool page,
			// isvisibleorigin otherwise.
			List<DynamicObject> usedEntries = entries.stream()
					.filter(r -> isevppoolpage ? r.getBoolean("isvisibleevp") : r.getBoolean("isvisibleorigin")).collect(Collectors.toList());
			// Group order, field counts and the columns loop below all follow the seq-sorted
			// entries, so the grpcontainer keys and the columns follow seq.
			List<DynamicObject> sortedEntries = usedEntries.stream().sorted(Comparator.comparing(r -> r.getInt("seq"))).collect(Collectors.toList());
			// 所有字段编码集合
			Set<String> allFieldNumberSet = sortedEntries.stream().map(dyn -> dyn.getString("fieldnumber"))
					.collect(Collectors.toSet());

			// 获取字段的分组和字段名称
			FiledModel filedModel = getFiledModel(formMeta, allFieldNumberSet);
			Map<String, String> fieldNumber2GroupNameMap = filedModel.getFieldNumber2GroupNameMap();
			Map<String, String> fieldNumber2FieldNameMap = filedModel.getFieldNumber2FieldNameMap();

			// 存放当前所有业务字段对应的所有分组名
			List<String> fieldGroups = new ArrayList<>(2);
			// Counts fields per group in seq order, and fieldGroups keeps first-appearance order,
			// so grpcontainerN follows each group's first field; fields without a group are
			// skipped. For example, seq-ordered fields a(G1), b(none), c(G1), d(G2) give groups
			// [G1, G2] with counts G1=2 and G2=1.
			Map<String, Integer> fieldGroupFieldCntMap = new HashMap<>(8);
			for (DynamicObject row : sortedEntries)
			{
				String fieldNumber = row.getString("fieldnumber");
				String groupName = fieldNumber2GroupNameMap.get(fieldNumber);
				if (StringUtils.isEmpty(groupName))
				{
					continue;
				}
				if (fieldGroups.contains(groupName))
				{
					Integer cnt = fieldGroupFieldCntMap.get(groupName);
					fieldGroupFieldCntMap.put(groupName, cnt + 1);
				}
				else
				{
					fieldGroups.add(groupName);
					fieldGroupFieldCntMap.put(groupName, 1);
				}
			}
			// 当前分组与分组列的映射
			List<Tuple<String, ReportColumnGroup>> fieldGroupColList = ReportUtil.getColumnGroup(fieldGroups);
			// Only groups holding more than one field become columns. In the example, G2 still
			// gets the key grpcontainer2 but is never added, so d becomes a top-level column.
			List<ReportColumnGroup> colGroups = fieldGroupColList.stream().filter(tp -> fieldGroupFieldCntMap.get(tp.item1) > 1).map(tp -> tp.item2)
					.collect(Collectors.toList());
			// toMap would throw on a repeated key, but fieldGroups holds each group name only
			// once.
			Map<String, ReportColumnGroup> fieldGroupColMap = fieldGroupColList.stream()
					.collect(Collectors.toMap(grp -> grp.item1, grp -> grp.item2));

			// All group columns go in before any field column, so group headers precede ungrouped
			// fields. Only a group holding more than one field gets a group column.
			columns.addAll(colGroups);

			for (DynamicObject entry : sortedEntries)
			{
				String fieldNumber = entry.getString("fieldnumber");
				// A missing caption becomes empty text, and a missing group becomes "", whose
				// count lookup is null; fieldCnt is then 0, so the column gets no parent group.
				String fieldName = fieldNumber2FieldNameMap.get(fieldNumber) == null ? "" : fieldNumber2FieldNameMap.get(fieldNumber);
				String groupName = fieldNumber2GroupNameMap.get(fieldNumber) == null ? "" : fieldNumber2GroupNameMap.get(fieldNumber);
				int fieldCnt = fieldGroupFieldCntMap.get(groupName) == null ? 0 : fieldGroupFieldCntMap.get(groupName);

				// 分组内字段数大于1时, 才放入分组列中
				ReportColumnGroup parentGroup = null;
				if (StringUtils.isNotEmpty(groupName) && fieldCnt > 1)
				{
					parentGroup = fieldGroupColMap.get(groupName);
				}
				if (isevppoolpage && entry.getBoolean("isvisibleevp"))
				{
					String fieldtype = entry.getString("fieldtype");
					// Type "2" becomes an amount column tied to the currency field, the field
					// "currency" gets type currency, and every other type maps through
					// getFieldType.
					if ("2".equals(fieldtype))
					{
						addColumnToGroup(columns, parentGroup, getAmountColumn(fieldName, fieldNumber));
					}
					else
					{
						if ("currency".equals(fieldNumber))
						{ // 币种需要指定类型为currency, 否则显示为文本
							addColumnToGroup(columns, parentGroup, getColumn(fieldName, fieldNumber, "currency"));
						}
						else
						{
							addColumnToGroup(columns, parentGroup, getColumn(fieldName, fieldNumber, getFieldType(fieldtype)));
						}
					}
				}
				else
				{
					if (entry.getBoolean("isvisibleorigin"))
					{
						String fieldtype = entry.getString("fieldtype");
						if ("2".equals(fieldtype))
						{
							addColumnToGroup(columns, parentGroup, getAmountColumn(fieldName, fieldNumber));
						}
						else
						{
							if ("currency".equals(fieldNumber))
							{ // 币种需要指定类型为currency, 否则显示为文本
								addColumnToGroup(columns, parentGroup, getColumn(fieldName, fieldNumber, "currency"));
							}
							else
							{
								addColumnToGroup(columns, parentGroup, getColumn(fieldName, fieldNumber, getFieldType(fieldtype)));
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Walks every control on the form; for each key in the set, records its caption and, when its
	 * parent control is found by id, the parent's caption as the group name. Fields with no
	 * matching control get no entry in either map.
	 */
	public static FiledModel getFiledModel(FormMetadata formMeta, Set<String> allFieldNumberSet)
	{
		Map<String, String> fieldNumber2GroupNameMap = new HashMap<>(allFieldNumberSet.size());
		Map<String, String> fieldNumber2FieldNameMap = new HashMap<>(allFieldNumberSet.size());
		FiledModel filedModel = new FiledModel();
		for (ControlAp<?> ctl : formMeta.getItems())
		{
			if (allFieldNumberSet.contains(ctl.getKey()))
			{
				String parentCtlId = ctl.getParentId();
				ControlAp<?> parentCtl = formMeta.getItem(parentCtlId);
				if (Objects.nonNull(parentCtl))
				{
					fieldNumber2GroupNameMap.put(ctl.getKey(), parentCtl.getName().getLocaleValue());
				}
				fieldNumber2FieldNameMap.put(ctl.getKey(), ctl.getName().getLocaleValue());
			}
		}
		filedModel.setFieldNumber2FieldNameMap(fieldNumber2FieldNameMap);
		filedModel.setFieldNumber2GroupNameMap(fieldNumber2GroupNameMap);
		return filedModel;
	}

	/**
	 * Plain holder for the two maps that getFiledModel fills; both are null until set.
	 */
	public static class FiledModel
	{
		private Map<String, String> fieldNumber2GroupNameMap;
		private Map<String, String> fieldNumber2FieldNameMap;

		public Map<String, String> getFieldNumber2GroupNameMap()
		{
			return fieldNumber2GroupNameMap;
		}

		public void setFieldNumber2GroupNameMap(Map<String, String> fieldNumber2GroupNameMap)
		{
			this.fieldNumber2GroupNameMap = fieldNumber2GroupNameMap;
		}

		public Map<String, String> getFieldNumber2FieldNameMap()
		{
			return fieldNumber2FieldNameMap;
		}

		public void setFieldNumber2FieldNameMap(Map<String, String> fieldNumber2FieldNameMap)
		{
			this.fieldNumber2FieldNameMap = fieldNumber2FieldNameMap;
		}
	}

	/**
	 * 获取字段类型
	 * 
	 * @param fieldtype
	 * @return
	 */
	private static String getFieldType(String fieldtype)
	{
		// Maps type code "4" to checkbox, "5" to date, and "1", "3" and unknown codes to text;
		// type "2" is handled as an amount before this is called. A null code throws in the
		// switch.
		String field = "text";
		switch (fieldtype)
		{
		case "1":
			field = "text";
			break;
		case "3":
			field = "text";
			break;
		case "4":
			field = "checkbox";
			break;
		case "5":
			field = "date";
			break;
		default:
			break;
		}
		return field;
	}

}
