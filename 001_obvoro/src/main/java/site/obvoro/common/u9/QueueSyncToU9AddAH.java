/*
 * Creates one transfer-in document on a remote service and then submits and approves it.
 * Quantities per part come from getLotNoNum, keyed first by part code and then by a grade key.
 * When a part has no entry there, the quantity falls back to the body row's Num_. Every grade
 * entry becomes one line and one sub-line that carry the same rounded quantity: the sub-line holds
 * the source warehouse, and the line holds the item and the target warehouse. Create must run
 * first, because Submit and Approve are sent with the Code found in its response.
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
import site.obvoro.common.core.entity.Tranb3b;
import site.obvoro.common.core.entity.Tranb3h;
import site.obvoro.common.pdm.entity.UnitDictionaryEntity;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.u9.data.TStockToU9DTO;

@Component
@Description("调拨单生效同步到U9队列")
public class QueueSyncToU9AddAH extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Tranb3h.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityMany.open(handle, Tranb3b.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.AH.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet headData = getHeadData(handle, tbNo);
        DataSet bodyData = getBodyData(handle, tbNo);

        //获取等级和批号
        Map<String, Map<String, Double>> gradeMap = getLotNoNum(handle, tbNo, true);

        List<Map<String, Object>> datasList = new ArrayList<>();
        Map<String, Object> transferInData = new HashMap<>();
        List<Map<String, Object>> transInLinesList = new ArrayList<>();
        // The lookup caches are opened once per call and reused for every body row and grade entry
        // in the loop.
        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        BatchCache<ReceiveDispatchEntity> rdCodeBatch = EntityQuery.findBatch(handle, ReceiveDispatchEntity.class);
        BatchCache<UnitDictionaryEntity> unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);
        List<String> partList = new ArrayList<>();
        while (bodyData.fetch()) {
            String partCode = bodyData.getString("PartCode_");
            // Only the first body row for a part code is used. A later row with the same part code
            // adds nothing, including its Num_, its Unit_ and its warehouses.
            if (partList.contains(partCode))
                continue;
            partList.add(partCode);
            UnitDictionaryEntity unit = getUnit(unitBatch, bodyData.getString("Unit_"));
            int decimalReserve = unit.getDecimal_reserve_() * -1;

            // When the part has no grade entry, a one-entry map with an empty key and the row's
            // Num_ makes the loop run once. The empty key then leaves ItemGrade unset.
            Map<String, Double> map = gradeMap.getOrDefault(partCode, Map.of("", bodyData.getDouble("Num_")));
            for (Map.Entry<String, Double> item : map.entrySet()) {
                Map<String, Object> transInLines = new HashMap<>();
                Map<String, Object> itemInfo = new HashMap<>();
                List<Map<String, Object>> transInSubLinesList = new ArrayList<>();
                Map<String, Object> transInSubLines = new HashMap<>();
                transInSubLines.put("TransOutOrg_Code", "01");
                {
                    // The source warehouse is resolved again for each grade entry. An unresolved
                    // code aborts the sync before any request is sent.
                    String srcCWCode = getCwCode(cwBatch, bodyData.getString("SrcCWCode_"));
                    if (Utils.isEmpty(srcCWCode))
                        throw new DataQueryException("仓库为空！");
                    transInSubLines.put("TransOutWh_Code", srcCWCode);
                }
                // A null quantity is treated as 0.0, so roundTo always receives a number.
                Double num = Optional.ofNullable(item.getValue()).orElse(0.0);
                transInSubLines.put("StoreUOMQty", Utils.roundTo(num, decimalReserve));
                transInSubLinesList.add(transInSubLines);

                transInLines.put("TransInSubLines", transInSubLinesList);
                itemInfo.put("ItemCode", partCode);
                if (Utils.isNotEmpty(item.getKey())) {
                    // The grade key is parsed as an integer and lowered by one; for example, key
                    // "2" gives ItemGrade 1. A key that is not numeric throws
                    // NumberFormatException.
                    itemInfo.put("ItemGrade", Integer.valueOf(item.getKey()) - 1);
                }
                transInLines.put("ItemInfo",itemInfo);
                {
                    String tarCWCode = getCwCode(cwBatch, bodyData.getString("TarCWCode_"));
                    if (Utils.isEmpty(tarCWCode))
                        throw new DataQueryException("仓库为空！");
                    transInLines.put("TransInWh_Code", tarCWCode);
                }
                // The line carries the same rounded quantity as its single sub-line.
                transInLines.put("StoreUOMQty", Utils.roundTo(num, decimalReserve));
                transInLinesList.add(transInLines);
            }
        }

        transferInData.put("TransInLines", transInLinesList);
        transferInData.put("BusinessDate", headData.getString("TBDate_"));
        String typeCode = getRDCode(rdCodeBatch, headData.getString("RDCode_"));
        if (Utils.isEmpty(typeCode))
            typeCode = "TransIn002";

        transferInData.put("TransInDocType_Code", typeCode);
        String appUser = UserList.getName(headData.getString("AppUser_"));
        if (Utils.isEmpty(appUser))
            throw new DataQueryException("制单人为空！");

        transferInData.put("DescFlexField", fields(appUser, tbNo));
        // The list sent to Create holds exactly one transfer-in document.
        datasList.add(transferInData);

        // The Code in this response identifies the new document for the Submit and Approve calls
        // that follow.
        DataSet createAH = sendRequest(handle, new Gson().toJson(datasList), "/webapi/TransferIn/Create");

        List<TStockToU9DTO> li = new ArrayList<>();
        TStockToU9DTO head = new TStockToU9DTO();
        head.setCode(createAH.getString("Code"));
        li.add(head);
        // Submit is sent before Approve, each with a one-element list that carries only the code.
        // Their responses are discarded, and the caller receives the Create response.
        sendRequest(handle, new Gson().toJson(li), "/webapi/TransferIn/Submit");
        sendRequest(handle, new Gson().toJson(li), "/webapi/TransferIn/Approve");

        return createAH;
    }
}
