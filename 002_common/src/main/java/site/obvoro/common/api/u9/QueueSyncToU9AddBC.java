/*
 * Sends a sales document to U9 as a shipment in two calls. The first is a create built from the
 * Tranb1h head and Tranb1b body. The second is a submit-and-approve of the shipment codes that U9
 * returns from the create. Customer part codes come from a Mongo table filtered by corporation and
 * customer, order remarks come from OrdHeadEntity, and the seller and department come from the
 * sales user in userList. Both JSON payloads are appended to one DataSet given to setSyncData, and
 * the submit result is what the method returns.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.ord.entity.OrdHeadEntity;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.entity.Tranb1hEntity;
import site.obvoro.u9.api.U9ApiBC;
import site.obvoro.u9.entity.dto.U9BCDTO;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("销售单生效同步到U9队列")
public class QueueSyncToU9AddBC extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Tranb1hEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityMany.open(handle, Tranb1bEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.BC.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = getHeadData(handle, tbNo);
        DataSet dsB = getBodyData(handle, tbNo);
        // Loads the customer-part rows for this corporation and the head's customer, with both
        // values escaped by safeString; each body row later locates its part in this set.
        MongoQuery ds = new MongoQuery(handle);
        ds.add("select cusModel_,remark_,CusPartCode_,partCode_ from %s ",
                MongoTable.getCusPart());
{
        ds.add("where corpNo_='%s' and cusCode_='%s' ",
                Utils.safeString(handle.getCorpNo()), Utils.safeString(dsH.getString("CusCode_")));
}
        ds.open();
        // 部门
        String deptCode = getDeptCode(handle,
                userList.get(dsH.getString("SalesCode_"))
                        .orElseThrow(() -> new DataQueryException("找不到用户 %s", dsH.getString("SalesCode_")))
                        .getDeptCode_());
        String docType = getRDCode(EntityQuery.findBatch(handle, ReceiveDispatchEntity.class), dsH.getString("RDCode_"));
        // The seller code sent to U9 is derived by getSalesCode from that user's remark.
        String salesCode = getSalesCode(userList.get(dsH.getString("SalesCode_")).get().getRemark_());
        U9BCDTO dataIn = new U9BCDTO();
        dataIn.setBusinessDate(dsH.getString("TBDate_"));
        dataIn.setCustomerCode(dsH.getString("CusCode_"));
        dataIn.setDocTypeCode(docType);
        dataIn.setSellerCode(salesCode);
        dataIn.setSaleDeptCode(deptCode);
        dataIn.setIsPriceIncludeTax(1);
        // 制单人
        String appUser = userList.getName(dsH.getString("AppUser_"));
        if (Utils.isEmpty(appUser))
            throw new DataQueryException("制单人为空！");
        dataIn.setDescFlexField(new U9DTO.DescFlexFields(appUser, tbNo));

        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        // partList records parts already handled, so a graded part, whose lines carry the whole
        // document's totals, is sent on its first row only; an ungraded part is sent once per row.
        List<String> partList = new ArrayList<>();
        List<U9BCDTO.ShipLines> shipLines = new ArrayList<>();
        Map<String, Map<String, Double>> gradeMap = getLotNoNum(handle, tbNo, false);
        for (DataRow row : dsB) {
            String partCode = row.getString("PartCode_");
            // For instance, two rows of graded part P emit P's grade lines once, while two rows of
            // ungraded part Q emit two lines, each with its own Num_.
            if (partList.contains(partCode) && !gradeMap.isEmpty() && gradeMap.containsKey(partCode)) {
                continue;
            }
            partList.add(partCode);
            String cwCode = getCwCode(cwBatch, row.getString("CWCode_"));
            if (Utils.isEmpty(cwCode))
                throw new DataQueryException("仓库为空！");
            // The row remark, customer part code and order remark fill the three descriptive
            // segments of every line from this row; a part missing from the customer table leaves
            // the second segment empty.
            String PubDescSeg1 = row.getString("Remark_");
            // 客户料号
            String PubDescSeg2 = "";
            if (ds.locate("partCode_", partCode)) {
                PubDescSeg2 = ds.getString("CusPartCode_");
            }
            // 客户订单号
            String ordNo = row.getString("OrdNo_");
            String pubDescSeg3 = "";
            if (!Utils.isEmpty(ordNo)) {
                // Opens the order head; an order number with no matching head is reported as an
                // error before reading the remark.
                pubDescSeg3 = EntityOne.open(handle, OrdHeadEntity.class, ordNo)
                        .isEmptyThrow(() -> new DataQueryException("找不到订单 %s!", ordNo))
                        .get()
                        .getRemark_();
            }

            // Without grade data the row gives one line of its own Num_ and no ItemGrade; with
            // grades, ItemGrade is the key minus one, so key "3" gives 2.
            Map<String, Double> map = gradeMap.getOrDefault(partCode, Map.of("", row.getDouble("Num_")));
            for (var item : map.entrySet()) {
                Double num = Optional.ofNullable(item.getValue()).orElse(0D);
                U9BCDTO.ShipLines lines = new U9BCDTO.ShipLines();
                U9BCDTO.ItemInfo_BC itemInfo_BC = new U9BCDTO.ItemInfo_BC(row.getString("PartCode_"));
                if (Utils.isNotEmpty(item.getKey())) {
                    itemInfo_BC.setItemGrade(Integer.valueOf(item.getKey()) - 1);
                }
                lines.setItemInfo(itemInfo_BC);
                // Each line takes the row's OriUP_ as its final price, and its quantity is sent
                // unrounded.
                lines.setFinallyPriceTC(row.getDouble("OriUP_"));
                lines.setShipQtyTUAmount(num);
                lines.setWhCode(cwCode);
                lines.setDescFlexField(new U9BCDTO.DescFlexField(PubDescSeg1, PubDescSeg2, pubDescSeg3));
                // SpareNum_ -> FreeType
                if (row.getDouble("SpareNum_") != 0) {
                    // A nonzero spare quantity marks the line with free type "0"; otherwise no
                    // free type is set.
                    lines.setFreeType("0");
                }
                shipLines.add(lines);
            }
        }

        dataIn.ShipLines(shipLines);
        String json1 = JsonTool.toJson(List.of(dataIn));
        // 记录下发的数据
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json1);
        this.setSyncData(data);

        // The create response is converted into a DataSet whose rows carry the new shipment codes
        // in m_code.
        U9Result createResult = sendRequest(handle, U9ApiBC.class).Create(json1);
        DataSet dataOut = U9Utils.resultToDataSet(createResult);
        // 提交及审核

        List<U9DTO> li = new ArrayList<>();
        // One U9DTO holding only the code is built per returned row, and that list forms the
        // submit-and-approve payload.
        for (DataRow row : dataOut){
            U9DTO head = new U9DTO();
            // 销售单号
            String u9BcNo = row.getString("m_code");
            head.setCode(u9BcNo);
            li.add(head);
        } 
        String json2 = JsonTool.toJson(li);
        // The second payload is appended as a new row of the same DataSet, so the recorded data
        // holds both the create JSON and the submit JSON.
        data.append();
        data.setValue("json", json2);
        this.setSyncData(data);
        // The result of submit-and-approve, not the result of create, is the one returned.
        U9Result result = sendRequest(handle, U9ApiBC.class).SubmitAndApprove(json2);
        return U9Utils.resultToDataSet(result);
    }

}
