/*
 * Turns a stock document (Tranc2h head, Tranc2b lines) into one MiscShip payload and sends it to
 * U9 in three calls: Create, then Submit, then Approve. Submit and Approve carry only the Code
 * returned by Create, so their order is fixed. Body rows are filtered first. For numbers starting
 * with BA, only rows that isMiscellaneous accepts are kept, and repeated parts are allowed. For
 * other numbers, only the first row of each part is kept. Zero-quantity rows are dropped in both
 * cases. Each kept row is then split into one line per lot grade.
 */
package site.obvoro.common.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.TBType;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.entity.UnitDictionaryEntity;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.u9.data.TStockToU9DTO;

/**
 * Sync handler whose getSyncType is the name of TBType.BO; it reads its head and body by the same
 * tbNo.
 */
@Component
@Description("其他出库单生效同步到U9队列")
public class QueueSyncToU9AddBO extends QueueSyncToU9 {
    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        // Throws DataQueryException when no head row exists for tbNo, so sendSync never builds
        // from an empty head.
        return EntityOne.open(handle, Tranc2hEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        // A document without lines fails here, before any payload is built or any request is sent.
        return EntityMany.open(handle, Tranc2bEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.BO.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet headData = getHeadData(handle, tbNo);
        DataSet bodyData = getBodyData(handle, tbNo);
        List<Map<String, Object>> datasList = new ArrayList<>();
        Map<String, Object> datas = new HashMap<>();
        List<Map<String, Object>> miscRcvLinesList = new ArrayList<>();
        //获取料品大类
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
        // The number prefix chooses the branch. BA filters rows by part class, allows repeated
        // parts, fixes tag1 and overrides the document type code.
        boolean isBA = tbNo.startsWith(TBType.BA.name());
        String deptCode = getDeptCode(handle, headData.getString("DeptCode_"));
        if (Utils.isEmpty(deptCode)) {
            throw new DataQueryException("部门为空！");
        }
        //获取批号等级
        Map<String, Map<String, Double>> gradeMap = getLotNoNum(handle, tbNo, false);
        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        BatchCache<ReceiveDispatchEntity> rdCodeBatch = EntityQuery.findBatch(handle, ReceiveDispatchEntity.class);
        BatchCache<UnitDictionaryEntity> unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);
        // bool becomes true once any kept row matches the classes checked below, and stays true.
        // Only that value decides whether a BA document gets MiscShip003.
        boolean bool = false;
        List<String> partList = new ArrayList<>();
        // Puts the body cursor at the start before the fetch loop walks the rows.
        bodyData.first();
        while (bodyData.fetch()) {
            String partCode = bodyData.getString("PartCode_");
            String class1 = partBatch.getOrDefault(PartinfoEntity::getClass1_, partCode);
            String class2 = partBatch.getOrDefault(PartinfoEntity::getClass2_, partCode);
            String class3 = partBatch.getOrDefault(PartinfoEntity::getClass3_, partCode);
            if (isBA && !isMiscellaneous(class1, class2, class3, bodyData.getString("OrdNo_"))) {
                continue;
            }
            // Exact zero comparison on the double quantity. Such rows produce no line and are not
            // recorded in partList.
            if (bodyData.getDouble("Num_") == 0){
                continue;
            }
            // Example: kept rows A, A, B on a non-BA document give lines for A and B only. For BA
            // documents partList still grows but is never consulted.
            if (!isBA && partList.contains(partCode)){
                //非BA单据同一料品只取第一行
                continue;
            }
            partList.add(partCode);
            /*
            判断该料品大类是否是离型纸/离型膜/树脂材料的复配材料
             */
            bool = bool || ("原材料".equals(class1) && ("离型纸".equals(class2) || "离型膜".equals(class2) || ("树脂材料".equals(class2) && "复配材料".equals(class3))));
            String cwCode = getCwCode(cwBatch, bodyData.getString("CWCode_"));
            if (Utils.isEmpty(cwCode)) {
                throw new DataQueryException("仓库为空！");
            }
            UnitDictionaryEntity unit = getUnit(unitBatch, bodyData.getString("Unit_"));
            // The unit's decimal_reserve_ is negated before being passed to roundTo. A reserve of
            // 2 passes -2.
            int decimalReserve = unit.getDecimal_reserve_() * -1;
            //根据料品没有等级，默认一个""等级，查无等级，一个""等级
            Map<String, Double> map = gradeMap.getOrDefault(partCode, Map.of("", bodyData.getDouble("Num_")));
            //分批次
            for (Map.Entry<String, Double> item : map.entrySet()) {
                Map<String, Object> miscRcvLines = new HashMap<>();
                Map<String, Object> itemInfo = new HashMap<>();
                itemInfo.put("ItemCode", bodyData.getString("PartCode_"));
                if (Utils.isNotEmpty(item.getKey())) {
                    // A grade key is parsed as an int and reduced by one: key "1" becomes
                    // ItemGrade 0. A non-numeric key throws NumberFormatException.
                    itemInfo.put("ItemGrade", Integer.valueOf(item.getKey()) - 1);
                }
                miscRcvLines.put("ItemInfo", itemInfo);
                // A null grade quantity is sent as 0.0 rather than failing.
                Double num = Optional.ofNullable(item.getValue()).orElse(0.0);
                miscRcvLines.put("StoreUOMQty", Utils.roundTo(num, decimalReserve));
                miscRcvLines.put("WhCode", cwCode);
                miscRcvLines.put("BenefitDept_Code", deptCode);
                // For BA the tag is fixed to 生产相关. Otherwise it comes from the Tag1_ of the head's
                // RDCode_ record, so it is the same for every line.
                String tag1 = isBA ? "生产相关" : rdCodeBatch.getOrDefault(g -> g.getTag1_().orElse(""), headData.getString("RDCode_"));
                //标志为生产相关（Tag1_）且部门代码以0106开头
                boolean isMFG = "生产相关".equals(tag1) && deptCode.startsWith("0106");
                miscRcvLines.put("IsMFG", isMFG);
                //是否零成本（isMFG && 自制件）
                String partSource = partBatch.getOrDefault(g -> g.getPartSource_() + "", partCode);
                miscRcvLines.put("IsZeroCost", isMFG && "自制件".equals(partSource));
                miscRcvLinesList.add(miscRcvLines);
            }
        }
        // Taken from the head's RDCode_ but overridden for BA, so the empty check below can only
        // fail for non-BA documents.
        String typeCode = getRDCode(rdCodeBatch, headData.getString("RDCode_"));
        if (isBA){
            typeCode = "MiscShip019";
            if (bool){
                typeCode = "MiscShip003";
            }
        }
        if (Utils.isEmpty(typeCode)) {
            throw new DataQueryException("单据类型为空！");
        }
        datas.put("DocTypeCode", typeCode);
        //制单人
        String appUser = UserList.getName(headData.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }
        datas.put("DescFlexField", fields(appUser, tbNo));
        datas.put("Memo", headData.getString("Remark_"));
        datas.put("BusinessDate", headData.getString("TBDate_"));
        // BenefitOrgCode is the fixed value "01" for every document.
        datas.put("BenefitOrgCode", "01");
        datas.put("MiscShipLines", miscRcvLinesList);
        datasList.add(datas);
        // The Code field of this response identifies the created document for the Submit and
        // Approve calls.
        DataSet createBO = sendRequest(handle, new Gson().toJson(datasList), "/webapi/MiscShip/Create");

        //提交
        List<TStockToU9DTO> li = new ArrayList<>();
        // Submit and Approve send the same one-element list. Only the Code is set on its DTO.
        TStockToU9DTO head = new TStockToU9DTO();
        head.setCode(createBO.getString("Code"));
        li.add(head);
        sendRequest(handle, new Gson().toJson(li), "/webapi/MiscShip/Submit");
        //审核
        sendRequest(handle, new Gson().toJson(li), "/webapi/MiscShip/Approve");
        // The Create response is returned. Submit and Approve responses are discarded.
        return createBO;
    }
}
