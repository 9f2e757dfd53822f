/*
 * Turns a stored assembly/disassembly order into a U9 transfer form and creates, submits and
 * approves it in that order. Body rows with Type_ true are treated as in rows and use the head's
 * WHCode1_ warehouse, while the other rows are out rows using WHCode0_. sendSync picks a layout
 * from the counts. Equal in and out counts go to OutInEqual, which pairs rows one-to-one and adds
 * grades from lot data. A single row on one side goes to OutInDifferent, which makes that row the
 * line and the rows of the other side its sub-lines. Both payloads are recorded through
 * setSyncData before they are sent.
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
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.make.entity.ProdayDetailEntity;
import site.obvoro.common.stock.entity.LotNoDetailEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.core.entity.Trand2b;
import site.obvoro.common.core.entity.Trand2h;
import site.obvoro.u9.api.U9ApiAL;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Description("拆装单生效同步到U9队列")
@Component
public class QueueSyncToU9AddAL extends QueueSyncToU9 {
    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Trand2h.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityMany.open(handle, Trand2b.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.AL.name();
    }

    @SuppressWarnings("unchecked")
    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet headData = getHeadData(handle, tbNo);
        DataSet bodyData = getBodyData(handle, tbNo);
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        List<Map<String, Object>> transferFormLines = new ArrayList<>();
        // inNum counts the rows with Type_ true, and the remaining rows are out rows.
        int inNum = bodyData.records().stream()
                .filter(f -> f.getBoolean("Type_"))
                .toList().size();
        // The equal check comes first, so one in and one out row are paired, not nested. For
        // example, 2 in / 2 out uses OutInEqual, 1 in / 3 out uses OutInDifferent, and 2 in / 3
        // out throws. 0 in / 1 out reaches OutInDifferent with no sub-lines.
        if (inNum == bodyData.size() - inNum) {
            transferFormLines = OutInEqual(handle, headData, bodyData);
        } else if (inNum == 1 || bodyData.size() - inNum == 1) {
            transferFormLines = OutInDifferent(handle, headData, bodyData, inNum);
        } else {
            throw new DataValidateException("拆装单存在多个出库和入库，且出库和入库的明细数量不相等，无法同步！");
        }

        data.put("TransferFormLines", transferFormLines);
        data.put("TransferFormTransType_Code", "TransForm001");
        data.put("BussinessDate", headData.getString("TBDate_"));
        UserList userList = SpringBean.get(UserList.class);
        // An empty maker name aborts before any payload is recorded or sent.
        String appUser = userList.getName(headData.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }
        data.put("DescFlexSegments", new U9DTO.DescFlexFields(appUser, tbNo));

        datas.add(data);
        String json1 = JsonTool.toJson(datas);
        DataSet dataSet = new DataSet();
        dataSet.append();
        dataSet.setValue("json", json1);
        setSyncData(dataSet);

        // As with transfer-in, the code returned by Create is the only content of the Submit and
        // Approve payloads.
        U9Result createResult = this.sendRequest(handle, U9ApiAL.class).Create(json1);
        DataSet createAL = U9Utils.resultToDataSet(createResult);

        List<U9DTO> li = new ArrayList<>();
        U9DTO head = new U9DTO();
        head.setCode(createAL.getString("Code"));
        li.add(head);
        String json2 = JsonTool.toJson(li);

        dataSet.append();
        dataSet.setValue("json", json2);
        setSyncData(dataSet);

        // The replies to Submit and Approve are ignored, and the Create result is returned.
        this.sendRequest(handle, U9ApiAL.class).Submit(json2);
        this.sendRequest(handle, U9ApiAL.class).Approve(json2);
        return createAL;
    }

    /**
     * Pairs the k-th out row with the k-th in row in body order and emits one line per pair. The
     * out part is the line (TransferType 0) and the in part is its single sub-line (TransferType
     * 1).
     */
    private List<Map<String, Object>> OutInEqual(IHandle handle, DataSet headData, DataSet bodyData) throws DataQueryException {
        DataSet dataSet = new DataSet();
        // The first pass creates one working row per out row, holding its part, quantity and lot.
        while (bodyData.fetch()) {
            if (bodyData.getBoolean("Type_")) {
                continue;
            }
            dataSet.append();
            dataSet.setValue("PartCodeOut_", bodyData.getString("PartCode_"));
            dataSet.setValue("NumOut_", bodyData.getString("Num_"));
            dataSet.setValue("LotNoOut_", bodyData.getString("LotNo_"));
        }
        bodyData.first();
        // The second pass puts each in row into the first working row whose PartCodeIn_ is still
        // empty, which keeps the pairing in order.
        while (bodyData.fetch()) {
            if (!bodyData.getBoolean("Type_")) {
                continue;
            }
            dataSet.first();
            while (dataSet.fetch()) {
                if (Utils.isEmpty(dataSet.getString("PartCodeIn_"))) {
                    dataSet.setValue("PartCodeIn_", bodyData.getString("PartCode_"));
                    dataSet.setValue("NumIn_", bodyData.getString("Num_"));
                    dataSet.setValue("LotNoIn_", bodyData.getString("LotNo_"));
                    // An out row without its own lot takes the paired in row's lot, so its grade
                    // can still be looked up.
                    if (Utils.isEmpty(dataSet.getString("LotNoOut_"))) {
                        dataSet.setValue("LotNoOut_", bodyData.getString("LotNo_"));
                    }
                    break;
                }
            }
        }

        // Only lot records of this order with Final_ true are used, and their distinct lot numbers
        // select the production details that supply grades.
        EntityMany<LotNoDetailEntity> lotNoDetail = EntityMany.open(handle, LotNoDetailEntity.class, where -> {
            where.eq("TBNo_", headData.getString("TBNo_"))
                    .eq("Final_", true);
        });
        List<String> lotNos = lotNoDetail.stream().map(LotNoDetailEntity::getLotNo_).distinct().toList();
        Map<String, List<Integer>> gradeMap = new HashMap<>();

        // With no final lot records, gradeMap stays empty and no ItemGrade is sent on either side.
        if (!Utils.isEmpty(lotNos)) {
            EntityMany<ProdayDetailEntity> prodayDetail = EntityMany.open(handle, ProdayDetailEntity.class, where -> {
                where.in("LotNo_", lotNos);
            });
            // If two production details share a lot number, the first one's grade is kept.
            Map<String, ProdayDetailEntity.RejectEnum> rejectMap = prodayDetail.stream().collect(Collectors.toMap(k -> k.getLotNo_(), v -> v.getReject_(), (a, b) -> a));

            // Keys join part and lot with a backtick, for example "A`L1", and each value lists the
            // Reject_ ordinals of the matching production details.
            gradeMap = prodayDetail.stream().collect(Collectors
                    .groupingBy(k -> k.getPartCode_() + "`" + k.getLotNo_(), Collectors.mapping(v -> v.getReject_().ordinal(), Collectors.toList())));

            // A lot record without a production detail for its own part takes the grade recorded
            // for that lot on any part. If the lot has none, it takes the ordinal of 合格.
            for (LotNoDetailEntity item : lotNoDetail) {
                if (!gradeMap.containsKey(item.getPartCode_() + "`" + item.getLotNo_())) {
                    List<Integer> list = new ArrayList<>();
                    if (rejectMap.get(item.getLotNo_()) != null) {
                        list.add(rejectMap.get(item.getLotNo_()).ordinal());
                    } else {
                        list.add(ProdayDetailEntity.RejectEnum.合格.ordinal());
                    }
                    gradeMap.put(item.getPartCode_() + "`" + item.getLotNo_(), list);
                }
            }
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
                // Only the first ordinal in the list is used, shifted down by one, so ordinal 2 is
                // sent as ItemGrade 1.
                itemInfoIn.put("ItemGrade", gradeMap.get(keyIn).get(0) - 1);
            }

            transferFormSubLine.put("ItemInfo", itemInfoIn);
            transferFormSubLine.put("TransferType", 1);
            // The warehouse comes from the head rather than the row, so every line sends the same
            // in and out warehouse codes.
            String cwCodeIn = getCwCode(cwBatch, headData.getString("WHCode1_"));
            if (Utils.isEmpty(cwCodeIn)) {
                throw new DataQueryException("仓库为空！");
            }
            transferFormSubLine.put("Wh_Code", cwCodeIn);
            // Quantities are sent as the text read from Num_, without unit rounding.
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
            if (Utils.isEmpty(cwCodeOut)) {
                throw new DataQueryException("仓库为空！");
            }
            transferFormLine.put("Wh_Code", cwCodeOut);
            transferFormLine.put("StoreUOMQty", dataSet.getString("NumOut_"));
            transferFormLine.put("StoreType", 4);
            transferFormLines.add(transferFormLine);
        }
        return transferFormLines;
    }

    /**
     * Nests the rows of the side with several rows under the lone row of the other side. No grades
     * are sent on this path.
     */
    private List<Map<String, Object>> OutInDifferent(IHandle handle, DataSet headData, DataSet bodyData, int inNum) throws DataQueryException {
        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);

        List<Map<String, Object>> transferFormLines = new ArrayList<>();
        List<Map<String, Object>> transferFormSubLines = new ArrayList<>();
        while (bodyData.fetch()) {
            String partCode = bodyData.getString("PartCode_");
            double num = bodyData.getDouble("Num_");
            boolean type = bodyData.getBoolean("Type_");
            // Each row's warehouse is chosen by its type. An unmapped code aborts the sync.
            String cwCode = getCwCode(cwBatch, headData.getString(type ? "WHCode1_" : "WHCode0_"));
            if (Utils.isEmpty(cwCode)) {
                throw new DataQueryException("仓库为空！");
            }

            // The flag marks rows on the many side. When inNum is 1, the out rows become sub-lines
            // and the in row becomes the line; otherwise the in rows become sub-lines under the
            // single out row.
            boolean isIn = inNum == 1 ? !type : type;
            if (isIn) {
                Map<String, Object> transferFormSubLine = new HashMap<>();
                Map<String, Object> itemInfo = new HashMap<>();
                itemInfo.put("ItemCode", partCode);

                transferFormSubLine.put("ItemInfo", itemInfo);
                // TransferType is Type_ read as an integer, unlike the fixed 1 and 0 that
                // OutInEqual uses.
                transferFormSubLine.put("TransferType", bodyData.getInt("Type_"));
                transferFormSubLine.put("Wh_Code", cwCode);
                transferFormSubLine.put("StoreUOMQty", num);
                transferFormSubLine.put("StoreType", 4);
                transferFormSubLines.add(transferFormSubLine);
            } else {
                Map<String, Object> transferFormLine = new HashMap<>();
                Map<String, Object> itemInfo = new HashMap<>();
                // The line holds the shared sub-line list itself, so sub-lines from rows fetched
                // after the lone row still end up under it.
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
