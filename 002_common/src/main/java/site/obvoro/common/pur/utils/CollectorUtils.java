/*
 * Converts a document DataSet into a collector task and back. converToCollectField picks header
 * values and field-renaming maps per objType (零售单 through converBE, 盘点单 through converAE) and
 * copies head and body values under the new names. buildCollectorQRCode stores that result as JSON
 * in a per-user MemoryBuffer and adds a FrmCollector link carrying the document code.
 * converToSourceField maps collector results back, but only for 盘点单.
 */
package site.obvoro.common.pur.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UrlRecord;

import java.util.HashMap;
import java.util.Map;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.pur.entity.CollectorProjectEntity;

public class CollectorUtils {

    public static void buildCollectorQRCode(IHandle handle, UISheetUrl section, DataSet dataIn,
                                            CollectorProjectEntity.CollectorTypeEnum type,
                                            CollectorProjectEntity.CollectorObjTypeEnum objType,
                                            String returnUrl) {
        // code_ is filled only through converHead, which only the 零售单 and 盘点单 branches populate;
        // for any other objType code_ stays unset.
        DataSet dataSet = converToCollectField(dataIn, type, objType);
        var code = dataSet.head().getString("code_");
        // The buffer is keyed by buffer type, user code, "FrmCollector" and the document code, the
        // same code later passed as the link's code parameter. try-with-resources closes the
        // buffer after the value is written.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, handle.getUserCode(), "FrmCollector", code)) {
            buff.setValue("data", dataSet.json());
            var url_device = section.addUrl();
            url_device.setName(Lang.as("转入采集器(二维码)")).setSite("FrmCollector").putParam("code", code)
                    .putParam("returnUrl", returnUrl);
        }
    }

    public static DataSet converToCollectField(DataSet dataIn, CollectorProjectEntity.CollectorTypeEnum type,
                                               CollectorProjectEntity.CollectorObjTypeEnum objType) {
        var headIn = dataIn.head();
        DataSet dataOut = new DataSet();
        var headOut = dataOut.head();
        Map<String, String> converHead = new HashMap<>();
        Map<String, String> converBody = new HashMap<>();

        // 构造单据编码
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

        // 单头带上采集类型与业务类型
        headOut.setValue("type_", type);
        // obj_type_ is stored as the enum ordinal, so reordering CollectorObjTypeEnum constants
        // changes the stored value.
        headOut.setValue("obj_type_", objType.ordinal());

        for (Map.Entry<String, String> entry : converHead.entrySet()) {
            headOut.setValue(entry.getValue(), headIn.getValue(entry.getKey()));
        }

        // 构造单身
        dataIn.first();
        while (dataIn.fetch()) {
            var current = dataIn.current();
            dataOut.append();
            // Each mapped source value is copied under its target name; for example a retail row
            // with PartCode_ "P1" and Num_ 2 yields code_ "P1" and num_ 2.
            for (Map.Entry<String, String> entry : converBody.entrySet()) {
                dataOut.setValue(entry.getValue(), current.getValue(entry.getKey()));
            }
        }
        return dataOut;
    }

    /**
     * 将采集器返回的数据，转换为原有的工单创建格式
     *
     * @param dataIn    收到的参数
     * @param objType   业务类型
     * @return 返回数据
     */
    @Deprecated
    public static DataSet converToSourceField(DataSet dataIn, CollectorProjectEntity.CollectorObjTypeEnum objType) {
        DataSet dataOut = new DataSet();
        var headIn = dataIn.head();
        var headOut = dataOut.head();
        // Only 盘点单 is converted; every other type returns an empty DataSet.
        switch (objType) {
            case 盘点单:
                headOut.setValue("TBNo_", headIn.getString("code_"));
                dataIn.first();
                while (dataIn.fetch()) {
                    var current = dataIn.current();
                    // NewStock_ receives num_ read as a string, not a number.
                    dataOut.append().setValue("PartCode_", current.getString("code_"))
                            .setValue("NewStock_", current.getString("num_"));
                    // Remark_ is set only when the collector row carries remark_, so absent
                    // remarks leave the field unset.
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

    /**
     * Prepares a retail document: name_ gets TBNo_, callback_ and confirm_ get service names, and
     * TBNo_ maps to code_. Body mappings are registered only when dataIn has rows, so an empty
     * document produces no body fields.
     */
    private static void converBE(DataSet dataIn, DataRow headIn, DataRow headOut, Map<String, String> converHead,
                                 Map<String, String> converBody) {
        converHead.put("TBNo_", "code_");
        headOut.setValue("name_", headIn.getString("TBNo_"));
        headOut.setValue("callback_", "SvrCollector.callBack");
        headOut.setValue("confirm_", "SvrCollector.append");
        if (dataIn.size() > 0) {

            // 拼接出货品描述
            dataIn.first();
            while (dataIn.fetch()) {
                // description is written into dataIn itself by joining Desc_ and Spec_ with no
                // separator; for example "Bolt" and "M6" give "BoltM6".
                dataIn.setValue("description", String.join("", dataIn.getString("Desc_"), dataIn.getString("Spec_")));
            }

            converBody.put("PartCode_", "code_");
            converBody.put("Num_", "num_");
            converBody.put("description", "desc_");
            converBody.put("Remark_", "remark_");
        }
    }

    /**
     * Prepares a stocktaking document; unlike converBE it always registers the body mappings and
     * sends CurStock_ as num_.
     */
    private static void converAE(DataSet dataIn, DataRow headIn, DataRow headOut, Map<String, String> converHead,
                                 Map<String, String> converBody) {
        converHead.put("TBNo_", "code_");
        headOut.setValue("name_", headIn.getString("TBNo_"));
        DataSet param = new DataSet();
        param.head().setValue("Status_", 1).setValue("TBNo_", headIn.getString("TBNo_"));
        param.append();
        // confirm_ is a URL to TAppTranAE.updateStatus1 whose dataIn JSON has a head with Status_
        // 1 and the document's TBNo_, plus one empty body row.
        headOut.setValue("confirm_", UrlRecord.builder("/services/TAppTranAE.updateStatus1").put("dataIn", param.json()).build().getUrl());
        dataIn.first();
        while (dataIn.fetch()) {
            dataIn.setValue("description", String.join("", dataIn.getString("Desc_"), dataIn.getString("Spec_")));
        }
        converBody.put("PartCode_", "code_");
        converBody.put("CurStock_", "num_");
        converBody.put("description", "desc_");
        converBody.put("Remark_", "remark_");
    }
}
