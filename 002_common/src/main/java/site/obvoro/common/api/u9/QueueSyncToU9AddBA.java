/*
 * Builds and sends a U9 issue document for a material-requisition stock document, with each issued
 * line tied to a production order (MO). Body rows must carry order numbers. When an order head's
 * remark starts with "MO-", that remark is used as the U9 order code. Per-part grade totals from
 * getLotNoNum are shared out across the rows of the same part, and each line is rounded by its
 * unit's decimals. The head DTO, holding its MO list and pick lines, is serialized, recorded
 * through setSyncData and sent through U9ApiBA.Create.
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
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UnitDictionaryEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.ord.entity.OrdHeadEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.u9.api.U9ApiBA;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("领料单生效同步到U9队列")
public class QueueSyncToU9AddBA extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        // Loads the single head by document number and throws DataQueryException when it is
        // absent.
        return EntityOne.open(handle, Tranc2hEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        // Loads all body rows, and a document without rows fails the same way.
        return EntityMany.open(handle, Tranc2bEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.BA.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = getHeadData(handle, tbNo);
        DataSet dsB = getBodyData(handle, tbNo);
        // Collects the order numbers of rows that have one; if no row does, stopRun aborts with a
        // DataValidateException before anything else is queried.
        List<String> mkNos = dsB.records().stream()
                .filter(f -> Utils.isNotEmpty(f.getString("OrdNo_")))
                .map(m -> m.getString("OrdNo_"))
                .collect(Collectors.toList());
        DataValidateException.stopRun(String.format("%s 的订单为空，无法同步！", tbNo), Utils.isEmpty(mkNos));
        // Loads every referenced order head in one query and maps its number to its remark, with a
        // null remark becoming an empty string.
        EntityMany<OrdHeadEntity> entityMK = EntityMany.open(handle, OrdHeadEntity.class, where -> where.in("TBNo_", mkNos));
        Map<String, String> mapMK = entityMK.stream()
                .collect(Collectors.toMap(k -> k.getTBNo_(),
                        v -> Optional.ofNullable(v.getRemark_()).orElse("")));
        String deptCode = getDeptCode(handle, dsH.getString("DeptCode_"));
        if (Utils.isEmpty(deptCode))
            throw new DataQueryException("部门为空！");
        // 制单人
        UserList userList = SpringBean.get(UserList.class);
        String appUser = userList.getName(dsH.getString("AppUser_"));
        if (Utils.isEmpty(appUser))
            throw new DataQueryException("制单人为空！");
        String org = getOrgCode(handle);
        List<U9DTO> dtoList = new ArrayList<>();
        // The head carries fixed values: doc type "1", business type 47 and status 3. The
        // organisation and department are the mapped codes.
        U9DTO head = new U9DTO();
        head.setIssueOrg(insertEntry(org));
        head.setDocType(insertEntry("1"));
        head.setDept(insertEntry(deptCode));
        head.setBusinessType(47);
        head.setBusinessDate(dsH.getString("TBDate_"));
        head.setDocStatus(3);
        head.setDescFlexField(new U9DTO.DescFlexFields(appUser, tbNo));
        List<U9DTO.ContentEntry> list = new ArrayList<>();
        List<U9DTO.PickListDTOs> dtosList = new ArrayList<>();
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
        BatchCache<StockCWListEntity> cwBatch = EntityQuery.findBatch(handle, StockCWListEntity.class);
        BatchCache<UnitDictionaryEntity> unitBatch = EntityQuery.findBatch(handle, UnitDictionaryEntity.class);
        // The grade totals are keyed by part code and then by grade key, as read below; entries
        // are reduced in place as rows consume them.
        Map<String, Map<String, Double>> gradeMap = getLotNoNum(handle, tbNo, false);

        dsB.first();
        while (dsB.fetch()) {
            String partCode = dsB.getString("PartCode_");
            // Part classes come from the part cache, and together with the row's order number they
            // decide whether the row is skipped as miscellaneous.
            String class1 = partBatch.getOrDefault(PartinfoEntity::getClass1_, partCode);
            String class2 = partBatch.getOrDefault(PartinfoEntity::getClass2_, partCode);
            String class3 = partBatch.getOrDefault(PartinfoEntity::getClass3_, partCode);
            // 杂项跳过
            if (isMiscellaneous(class1, class2, class3, dsB.getString("OrdNo_"))
                    || dsB.getDouble("Num_") == 0D)
                continue;

            String dtMKNo = dsB.getString("OrdNo_");
            // A row that reaches this point has passed the miscellaneous and zero-quantity skips,
            // but it must still carry its own order number.
            DataValidateException.stopRun(String.format("%s-%s 的订单为空，同步失败！", tbNo, dsB.getString("It_")), Utils.isEmpty(dtMKNo));
            // The order's remark is the U9 MO code when it begins with "MO-"; otherwise the code
            // is built from the order number and item, e.g. "OD001" with OrdIt_ 3 gives "OD001-3".
            String u9MKNo = mapMK.get(dtMKNo);
            if (Utils.isEmpty(u9MKNo) || !u9MKNo.startsWith("MO-")) {
                u9MKNo = String.join("-", dtMKNo, dsB.getString("OrdIt_"));
            }
            // 仓库
            String cwCode = getCwCode(cwBatch, dsB.getString("CWCode_"));
            if (Utils.isEmpty(cwCode))
                throw new DataQueryException("仓库为空！");
            UnitDictionaryEntity unit = getUnit(unitBatch, dsB.getString("Unit_"));
            // The unit's remark is sent as IssueUOM, so a unit without one stops the sync.
            String unitRemark = unit.getRemark_().orElse("");
            if (Utils.isEmpty(unitRemark))
                throw new DataQueryException("单位为空！");
            int decimalReserve = unit.getDecimal_reserve_() * -1;
            // Without grade data the row is a single entry with an empty key and its own Num_,
            // giving one line without Degree.
            Map<String, Double> map = gradeMap.getOrDefault(partCode, Map.of("", dsB.getDouble("Num_")));
            // The grades hold the part's totals for the whole document, so each row takes from them
            // only up to its own Num_, and rows of the same part for other orders share what remains.
            double remain = dsB.getDouble("Num_");
            // Entries are taken in the map's iteration order; e.g. grades {"1": 5, "2": 3} and a
            // row Num_ 6 give lines of 5 and 1, leaving {"1": 0, "2": 2}, so a later row of that
            // part with Num_ 2 skips grade 1 and takes 2 from grade 2.
            for (var item : map.entrySet()) {
                U9DTO.PickListDTOs body = new U9DTO.PickListDTOs();
                body.setItem(insertEntry(partCode));
                body.setIssueWh(insertEntry(cwCode));
                if (Utils.isNotEmpty(item.getKey())) {
                    // Degree is the grade key minus one, so key "3" gives 2.
                    body.setDegree(Integer.valueOf(item.getKey()) - 1);
                }
                Double num = Math.min(remain, Optional.ofNullable(item.getValue()).orElse(0D));
                // A spent grade or a spent row makes num zero, and that entry adds no line.
                if (num == 0)
                    continue;
                remain -= num;
                // Only grade entries are reduced in place; the empty-key fallback comes from
                // Map.of, whose entries cannot be set.
                if (Utils.isNotEmpty(item.getKey()))
                    item.setValue(item.getValue() - num);
                // IssueQty and IssuedQty are both the rounded take for this grade.
                body.setIssueQty(Utils.roundTo(num, decimalReserve));
                body.setIssuedQty(Utils.roundTo(num, decimalReserve));
                body.setIssueUOM(insertEntry(unitRemark));
                body.setIsNoPickLine(true);
                body.setStorageType(4);
                body.setMO(insertEntry(u9MKNo));
                dtosList.add(body);
            }
            // Each row that passes the skips adds its MO to the head's list, one entry per row.
            list.add(insertEntry(u9MKNo));
        }
        head.setMOs(list);
        head.setPickListDTOs(dtosList);
        dtoList.add(head);
        // The list holding the single head is serialized and recorded through setSyncData before
        // the request is sent.
        String json = JsonTool.toJson(dtoList);
        // 记录下发的数据
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json);
        this.setSyncData(data);

        // The U9ApiBA Create result becomes the returned DataSet.
        U9Result createResult = sendRequest(handle, U9ApiBA.class)
                .Create(json);
        return U9Utils.resultToDataSet(createResult);
    }
}
