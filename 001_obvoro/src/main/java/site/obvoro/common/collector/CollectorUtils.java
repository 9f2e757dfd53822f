/*
 * Converts a retail or stock-count sheet into the generic collector layout, and back again.
 * buildCollectorQRCode calls converToCollectField, stores the result as JSON in the user's form
 * buffer under the sheet code, and adds a link that carries the same code. The private converBE
 * and converAE fill the field maps that converToCollectField then applies to the head and to every
 * body row.
 */
package site.obvoro.common.collector;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UrlRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import site.obvoro.common.collector.entity.CollectorProjectEntity.CollectorObjTypeEnum;
import site.obvoro.common.collector.entity.CollectorProjectEntity.CollectorTypeEnum;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.ui.parts.UISheetUrl;

public class CollectorUtils {
	/**
	 * 将单据数据缓存后，添加转入采集器(二维码)的链接
	 */
	public static void buildCollectorQRCode(IHandle handle, UISheetUrl section, DataSet dataIn, CollectorTypeEnum type,
			CollectorObjTypeEnum objType, String returnUrl) {
		DataSet dataSet = converToCollectField(dataIn, type, objType);

		// The converted head's code_ is used both as the buffer key and as the code link
		// parameter, so the two always match.
		String code = dataSet.head().getString("code_");
		try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, handle.getUserCode(),
				"FrmCollector", code)) {
			buff.setValue("data", dataSet.json());
			section.addUrl().setName("转入采集器(二维码)").setSite("FrmCollector").putParam("code", code).putParam("returnUrl",
					returnUrl);
		}
	}

	/**
	 * Each map entry goes from source field to target field, so the entry TBNo_ to code_ copies
	 * head TBNo_ into output code_. Example: a retail head with TBNo_ BE001 gives code_ and name_
	 * BE001, and a row with Desc_ Pen and Spec_ Blue gives desc_ PenBlue. For 通用 both maps stay
	 * empty, so the head gets only type_ and obj_type_, and each input row yields an empty output
	 * row.
	 */
	public static DataSet converToCollectField(DataSet dataIn, CollectorTypeEnum type, CollectorObjTypeEnum objType) {
		DataRow headIn = dataIn.head();
		DataSet dataOut = new DataSet();
		DataRow headOut = dataOut.head();
		// 主单
		Map<String, String> converHead = new HashMap<>();
		// 明细
		Map<String, String> converBody = new HashMap<>();
		
		switch (objType) {
		case 零售单:
			converBE(dataIn, headIn, headOut, converHead, converBody);
			break;
		case 盘点单:
			converAE(dataIn, headIn, headOut, converHead, converBody);
			break;	
		default:
			break;
		}
		headOut.setValue("type_", type);
		// type_ holds the enum itself while obj_type_ holds its ordinal; for example, 盘点单 gives 2.
		headOut.setValue("obj_type_", objType.ordinal());
		for (Entry<String,String> item : converHead.entrySet()) {
			headOut.setValue(item.getValue(), headIn.getValue(item.getKey()));
		}

		// Rewinds because the converBE and converAE passes may leave the cursor past the last row.
		dataIn.first();
		while(dataIn.fetch()) {
			DataRow current = dataIn.current();
			dataOut.append();
			for (Entry<String,String> item : converBody.entrySet()) {
				dataOut.setValue(item.getValue(), current.getValue(item.getKey()));
			}
		}
		return dataOut;
	}
	
	/**
	 * Reverse mapping for 盘点单 only: code_ goes back to TBNo_ and PartCode_, num_ goes to
	 * NewStock_, and remark_ goes to Remark_ only when the row has it. Any other type returns an
	 * empty set.
	 */
	@Deprecated
	public static DataSet converToSourceField(DataSet dataIn, CollectorObjTypeEnum objType) {
		DataSet dataOut = new DataSet();
		DataRow headIn = dataIn.head();
		DataRow headOut = dataOut.head();
		switch (objType) {
		case 盘点单:
			headOut.setValue("TBNo_", headIn.getString("code_"));
			dataIn.first();
			while (dataIn.fetch()) {
				DataRow current = dataIn.current();
				dataOut.append().setValue("PartCode_", current.getString("code_")).setValue("NewStock_",
						current.getString("num_"));
				if (current.hasValue("remark_")) {
					dataOut.setValue("Remark_", current.getString("remark_"));
				}
			}
			break;

		default:
			break;
		}

		return dataOut;
	}

	/** 零售单处理  start **/
	private static void converBE(DataSet dataIn, DataRow headIn, DataRow headOut, Map<String,String> converHead, Map<String,String> converBody) {
		converHead.put("TBNo_", "code_");
		headOut.setValue("name_", headIn.getString("TBNo_"));
		headOut.setValue("callback_", "SvrCollector.callBack");
		headOut.setValue("confirm_", "SvrCollector.append");
		// When the input has no rows, the description pass and the body mapping are skipped,
		// which leaves converBody empty.
		if (dataIn.size() == 0) {
			return;
		}
		dataIn.first();
		while (dataIn.fetch()) {
			// Writes a description column into the caller's own input rows by joining Desc_ and
			// Spec_ with no separator.
			dataIn.setValue("description", String.join("", dataIn.getString("Desc_"), dataIn.getString("Spec_")));
		}
		// 物品代码、数量、描述、备注
		converBody.put("PartCode_", "code_");
		converBody.put("Num_", "num_");
		converBody.put("description", "desc_");
		converBody.put("Remark_", "remark_");
	}
	/** 零售单 end */

	/** 盘点单处理  start **/
	private static void converAE(DataSet dataIn, DataRow headIn, DataRow headOut, Map<String,String> converHead, Map<String,String> converBody) {
		converHead.put("TBNo_", "code_");
		headOut.setValue("name_", headIn.getString("TBNo_"));
		// 确认时将单据状态更新为1
		DataSet param = new DataSet();
		// The payload is a head holding the sheet number plus one empty row, serialized into the
		// dataIn query parameter of the confirm_ url.
		param.head().setValue("Status_", 1).setValue("TBNo_", headIn.getString("TBNo_"));
		param.append();
		headOut.setValue("confirm_", UrlRecord.builder("/services/TAppTranAE.updateStatus1").put("dataIn", param.json()).build().getUrl());
		dataIn.first();
		while(dataIn.fetch()) {
			dataIn.setValue("description", String.join("", dataIn.getString("Desc_"), dataIn.getString("Spec_")));
		}
		converBody.put("PartCode_", "code_");
		// Unlike the retail mapping, the stock count sends CurStock_ as num_, and no callback_ is
		// set for this type.
		converBody.put("CurStock_", "num_");
		converBody.put("description", "desc_");
		converBody.put("Remark_", "remark_");
	}
	/** 盘点单 end */
}
