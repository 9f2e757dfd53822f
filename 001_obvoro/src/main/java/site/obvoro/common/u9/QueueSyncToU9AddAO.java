/*
 * Builds a U9 miscellaneous-receipt request from one local document and posts it. sendSync loads
 * the header and body rows through getHeadData and getBodyData. It turns each body row into one or
 * more receipt lines, split by inspection grade, then fills the document fields. It sends a
 * one-element JSON array to the MiscRcvTrans Create endpoint through sendRequest. getSyncType ties
 * the class to TBType.AO.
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
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.entity.ProdayDetailEntity;
import site.obvoro.common.pdm.entity.UnitDictionaryEntity;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;

@Component
@Description("其他入库单生效同步到U9队列")
public class QueueSyncToU9AddAO extends QueueSyncToU9 {
    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        // A missing Tranc2hEntity header throws DataQueryException naming the document number,
        // instead of returning an empty set.
        return EntityOne.open(handle, Tranc2hEntity.class, tbNo).isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo)).dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        // A document without Tranc2bEntity lines also throws, so sendSync never runs on an empty
        // body.
        return EntityMany.open(handle, Tranc2bEntity.class, tbNo).isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo)).dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.AO.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet headData = this.getHeadData(handle, tbNo);
        DataSet bodyData = this.getBodyData(handle, tbNo);
        // An empty resolved department aborts before any line is built. The code is then reused
        // for every line and for the IsMFG test.
        String deptCode = getDeptCode(handle, headData.getString("DeptCode_"));
        if (Utils.isEmpty(deptCode)) throw new DataQueryException("部门为空！");

        Map<String, Map<String, Double>> gradeMap = new HashMap<>();
        // 如果有检验单就把检验单的等级查出来，没有就走默认等级
        EntityMany<ProdayDetailEntity> entityPD = EntityMany.open(handle, ProdayDetailEntity.class, tbNo);
        if (entityPD.isPresent()) {
            // Inspection rows are summed per part code, then per reject ordinal as a string.
            // Example: (P, ordinal 1, 3), (P, ordinal 1, 2), (P, ordinal 2, 5) give {P: {"1": 5.0,
            // "2": 5.0}}. Without inspection rows the map stays empty.
            gradeMap = entityPD.stream().collect(Collectors.groupingBy(k -> k.getPartCode_(), Collectors.groupingBy(v -> String.valueOf(v.getReject_().ordinal()), Collectors.summingDouble(value -> value.getNum_()))));
        }
        BatchCache<ReceiveDispatchEntity> rdCodeBatch = EntityQuery.findBatch(handle, ReceiveDispatchEntity.class);
        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        BatchCache<UnitDictionaryEntity> unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);

        List<Map<String, Object>> datasList = new ArrayList<>();
        Map<String, Object> datas = new HashMap<>();
        List<Map<String, Object>> miscRcvLinesList = new ArrayList<>();

        while (bodyData.fetch()) {
            String partCode = bodyData.getString("PartCode_");

            String cwCode = getCwCode(cwBatch, bodyData.getString("CWCode_"));
            if (Utils.isEmpty(cwCode)) throw new DataQueryException("仓库为空！");
            UnitDictionaryEntity unit = getUnit(unitBatch, bodyData.getString("Unit_"));
            // 精度需要 * -1
            int decimalReserve = unit.getDecimal_reserve_() * -1;
            // A part without inspection data gives one entry keyed "" with the row's own Num_, so
            // no ItemGrade is sent. Because the map is keyed only by part code, the graded totals
            // of a part are emitted once, on its first row.
            Map<String, Double> map = gradeMap.getOrDefault(partCode, Map.of("", bodyData.getDouble("Num_")));
            gradeMap.replace(partCode, Map.of());
            for (Map.Entry<String, Double> item : map.entrySet()) {
                Map<String, Object> miscRcvLines = new HashMap<>();
                Map<String, Object> itemInfo = new HashMap<>();
                itemInfo.put("ItemCode", partCode);
                // 空为N级品，字典就是N级品要-1
                if (Utils.isNotEmpty(item.getKey())) itemInfo.put("ItemGrade", Integer.valueOf(item.getKey()) - 1);
                miscRcvLines.put("ItemInfo", itemInfo);
                Double num = Optional.ofNullable(item.getValue()).orElse(0.0);
                // A null sum is sent as 0.0. A unit with decimal reserve 2 passes -2 to
                // Utils.roundTo.
                miscRcvLines.put("StoreUOMQty", Utils.roundTo(num, decimalReserve));
                miscRcvLines.put("WhCode", cwCode);
                miscRcvLines.put("CostPrice", 0);
                miscRcvLines.put("BenefitDept_Code", deptCode);
                // tag1 comes from the header's RDCode_, so it is the same on every line. IsMFG is
                // true only when tag1 is 生产相关 and the department starts with 0106.
                String tag1 = rdCodeBatch.getOrDefault(g -> g.getTag1_().orElse(""), headData.getString("RDCode_"));
                miscRcvLines.put("IsMFG", "生产相关".equals(tag1) && deptCode.startsWith("0106"));
                miscRcvLines.put("IsZeroCost", true);
                miscRcvLinesList.add(miscRcvLines);
            }
        }

        // The document type and creator are checked only after all lines are built, so a missing
        // warehouse on any line is reported first.
        String typeCode = getRDCode(rdCodeBatch, headData.getString("RDCode_"));
        if (Utils.isEmpty(typeCode)) throw new DataQueryException("单据类型为空！");
        datas.put("DocTypeCode", typeCode);
        String appUser = UserList.getName(headData.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) throw new DataQueryException("制单人为空！");
        datas.put("DescFlexField", this.fields(appUser, tbNo));
        datas.put("BusinessDate", headData.getString("TBDate_"));
        datas.put("BenefitOrgCode", "01");
        datas.put("MiscRcvLines", miscRcvLinesList);
        datas.put("DocStatus", 2);

        datasList.add(datas);
        // The DataSet from sendRequest is returned unchanged.
        return sendRequest(handle, new Gson().toJson(datasList), "/webapi/MiscRcvTrans/Create");
    }
}
