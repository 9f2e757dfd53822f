/*
 * Sends a close request for an MK order to U9 through CompleteMo with OperateType true. If the
 * header's Remark_ holds a value, that value is the single document number. Otherwise one entry is
 * built for each body row marked 已结案, named as the document number and the item joined with a
 * dash. When nothing qualifies, the method returns OK without calling U9.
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

@Description("生产订单结案同步到U9队列")
@Component
public class QueueSyncToU9FinishMK extends QueueSyncToU9 {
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
        // Remark_ on the header is read as the U9 document number; the body is loaded only when it
        // is empty.
        String u9MKNo = dsH.getString("Remark_");

        List<U9DTO> li = new ArrayList<>();
        // A non-empty Remark_ wins outright, so the body rows and their close state are not
        // checked at all.
        if (!Utils.isEmpty(u9MKNo)) {
            U9DTO head = new U9DTO();
            head.setDocNo(u9MKNo);
            head.setOperateType(true);
            li.add(head);
        } else {
            DataSet dsB = getBodyData(handle, tbNo);
            while (dsB.fetch()) {
                if (dsB.getEnum("MKFinish_", OrdBodyEntity.MKFinishEnum.class) == OrdBodyEntity.MKFinishEnum.已结案) {
                    U9DTO head = new U9DTO();
                    // For example, document MK001 with items 1 and 3 marked 已结案 yields DocNos
                    // MK001-1 and MK001-3.
                    head.setDocNo(String.join("-", tbNo, dsB.getString("It_")));
                    head.setOperateType(true);
                    li.add(head);
                }
            }
        }

        // Returning early also skips setSyncData, so no JSON is recorded for a run with nothing to
        // send.
        if (li.size() == 0) {
            return new DataSet().setOk();
        }

        String json = JsonTool.toJson(li);
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json);
        super.setSyncData(data);

        // CompleteMo's result is converted by U9Utils into the DataSet returned to the queue.
        U9Result completeMoResult = sendRequest(handle, U9ApiMK.class).CompleteMo(json);

        return U9Utils.resultToDataSet(completeMoResult);
    }
}
