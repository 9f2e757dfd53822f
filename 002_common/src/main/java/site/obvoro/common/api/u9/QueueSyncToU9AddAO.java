/*
 * Builds and sends a U9 miscellaneous receipt for one stock document. The head and body come from
 * the Tranc2h and Tranc2b entities, and each body row becomes one or more receipt lines. The head
 * supplies the document type, creator, date and organisation. Grade records in ProdayDetailEntity
 * split a part's quantity into one line per grade. The JSON is recorded with setSyncData before
 * the U9ApiAO Create call, and the result of that call becomes the returned DataSet.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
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
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UnitDictionaryEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.make.entity.ProdayDetailEntity;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.u9.api.U9ApiAO;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("其他入库单生效同步到U9队列")
public class QueueSyncToU9AddAO extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Tranc2hEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityMany.open(handle, Tranc2bEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.AO.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet headData = getHeadData(handle, tbNo);
        DataSet bodyData = getBodyData(handle, tbNo);
        // The local department is mapped by getDeptCode, and an empty result aborts before any
        // body row is read; the code is sent as BenefitDept_Code on every line.
        String deptCode = getDeptCode(handle, headData.getString("DeptCode_"));
        if (Utils.isEmpty(deptCode))
            throw new DataQueryException("部门为空！");
        // 处理代码等级
        Map<String, Map<String, Double>> gradeMap = new HashMap<>();
        EntityMany<ProdayDetailEntity> entityPD = EntityMany.open(handle, ProdayDetailEntity.class, tbNo);
        if (entityPD.isPresent()) {
            // Groups the document's grade records by part code, then by the ordinal of Reject_ as
            // a string, summing Num_; e.g. part P with ordinal-1 records of 3 and 4 and an
            // ordinal-2 record of 5 gives P -> {"1": 7, "2": 5}.
            gradeMap = entityPD.stream()
                    .collect(Collectors.groupingBy(
                            k -> k.getPartCode_(),
                            Collectors.groupingBy(
                                    v -> String.valueOf(v.getReject_().ordinal()),
                                    Collectors.summingDouble(value -> value.getNum_()))));
        }
        // Batch caches resolve receive/dispatch codes, warehouses and units by key while the rows
        // are processed.
        BatchCache<ReceiveDispatchEntity> rdCodeBatch = EntityQuery.findBatch(handle, ReceiveDispatchEntity.class);
        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        BatchCache<UnitDictionaryEntity> unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);
        List<Map<String, Object>> datasList = new ArrayList<>();
        Map<String, Object> datas = new HashMap<>();
        List<Map<String, Object>> miscRcvLinesList = new ArrayList<>();
        // A part that appears on several body rows with grade data emits its full graded totals
        // once, on its first row.
        while (bodyData.fetch()) {
            String partCode = bodyData.getString("PartCode_");
            String cwCode = getCwCode(cwBatch, bodyData.getString("CWCode_"));
            if (Utils.isEmpty(cwCode))
                throw new DataQueryException("仓库为空！");
            UnitDictionaryEntity unit = getUnit(unitBatch, bodyData.getString("Unit_"));
            // The unit's decimal setting, negated, is the rounding argument for every quantity on
            // lines from this row.
            int decimalReserve = unit.getDecimal_reserve_() * -1;
            // A part with no grade data falls back to a single entry with an empty key and the
            // row's own Num_, which yields one line without ItemGrade.
            Map<String, Double> map = gradeMap.getOrDefault(partCode, Map.of("", bodyData.getDouble("Num_")));
            // replace only acts when the part is already a key, so a graded part's entry becomes
            // empty after its first row and its later rows add no lines; ungraded parts are
            // untouched.
            gradeMap.replace(partCode, Map.of());
            for (var item : map.entrySet()) {
                Map<String, Object> miscRcvLines = new HashMap<>();
                Map<String, Object> itemInfo = new HashMap<>();
                itemInfo.put("ItemCode", partCode);
                if (Utils.isNotEmpty(item.getKey())) {
                    // The grade sent is the ordinal minus one, so key "2" becomes ItemGrade 1.
                    itemInfo.put("ItemGrade", Integer.valueOf(item.getKey()) - 1);
                }
                miscRcvLines.put("ItemInfo", itemInfo);
                // A null total is sent as zero.
                Double num = Optional.ofNullable(item.getValue()).orElse(0D);
                miscRcvLines.put("StoreUOMQty", Utils.roundTo(num, decimalReserve));
                miscRcvLines.put("WhCode", cwCode);
                miscRcvLines.put("CostPrice", 0);
                miscRcvLines.put("BenefitDept_Code", deptCode);
                // tag1 comes from the head's RD code, so it is the same on every line; IsMFG is
                // true only when it equals "生产相关" and the department code starts with "0106".
                String tag1 = rdCodeBatch.getOrDefault(g -> g.getTag1_().orElse(""), headData.getString("RDCode_"));
                miscRcvLines.put("IsMFG", "生产相关".equals(tag1) && deptCode.startsWith("0106"));
                miscRcvLines.put("IsZeroCost", true);
                miscRcvLines.put("StoreType", 4);
                miscRcvLinesList.add(miscRcvLines);
            }
        }
        // 单据类型
        String typeCode = getRDCode(rdCodeBatch, headData.getString("RDCode_"));
        if (Utils.isEmpty(typeCode))
            throw new DataQueryException("单据类型为空！");
        datas.put("DocTypeCode", typeCode);
        // 制单人
        UserList userList = SpringBean.get(UserList.class);
        String appUser = userList.getName(headData.getString("AppUser_"));
        if (Utils.isEmpty(appUser))
            throw new DataQueryException("制单人为空！");
        String org = getOrgCode(handle);
        datas.put("DescFlexField", new U9DTO.DescFlexFields(appUser, tbNo));
        datas.put("BusinessDate", headData.getString("TBDate_"));
        datas.put("BenefitOrgCode", org);
        // The payload is a list holding just this one map.
        datas.put("MiscRcvLines", miscRcvLinesList);
        // 单据状态
        datas.put("DocStatus", 2);
        datasList.add(datas);
        String json = JsonTool.toJson(datasList);
        // 记录下发的数据
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json);
        this.setSyncData(data);

        // U9ApiAO.Create receives the JSON, and its U9Result is converted into the DataSet
        // returned to the caller.
        U9Result createResult = sendRequest(handle, U9ApiAO.class)
                .Create(json);
        return U9Utils.resultToDataSet(createResult);
    }

}
