/*
 * Builds a U9 transfer-in document from a stored transfer order and pushes it through Create,
 * Submit and Approve in that order. sendSync loads the order's head and body rows, which throws if
 * either is empty, and takes per-part grade quantities from getLotNoNum. It resolves warehouse,
 * document-type and unit codes through batch caches and the maker's name through UserList. Each
 * request payload is appended to one DataSet and passed to setSyncData before the call that sends
 * it. The code that Create returns is the only content of the Submit and Approve payloads.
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UnitDictionaryEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.core.entity.Tranb3b;
import site.obvoro.common.core.entity.Tranb3h;
import site.obvoro.u9.api.U9ApiAH;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Description("调拨单生效同步到U9队列")
@Component
public class QueueSyncToU9AddAH extends QueueSyncToU9 {
    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Tranb3h.class, tbNo).isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo)).dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityMany.open(handle, Tranb3b.class, tbNo).isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo)).dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.AH.name();
    }

    @SuppressWarnings("unchecked")
    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet headData = getHeadData(handle, tbNo);
        DataSet bodyData = getBodyData(handle, tbNo);
        // Maps each part code to quantities keyed by grade text, and the keys are later parsed as
        // integers. A part found here has its lines split by grade instead of using the row's
        // Num_.
        Map<String, Map<String, Double>> gradeMap = getLotNoNum(handle, tbNo, true);
        List<Map<String, Object>> datasList = new ArrayList<>();
        Map<String, Object> transferInData = new HashMap<>();
        List<Map<String, Object>> transInLinesList = new ArrayList<>();

        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);

        BatchCache<ReceiveDispatchEntity> rdCodeBatch = EntityQuery.findBatch(handle, ReceiveDispatchEntity.class);

        BatchCache<UnitDictionaryEntity> unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);

        List<String> partList = new ArrayList<>();
        String org = getOrgCode(handle);
        // Rows of a part with grade data are grouped by part code: only the first row of that part
        // is used, so warehouse and unit come from that row. Later rows of a part with grade data
        // add no lines; rows of a part without grade data each send their own line.
        while (bodyData.fetch()) {
            String partCode = bodyData.getString("PartCode_");
            if (partList.contains(partCode) && gradeMap.containsKey(partCode)) {
                continue;
            } else {
                partList.add(partCode);
            }
            UnitDictionaryEntity unit = getUnit(unitBatch, bodyData.getString("Unit_"));
            // The unit's reserved decimal count is negated before being passed to Utils.roundTo as
            // the scale, so a unit reserving 2 decimals gives -2.
            int decimalReserve = unit.getDecimal_reserve_() * -1;
            // A part without grade data falls back to a single entry with an empty key and the
            // row's quantity. For example, Num_ 5 becomes {"": 5.0}, which yields one line with no
            // ItemGrade.
            Map<String, Double> map = gradeMap.getOrDefault(partCode, Map.of("", bodyData.getDouble("Num_")));
            for (Map.Entry<String, Double> item : map.entrySet()) {
                Map<String, Object> transInLines = new HashMap<>();
                Map<String, Object> itemInfo = new HashMap<>();
                List<Map<String, Object>> transInSubLinesList = new ArrayList<>();
                Map<String, Object> transInSubLines = new HashMap<>();
                transInSubLines.put("TransOutOrg_Code", org);
                // The source warehouse is resolved inside the entry loop. An unmapped code aborts
                // the whole sync before any request is sent.
                String srcCWCode = getCwCode(cwBatch, bodyData.getString("SrcCWCode_"));
                if (Utils.isEmpty(srcCWCode)) {
                    throw new DataQueryException("仓库为空！");
                }
                transInSubLines.put("TransOutWh_Code", srcCWCode);
                // A null grade quantity is sent as 0.
                Double value = Optional.ofNullable(item.getValue()).orElse(0D);
                transInSubLines.put("StoreUOMQty", Utils.roundTo(value, decimalReserve));
                transInSubLines.put("StorageType", 4);
                transInSubLinesList.add(transInSubLines);
                transInLines.put("TransInSubLines", transInSubLinesList);

                itemInfo.put("ItemCode", partCode);
                if (Utils.isNotEmpty(item.getKey())) {
                    // The grade key is shifted down by one, so key "3" is sent as ItemGrade 2.
                    itemInfo.put("ItemGrade", Integer.valueOf(item.getKey()) - 1);
                }
                transInLines.put("ItemInfo", itemInfo);

                String tarCWCode = getCwCode(cwBatch, bodyData.getString("TarCWCode_"));
                if (Utils.isEmpty(tarCWCode)) {
                    throw new DataQueryException("仓库为空！");
                }
                transInLines.put("TransInWh_Code", tarCWCode);
                // The same rounded value goes on the line and its single sub-line, so the quantity
                // moved out equals the quantity moved in.
                transInLines.put("StoreUOMQty", Utils.roundTo(value, decimalReserve));
                transInLines.put("StorageType", 4);
                transInLinesList.add(transInLines);
            }
        }
        transferInData.put("TransInLines", transInLinesList);
        transferInData.put("BusinessDate", headData.getString("TBDate_"));
        // If the order's RDCode_ maps to no code, the document type falls back to TransIn002.
        String typeCode = getRDCode(rdCodeBatch, headData.getString("RDCode_"));
        if (Utils.isEmpty(typeCode)) {
            typeCode = "TransIn002";
        }
        transferInData.put("TransInDocType_Code", typeCode);
        UserList userList = SpringBean.get(UserList.class);
        // The maker id is resolved to a user name. An empty name stops the sync before anything is
        // sent to U9.
        String appUser = userList.getName(headData.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }

        transferInData.put("DescFlexField", new U9DTO.DescFlexFields(appUser, tbNo));

        datasList.add(transferInData);
        String json1 = JsonTool.toJson(datasList);

        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json1);
        setSyncData(data);

        // U9Utils.resultToDataSet turns the Create reply into a DataSet, whose Code field
        // identifies the new U9 document for the next two calls.
        U9Result createResult = this.sendRequest(handle, U9ApiAH.class).Create(json1);
        DataSet createAH = U9Utils.resultToDataSet(createResult);
        List<U9DTO> li = new ArrayList<>();
        U9DTO head = new U9DTO();
        head.setCode(createAH.getString("Code"));
        li.add(head);
        String json2 = JsonTool.toJson(li);

        // A second row is appended to the same DataSet, so the recorded sync data holds both the
        // create payload and the code payload.
        data.append();
        data.setValue("json", json2);
        setSyncData(data);

        // Submit and Approve reuse the code payload, and their replies are not read. The caller
        // receives the Create result.
        this.sendRequest(handle, U9ApiAH.class).Submit(json2);
        this.sendRequest(handle, U9ApiAH.class).Approve(json2);
        return createAH;
    }
}
