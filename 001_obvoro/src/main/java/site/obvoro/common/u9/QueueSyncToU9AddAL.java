/*
 * Turns a document into a transfer form on a remote service, then submits and approves it. Body
 * rows are split by Type_: true counts as the in side and false as the out side. sendSync picks a
 * builder from the two counts. Equal counts go to OutInEqual, which pairs in and out rows one to
 * one. A count of exactly one on either side goes to OutInDifferent, which places every row of the
 * other side under that single row. Any other mix raises DataValidateException. The built lines go
 * to Create, and the returned Code is used for Submit and then Approve. The Create response is
 * returned.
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
import site.obvoro.common.core.entity.ProdayDetailEntity;
import site.obvoro.common.core.entity.Trand2b;
import site.obvoro.common.core.entity.Trand2h;
import site.obvoro.common.stock.entity.LotNoDetailEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.u9.data.TStockToU9DTO;

@Component
@Description("拆装单生效同步到U9队列")
public class QueueSyncToU9AddAL extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        // A missing head raises DataQueryException, so none of the head fields read later can be
        // absent.
        return EntityOne.open(handle, Trand2h.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        // An empty body fails here, so the counts checked in sendSync always cover at least one
        // row.
        return EntityMany.open(handle, Trand2b.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.AL.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet headData = getHeadData(handle, tbNo);
        DataSet bodyData = getBodyData(handle, tbNo);

        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        List<Map<String, Object>> transferFormLines = new ArrayList<>();

        // inNum counts the rows whose Type_ is true, and bodyData.size() - inNum gives the out
        // rows. Examples: 2 in and 2 out pair up one to one; 1 in and 3 out, or 0 in and 1 out,
        // take the second branch; 2 in and 3 out, or 0 in and 2 out, throw. With 1 in and 1 out
        // the first branch wins.
        int inNum = bodyData.records().stream().filter(f -> f.getBoolean("Type_")).toList().size();
        if (inNum == (bodyData.size() - inNum)) {
            //出入库数量相同
            transferFormLines = OutInEqual(handle, headData, bodyData);
        } else if (inNum == 1 || (bodyData.size() - inNum) == 1) {
            //出入库数量不同
            transferFormLines = OutInDifferent(handle, headData, bodyData, inNum);
        } else {
            throw new DataValidateException("拆装单存在多个出库和入库，且出库和入库的明细数量不相等，无法同步！");
        }

        data.put("TransferFormLines", transferFormLines);
        // The transfer-form type code is fixed, and the head's RDCode_ is not looked up for this
        // document.
        data.put("TransferFormTransType_Code", "TransForm001");
        data.put("BussinessDate", headData.getString("TBDate_"));
        String appUser = UserList.getName(headData.getString("AppUser_"));
        // An empty creator name aborts the sync after the lines are built but before Create is
        // sent.
        if (Utils.isEmpty(appUser))
            throw new DataQueryException("制单人为空！");

        data.put("DescFlexSegments", fields(appUser, tbNo));

        datas.add(data);
        // The Code in this response identifies the new form for the Submit and Approve calls.
        DataSet createAL = sendRequest(handle, new Gson().toJson(datas), "/webapi/TransferForm/Create");

        List<TStockToU9DTO> li = new ArrayList<>();
        TStockToU9DTO head = new TStockToU9DTO();
        head.setCode(createAL.getString("Code"));
        li.add(head);
        // Submit runs before Approve, each with a one-element list that carries only the code.
        // Their responses are not returned.
        sendRequest(handle, new Gson().toJson(li), "/webapi/TransferForm/Submit");
        sendRequest(handle, new Gson().toJson(li), "/webapi/TransferForm/Approve");

        return createAL;
    }

    /**
     * Builds one out line per pair of rows. The line uses warehouse WHCode0_ and has TransferType
     * 0. Its single sub-line holds the paired in item, with warehouse WHCode1_ and TransferType 1.
     * An item gets a grade only when its part and lot are found in the grade lookup.
     */
    private List<Map<String, Object>> OutInEqual(IHandle handle, DataSet headData, DataSet bodyData) throws DataQueryException {
        DataSet dataSet = new DataSet();
        while (bodyData.fetch()) {
            if (bodyData.getBoolean("Type_")) {
                continue;
            }

            // In the first pass, each out row opens a pairing record with its part, quantity and
            // lot. The records keep the body's order.
            dataSet.append();
            dataSet.setValue("PartCodeOut_", bodyData.getString("PartCode_"));
            dataSet.setValue("NumOut_", bodyData.getString("Num_"));
            dataSet.setValue("LotNoOut_", bodyData.getString("LotNo_"));
        }
        // Rewinds the body so that the second pass scans the rows again, this time for the in
        // rows.
        bodyData.first();
        while (bodyData.fetch()) {
            if (!bodyData.getBoolean("Type_"))
                continue;
            // Each in row searches from the top and fills the first record that has no in part
            // yet. The Nth in row therefore pairs with the Nth out row.
            dataSet.first();
            while (dataSet.fetch()) {
                if (Utils.isEmpty(dataSet.getString("PartCodeIn_"))) {
                    dataSet.setValue("PartCodeIn_", bodyData.getString("PartCode_"));
                    dataSet.setValue("NumIn_", bodyData.getString("Num_"));
                    dataSet.setValue("LotNoIn_", bodyData.getString("LotNo_"));
                    // When the out row has no lot, it takes the lot of its paired in row, so the
                    // grade lookup for the out side uses that lot.
                    if (Utils.isEmpty(dataSet.getString("LotNoOut_")))
                        dataSet.setValue("LotNoOut_", bodyData.getString("LotNo_"));
                    break;
                }
            }
        }

        // Only lot-detail rows for this document with Final_ set are read. Their lot numbers are
        // de-duplicated before the next query.
        EntityMany<LotNoDetailEntity> lotNoDetail = EntityMany.open(handle, LotNoDetailEntity.class, where -> {
            where.eq("TBNo_", headData.getString("TBNo_")).eq("Final_", true);
        });
        List<String> lotNos = lotNoDetail.stream().map(LotNoDetailEntity::getLotNo_).distinct().toList();

        Map<String, List<Integer>> gradeMap = new HashMap<>();
        // When there are no lots, the second query is skipped and the map stays empty, so no item
        // gets an ItemGrade.
        if (!Utils.isEmpty(lotNos)) {
            EntityMany<ProdayDetailEntity> prodayDetail = EntityMany.open(handle, ProdayDetailEntity.class, where -> {
                where.in("LotNo_", lotNos);
            });
            // The key is part code, a backtick, then lot number, and the value lists the Reject_
            // ordinals. For example, part P1 with lot L5 and ordinal 2 gives key "P1`L5" and
            // ItemGrade 1, because only the first ordinal is used, lowered by one.
            gradeMap = prodayDetail.stream().collect(Collectors.groupingBy(k -> k.getPartCode_() + "`" + k.getLotNo_(), Collectors.mapping(v -> v.getReject_().ordinal(), Collectors.toList())));
        }

        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);

        List<Map<String, Object>> transferFormLines = new ArrayList<>();
        dataSet.first();
        while (dataSet.fetch()) {
            String partCodeIn = dataSet.getString("PartCodeIn_");
            String partCodeOut = dataSet.getString("PartCodeOut_");
            List<Map<String, Object>> transferFormSubLines = new ArrayList<>();
            Map<String, Object> transferFormSubLine = new HashMap<>();
            Map<String, Object> itemInfoIn = new HashMap<>();
            itemInfoIn.put("ItemCode", partCodeIn);
            String keyIn = partCodeIn + "`" + dataSet.getString("LotNoIn_");
            if (gradeMap.containsKey(keyIn)) {
                itemInfoIn.put("ItemGrade", gradeMap.get(keyIn).get(0) - 1);
            }
            transferFormSubLine.put("ItemInfo", itemInfoIn);
            transferFormSubLine.put("TransferType", 1);

            // Both warehouses come from the head, so every pair shares them. An unresolved code
            // aborts the sync on the first pair.
            String cwCodeIn = getCwCode(cwBatch, headData.getString("WHCode1_"));
            if (Utils.isEmpty(cwCodeIn))
                throw new DataQueryException("仓库为空！");
            transferFormSubLine.put("Wh_Code", cwCodeIn);
            // Quantities are passed on as strings, exactly as they were read from Num_, with no
            // rounding.
            transferFormSubLine.put("StoreUOMQty", dataSet.getString("NumIn_"));
            transferFormSubLine.put("StoreType", 4);
            transferFormSubLines.add(transferFormSubLine);

            Map<String, Object> transferFormLine = new HashMap<>();
            Map<String, Object> itemInfoOut = new HashMap<>();
            transferFormLine.put("TransferFormSubLines", transferFormSubLines);
            itemInfoOut.put("ItemCode", partCodeOut);

            String keyOut = partCodeOut + "`" + dataSet.getString("LotNoOut_");
            if (gradeMap.containsKey(keyOut)) {
                itemInfoOut.put("ItemGrade", gradeMap.get(keyOut).get(0) - 1);
            }
            transferFormLine.put("ItemInfo", itemInfoOut);
            transferFormLine.put("TransferType", 0);
            String cwCodeOut = getCwCode(cwBatch, headData.getString("WHCode0_"));
            if (Utils.isEmpty(cwCodeOut))
                throw new DataQueryException("仓库为空！");
            transferFormLine.put("Wh_Code", cwCodeOut);
            transferFormLine.put("StoreUOMQty", dataSet.getString("NumOut_"));
            transferFormLine.put("StoreType", 4);
            transferFormLines.add(transferFormLine);
        }
        return transferFormLines;
    }

    /**
     * The row that is alone on its side becomes the one line, and every row of the other side
     * becomes a sub-line under it. No ItemGrade is set on this path.
     */
    private List<Map<String, Object>> OutInDifferent(IHandle handle, DataSet headData, DataSet bodyData, int inNum) throws DataQueryException {
        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        List<Map<String, Object>> transferFormLines = new ArrayList<>();
        // A single sub-line list is shared by the line, so sub-lines that follow the line row in
        // body order still appear under it when the payload is serialized.
        List<Map<String, Object>> transferFormSubLines = new ArrayList<>();
        while (bodyData.fetch()) {
            String partCode = bodyData.getString("PartCode_");
            double num = bodyData.getDouble("Num_");
            boolean type = bodyData.getBoolean("Type_");
            // The warehouse is chosen per row: WHCode1_ for rows whose Type_ is true and WHCode0_
            // for the others. An unresolved code aborts the sync.
            String cwCode = getCwCode(cwBatch, headData.getString(type ? "WHCode1_" : "WHCode0_"));
            if (Utils.isEmpty(cwCode))
                throw new DataQueryException("仓库为空！");

            // Example: with 1 true row and 3 false rows, inNum is 1, so the three false rows
            // become sub-lines and the true row becomes the line. With 1 false row, the true rows
            // become the sub-lines instead.
            boolean isIn = inNum == 1 ? !type : type;
            if (isIn) {
                Map<String, Object> transferFormSubLine = new HashMap<>();
                Map<String, Object> itemInfo = new HashMap<>();
                itemInfo.put("ItemCode", partCode);
                transferFormSubLine.put("ItemInfo", itemInfo);
                // TransferType is read from Type_ as an int, not set as a fixed 0 or 1 as in
                // OutInEqual.
                transferFormSubLine.put("TransferType", bodyData.getInt("Type_"));
                transferFormSubLine.put("Wh_Code", cwCode);
                transferFormSubLine.put("StoreUOMQty", num);
                transferFormSubLine.put("StoreType", 4);
                transferFormSubLines.add(transferFormSubLine);
            } else {
                Map<String, Object> transferFormLine = new HashMap<>();
                Map<String, Object> itemInfo = new HashMap<>();
                transferFormLine.put("TransferFormSubLines", transferFormSubLines);
                itemInfo.put("ItemCode", partCode);
                transferFormLine.put("ItemInfo", itemInfo);
                transferFormLine.put("TransferType", bodyData.getInt("Type_"));
                transferFormLine.put("Wh_Code", cwCode);
                transferFormLine.put("StoreUOMQty", num);
                transferFormLine.put("StoreType", 4);
                transferFormLines.add(transferFormLine);
            }
        }
        return transferFormLines;
    }
}
