/*
 * Builds a purchase-return receipt for U9 from a local document, then creates, submits and
 * approves it. sendSync loads the head and body rows through getHeadData and getBodyData. It
 * resolves document type, creator, warehouse and unit codes from batch caches, and turns each body
 * row into one or more return lines, one per grade when the part has graded quantities. Each JSON
 * payload is appended as a row to one DataSet, which goes to setSyncData before its request is
 * sent: the create payload first, then the submit/approve payload.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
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

import site.obvoro.common.admin.entity.UnitDictionaryEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.u9.api.U9ApiBG;
import site.obvoro.u9.entity.dto.U9ABDTO;
import site.obvoro.u9.entity.dto.U9CodeNameDTO;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("进货退回单生效同步到U9队列")
public class QueueSyncToU9AddBG extends QueueSyncToU9 {

    /**
     * Loads the single head row for tbNo; a missing document raises DataQueryException naming the
     * number, so sendSync never runs on an empty head.
     */
    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Trana2h.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    /**
     * Loads all body rows for tbNo and fails the same way when there are none.
     */
    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityMany.open(handle, Trana2b.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.BG.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = getHeadData(handle, tbNo);
        DataSet dsB = getBodyData(handle, tbNo);
        U9ABDTO dataIn = new U9ABDTO();
        // 单据类型
        BatchCache<ReceiveDispatchEntity> rdCodeBatch = EntityQuery.findBatch(handle, ReceiveDispatchEntity.class);
        // The head's RDCode_ is mapped through the receive/dispatch cache to the U9 document type
        // code; an empty result stops the sync before any request is sent.
        String typeCode = getRDCode(rdCodeBatch, dsH.getString("RDCode_"));
        if (Utils.isEmpty(typeCode)) {
            throw new DataQueryException("单据类型为空！");
        }
        // 判空
        String appUser = userList.getName(dsH.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }
        // 供应商代码
        dataIn.setSupplier(new U9CodeNameDTO(dsH.getString("SupCode_")));
        // 日期
        dataIn.setBusinessDate(dsH.getString("TBDate_"));
        // 进货类型
        dataIn.setRcvDocType(new U9CodeNameDTO(typeCode));
        // 业务类型
        dataIn.setBizType(376);
        // 是否含税
        dataIn.setIsPriceIncludeTax(true);
        // 收票类型
        dataIn.setReceivementType(1);
        // 扩展字段 登录员和标识号
        dataIn.setDescFlexField(new U9DTO.DescFlexFields(appUser, tbNo));
        // 仓库现况单
        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        // 单位字典
        BatchCache<UnitDictionaryEntity> unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);
        // Graded quantities are keyed by part code, then by grade string; a part absent here uses
        // its own row's Num_ as a single ungraded line.
        Map<String, Map<String, Double>> gradeMap = getLotNoNum(handle, tbNo, false);
        List<String> partList = new ArrayList<>();
        List<U9ABDTO.RcvLines> list = new ArrayList<>();
        for (DataRow row : dsB) {
            String partCode = row.getString("PartCode_");
            // A part already emitted is skipped only when it has graded quantities, because its
            // grade map already holds the part's totals; a repeated ungraded part gives one line
            // per body row. Every grade line of a graded part therefore uses the price and unit of
            // that part's first row.
            if (partList.contains(partCode) && !gradeMap.isEmpty() && gradeMap.containsKey(partCode)) {
                continue;
            }
            partList.add(partCode);
            // 仓库
            String cwCode = getCwCode(cwBatch, row.getString("CWCode_"));
            if (Utils.isEmpty(cwCode)) {
                throw new DataQueryException("仓库为空！");
            }
            // 是否要分等级
            Map<String, Double> map = gradeMap.getOrDefault(partCode,
                    Map.of("", row.getDouble("Num_")));
            for (Map.Entry<String, Double> item : map.entrySet()) {
                // A null grade quantity becomes zero, giving a line with zero quantities and a
                // zero total.
                Double num = Optional.ofNullable(item.getValue()).orElse(0d);
                U9ABDTO.RcvLines line = new U9ABDTO.RcvLines();
                // 料品
                U9ABDTO.ItemInfo_AB itemInfo_AB = new U9ABDTO.ItemInfo_AB();
                itemInfo_AB.setM_itemCode(partCode);
                if(Utils.isNotEmpty(item.getKey())){
                    // Grade keys are parsed as integers and shifted down by one, e.g. key "2" is
                    // sent as grade 1; the empty key of an ungraded line leaves the grade unset.
                    itemInfo_AB.setM_itemGrade(Integer.valueOf(item.getKey()) - 1);
                }
                line.setItemInfo(itemInfo_AB);
                // 价格
                line.setFinallyPriceTC(row.getDouble("OriUP_"));
                // 数量
                line.setRtnDeductQtyTU(num);
                line.setRejectQtyTU(num);
                // The U9 unit code is the unit dictionary entry's remark, or an empty code when
                // there is no remark.
                line.setPriceUOM(new U9CodeNameDTO(getUnit(unitBatch, row.getString("Unit_")).getRemark_().orElse("")));
                // 仓库
                line.setWh(new U9CodeNameDTO(cwCode));
                // Any non-zero SpareNum_ marks every line built from this row as a gift line,
                // whatever its grade.
                if (row.getDouble("SpareNum_") != 0){ // 存在赠送数量时
                    line.setIsPresent(true);
                }
                line.setIsPriceIncludeTax(true);
                // 总价
                line.setTotalNetMnyTC(row.getDouble("OriUP_") * num);
                // 入库类型
                line.setStorageType(4);
                list.add(line);
            }
        }
        dataIn.setRcvLines(list);
        String json1 = JsonTool.toJson(Map.of("rcvDTO", dataIn));
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json1);
        setSyncData(data);
        U9Result result = sendRequest(handle, U9ApiBG.class).CreateReceivement(json1);
        DataSet dataOut = U9Utils.resultToDataSet(result);
        List<U9DTO> dataIn2 = new ArrayList<>();
        // 组织
        String org = getOrgCode(handle);
        // Each document code returned by the create call becomes one submit/approve entry, tagged
        // with the local number and the organisation code.
        for (DataRow row : dataOut) {
            String u9BGNo = row.getString("Code");
            U9DTO dto = new U9DTO();
            dto.setRcvDocNo(u9BGNo);
            dto.setOtherID(tbNo);
            dto.setOrgCode(org);
            dataIn2.add(dto);
        }

        String json2 = JsonTool.toJson(dataIn2);
        data.append();
        data.setValue("json", json2);
        setSyncData(data);
        // The submit response is not read; only the approve response is converted and returned.
        sendRequest(handle, U9ApiBG.class).Submit(json2);

        U9Result dataOut2 = sendRequest(handle, U9ApiBG.class).Approve(json2);
        return U9Utils.resultToDataSet(dataOut2);
    }
}
