/*
 * Reads one document's head row and body rows by number, turns them into a single U9 receivement
 * request, and sends it to U9 in three calls: CreateReceivement, then Submit and Approve on the
 * document codes U9 returns. Every empty-lookup check in sendSync throws DataQueryException before
 * the first request goes out. Each JSON payload is appended as a new row of one DataSet and handed
 * to setSyncData before its request, so after a full run that DataSet holds two rows.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UnitDictionaryEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.u9.api.U9ApiAB;
import site.obvoro.u9.entity.dto.U9ABDTO;
import site.obvoro.u9.entity.dto.U9CodeNameDTO;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("进货单生效同步到U9队列")
public class QueueSyncToU9AddAB extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        // A missing head row throws DataQueryException naming the document number, so sendSync
        // never works on an absent document.
        return EntityOne.open(handle, Trana2h.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        // The same check applies to the body, so a document with no lines is rejected rather than
        // sent with an empty line list.
        return EntityMany.open(handle, Trana2b.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.AB.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        var dsH = getHeadData(handle, tbNo);
        var dsB = getBodyData(handle, tbNo);
        var dataIn = new U9ABDTO();
        var rdCodeBatch = EntityQuery.findBatch(handle, ReceiveDispatchEntity.class);
        // When the head's receive/dispatch code maps to no U9 code, the request falls back to a
        // fixed type instead of failing.
        var typeCode = getRDCode(rdCodeBatch, dsH.getString("RDCode_"));
        if (Utils.isEmpty(typeCode)) {
            // 默认采购单
            typeCode = "RCV01";
        }

        // userList is inherited from the base class. The maker's name goes into the flexible
        // fields together with tbNo, and an unknown maker stops the sync.
        var appUser = userList.getName(dsH.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }

        dataIn.setSupplier(new U9CodeNameDTO(dsH.getString("SupCode_")));
        dataIn.setBusinessDate(dsH.getString("TBDate_"));
        dataIn.setRcvDocType(new U9CodeNameDTO(typeCode));
        // 0 标准货品收货单
        dataIn.setReceivementType(0);
        // 含税协议价为采购价
        dataIn.setIsPriceIncludeTax(true);
        dataIn.setDescFlexField(new U9DTO.DescFlexFields(appUser, tbNo));
        var cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        var unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);

        // 查出批次及对应数量
        var gradeMap = getLotNoNum(handle, tbNo, false);
        var list = new ArrayList<U9ABDTO.RcvLines>();
        var partList = new HashSet<String>();
        for (var row : dsB) {
            var partCode = row.getString("PartCode_");
            // A repeated part is skipped only when it has grade entries, because its first row
            // already emitted every grade for that part. Example: rows P(5) and P(3) with grades
            // {"1"=6, "2"=2} give two lines, grade 0 qty 6 and grade 1 qty 2, both priced and
            // warehoused from the first P row; without grades they give lines of 5 and 3.
            if (partList.contains(partCode) && !gradeMap.isEmpty() && gradeMap.containsKey(partCode)) {
                continue;
            }
            partList.add(partCode);
            var cwCode = getCwCode(cwBatch, row.getString("CWCode_"));
            if (Utils.isEmpty(cwCode)) {
                throw new DataQueryException("仓库为空！");
            }
            // The fallback map has an empty key, which tells the loop to set no grade and to use
            // the row's Num_ as the quantity.
            var map = gradeMap.getOrDefault(partCode, Map.of("", row.getDouble("Num_")));
            for (var item : map.entrySet()) {
                // A null grade quantity is sent as 0 rather than failing on unboxing.
                var num = Optional.ofNullable(item.getValue()).orElse(0d);
                var line = new U9ABDTO.RcvLines();
                var itemInfo_AB = new U9ABDTO.ItemInfo_AB();
                itemInfo_AB.setM_itemCode(partCode);
                if (Utils.isNotEmpty(item.getKey())) {
                    // Grade keys are numeric strings shifted down by one, so key "1" becomes grade
                    // 0. A non-numeric key throws NumberFormatException.
                    itemInfo_AB.setM_itemGrade(Integer.valueOf(item.getKey()) - 1);
                }
                line.setItemInfo(itemInfo_AB);
                // 实际单价
                line.setFinallyPriceTC(row.getDouble("OriUP_"));
                // 到货数量
                line.setArriveQtyTU(num);
                // 计价单位
                line.setPriceUOM(new U9CodeNameDTO(getUnit(unitBatch, row.getString("Unit_")).getRemark_().orElse("")));
                // 接收仓库
                line.setWh(new U9CodeNameDTO(cwCode));
                // Any non-zero SpareNum_ marks the line as present; otherwise the flag is left
                // unset.
                if (row.getDouble("SpareNum_") != 0) {
                    line.setIsPresent(true);
                }
                // 是否含税
                line.setIsPriceIncludeTax(true);
                // 存储类型
                line.setStorageType(4);
                list.add(line);
            }
        }
        dataIn.setRcvLines(list);

        var data = new DataSet();
        var json = JsonTool.toJson(Map.of("rcvDTO", dataIn));
        data.append();
        data.setValue("json", json);
        setSyncData(data);
        // 创建收货单
        var result = sendRequest(handle, U9ApiAB.class).CreateReceivement(json);
        // Each converted row carries a new U9 receipt code in "Code".
        var dataOut = U9Utils.resultToDataSet(result);

        // 生成提交、审核数据
        var dataIn2 = new ArrayList<U9DTO>();
        var org = getOrgCode(handle);
        // Builds one submit/approve entry per returned row, linking the U9 code back to tbNo and
        // the organisation.
        for (var row : dataOut) {
            var u9ABNo = row.getString("Code");
            var dto = new U9DTO();
            dto.setRcvDocNo(u9ABNo);
            dto.setOtherID(tbNo);
            dto.setOrgCode(org);
            dataIn2.add(dto);
        }

        json = JsonTool.toJson(dataIn2);
        data.append();
        data.setValue("json", json);
        setSyncData(data);
        // 提交
        sendRequest(handle, U9ApiAB.class).Submit(json);
        result = sendRequest(handle, U9ApiAB.class).Approve(json);
        return U9Utils.resultToDataSet(result);
    }
}
