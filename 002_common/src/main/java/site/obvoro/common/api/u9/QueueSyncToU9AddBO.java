/*
 * Sends a local outbound document to U9 as a miscellaneous shipment, then submits and approves it.
 * sendSync turns the body rows from getBodyData into shipment lines, using cached part, warehouse,
 * document-type and unit data. A part is split into grade lines when getLotNoNum reports graded
 * quantities. Documents whose number starts with the BA type name take their own path: only lines
 * that pass isMiscellaneous are kept, repeated parts are not collapsed, every line counts as
 * production-related and the document type is fixed instead of looked up. The create payload and
 * the submit/approve payload are appended in turn to one DataSet passed to setSyncData before each
 * request.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UnitDictionaryEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.u9.api.U9ApiBO;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("其他出库单生效同步到U9队列")
public class QueueSyncToU9AddBO extends QueueSyncToU9 {
    /**
     * Resolves the head's AppUser_ to the name written into the flexible fields.
     */
    @Autowired
    private UserList userList;

    /**
     * Loads the head row for tbNo and raises DataQueryException naming the number when it does not
     * exist.
     */
    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Tranc2hEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    /**
     * Loads the body rows for tbNo and raises the same error when there are none.
     */
    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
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
        // 料品
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
        // 如果为委外退回，特殊处理
        boolean isBA = tbNo.startsWith(TBType.BA.name());
        // 部门代码判空
        String deptCode = getDeptCode(handle, headData.getString("DeptCode_"));
        // A missing department stops the sync before any line is built, since every line and the
        // production check use this code.
        if (Utils.isEmpty(deptCode)) {
            throw new DataQueryException("部门为空！");
        }
        Map<String, Map<String, Double>> gradeMap = getLotNoNum(handle, tbNo, false);
        // 仓库现况单
        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        // 单据类型
        BatchCache<ReceiveDispatchEntity> rdCodeBatch = EntityQuery.findBatch(handle, ReceiveDispatchEntity.class);
        // 单位字典
        BatchCache<UnitDictionaryEntity> unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);
        boolean bool = false;
        List<String> partList = new ArrayList<>();
        // Moves to the first row so the fetch loop starts from the beginning whatever cursor
        // position loading left.
        bodyData.first();
        while (bodyData.fetch()) {
            String partCode = bodyData.getString("PartCode_");
            String class1 = partBatch.getOrDefault(PartinfoEntity::getClass1_, partCode);
            String class2 = partBatch.getOrDefault(PartinfoEntity::getClass2_, partCode);
            String class3 = partBatch.getOrDefault(PartinfoEntity::getClass3_, partCode);
            // 数量为0，跳过
            if (isBA && !isMiscellaneous(class1, class2, class3, bodyData.getString("OrdNo_"))
                    || bodyData.getDouble("Num_") == 0d || (!isBA && partList.contains(partCode) && gradeMap.containsKey(partCode))) {
                continue;
            }
            partList.add(partCode);
            // The flag turns true once any emitted row has these classes, and later selects the
            // BA type code.
            bool = bool || "原材料".equals(class1) && ("离型纸".equals(class2) || "离型膜".equals(class2)
                    || ("树脂材料".equals(class2) && "复配材料".equals(class3)));
            // 仓库
            String cwCode = getCwCode(cwBatch, bodyData.getString("CWCode_"));
            if (Utils.isEmpty(cwCode)) {
                throw new DataQueryException("仓库为空！");
            }
            UnitDictionaryEntity unit = getUnit(unitBatch, bodyData.getString("Unit_"));
            // Item的保留位数为正数，需要取负数
            int decimalReserve = unit.getDecimal_reserve_() * -1;
            // 是否要分等级
            Map<String, Double> map = gradeMap.getOrDefault(partCode,
                    Map.of("", bodyData.getDouble("Num_")));
            for (Map.Entry<String, Double> item : map.entrySet()) {
                Map<String, Object> miscRcvLines = new HashMap<>();
                Map<String, Object> itemInfo = new HashMap<>();
                itemInfo.put("ItemCode", bodyData.getString("PartCode_"));
                if(Utils.isNotEmpty(item.getKey())){
                    // item记录从U9的0开始编号
                    itemInfo.put("ItemGrade", Integer.valueOf(item.getKey()) - 1);
                }
                miscRcvLines.put("ItemInfo", itemInfo);
                Double num = Optional.ofNullable(item.getValue()).orElse(0d);
                // A null grade quantity is sent as zero, rounded like any other quantity to the
                // unit's reserved decimal places.
                miscRcvLines.put("StoreUOMQty", Utils.roundTo(num, decimalReserve));
                miscRcvLines.put("WhCode", cwCode);
                miscRcvLines.put("BenefitDept_Code", deptCode);
                // 委外加工退回默认为生产相关，判断单据类型中的标签字段
                String tag1 = isBA ? "生产相关" : rdCodeBatch.getOrDefault(g -> g.getTag1_().orElse(""), headData.getString("RDCode_"));
                // A production-related line also needs a department code beginning 0106 or 0205,
                // e.g. a tagged document from department 010601 gives true and one from 0301 gives
                // false.
                boolean isMFG = "生产相关".equals(tag1) && (deptCode.startsWith("0106") || deptCode.startsWith("0205"));
                miscRcvLines.put("IsMFG", isMFG);
                // 部门为生产相关，且为自制件，则IsZeroCost为true
                String partSource = partBatch.getOrDefault(g -> String.valueOf(g.getPartSource_()), partCode);
                miscRcvLines.put("IsZeroCost", isMFG && "自制件".equals(partSource));
                miscRcvLines.put("StoreType", 4);
                miscRcvLinesList.add(miscRcvLines);
            }
        }

        // 单据类型
        String typeCode = getRDCode(rdCodeBatch, headData.getString("RDCode_"));
        // For BA documents the looked-up type is replaced: MiscShip003 when any kept line set the
        // class flag, otherwise MiscShip019. A non-BA document with an unknown type fails at the
        // empty check below.
        if (isBA) {
            // 委外退回单据类型写死
            typeCode = "MiscShip019";
            if (bool) {
                typeCode = "MiscShip003";
            }
        }
        if (Utils.isEmpty(typeCode)) {
            throw new DataQueryException("单据类型为空！");
        }
        datas.put("DocTypeCode", typeCode);

        // 制单人
        String appUser = userList.getName(headData.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }

        // 组织
        String org = getOrgCode(handle);

        datas.put("DescFlexField", new U9DTO.DescFlexFields(appUser, tbNo));
        datas.put("Memo", headData.getString("Remark_"));
        datas.put("BusinessDate", headData.getString("TBDate_"));
        datas.put("BenefitOrgCode", org);
        datas.put("MiscShipLines", miscRcvLinesList);
        // The payload is an array holding this one shipment document.
        datasList.add(datas);
        String json1 = JsonTool.toJson(datasList);
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json1);
        setSyncData(data);
        U9Result createResult = sendRequest(handle, U9ApiBO.class).Create(json1);
        DataSet createBO = U9Utils.resultToDataSet(createResult);

        // 提交、审核
        List<U9DTO> li = new ArrayList<>();
        U9DTO head = new U9DTO();
        // Submit and approve address the shipment by the Code read from the create result's
        // current row.
        head.setCode(createBO.getString("Code"));
        li.add(head);
        String json2 = JsonTool.toJson(li);
        data.append();
        data.setValue("json", json2);
        setSyncData(data);
        sendRequest(handle, U9ApiBO.class).Submit(json2);
        // Submit and approve responses are not read; the caller receives the create result.
        sendRequest(handle, U9ApiBO.class).Approve(json2);

        return createBO;
    }

}
