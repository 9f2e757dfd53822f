/*
 * Builds and sends U9 completion receipts for an AD document. sendSync loads the head and body
 * rows and maps each body row's ERP work order to the U9 work order held in that order's Remark_.
 * It resolves the department, maker, warehouse and unit precision, and creates one U9 document per
 * body row. The grade lines for a row come from production details under the head's ManageNo_,
 * totalled by part, reject ordinal and work order. The whole list goes to
 * /webapi/CompleteDoc/Create in a single request through the base sendRequest.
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
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.entity.Ordh;
import site.obvoro.common.core.entity.ProdayDetailEntity;
import site.obvoro.common.pdm.entity.UnitDictionaryEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.u9.data.TStockToU9DTO;

/**
 * @description AD 完工入库单-生效
 * @resultType site.obvoro.common.u9.data.SyncToU9Data
 */
@Component
@Description("完工入库单生效同步到U9队列")
public class QueueSyncToU9AddAD extends QueueSyncToU9 {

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
        return TBType.AD.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = this.getHeadData(handle, tbNo);
        DataSet dsB = this.getBodyData(handle, tbNo);

        // Work order numbers are collected from every body row. The list is empty only when there
        // are no rows, and getBodyData has already thrown in that case.
        List<String> mkNos = dsB.records().stream().map(m -> m.getString("OrdNo_")).collect(Collectors.toList());
        DataValidateException.stopRun(String.format("%s 的订单为空，无法同步！", tbNo), Utils.isEmpty(mkNos));
        EntityMany<Ordh> entityMK = EntityMany.open(handle, Ordh.class, where -> {
            where.in("TBNo_", mkNos);
        });
        // Collectors.toMap throws if two work orders share a TBNo_ or if a Remark_ is null, so
        // each matched work order needs a unique number and a remark that is set.
        Map<String, String> mapMK = entityMK.stream()
                .collect(Collectors.toMap(k -> k.getTBNo_(), v -> v.getRemark_()));

        String deptCode = getDeptCode(handle, dsH.getString("DeptCode_"));
        if (Utils.isEmpty(deptCode)) {
            throw new DataQueryException("部门为空！");
        }
        // The maker's display name comes from UserList and is required, because it is written into
        // the flex fields of every document.
        String appUser = UserList.getName(dsH.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }

        Map<String, Double> gradeMap = new HashMap<>();
        String manageNo = dsH.getString("ManageNo_");
        if (!Utils.isEmpty(manageNo)) {
            EntityMany<ProdayDetailEntity> entityPD = EntityMany.open(handle, ProdayDetailEntity.class, manageNo);
            if (entityPD.isPresent()) {
                // The key is part`rejectOrdinal`workOrder, such as P1`2`MK01, and its value sums
                // Num_ over the matching production rows.
                gradeMap = entityPD.stream().collect(Collectors.groupingBy(k -> k.getPartCode_() + "`" + k.getReject_().ordinal() + "`" + k.getOrdNo_(),
                        Collectors.summingDouble(s -> s.getNum_())));
            }
        }

        List<TStockToU9DTO> dtoList = new ArrayList<>();
        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        BatchCache<UnitDictionaryEntity> unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);
        while (dsB.fetch()) {
            String dtMKNo = dsB.getString("OrdNo_");
            DataValidateException.stopRun(String.format("%s-%s 的订单为空，同步失败！", tbNo, dsB.getString("It_")), Utils.isEmpty(dtMKNo));
            UnitDictionaryEntity unit = getUnit(unitBatch, dsB.getString("Unit_"));
            // decimal_reserve is negated before it goes to Utils.roundTo as the scale; for
            // example, 2 becomes -2.
            int decimalReserve = unit.getDecimal_reserve_() * -1;
            // 根据 ERP 工单编号转成 U9 工单编号
            String u9MKNo = mapMK.get(dtMKNo);
            // A body row whose work order has no U9 number, or whose work order was not found,
            // stops the whole sync.
            DataValidateException.stopRun(String.format("%s-%s 的U9工单编号为空，同步失败！", tbNo, dsB.getString("It_")), Utils.isEmpty(u9MKNo));

            // Each body row becomes its own U9 document, so a body with three rows sends three
            // documents.
            TStockToU9DTO head = new TStockToU9DTO();
            head.setOrg(insertEntry(org)); // 组织
            head.setCompleteDocType(insertEntry("1")); // 完工入库类型
            head.setCompleteDate(dsH.getString("TBDate_")); // 日期
            head.setHandleDept(insertEntry(deptCode)); // 部门
            head.setDirection(0);
            head.setMO(insertEntry(u9MKNo)); // 工单编号
            head.setCompleteQty(Utils.roundTo(dsB.getDouble("Num_"), decimalReserve)); // 完工数量
            head.setBusinessDate(dsH.getString("TBDate_"));
            head.setActualRcvTime(dsH.getString("TBDate_"));

            String cwCode = getCwCode(cwBatch, dsB.getString("CWCode_"));
            if (Utils.isEmpty(cwCode)) {
                throw new DataQueryException("仓库为空！");
            }
            head.setRcvWh(insertEntry(cwCode));
            head.setDocStatus(3);
            head.setDescFlexField(fields(appUser, tbNo));

            List<TStockToU9DTO.PickListDTOs> bodys = new ArrayList<>();
            String partCode = dsB.getString("PartCode_");
            int i = 1;
            // The keys come from a HashMap, so the order of the lines, and which line gets 10, 20
            // and so on, follows the map's iteration order rather than the production rows.
            for (String key : gradeMap.keySet()) {
                String[] arr = key.split("`");
                if (partCode.equals(arr[0]) && dtMKNo.equals(arr[2])) {
                    TStockToU9DTO.PickListDTOs body = new TStockToU9DTO.PickListDTOs();
                    body.setLineNum(i++ * 10);
                    // The grade is the reject ordinal minus one, so the key P1`2`MK01 gives grade
                    // 1.
                    body.setGrade(Integer.valueOf(arr[1]) - 1);
                    body.setStorageType(4);
                    body.setRcvQtyByProductUOM(Utils.roundTo(gradeMap.getOrDefault(key, 0d), decimalReserve));
                    bodys.add(body);
                }
            }
            // When no grade line matches, CompleteRptRcvLines is left unset and the document is
            // sent with only its head fields.
            if (bodys.size() > 0) {
                head.setCompleteRptRcvLines(bodys);
            }
            dtoList.add(head);
        }

        return this.sendRequest(handle, new Gson().toJson(dtoList), "/webapi/CompleteDoc/Create");
    }
}
