/*
 * Turns a local receipt against outsourcing purchase orders into a U9 receipt created from those
 * source orders, then submits and approves it. Each body row is matched to its order head and
 * order line, whose manage number and remark give the U9 order number and line number. The create
 * payload and the submit/approve payload are appended in turn to one DataSet passed to setSyncData
 * before each request, and the create result is returned.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.pur.entity.PurBodyEntity;
import site.obvoro.common.pur.entity.PurHeadEntity;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.u9.api.U9ApiAB;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("委外入库单生效同步到U9队列")
public class QueueSyncToU9AddDI extends QueueSyncToU9 {
    /**
     * Supplies the creator's name written into the flexible segments.
     */
    @Autowired
    private UserList userList;

    /**
     * Loads the head row for tbNo, raising DataQueryException naming the number if it is absent.
     */
    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Trana2h.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    /**
     * Loads the body rows for tbNo and raises the same error when none exist.
     */
    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityMany.open(handle, Trana2b.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    /**
     * The sync type here is a literal, not a TBType name.
     */
    @Override
    public String getSyncType() {
        return "DI";
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = getHeadData(handle, tbNo);
        DataSet dsB = getBodyData(handle, tbNo);
        List<Map<String, Object>> datasList = new ArrayList<>();
        Map<String, Object> datas = new HashMap<>();
        List<Map<String, Object>> potorcvDTOS = new ArrayList<>();
        while (dsB.fetch()) {
            String dbNo = dsB.getString("PurNo_");
            String dbIt = dsB.getString("PurIt_");
            // A body row whose order head or order line is missing stops the whole sync, with the
            // order number (and line) in the message, before anything is sent.
            EntityOne<PurHeadEntity> entityH = EntityOne.open(handle, PurHeadEntity.class, dbNo)
                    .isEmptyThrow(() -> new DataQueryException(String.format("委外订单 %s 不存在", dbNo)));
            EntityOne<PurBodyEntity> entityB = EntityOne.open(handle, PurBodyEntity.class, dbNo, dbIt)
                    .isEmptyThrow(() -> new DataQueryException(String.format("委外订单 %s-%s 不存在", dbNo, dbIt)));
            Map<String, Object> potorcvDTO = new HashMap<>();
            // 日期
            potorcvDTO.put("BusinessDate", dsH.getString("TBDate_"));
            // 数量
            potorcvDTO.put("Amount1", dsB.getString("Num_"));
            // 对应采购订单
            potorcvDTO.put("PONo", entityH.get().getManageNo_());
            // 对应采购订单行号
            potorcvDTO.put("POLineNo", entityB.get().getRemark_());
            // 日期
            potorcvDTO.put("ConfirmDate", dsH.getString("TBDate_"));
            Map<String, Object> rlInfo = new HashMap<>();
            Map<String, Object> Wh = new HashMap<>();
            // Every line gets warehouse code 1 and storage type 4, whatever warehouse the body row
            // has.
            Wh.put("m_code", "1");
            rlInfo.put("Wh", Wh);
            rlInfo.put("StorageType", 4);
            potorcvDTO.put("rlInfo", rlInfo);
            potorcvDTOS.add(potorcvDTO);
        }
        datas.put("potorcvDTOS", potorcvDTOS);
        datas.put("DocStatus", 0);

        // The creator is checked only after all order lookups, so missing orders are reported
        // first.
        String appUser = userList.getName(dsH.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }
        datas.put("DescFlexSegments", new U9DTO.DescFlexFields(appUser, tbNo));
        datasList.add(datas);
        String json1 = JsonTool.toJson(datasList);
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json1);
        setSyncData(data);
        U9Result createResult = sendRequest(handle, U9ApiAB.class).CreateRcvBySrcPO(json1);
        DataSet createDI = U9Utils.resultToDataSet(createResult);

        // 组织
        String org = getOrgCode(handle);

        // 提交、审核
        List<U9DTO> li = new ArrayList<>();
        U9DTO head = new U9DTO();
        head.setRcvDocNo(createDI.getString("Code"));
        head.setOrgCode(org);
        // OrgCode and OtherID both carry the organisation code, and the receipt is identified by
        // the Code from the create result's current row.
        head.setOtherID(org);
        li.add(head);
        String json2 = JsonTool.toJson(li);
        data.append();
        data.setValue("json", json2);
        setSyncData(data);
        // Submit runs before approve and neither response is read; only the create result is
        // returned.
        sendRequest(handle, U9ApiAB.class).Submit(json2);
        sendRequest(handle, U9ApiAB.class).Approve(json2);

        return createDI;
    }

}
