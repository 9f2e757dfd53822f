/*
 * Builds a U9 issue document for a requisition and posts it to the IssueDoc Create endpoint.
 * sendSync maps each line's order number to that order's Ordh remark, which serves as the U9 order
 * number. It then loads pick-list details for those orders with searchMOPickList. Each row that is
 * kept becomes one pick line per grade from getLotNoNum that it still takes a quantity of, up to
 * its Num_. That line is linked to a pick-list line when order and part match, and the row's order
 * is appended to MOs. The header is sent as a one-element JSON array.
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
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.entity.Ordh;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.entity.UnitDictionaryEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.u9.data.TStockToU9DTO;

@Component
@Description("领料单生效同步到U9队列")
public class QueueSyncToU9AddBA extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Tranc2hEntity.class, tbNo).isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo)).dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityMany.open(handle, Tranc2bEntity.class, tbNo).isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo)).dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.BA.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = this.getHeadData(handle, tbNo);
        DataSet dsB = this.getBodyData(handle, tbNo);

        // Only non-empty OrdNo_ values are kept. If none remain, the run stops before any U9 data
        // is queried.
        List<String> mkNos = dsB.records().stream().filter(f -> Utils.isNotEmpty(f.getString("OrdNo_"))).map(m -> m.getString("OrdNo_")).collect(Collectors.toList());
        DataValidateException.stopRun(String.format("%s 的订单为空，无法同步！", tbNo), Utils.isEmpty(mkNos));
        EntityMany<Ordh> entityMK = EntityMany.open(handle, Ordh.class, where -> where.in("TBNo_", mkNos));
        // Maps each local order number to its Remark_. That remark is used for pick-list matching
        // and for the MO fields.
        Map<String, String> mapMK = entityMK.stream().collect(Collectors.toMap(k -> k.getTBNo_(), v -> v.getRemark_()));

        // The department and creator are checked before any line is processed.
        String deptCode = getDeptCode(handle, dsH.getString("DeptCode_"));
        if (Utils.isEmpty(deptCode)) throw new DataQueryException("部门为空！");
        String appUser = UserList.getName(dsH.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) throw new DataQueryException("制单人为空！");

        // 查询明细信息
        DataSet moPickListData = this.searchMOPickList(handle, mapMK.values());

        List<TStockToU9DTO> dtoList = new ArrayList<>();
        TStockToU9DTO head = new TStockToU9DTO();
        // Apart from department, date and creator, the header values are fixed literals for every
        // document.
        head.setIssueOrg(insertEntry("01"));
        head.setDocType(insertEntry("1"));
        head.setDept(insertEntry(deptCode));
        head.setBusinessType(47);
        head.setBusinessDate(dsH.getString("TBDate_"));
        head.setDocStatus(3);
        head.setDescFlexField(this.fields(appUser, tbNo));
        List<TStockToU9DTO.ContentEntry> list = new ArrayList<>();
        List<TStockToU9DTO.PickListDTOs> dtosList = new ArrayList<>();
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        BatchCache<UnitDictionaryEntity> unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);
        // Gives part code, then grade ordinal string, then summed quantity. It has the same shape
        // as the per-row fallback below.
        Map<String, Map<String, Double>> gradeMap = this.getLotNoNum(handle, tbNo, false);
        dsB.first();
        while (dsB.fetch()) {
            String partCode = dsB.getString("PartCode_");
            String class1 = partBatch.getOrDefault(PartinfoEntity::getClass1_, partCode);
            String class2 = partBatch.getOrDefault(PartinfoEntity::getClass2_, partCode);
            String class3 = partBatch.getOrDefault(PartinfoEntity::getClass3_, partCode);
            //物料是杂收类和领料是0跳过不同步
            if (this.isMiscellaneous(class1, class2, class3, dsB.getString("OrdNo_")) || dsB.getDouble("Num_") == 0){
                continue;
            }
            String dtMKNo = dsB.getString("OrdNo_");
            // Skipped rows are never checked. Any remaining row without an order stops the run,
            // naming the document and the row's It_.
            DataValidateException.stopRun(String.format("%s-%s 的订单为空，同步失败！", tbNo, dsB.getString("It_")), Utils.isEmpty(dtMKNo));
            String u9MKNo = mapMK.get(dtMKNo);
            String cwCode = getCwCode(cwBatch, dsB.getString("CWCode_"));
            if (Utils.isEmpty(cwCode)) throw new DataQueryException("仓库为空！");
            UnitDictionaryEntity unit = getUnit(unitBatch, dsB.getString("Unit_"));
            // The unit's Remark_ is sent as IssueUOM, and an empty remark aborts.
            String unitRemark = unit.getRemark_().orElse("");
            if (Utils.isEmpty(unitRemark)) throw new DataQueryException("单位为空！");
            // 精度需要 * -1
            int decimalReserve = unit.getDecimal_reserve_() * -1;


            // A part without grade data gives one line keyed "" with the row's Num_ and no Degree.
            // Example: {"1": 4.0, "3": 1.0} gives two lines with Degree 0 and 2.
            Map<String, Double> map = gradeMap.getOrDefault(partCode, Map.of("", dsB.getDouble("Num_")));
            // The grades hold the part's totals for the whole document, so each row takes from them
            // only up to its own Num_, and rows of the same part for other orders share what remains.
            double remain = dsB.getDouble("Num_");
            for (Map.Entry<String, Double> item : map.entrySet()) {
                TStockToU9DTO.PickListDTOs body = new TStockToU9DTO.PickListDTOs();
                body.setItem(insertEntry( partCode));
                body.setIssueWh(insertEntry( cwCode));
                // 空为N级品，字典就是N级品要-1
                if (Utils.isNotEmpty(item.getKey())) body.setDegree(Integer.valueOf(item.getKey()) - 1);
                Double num = Math.min(remain, Optional.ofNullable(item.getValue()).orElse(0.0));
                if (num == 0) continue;
                remain -= num;
                if (Utils.isNotEmpty(item.getKey())) item.setValue(item.getValue() - num);
                // IssueQty and IssuedQty get the same rounded value. For example, reserve 3 passes
                // -3 to Utils.roundTo.
                body.setIssueQty(Utils.roundTo(num, decimalReserve));
                body.setIssuedQty(Utils.roundTo(num, decimalReserve));
                body.setIssueUOM(insertEntry( unitRemark));
                // A pick-list row that matches both the U9 order number and the part supplies
                // MOPickList. Otherwise the line is flagged IsNoPickLine.
                if (moPickListData.locate("MKNo_;PartCode_", u9MKNo, partCode)) {
                    body.setMOPickList(moPickListData.getString("MOPickList_"));
                } else {
                    body.setIsNoPickLine(true);
                }
                body.setStorageType(4);
                body.setMO(insertEntry(u9MKNo));
                dtosList.add(body);
            }
            // One MOs entry is added per row that is kept, so an order used on several rows
            // appears several times.
            list.add(insertEntry(u9MKNo));
        }
        head.setMOs(list);
        head.setPickListDTOs(dtosList);

        dtoList.add(head);
        // The header with all its pick lines is serialized once, and sendRequest's result is
        // returned.
        return sendRequest(handle, new Gson().toJson(dtoList), "/webapi/IssueDoc/Create");
    }
}
