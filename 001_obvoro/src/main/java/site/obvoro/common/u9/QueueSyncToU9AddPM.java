/*
 * Builds a single issue document for an outsourcing picking slip and sends only a Create request;
 * the head sets DocStatus 3. The slip's ManageNo_ leads to the Trana2b rows of a receipt, and
 * their PurNo_ values give the set of outsourcing orders. searchSCMPickList merges the stored sync
 * results of those orders into one DataSet. Every issue line must find its part there under
 * SCPartCode_, and takes its SCMPickList_ from that row. Body rows split into one line per lot
 * grade, as in the other outbound handlers.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.pdm.entity.UnitDictionaryEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.u9.data.SyncRecordEntity;
import site.obvoro.common.u9.data.TStockToU9DTO;

@Component
@Description("委外领料单生效同步到U9队列")
public class QueueSyncToU9AddPM extends QueueSyncToU9 {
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
        return "PM";
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = getHeadData(handle, tbNo);
        DataSet dsB = getBodyData(handle, tbNo);
        String ABNo = dsH.getString("ManageNo_");
        // stopRun throws when its condition is true, so a slip without ManageNo_ stops here.
        DataValidateException.stopRun(String.format("委外领料单 %s 对应的入库单为空，无法同步！", tbNo), Utils.isEmpty(ABNo));
        EntityMany<Trana2b> entityAB = EntityMany.open(handle, Trana2b.class, ABNo)
                .isEmptyThrow(() -> new DataQueryException("委外入库单 %s 的单身为空！", ABNo));
        //委外订单(可能有多个)
        Set<String> dbNos = entityAB.stream().map(m -> m.getPurNo_()).collect(Collectors.toSet());
        DataValidateException.stopRun(String.format("委外领料单 %s 对应委外订单为空，无法同步！", tbNo), Utils.isEmpty(dbNos));
        String deptCode = getDeptCode(handle, dsH.getString("DeptCode_"));
        if (Utils.isEmpty(deptCode)) {
            throw new DataQueryException("部门为空！");
        }
        //制单人
        String appUser = UserList.getName(dsH.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }
        //发料时拉取委外订单的备料信息
        DataSet pickListData = searchSCMPickList(handle, dbNos);

        List<TStockToU9DTO> dtoList = new ArrayList<>();
        TStockToU9DTO head = new TStockToU9DTO();
        head.setIssueOrg(insertEntry("01"));
        head.setDocType(insertEntry("1"));
        head.setDept(insertEntry(deptCode));
        head.setBusinessDate(dsH.getString("TBDate_"));
        head.setDocStatus(3);
        head.setDescFlexField(fields(appUser, tbNo));
        List<TStockToU9DTO.PickListDTOs> dtosList = new ArrayList<>();
        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        BatchCache<UnitDictionaryEntity> unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);
        //获取批号等级
        Map<String, Map<String, Double>> gradeMap = getLotNoNum(handle, tbNo, false);
        // Puts the body cursor at the start before fetching. A part with lot grades is emitted
        // once, on its first row, because its graded quantities cover the whole slip.
        dsB.first();
        Set<String> gradedParts = new HashSet<>();
        while (dsB.fetch()) {
            String partCode = dsB.getString("PartCode_");
            if (dsB.getDouble("Num_") == 0) {
                continue;
            }
            if (gradeMap.containsKey(partCode) && !gradedParts.add(partCode)) {
                continue;
            }
            String cwCode = getCwCode(cwBatch, dsB.getString("CWCode_"));
            if (Utils.isEmpty(cwCode)) {
                throw new DataQueryException("仓库为空！");
            }
            UnitDictionaryEntity unit = getUnit(unitBatch, dsB.getString("Unit_"));
            // The unit's Remark_ is sent as IssueUOM, so an empty remark stops the sync even when
            // the unit record exists.
            String unitRemark = unit.getRemark_().orElse("");
            if (Utils.isEmpty(unitRemark)) {
                throw new DataQueryException("单位为空！");
            }
            int decimalReserve = unit.getDecimal_reserve_() * -1;
            //根据料品没有等级，默认一个""等级，查无等级，一个""等级
            Map<String, Double> map = gradeMap.getOrDefault(partCode, Map.of("", dsB.getDouble("Num_")));
            //分批次
            for (Map.Entry<String, Double> item : map.entrySet()) {
                TStockToU9DTO.PickListDTOs body = new TStockToU9DTO.PickListDTOs();
                body.setItem(insertEntry(partCode));
                body.setIssueWh(insertEntry(cwCode));
                if (Utils.isNotEmpty(item.getKey())) {
                    // Grade key "2" becomes Degree 1. An empty key leaves Degree unset.
                    body.setDegree(Integer.valueOf(item.getKey()) - 1);
                }
                Double num = Optional.ofNullable(item.getValue()).orElse(0.0);
                // IssueQty and IssuedQty receive the same rounded quantity.
                body.setIssueQty(Utils.roundTo(num, decimalReserve));
                body.setIssuedQty(Utils.roundTo(num, decimalReserve));
                body.setIssueUOM(insertEntry(unitRemark));
                // 校验料品是否进行备料了
                DataValidateException.stopRun(String.format("料品 %s 的备料信息不存在！", partCode), !pickListData.locate("SCPartCode_", partCode));
                body.setSCMPickList(pickListData.getString("SCMPickList_"));
                dtosList.add(body);
            }
        }
        head.setPickListDTOs(dtosList);
        dtoList.add(head);
        return sendRequest(handle, new Gson().toJson(dtoList), "/webapi/PMIssueDoc/Create");
    }

    /**
     * Collects the stored results of syncDBCreate records whose sync_number_ is one of the given
     * orders. Records with an empty result are skipped. If nothing matches, the result is an empty
     * DataSet, and every line then fails the pick-list check.
     */
    private DataSet searchSCMPickList(IHandle handle, Set<String> dbNos) throws DataValidateException {
        //委外订单(可能有多个)
        EntityMany<SyncRecordEntity> entityMany = EntityMany.open(handle, SyncRecordEntity.class, where -> {
            where.eq("sync_class_", "syncDBCreate")
                    .in("sync_number_", dbNos);
        });
        DataSet data = new DataSet();
        for (SyncRecordEntity entity : entityMany) {
            if (Utils.isEmpty(entity.getSync_result_())) {
                continue;
            }
            // Each stored result is parsed as JSON into its own DataSet and appended, so rows from
            // several orders end up in one set.
            data.appendDataSet(new DataSet().setJson(entity.getSync_result_()));
        }
        return data;
    }
}
