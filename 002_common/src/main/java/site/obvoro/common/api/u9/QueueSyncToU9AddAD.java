/*
 * Sends a completion receipt document to U9 in one Create call and returns its converted result;
 * no submit or approve call follows. Each body row becomes its own U9DTO, tied to a manufacturing
 * order code and carrying receive lines split by grade. Before building anything, the method
 * checks order numbers, department and maker. It also loads order remarks, which decide the U9
 * order code. Grade quantities come from production detail rows found by the head's ManageNo_, and
 * body rows consume them in order, so the order of body rows decides which row gets which grade.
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
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UnitDictionaryEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.make.entity.ProdayDetailEntity;
import site.obvoro.common.ord.entity.OrdHeadEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.u9.api.U9ApiAD;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.other.U9Utils;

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
        var dsH = getHeadData(handle, tbNo);
        var dsB = getBodyData(handle, tbNo);
        // mkNos holds each body row's OrdNo_, duplicates included. This check stops only an empty
        // list; a blank number on a single row is caught inside the loop below.
        var mkNos = dsB.records().stream().map(m -> m.getString("OrdNo_")).collect(Collectors.toList());
        DataValidateException.stopRun(String.format("%s 的订单为空，无法同步！", tbNo), Utils.isEmpty(mkNos));
        var entityMK = EntityMany.open(handle, OrdHeadEntity.class, where -> where.in("TBNo_", mkNos));
        // Maps each order number to its remark, with null turned into "" so toMap accepts it. Two
        // order head rows with the same TBNo_ would make toMap throw IllegalStateException.
        var mapMK = entityMK.stream().collect(Collectors.toMap(k -> k.getTBNo_(), v -> Optional.ofNullable(v.getRemark_()).orElse("")));

        var deptCode = getDeptCode(handle, dsH.getString("DeptCode_"));
        if (Utils.isEmpty(deptCode)) {
            throw new DataQueryException("部门为空！");
        }
        var userList = SpringBean.get(UserList.class);
        var appUser = userList.getName(dsH.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }

        // 查出批次及对应数量
        Map<String, Double> gradeMap = new HashMap<>();
        var manageNo = dsH.getString("ManageNo_");
        if (!Utils.isEmpty(manageNo)) {
            var entityPD = EntityMany.open(handle, ProdayDetailEntity.class, manageNo);
            if (entityPD.isPresent()) {
                // Quantities are summed per part, reject ordinal and order number, joined by
                // backticks. Example: detail rows for part P, ordinal 1 and order M1 with Num_ 4
                // and 6 give key "P`1`M1" = 10. Without ManageNo_ or detail rows the map stays
                // empty and no receive lines are built.
                gradeMap = entityPD.stream().collect(Collectors.groupingBy(k -> k.getPartCode_() + "`" + k.getReject_().ordinal() + "`" + k.getOrdNo_(), Collectors.summingDouble(s -> s.getNum_())));
            }
        }
        var org = getOrgCode(handle);
        var dtoList = new ArrayList<U9DTO>();
        var cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        var unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);

        // 带出单身数据
        while (dsB.fetch()) {
            var dtMKNo = dsB.getString("OrdNo_");
            DataValidateException.stopRun(String.format("%s-%s 的订单为空，同步失败！", tbNo, dsB.getString("It_")), Utils.isEmpty(dtMKNo));
            var unit = getUnit(unitBatch, dsB.getString("Unit_"));
            // U9 保留小数位取负
            var decimalReserve = unit.getDecimal_reserve_() * -1;

            var u9MKNo = mapMK.get(dtMKNo);
            // When the order's remark is empty or does not start with "MO-", the U9 order code is
            // built from the row's order number and order item. For example, "M1" and "2" give
            // "M1-2".
            if (Utils.isEmpty(u9MKNo) || !u9MKNo.startsWith("MO-")) {
                u9MKNo = String.join("-", dtMKNo, dsB.getString("OrdIt_"));
            }

            // One head per body row, so a three-row document sends three completion records in one
            // array.
            var head = new U9DTO();
            head.setOrg(insertEntry(org));
            // 完工类型
            head.setCompleteDocType(insertEntry("1"));
            head.setCompleteDate(dsH.getString("TBDate_"));
            head.setHandleDept(insertEntry(deptCode));
            head.setDirection(0);
            // MO制造订单
            head.setMO(insertEntry(u9MKNo));
            // 完工数量
            head.setCompleteQty(Utils.roundTo(dsB.getDouble("Num_"), decimalReserve));
            head.setBusinessDate(dsH.getString("TBDate_"));
            head.setActualRcvTime(dsH.getString("TBDate_"));
            var cwCode = getCwCode(cwBatch, dsB.getString("CWCode_"));
            if (Utils.isEmpty(cwCode)) {
                throw new DataQueryException("仓库为空！");
            }
            // 接收仓库
            head.setRcvWh(insertEntry(cwCode));
            // 2 审核临时区，3 审核正式数量
            head.setDocStatus(3);
            head.setDescFlexField(new U9DTO.DescFlexFields(appUser, tbNo));
            var bodys = new ArrayList<U9DTO.PickListDTOs>();
            var partCode = dsB.getString("PartCode_");
            int i = 1;
            // Every body row scans the whole grade map and takes grade quantities up to its own
            // completed quantity, so rows with the same part and order share what remains. Line
            // numbers step by 10 in map iteration order.
            double remain = dsB.getDouble("Num_");
            for (var key : gradeMap.keySet()) {
                var arr = key.split("`");
                if (partCode.equals(arr[0])) {
                    if (dtMKNo.equals(arr[2])) {
                        // Example: a row with Num_ 7 against "P`1`M1" = 10 takes 7 as grade 0 and
                        // leaves 3. A later row for P on M1 with Num_ 5 then gets only 3. Keys for
                        // other parts or orders are ignored, and a key already used up gives qty 0
                        // and is skipped.
                        var qty = Math.min(remain, gradeMap.getOrDefault(key, 0d));
                        if (qty <= 0) {
                            continue;
                        }
                        var body = new U9DTO.PickListDTOs();
                        // Line numbers restart at 10 for each head.
                        body.setLineNum(i++ * 10);
                        body.setGrade(Integer.valueOf(arr[1]) - 1);
                        body.setStorageType(4);
                        body.setRcvQtyByProductUOM(Utils.roundTo(qty, decimalReserve));
                        // Writing the reduced amount back into gradeMap is what makes later rows
                        // see only what is left.
                        gradeMap.put(key, gradeMap.get(key) - qty);
                        remain -= qty;
                        bodys.add(body);
                    }
                }
            }
            // When no grade matches, the head is sent without receive lines rather than with an
            // empty list.
            if (bodys.size() > 0) {
                head.setCompleteRptRcvLines(bodys);
            }
            dtoList.add(head);
        }
        var json = JsonTool.toJson(dtoList);
        var data = new DataSet();
        data.append();
        data.setValue("json", json);
        setSyncData(data);

        // 创建完工入库单
        var u9Result = sendRequest(handle, U9ApiAD.class).Create(json);
        return U9Utils.resultToDataSet(u9Result);
    }
}
