/*
 * Sends an outsourcing material requisition to U9 as one pick-list document. sendSync first checks
 * that the requisition names a receipt (ManageNo_) whose lines point to outsourcing orders, then
 * resolves the department and the maker. It loads the pick-list keys that earlier syncDBCreate
 * sync records returned for those orders. It then builds one head with one line per part and lot
 * grade, matches each line to a pick-list key by part code, and sends the document to the BJ
 * Create call, returning its result. searchSCMPickList merges those earlier sync results into one
 * data set.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UnitDictionaryEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.api.u9.data.SyncRecordEntity;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.u9.api.U9ApiBJ;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("委外领料单生效同步到U9队列")
public class QueueSyncToU9AddPM extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        // A missing requisition head throws DataQueryException here.
        return EntityOne.open(handle, Tranc2hEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        // A requisition with no lines throws here as well.
        return EntityMany.open(handle, Tranc2bEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        // This sync type is the literal PM, where the other queues use a TBType name.
        return "PM";
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        // 获取数据
        var dsH = this.getHeadData(handle, tbNo);
        var dsB = this.getBodyData(handle, tbNo);

        // 获取对应委外单据
        String ABNo = dsH.getString("ManageNo_");
        // stopRun throws DataValidateException when its second argument is true; here that happens
        // when the requisition carries no receipt number.
        DataValidateException.stopRun(String.format("委外领料单 %s 对应的入库单为空，无法同步！", tbNo), Utils.isEmpty(ABNo));

        var entityAB = EntityMany.open(handle, Trana2b.class, ABNo)
                .isEmptyThrow(() -> new DataQueryException("委外入库单 %s 的单身为空！", ABNo));

        // Collects the distinct PurNo_ values of the receipt lines, so several lines of one order
        // give a single entry. These order numbers are the keys searched for pick-list data.
        Set<String> dbNos = entityAB.stream().map(m -> m.getPurNo_()).collect(Collectors.toSet());
        DataValidateException.stopRun(String.format("委外领料单 %s 对应委外订单为空，无法同步！", tbNo), Utils.isEmpty(dbNos));

        // 获取领料部门
        String deptCode = this.getDeptCode(handle, dsH.getString("DeptCode_"));
        if (Utils.isEmpty(deptCode)) {
            throw new DataQueryException("部门为空！");
        }

        // 获取制单人
        var userList = SpringBean.get(UserList.class);
        String appUser = userList.getName(dsH.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }

        // 备料信息
        var pickListData = this.searchSCMPickList(handle, dbNos);

        // 获取领料信息
        String org = this.getOrgCode(handle);
        var dtoList = new ArrayList<U9DTO>();

        U9DTO head = new U9DTO();
        head.setIssueOrg(insertEntry(org));
        head.setDocType(insertEntry("1"));
        head.setDept(insertEntry(deptCode));
        head.setBusinessDate(dsH.getString("TBDate_"));
        head.setDocStatus(3);
        head.setDescFlexField(new U9DTO.DescFlexFields(appUser, tbNo));
        // 单身信息
        var dtosList = new ArrayList<U9DTO.PickListDTOs>();

        // 获取仓库信息
        var cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);

        // Warehouse and unit lookups are loaded once as batches and reused for every line by
        // getCwCode and getUnit.
        var unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);
        // 获取批次数量信息
        var gradeMap = this.getLotNoNum(handle, tbNo, false);

        // Rewinds the body before fetching, so a data set already moved by other code is still
        // read from the first row. A part with lot grades is emitted once, on its first row.
        dsB.first();
        Set<String> gradedParts = new HashSet<>();
        while (dsB.fetch()) {
            String partCode = dsB.getString("PartCode_");
            // Zero-quantity lines are skipped before the grade check, so a graded part is emitted
            // on its first non-zero line.
            if (dsB.getDouble("Num_") == 0) {
                continue;
            }
            if (gradeMap.containsKey(partCode) && !gradedParts.add(partCode)) {
                continue;
            }
            String cwCode = this.getCwCode(cwBatch, dsB.getString("CWCode_"));
            if (Utils.isEmpty(cwCode)) {
                throw new DataQueryException("仓库为空！");
            }
            // 获取单位精度
            var unit = this.getUnit(unitBatch, dsB.getString("Unit_"));
            var unitRemark = unit.getRemark_().orElse("");
            if (Utils.isEmpty(unitRemark)) {
                throw new DataQueryException("单位为空！");
            }

            // The unit's decimal_reserve_ is negated before it is passed to roundTo, so a reserve
            // of 2 is passed as -2.
            int decimalReserve = unit.getDecimal_reserve_() * -1;

            // A part without grades gets a one-entry map with an empty key holding the line's
            // Num_, so the loop below emits exactly one line for it.
            var map = gradeMap.getOrDefault(partCode, Map.of("", dsB.getDouble("Num_")));

            for (var item : map.entrySet()) {
                U9DTO.PickListDTOs body = new U9DTO.PickListDTOs();
                body.setItem(insertEntry(partCode));
                body.setIssueWh(insertEntry(cwCode));

                if (Utils.isNotEmpty(item.getKey())) {
                    // Grade keys are numeric strings shifted down by one, so grade 1 becomes
                    // degree 0. A non-numeric key throws NumberFormatException.
                    body.setDegree(Integer.valueOf(item.getKey()) - 1);
                }
                // A null quantity in the grade map is sent as 0.
                Double num = Optional.ofNullable(item.getValue()).orElse(0D);
                body.setIssueQty(Utils.roundTo(num, decimalReserve));
                body.setIssuedQty(Utils.roundTo(num, decimalReserve));
                body.setIssueUOM(insertEntry(unitRemark));

                // locate finds the row whose SCPartCode_ matches the part, and the next line reads
                // SCMPickList_ from it. A part with no matching row stops the sync.
                DataValidateException.stopRun(String.format("料品 %s 的备料信息不存在！", partCode), !pickListData.locate("SCPartCode_", partCode));
                body.setSCMPickList(pickListData.getString("SCMPickList_"));
                dtosList.add(body);
            }
        }

        // Every line goes under the single head, so dtoList always holds one document.
        head.setPickListDTOs(dtosList);
        dtoList.add(head);

        // 发送同步申请
        var json = JsonTool.toJson(dtoList);

        var data = new DataSet();
        data.append();
        data.setValue("json", json);
        this.setSyncData(data);

        U9Result createResult = sendRequest(handle, U9ApiBJ.class).Create(json);
        return U9Utils.resultToDataSet(createResult);
    }

    /**
     * Reads the sync records of class syncDBCreate for the given order numbers and appends each
     * stored result, parsed as JSON, into one data set. Records with an empty result are skipped,
     * and no matching records give an empty data set.
     */
    private DataSet searchSCMPickList(IHandle handle, Set<String> dbNos) throws DataValidateException {
        var entityMany = EntityMany.open(handle, SyncRecordEntity.class, where -> {
            where.eq("sync_class_", "syncDBCreate")
                    .in("sync_number_", dbNos);
        });

        var data = new DataSet();
        for (var entity : entityMany) {
            if (Utils.isEmpty(entity.getSync_result_())) {
                continue;
            }
            data.appendDataSet(new DataSet().setJson(entity.getSync_result_()));
        }

        return data;
    }
}
