/*
 * Sends an outsourcing receipt to U9 as a receipt-by-source-PO request, then submits and approves
 * it with the document number that creation returns. Each body row becomes one receipt line. Its
 * PurNo_/PurIt_ are used to load the outsourcing order head (Purh) and line (Purb): the head's
 * ManageNo_ becomes PONo and the line's Remark_ becomes POLineNo. Every line gets the same fixed
 * rlInfo.
 */
package site.obvoro.common.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.entity.Purb;
import site.obvoro.common.core.entity.Purh;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.u9.data.TStockToU9DTO;

@Component
@Description("委外入库单生效同步到U9队列")
public class QueueSyncToU9AddDI extends QueueSyncToU9 {
    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Trana2h.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityMany.open(handle, Trana2b.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        // A literal "DI" rather than a TBType name.
        return "DI";
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = getHeadData(handle, tbNo);
        DataSet dsB = getBodyData(handle, tbNo);
        List<Map<String, Object>> datasList = new ArrayList<>();
        Map<String, Object> datas = new HashMap<>();
        List<Map<String, Object>> potorcvDTOS = new ArrayList<>();
        // No first() call precedes this loop, so it walks the body from wherever the freshly
        // opened cursor stands.
        while (dsB.fetch()) {
            String dbNo = dsB.getString("PurNo_");
            String dbIt = dsB.getString("PurIt_");
            // A missing order head or order line throws, aborting the whole document before any
            // request is sent.
            EntityOne<Purh> entityH = EntityOne.open(handle, Purh.class, dbNo)
                    .isEmptyThrow(() -> new DataQueryException(String.format("委外订单 %s 不存在", dbNo)));
            EntityOne<Purb> entityB = EntityOne.open(handle, Purb.class, dbNo, dbIt)
                    .isEmptyThrow(() -> new DataQueryException(String.format("委外订单 %s-%s 不存在", dbNo, dbIt)));
            Map<String, Object> potorcvDTO = new HashMap<>();
            //入库日期
            potorcvDTO.put("BusinessDate", dsH.getString("TBDate_"));
            //本次数量
            potorcvDTO.put("Amount1", dsB.getString("Num_"));
            //来源单
            potorcvDTO.put("PONo", entityH.get().getManageNo_());
            //预计行
            potorcvDTO.put("POLineNo", entityB.get().getRemark_());
            //收货时间
            potorcvDTO.put("ConfirmDate", dsH.getString("TBDate_"));
            // Warehouse m_code "1" and StorageType 4 are fixed, the same for every line whatever
            // the body row holds.
            Map<String, Object> rlInfo = new HashMap<>();
            Map<String, Object> Wh = new HashMap<>();
            Wh.put("m_code", "1");
            rlInfo.put("Wh", Wh);
            rlInfo.put("StorageType", 4);
            potorcvDTO.put("rlInfo", rlInfo);
            potorcvDTOS.add(potorcvDTO);
        }
        datas.put("potorcvDTOS", potorcvDTOS);
        datas.put("DocStatus", 0);
        //制单人
        String appUser = UserList.getName(dsH.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }
        // Sent under DescFlexSegments, with the same fields(appUser, tbNo) content.
        datas.put("DescFlexSegments", fields(appUser, tbNo));
        datasList.add(datas);
        DataSet createDI = sendRequest(handle, new Gson().toJson(datasList), "/webapi/Receivement/CreateRcvBySrcPO");

        //提交
        List<TStockToU9DTO> li = new ArrayList<>();
        // The Submit/Approve DTO identifies the receipt by RcvDocNo, taken from Create's Code,
        // with OrgCode and OtherID both set to "01".
        TStockToU9DTO head = new TStockToU9DTO();
        head.setRcvDocNo(createDI.getString("Code"));
        head.setOrgCode("01");
        head.setOtherID("01");
        li.add(head);
        sendRequest(handle, new Gson().toJson(li), "/webapi/Receivement/Submit");
        //审核
        sendRequest(handle, new Gson().toJson(li), "/webapi/Receivement/Approve");
        // Returns the Create response only.
        return createDI;
    }
}
