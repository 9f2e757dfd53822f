/*
 * Mirrors QueueSyncToU9FinishMK for an MK order, using the same CompleteMo call but with OperateType
 * false. The other difference is the body filter: when the header's Remark_ is empty, it picks rows
 * whose MKFinish_ is 未完成 instead of 已结案. A non-empty Remark_ is sent as the single document
 * number. If no entry is built, it returns OK and makes no U9 call.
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
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.ord.entity.OrdBodyEntity;
import site.obvoro.common.ord.entity.OrdHeadEntity;
import site.obvoro.u9.api.U9ApiMK;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Description("生产订单反结案同步到U9队列")
@Component
public class QueueSyncToU9NotFinishMK extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, OrdHeadEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityMany.open(handle, OrdBodyEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.MK.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = getHeadData(handle, tbNo);
        // Remark_ holds the number used directly; an empty value means per-item numbers are built
        // from the body.
        String u9MKNo = dsH.getString("Remark_");

        List<U9DTO> li = new ArrayList<>();
        if (!Utils.isEmpty(u9MKNo)) {
            U9DTO head = new U9DTO();
            head.setDocNo(u9MKNo);
            head.setOperateType(false);
            li.add(head);
        } else {
            DataSet dsB = getBodyData(handle, tbNo);
            while (dsB.fetch()) {
                // Only 未完成 rows qualify; for example, MK002 with item 2 未完成 and item 1 已结案 sends
                // just MK002-2.
                if (dsB.getEnum("MKFinish_", OrdBodyEntity.MKFinishEnum.class) == OrdBodyEntity.MKFinishEnum.未完成) {
                    U9DTO head = new U9DTO();
                    head.setDocNo(String.join("-", tbNo, dsB.getString("It_")));
                    head.setOperateType(false);
                    li.add(head);
                }
            }
        }

        // With no qualifying rows, neither setSyncData nor any U9 request runs.
        if (li.size() == 0) {
            return new DataSet().setOk();
        }

        String json = JsonTool.toJson(li);
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json);
        super.setSyncData(data);

        // The request goes to CompleteMo with OperateType false, as set above, and its result
        // becomes the returned DataSet.
        U9Result completeMoResult = sendRequest(handle, U9ApiMK.class).CompleteMo(json);

        return U9Utils.resultToDataSet(completeMoResult);
    }

}
